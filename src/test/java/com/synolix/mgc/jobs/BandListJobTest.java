/*
 * Drives the home restaurant list end to end against the shared test backend. After boot it checks
 * the star order and that each banner slide starts the right screen, then uses the sort, cuisine
 * and area pickers to reorder or narrow the rows. It then toggles the wish and eaten marks and
 * reads the favorites back from the engine. The helpers open, pick and pickCuisine really start
 * FilterSelectActivity, tap an option and pass its result back to the home screen with
 * receiveResult. Robolectric does not deliver results between activities by itself, so this
 * hand-off has to be done in the test. The chosen sort and filters carry over from step to step,
 * so later expectations depend on the earlier picks.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.ArticlePartner.PartnerListActivity;
import com.synolix.mgc.activity.Homepage.FilterSelectActivity;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.LeftMenu.LoginActivity;
import com.synolix.mgc.activity.YouZanBrowserActivity;
import com.synolix.mgc.adapter.RestaurantListAdapter;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.entity.SystemConfig.FilterOption;
import com.synolix.mgc.invokeItem.FavoriteListInvokeItem;
import com.synolix.mgc.utils.PreferencesUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The home restaurant list (first tab): banner taps, a sort and an area filter through
 * FilterSelectActivity, and wish/eaten toggles, the first one by a logged-out user through login.
 */
@RunWith(RobolectricTestRunner.class)
public class BandListJobTest {

    /**
     * These are the row names as the list shows them; names() compares them with the text of each
     * row's name view.
     */
    private static final String YULAN = "玉兰阁 Yulan Pavilion";
    private static final String SHIKUMEN = "石库门小馆 Shikumen Bistro";
    private static final String SEINE = "塞纳之光 Lumière de Seine";
    private static final String MATSUKAZE = "松风 Matsukaze";
    private static final String JIAOMA = "椒麻堂 Jiaoma Hall";

    @BeforeClass
    public static void startBackend() {
        // Calls AppRunner.backend() before any test runs, so the backend exists before
        // IndexActivity boots and loads its list.
        AppRunner.backend();
    }

