/*
 * Drives the city switch end to end: from the booted home screen it taps the city label, runs the
 * picker the home screen asked for, taps a city and follows the reload back to a fresh home
 * screen. switchTo returns that new IndexActivity, so each switch must start from the home screen
 * the one before it returned. label and rows read the action-bar city and the restaurant names
 * straight from the adapter's data, not from drawn rows.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.Homepage.SwitchCityActivity;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.LoadingActivity;
import com.synolix.mgc.adapter.RestaurantListAdapter;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.entity.SystemConfig.CityInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/** The city label opens SwitchCityActivity; a picked city reloads the app with its restaurants. */
@RunWith(RobolectricTestRunner.class)
public class SwitchCityJobTest {

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    @Test
    public void pickedCityReloadsTheHomeListWithItsRestaurants() throws Exception {
        IndexActivity home = AppRunner.boot();
        assertEquals("上海", label(home));
        // The booted city starts with five restaurants; the switched cities are then compared as
        // sets, so row order and duplicates don't matter.
        assertEquals(5, rows(home).size());

        home = switchTo(home, "广州");
        assertEquals("广州", label(home));
        assertEquals(new TreeSet<>(Arrays.asList("荔湾茶居 Liwan Tea House", "天河海上 Tianhe Oceanic", "罗马小厨 Cucina Roma")),
                new TreeSet<>(rows(home)));

        home = switchTo(home, "香港");
        assertEquals("香港", label(home));
        assertEquals(new TreeSet<>(Arrays.asList("维港轩 Harbour Court", "炉端 Robata Kin", "蓝桥 Le Pont Bleu")),
                new TreeSet<>(rows(home)));
    }

    /** Taps the city label, checks the picker's request, taps the city's row and follows the reload. */
    private static IndexActivity switchTo(IndexActivity home, String city) throws Exception {
        Thread.sleep(700);
        home.findViewById(R.id.linear_layout_switch).performClick();
        ShadowActivity.IntentForResult started;
        // Robolectric's queue of started-for-result screens also holds what earlier taps left, so
        // intents are dropped until the picker's comes; if it never comes, started ends null and
        // the loop fails on it.
        do {
            started = shadowOf(home).getNextStartedActivityForResult();
        } while (!started.intent.getComponent().getClassName().equals(SwitchCityActivity.class.getName()));
        // Only the low 16 bits are the caller's own code; when a support-library fragment makes
        // the request, the higher bits carry its routing index.
        assertEquals(10032, started.requestCode & 0xffff);
        Activity picker = AppRunner.start(started.intent);
        ListView cities = (ListView) picker.findViewById(R.id.list_view_switch_city);
        // The coming-soon footer (Beijing) is shown but a tap on it does nothing.
        int footer = cities.getAdapter().getCount() - 1;
        // Five city rows come before the footer, so the footer sits at index 5.
        assertEquals(5, footer);
        assertTrue(AppRunner.visibleTexts(cities.getAdapter().getView(footer, null, cities)).contains("北京"));
        while (shadowOf(picker).getNextStartedActivity() != null) {
            // the started-screens list is shared by all screens; start it empty
        }
        // The footer tap must neither finish the picker nor start anything, which is why the queue
        // was emptied first.
        cities.performItemClick(cities.getAdapter().getView(footer, null, cities), footer, cities.getAdapter().getItemId(footer));
        assertFalse(picker.isFinishing());
        assertEquals(null, shadowOf(picker).getNextStartedActivity());

        // Only indexes below the footer hold CityInfo items; every row whose Chinese name matches
        // is tapped.
        for (int i = 0; i < footer; i++) {
            if (((CityInfo) cities.getAdapter().getItem(i)).NameZH.equals(city)) {
                cities.performItemClick(cities.getAdapter().getView(i, null, cities), i, cities.getAdapter().getItemId(i));
            }
        }
        assertTrue(picker.isFinishing());
        assertTrue(home.isFinishing());
        // The reload goes through LoadingActivity with the boolean extra set, and follow waits up
        // to 30 seconds for the screen it leads to.
        Intent reload = shadowOf(picker).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), reload.getComponent().getClassName());
        assertTrue(reload.getBooleanExtra("relaod", false));
        Activity loading = AppRunner.start(reload);
        return (IndexActivity) AppRunner.follow(loading, 30000);
    }

    private static String label(IndexActivity home) {
        return ((TextView) home.findViewById(R.id.action_bar_text_view_left)).getText().toString();
    }

    private static List<String> rows(IndexActivity home) throws Exception {
        final ListView list = AppRunner.restaurantList(home);
        List<String> names = new java.util.ArrayList<>();
        // The list's adapter is a HeaderViewListAdapter; the names come from the
        // RestaurantListAdapter it wraps.
        for (RestaurantListEntity row : ((RestaurantListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getData()) {
            names.add(row.name);
        }
        return names;
    }
}
