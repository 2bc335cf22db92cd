/*
 * A Comparator that sorts restaurant lists in ascending order of the distance
 * StringUtils.getDistanceLong derives from each coordinateAmap.
 */
package com.synolix.mgc.utils;

import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;

import java.util.Comparator;

/**
 * Restaurants by distance from the current position, the nearest first.
 */
public class ComparatorDistance implements Comparator<RestaurantListEntity> {

    @Override
    public int compare(RestaurantListEntity lhs, RestaurantListEntity rhs) {
        int left = StringUtils.getDistanceLong(lhs.coordinateAmap);
        int right = StringUtils.getDistanceLong(rhs.coordinateAmap);
        // Compares explicitly instead of subtracting, so large distances cannot overflow into the
        // wrong sign.
        return left < right ? -1 : (left == right ? 0 : 1);
    }
}
