/*
 * Runs the wish and eaten marks through every screen that shows them. mark taps a row's button on
 * the home list and waits for the entity's flag; the me tab is then found with fragment and tab,
 * its counts are read with count, and rowTexts reads the list it opens. The notes screen is
 * started from the intent that more produced, and waitForCard finds whichever map list is showing.
 * tapMarker projects coordinates to screen pixels with mx and my to tap a restaurant's marker.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.Homepage.RestaurantDetailActivity;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.LeftMenu.FavoriteActivity;
import com.synolix.mgc.adapter.RestaurantListAdapter;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.fragment.MyFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The wish and eaten lists. The user marks two restaurants as wished and one as eaten on
 * the home list, then reads them back in the "me" tab's wish/eaten tabs and, through "more", in
 * the wish and eaten map lists of FavoriteActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WishEatenJobTest {

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    @Test
    public void wishedAndEatenRestaurantsShowInTheTabsAndTheMapLists() throws Exception {
        final IndexActivity home = AppRunner.boot();
        AppRunner.login("13800000008");

        final ListView rows = (ListView) home.findViewById(R.id.list_view_restaurant);
        AppRunner.waitFor("restaurant rows", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least three rows are needed, since rows 0 to 2 get marked next.
                return rows.getAdapter() != null && ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() > 2;
            }
        });
        RestaurantListAdapter adapter = (RestaurantListAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        RestaurantListEntity wish1 = mark(adapter, rows, 0, R.id.linear_layout_home_page_wish);
        RestaurantListEntity wish2 = mark(adapter, rows, 1, R.id.linear_layout_home_page_wish);
        RestaurantListEntity eaten = mark(adapter, rows, 2, R.id.linear_layout_home_page_eaten);

        // The "me" tab: counts, then each tab's list.
        home.findViewById(R.id.tab_my).performClick();
        final View me = fragment(home, MyFragment.class).getView();
        // Tabs are found by their shown label, taken from the same string resources the screen
        // uses.
        final View wishTab = tab(me, home.getString(R.string.user_profile_wish));
        final View eatenTab = tab(me, home.getString(R.string.user_profile_eaten));
        // Counts come from the backend, so they are polled as text until they read 2 and 1.
        AppRunner.waitFor("tab counts 2 and 1", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(wishTab).equals("2") && count(eatenTab).equals("1");
            }
        });
        // "more" opens the notes screen (it is hidden once a tab is open).
        me.findViewById(R.id.text_view_more).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), more.getComponent().getClassName());

        ListView list = (ListView) me.findViewById(R.id.list_view);
        wishTab.performClick();
        AppRunner.waitFor("wish list", 5000, () -> list.getVisibility() == View.VISIBLE);
        String wishTexts = rowTexts(list);
        assertTrue(wishTexts, wishTexts.contains(wish1.name) && wishTexts.contains(wish2.name));
        assertTrue(wishTexts, !wishTexts.contains(eaten.name));
        // Row 1 of the wish list is expected to be the second wished restaurant, so tapping it
        // must start its detail page with that id as the upper-cased toStringD() text.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(RestaurantDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(wish2.id.toStringD().toUpperCase(), detail.getStringExtra("restaurantId"));

        eatenTab.performClick();
        // Idling the main looper runs the posted work of the tab switch before the list is
        // counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        String eatenTexts = rowTexts(list);
        assertTrue(eatenTexts, eatenTexts.contains(eaten.name) && !eatenTexts.contains(wish1.name));

        // The map lists, through the wish / eaten switch of the notes screen.
        final Activity notes = AppRunner.start(more);
        notes.findViewById(R.id.linear_layout_favorite_wish).performClick();
        // name stays bound to the wish card, so after the marker tap the same view shows the new
        // restaurant.
        final TextView name = waitForCard(notes, "2");
        assertEquals(wish1.name, name.getText().toString());
        // Tapping wish2's marker must switch the card from wish1 to wish2.
        tapMarker((MapView) notes.findViewById(R.id.map_view_wish), wish1, wish2);
        assertEquals(wish2.name, name.getText().toString());
        notes.findViewById(R.id.relative_layout_restaurant).performClick();
        detail = shadowOf(notes).getNextStartedActivity();
        assertEquals(wish2.id.toStringD().toUpperCase(), detail.getStringExtra("restaurantId"));

        notes.findViewById(R.id.linear_layout_favorite_eaten).performClick();
        TextView eatenName = waitForCard(notes, "1");
        assertEquals(eaten.name, eatenName.getText().toString());

        notes.findViewById(R.id.linear_layout_favorite_diary).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, notes.findViewById(R.id.calendar_fragment_diary_lv).getVisibility());
    }

    /** Taps the wish or eaten mark of a home list row and waits until the backend took it. */
    private static RestaurantListEntity mark(RestaurantListAdapter adapter, ListView rows, int position, int button) throws Exception {
        // This is the same object the adapter holds, so its wish or eaten field is expected to
        // flip in place once the backend accepts the tap.
        final RestaurantListEntity entity = (RestaurantListEntity) adapter.getItem(position);
        final boolean wish = button == R.id.linear_layout_home_page_wish;
        adapter.getView(position, null, rows).findViewById(button).performClick();
        // Polls the flag that matches the tapped button for up to 10 seconds.
        AppRunner.waitFor("mark of " + entity.name, 10000, () -> wish ? entity.wish : entity.eaten);
        return entity;
    }

    /** The texts of the list's restaurant rows, as its adapter draws them. */
    private static String rowTexts(ListView list) {
        StringBuilder out = new StringBuilder();
        // Footer rows are left out; getView with no recycled view draws each row anew.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.append(AppRunner.visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    private static Fragment fragment(IndexActivity home, Class<?> type) {
        // Runs the tab click's pending transactions so the new fragment is in the list scanned
        // below; with no match the test fails with an AssertionError.
        home.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The tab of the me screen's wish/eaten tab row whose name is the given one. */
    private static View tab(View root, String label) {
        ViewGroup tabs = (ViewGroup) root.findViewById(R.id.layout_tab_parent);
        // The tab views are the children of the parent's first child; children without a tab name
        // view are skipped.
        ViewGroup row = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView name = (TextView) row.getChildAt(i).findViewById(R.id.text_view_tab_name);
            if (name != null && label.equals(name.getText().toString())) {
                return row.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + label);
    }

    private static String count(View tab) {
        return ((TextView) tab.findViewById(R.id.text_view_count)).getText().toString();
    }

    /** Waits for the shown map list to count the given number and returns its card's name. */
    private static TextView waitForCard(final Activity notes, final String expected) throws Exception {
        final View[] shown = new View[1];
        AppRunner.waitFor("map list of " + expected, 10000, () -> {
            // Reset on every poll so a list that has since been hidden is not kept.
            shown[0] = null;
            for (android.app.Fragment f : notes.getFragmentManager().getFragments()) {
                // The notes screen uses framework fragments; both map lists are recognised by the
                // same map view id and told apart by which one is not hidden.
                if (!f.isHidden() && f.getView() != null && f.getView().findViewById(R.id.map_view_wish) != null) {
                    shown[0] = f.getView();
                }
            }
            return shown[0] != null
                    && expected.equals(((TextView) shown[0].findViewById(R.id.text_view_count)).getText().toString())
                    && shown[0].findViewById(R.id.relative_layout_restaurant).getVisibility() == View.VISIBLE;
        });
        // Returns the name view of the list found in the last successful poll.
        return (TextView) shown[0].findViewById(R.id.text_view_home_page_restaurant_name);
    }

    /**
     * Taps the marker of "to" on the map, which the map list centres on "center" at zoom 10 (the
     * same Web-Mercator placement as the map view draws).
     */
    private static void tapMarker(MapView map, RestaurantListEntity center, RestaurantListEntity to) {
        // Width of the whole Web-Mercator world in pixels at zoom 10: 256 dp tiles times 2^10, so
        // at density 1 it is 262144 px.
        double size = 256 * map.getResources().getDisplayMetrics().density * Math.pow(2, 10);
        // coordinateAmap holds longitude then latitude, split at the comma.
        String[] c = center.coordinateAmap.split(",");
        String[] p = to.coordinateAmap.split(",");
        // Screen position is the marker's offset from the centre in world units, scaled to pixels
        // and moved to the view's centre; for example, 0.01 degrees east at density 1 is 0.01 /
        // 360 * 262144 ≈ 7.3 px right of centre.
        float x = (float) ((mx(Double.parseDouble(p[0])) - mx(Double.parseDouble(c[0]))) * size + map.getWidth() / 2.0);
        float y = (float) ((my(Double.parseDouble(p[1])) - my(Double.parseDouble(c[1]))) * size + map.getHeight() / 2.0);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap; the touch lands 2 px above
        // the projected point.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y - 2, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y - 2, 0));
    }

    private static double mx(double longitude) {
        // Maps longitude -180..180 linearly to 0..1; for example, 0 gives 0.5.
        return (longitude + 180) / 360;
    }

    private static double my(double latitude) {
        double lat = Math.toRadians(latitude);
        // Mercator y scaled to 0..1 with north at 0: the equator gives ln(0 + 1) = 0, so 0.5, and
        // northern latitudes give less, matching screen y that grows downward.
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }
}
