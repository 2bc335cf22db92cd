/*
 * A Comparator that orders restaurants by name with a Collator for the China locale. A null name
 * counts as the empty string and so sorts first.
 */
package com.synolix.mgc.utils;

import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Restaurants by name: Latin letters alphabetically, Chinese names in pinyin order.
 */
public class ComparatorName implements Comparator<RestaurantListEntity> {

    /**
     * One Collator per comparator instance, reused by every compare call of a sort.
     */
    private final Collator mCollator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(RestaurantListEntity lhs, RestaurantListEntity rhs) {
        return mCollator.compare(lhs.name == null ? "" : lhs.name, rhs.name == null ? "" : rhs.name);
    }
}
