/*
 * Pins the orders ListUtils gives restaurant lists (by star, name, lowest price and newest
 * article), plus the star order of stored greendao RestaurantList rows.
 */
package com.synolix.mgc.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import obrevan.mgc.greendao.RestaurantList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListUtilsSortTest {

    private static RestaurantListEntity restaurant(String name, int starIndex, String price, Long articleTime) {
        RestaurantListEntity entity = new RestaurantListEntity();
        entity.name = name;
        entity.StarIndex = starIndex;
        entity.price = price;
        // A null time leaves relatedArticleTime null, to check where undated entries sort.
        entity.relatedArticleTime = articleTime == null ? null : new Date(articleTime);
        return entity;
    }

    private static String names(List<RestaurantListEntity> entities) {
        List<String> names = new ArrayList<String>();
        for (RestaurantListEntity entity : entities) {
            names.add(entity.name);
        }
        return names.toString();
    }

    private static List<RestaurantListEntity> sample() {
        // A fresh list each call, so one sort's reordering can't affect the next.
        return new ArrayList<RestaurantListEntity>(Arrays.asList(
                restaurant("bistro", 2, "1,280", 2000L),
                restaurant("Cafe", 0, "", null),
                restaurant("alpha", 1, "300", 3000L),
                restaurant("Delta", 0, "80", 1000L)));
    }

    @Test
    public void sortOrders() {
        // Stars descend, and the two zero-star entries keep their sample order.
        assertEquals("[bistro, alpha, Cafe, Delta]", names(ListUtils.sortByStar(sample())));
        // Names compare without case: alpha, bistro, Cafe, Delta.
        assertEquals("[alpha, bistro, Cafe, Delta]", names(ListUtils.sortByName(sample())));
        // Prices ascend by value, with the thousands comma read as part of the number (80 < 300 <
        // 1,280), and the empty price goes last.
        assertEquals("[Delta, alpha, bistro, Cafe]", names(ListUtils.sortByMiniDinner(sample())));
        // Newest article time first (3000, 2000, 1000), with the undated entry last.
        assertEquals("[alpha, bistro, Delta, Cafe]", names(ListUtils.sortByTime(sample())));
    }

    @Test
    public void storedRestaurantsByStarWithUnknownStarLast() {
        List<RestaurantList> lists = new ArrayList<RestaurantList>();
        for (Integer index : new Integer[]{3, null, 1, 2}) {
            RestaurantList list = new RestaurantList();
            // String.valueOf on a null Integer gives the text null, so the unknown star is named
            // null.
            list.setName(String.valueOf(index));
            list.setStarIndex(index);
            lists.add(list);
        }
        List<String> names = new ArrayList<String>();
        for (RestaurantList list : ListUtils.sortByStarSearch(lists)) {
            names.add(list.getName());
        }
        assertEquals("[3, 2, 1, null]", names.toString());
    }
}
