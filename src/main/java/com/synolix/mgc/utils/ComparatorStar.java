/*
 * A Comparator on RestaurantListEntity.StarIndex in descending order.
 */
package com.synolix.mgc.utils;

import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;

import java.util.Comparator;

/**
 * Restaurants in the star order of the config: the higher StarIndex, the more stars, first (the
 * default list order). Restaurants of one star keep their order.
 */
public class ComparatorStar implements Comparator<RestaurantListEntity> {

    @Override
    public int compare(RestaurantListEntity lhs, RestaurantListEntity rhs) {
        // The sense is reversed: the larger StarIndex returns -1, so StarIndex 3 sorts ahead of 1.
        // Equal indices must return 0 so that a stable sort such as Collections.sort leaves them
        // in place.
        return lhs.StarIndex > rhs.StarIndex ? -1 : (lhs.StarIndex == rhs.StarIndex ? 0 : 1);
    }
}
