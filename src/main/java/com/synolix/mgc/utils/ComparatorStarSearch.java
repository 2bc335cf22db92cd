/*
 * The same descending star order as ComparatorStar, for the greenDAO RestaurantList rows, whose
 * star index is a nullable Integer.
 */
package com.synolix.mgc.utils;

import java.util.Comparator;

import obrevan.mgc.greendao.RestaurantList;

/**
 * Stored restaurants in the star order of the config, as ComparatorStar; a restaurant without a
 * star index comes last.
 */
public class ComparatorStarSearch implements Comparator<RestaurantList> {

    @Override
    public int compare(RestaurantList lhs, RestaurantList rhs) {
        Integer left = lhs.getStarIndex();
        Integer right = rhs.getStarIndex();
        if (left == null || right == null) {
            // A null index counts as greater than any number, so that row sorts after every ranked
            // row.
            return left == null ? (right == null ? 0 : 1) : -1;
        }
        // The arguments are swapped to sort descending: a right of 1 against a left of 3 gives a
        // negative result, which puts 3 first.
        return right.compareTo(left);
    }
}
