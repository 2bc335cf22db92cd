/*
 * A Comparator over the price strings of RestaurantListEntity, which it reads back into numbers
 * through StringUtils.thousandSeparaToNumber.
 */
package com.synolix.mgc.utils;

import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;

import java.util.Comparator;

/**
 * Restaurants by minimum price (price, which RestaurantListEntity fills with the lowest set or
 * menu price), the cheapest first; restaurants without a price come last.
 */
public class ComparatorMiniDinner implements Comparator<RestaurantListEntity> {

    @Override
    public int compare(RestaurantListEntity lhs, RestaurantListEntity rhs) {
        boolean leftEmpty = StringUtils.isEmpty(lhs.price);
        boolean rightEmpty = StringUtils.isEmpty(rhs.price);
        if (leftEmpty || rightEmpty) {
            // A missing price ranks above any price. An empty left against a priced right gives 1,
            // a priced left against an empty right gives -1, and two empties are equal.
            return leftEmpty ? (rightEmpty ? 0 : 1) : -1;
        }
        // Prices carry thousands separators, so "1,200" must be read back as 1200. Compared as
        // text it would sort before "300".
        int left = StringUtils.thousandSeparaToNumber(lhs.price);
        int right = StringUtils.thousandSeparaToNumber(rhs.price);
        return left < right ? -1 : (left == right ? 0 : 1);
    }
}