    @Test
    public void bannerSortFilterAndToggles() throws Exception {
        // The rows are read with no wait after boot, so boot must return only once the first rows
        // are in the adapter.
        final IndexActivity home = AppRunner.boot();
        final ListView list = (ListView) home.findViewById(R.id.list_view_restaurant);
        List<String> rows = names(list);
        assertEquals(5, rows.size());
        assertEquals(YULAN, rows.get(0)); // star order: the most stars first

        // Banner: an http link opens the shop browser on it, any other link the partner list.
        final RecyclerView banner = (RecyclerView) home.findViewById(R.id.rv_banner);
        // The banner fills in asynchronously. Waiting for exactly two slides keeps the slide
        // lookups below from running against an empty adapter.
        AppRunner.waitFor("banner", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getAdapter().getItemCount() == 2;
            }
        });
        slide(banner, 0).performClick();
        // getNextStartedActivity pops the oldest recorded intent, so each banner click is checked
        // right after it and before the next click records another.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(YouZanBrowserActivity.class.getName(), web.getComponent().getClassName());
        // The expected link is built from the backend's own url plus the path, so the check holds
        // whatever base url the backend has.
        assertEquals(AppRunner.backend().url() + "page/news1", web.getStringExtra("link"));
        slide(banner, 1).performClick();
        assertEquals(PartnerListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Sort by distance without location permission: a settings prompt, and cancel keeps the list.
        Activity sort = open(home, home.findViewById(R.id.action_bar_image_view_right), "Sort", 10005);
        ListView options = (ListView) sort.findViewById(R.id.list_view_areas);
        // Position 1 is the distance entry. Without a location grant it shows a settings prompt
        // instead of finishing the picker, which the two checks below confirm.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        assertEquals(sort.getString(R.string.please_check_location_permission),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(sort.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        sort.findViewById(R.id.text_view_cancel).performClick();
        assertTrue(sort.isFinishing());
        // The cancelled result is never passed to receiveResult. The next check therefore shows
        // only that the prompt path itself left the home rows unchanged.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sort).getResultCode());
        assertEquals(rows, names(list));

        // Sort by name (the fourth entry), in pinyin order.
        pick(home, home.findViewById(R.id.action_bar_image_view_right), "Sort", 10005, 3);
        // The order follows the pinyin of the Chinese names: jiao, sai, shi, song, yu. The English
        // parts would order them differently.
        assertEquals(java.util.Arrays.asList(JIAOMA, SEINE, SHIKUMEN, MATSUKAZE, YULAN), names(list));

        // Cuisine filter: Cantonese (after the Chinese group's first entry, all of the group) keeps
        // its one row; all cuisines brings the five back.
        pickCuisine(home, "中菜 Chinese", "粤菜 Cantonese");
        assertEquals(java.util.Arrays.asList(YULAN), names(list));
        // A null group makes pickCuisine click the first row's category control, the all-cuisines
        // choice. The name sort picked earlier still holds, as the next check shows.
        pickCuisine(home, null, null);
        assertEquals(java.util.Arrays.asList(JIAOMA, SEINE, SHIKUMEN, MATSUKAZE, YULAN), names(list));

        // Area filter: Jing'an keeps two rows, still sorted by name.
        pick(home, home.findViewById(R.id.linear_layout_areas), "Area", 10001, -1);
        assertEquals(java.util.Arrays.asList(SEINE, SHIKUMEN), names(list));
        assertEquals("静安 Jing'an", ((TextView) home.findViewById(R.id.text_view_areas)).getText().toString());

        // Wish by a logged-out user: login first, then the toggle is replayed.
        tap(list, SEINE, R.id.linear_layout_home_page_wish);
        // The wish tap by a logged-out user starts the login screen for a result instead of
        // toggling the mark.
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(10007, login.intent.getIntExtra("FromTag", 0));
        // The login screen is never started. The user is logged in through AppRunner, and only an
        // OK result is fed back to home, which must then replay the wish.
        AppRunner.login("13900000004");
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        // The replay is asynchronous, so the wish flag on the adapter's data is polled rather than
        // asserted once.
        AppRunner.waitFor("wish replayed", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, SEINE).wish;
            }
        });
        // Eaten by the logged-in user, on the other row.
        tap(list, SHIKUMEN, R.id.linear_layout_home_page_eaten);
        AppRunner.waitFor("eaten", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, SHIKUMEN).eaten;
            }
        });
        // Favorites are read from the global engine, not from the UI, to show that the toggles
        // reached the backend and were not only set on the rows.
        FavoriteListInvokeItem stored = (FavoriteListInvokeItem) MGCApplication.getGlobalEngine()
                .invoke(new FavoriteListInvokeItem(PreferencesUtils.getUser().Id), 3);
        // Ids are upper-cased before comparing, so the check does not depend on the case the
        // backend returns. The wish list holds the Seine row and the eaten list the Shikumen row.
        assertEquals("[9062206B-68FC-40BF-A398-05543B51F400]", stored.getOutPut().favoriteListEntity.wishList.toString().toUpperCase());
        assertEquals("[E7B6C558-6F83-45BE-91B2-3A192B8F6916]", stored.getOutPut().favoriteListEntity.eatenList.toString().toUpperCase());
        // A second tap on the wish mark clears it in the backend again.
        tap(list, SEINE, R.id.linear_layout_home_page_wish);
        AppRunner.waitFor("wish cleared", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !row(list, SEINE).wish;
            }
        });
        // The favorites are read again after the second tap. An empty wish list shows the tap
        // removed the mark rather than adding a duplicate.
        stored = (FavoriteListInvokeItem) MGCApplication.getGlobalEngine()
                .invoke(new FavoriteListInvokeItem(PreferencesUtils.getUser().Id), 3);
        assertEquals(0, stored.getOutPut().favoriteListEntity.wishList.size());
    }

    /** Opens the picker, taps the row at the position (-1: the Jing'an area) and hands the result back. */
    private static void pick(IndexActivity home, View opener, String type, int requestCode, int position) throws Exception {
        Activity filter = open(home, opener, type, requestCode);
        ListView options = (ListView) filter.findViewById(R.id.list_view_areas);
        // A negative position means search by name. If several options matched, the last would
        // win; with no match the position stays -1.
        if (position < 0) {
            for (int i = 0; i < options.getAdapter().getCount(); i++) {
                if ("静安 Jing'an".equals(((FilterOption) options.getAdapter().getItem(i)).getName())) {
                    position = i;
                }
            }
        }
        // The item id is passed as the position. The picker must finish at once with its result,
        // as the next line asserts.
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
        assertTrue(filter.isFinishing());
        // receiveResult finds the pending request by the intent the picker was started with, and
        // passes the picker's result code and data to home.
        shadowOf(home).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    /** Opens the cuisine picker, taps the child of the group (null: all cuisines) and hands the result back. */
    private static void pickCuisine(IndexActivity home, String group, String child) throws Exception {
        Activity filter = open(home, home.findViewById(R.id.linear_layout_cuisine), "Cuisine", 10003);
        ListView options = (ListView) filter.findViewById(R.id.list_view_areas);
        // Every group row is built, but only one gets a click. That is the first row when group is
        // null, or else the row whose name equals group.
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            View row = options.getAdapter().getView(i, null, options);
            if (group == null && i == 0) {
                row.findViewById(R.id.relative_layout_category_control).performClick();
            } else if (((FilterOption) options.getAdapter().getItem(i)).getName().equals(group)) {
                // The children sit in a grid inside the group row. The matching child's background
                // layout is the view that takes the tap.
                GridView children = (GridView) row.findViewById(R.id.grid_view_child_cuisine);
                for (int k = 0; k < children.getAdapter().getCount(); k++) {
                    if (((FilterOption) children.getAdapter().getItem(k)).getName().equals(child)) {
                        children.getAdapter().getView(k, null, children).findViewById(R.id.linear_layout_child_cuisine_bg).performClick();
                    }
                }
            }
        }
        // A single child or category tap must finish the picker; no confirm button is pressed.
        assertTrue(filter.isFinishing());
        shadowOf(home).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    /** Taps the view that opens FilterSelectActivity, checks its type and request code, and starts it. */
    private static Activity open(IndexActivity home, View opener, String type, int requestCode) throws Exception {
        Thread.sleep(700); // MultipleClicks drops taps within 600 ms of the last one
        opener.performClick();
        final ShadowActivity shadowHome = shadowOf(home);
        // The one-element array lets the anonymous Callable hand the started request back out,
        // since captured locals must be effectively final.
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        AppRunner.waitFor("filter screen", 5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll pops one recorded start, so starts of other activities are discarded
                // until the picker's start appears.
                started[0] = shadowHome.getNextStartedActivityForResult();
                return started[0] != null && started[0].intent.getComponent().getClassName().equals(FilterSelectActivity.class.getName());
            }
        });
        Intent intent = started[0].intent;
        assertEquals(FilterSelectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("filterType"));
        // Only the low 16 bits are compared. The support library keeps the caller's request code
        // there when it packs a fragment index into the upper bits.
        assertEquals(requestCode, started[0].requestCode & 0xffff);
        // AppRunner.start creates the picker from the intent. Callers click on the activity it
        // returns.
        return AppRunner.start(intent);
    }

    /** Scrolls the banner to the slide and returns its view. */
    private static View slide(RecyclerView banner, int position) {
        // A RecyclerView attaches children only after measure and layout, so the scroll is
        // followed by an exact 1080x500 pass before the children are searched.
        banner.scrollToPosition(position);
        banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 1080, 500);
        for (int i = 0; i < banner.getChildCount(); i++) {
            // Children are matched by adapter position, not by child index, because after a scroll
            // child 0 need not be slide 0.
            if (banner.getChildAdapterPosition(banner.getChildAt(i)) == position) {
                return banner.getChildAt(i);
            }
        }
        throw new AssertionError("no banner slide " + position);
    }

    /**
     * Finds the row by name in the adapter's data and clicks its wish or eaten mark on a freshly
     * built row view. It fails if no row has that name.
     */
    private static void tap(ListView list, String name, int markId) throws Exception {
        // This waits out the same repeated-tap guard that open sleeps for, since taps come back to
        // back.
        Thread.sleep(700);
        RestaurantListAdapter rows = adapter(list);
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getData().get(i).name.equals(name)) {
                rows.getView(i, null, list).findViewById(markId).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Returns the adapter's data entity, whose wish and eaten flags the waits poll. It throws
     * rather than returning null when the name is missing.
     */
    private static RestaurantListEntity row(ListView list, String name) {
        for (RestaurantListEntity entity : adapter(list).getData()) {
            if (entity.name.equals(name)) {
                return entity;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * The list has header or footer views, so its adapter is a HeaderViewListAdapter; the
     * restaurant rows come from the adapter it wraps.
     */
    private static RestaurantListAdapter adapter(ListView list) {
        return (RestaurantListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The names the rows show, top to bottom. */
    private static List<String> names(ListView list) {
        // Rows are read from newly built views rather than the list's children, so rows off screen
        // count too.
        RestaurantListAdapter rows = adapter(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(((TextView) rows.getView(i, null, list).findViewById(R.id.text_view_home_page_restaurant_name)).getText().toString());
        }
        return names;
    }
}
