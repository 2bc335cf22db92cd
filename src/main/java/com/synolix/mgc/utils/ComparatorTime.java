/*
 * A Comparator on relatedArticleTime that puts the newest first and nulls last.
 */
package com.synolix.mgc.utils;

import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;

import java.util.Comparator;

/**
 * Restaurants by the time of their latest related article, the newest first; restaurants without
 * one come last.
 */
public class ComparatorTime implements Comparator<RestaurantListEntity> {

    @Override
    public int compare(RestaurantListEntity lhs, RestaurantListEntity rhs) {
        if (lhs.relatedArticleTime == null || rhs.relatedArticleTime == null) {
            // A missing time ranks after any present one: a null left gives 1, a null right gives
            // -1, and two nulls give 0.
            return lhs.relatedArticleTime == null ? (rhs.relatedArticleTime == null ? 0 : 1) : -1;
        }
        // Calling compareTo on rhs with lhs reverses the natural order, so the later time comes
        // first.
        return rhs.relatedArticleTime.compareTo(lhs.relatedArticleTime);
    }
}
