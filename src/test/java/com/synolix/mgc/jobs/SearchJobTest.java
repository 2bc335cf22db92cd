/*
 * Drives the search screen end to end. It boots the home screen, opens SearchActivity from the
 * search bar, then types keywords and presses Enter through enter(), which also runs the screen's
 * delayed work on the main looper. Result rows are read through texts() and row(), which build
 * each row from the adapter rather than reading attached children. The history assertions depend
 * on the exact number and order of the earlier searches, so the steps must stay in this order.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.ArticlePartner.ArticleDetailActivity;
import com.synolix.mgc.activity.Homepage.RestaurantDetailActivity;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.LeftMenu.SearchActivity;
import com.synolix.mgc.utils.PreferencesUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The search bar opens SearchActivity, which finds restaurants (local DB), articles (cached
 * list) and tag matches, and keeps at most 10 distinct keywords of history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once before the class's only test; every job test in this package makes the same
        // call before booting.
        AppRunner.backend();
    }

    @Test
    public void findsRestaurantsArticlesAndTagsAndKeepsHistory() throws Exception {
        IndexActivity home = AppRunner.boot();
        // The loop body is empty on purpose: each call pops one queued intent, so the loop drains
        // the queue and the next pop after the click is the search screen.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the started-screens list is shared by all screens; start it empty
        }
        home.findViewById(R.id.linear_layout_search_bar).performClick();
        // The intent queued by the click only records the start; AppRunner.start turns it into a
        // live activity whose views can be used.
        final Activity search = AppRunner.start(shadowOf(home).getNextStartedActivity());
        assertTrue(search instanceof SearchActivity);
        final EditText input = (EditText) search.findViewById(R.id.edit_input_search_key);
        ListView results = (ListView) search.findViewById(R.id.list_view_search_result);

        // Empty input on Enter: a hint, no history.
        enter(input);
        assertEquals(search.getString(R.string.search_input_hint), ShadowToast.getTextOfLatestToast());
        // With no keyword stored yet, the history is null rather than an empty list.
        assertEquals(null, PreferencesUtils.getSearchHistory());

        // Together with "Lumière" and "Xinyi" below, these nine keywords make 11 distinct ones,
        // one more than the limit of 10, so the oldest, k1, must be dropped.
        for (int i = 1; i <= 9; i++) {
            input.setText("k" + i);
            enter(input);
        }
        // A restaurant by name: its row opens the restaurant.
        input.setText("Lumière");
        enter(input);
        // row() measures and lays out the list first, so the click goes to a row built as the list
        // would show it.
        row(results, "塞纳之光 Lumière de Seine").performClick();
        Intent restaurant = shadowOf(search).getNextStartedActivity();
        assertEquals(RestaurantDetailActivity.class.getName(), restaurant.getComponent().getClassName());
        assertEquals("9062206B-68FC-40BF-A398-05543B51F400", restaurant.getStringExtra("restaurantId"));
        // An article from the cached list: its row opens the article.
        input.setText("Xinyi");
        enter(input);
        assertTrue(texts(results).contains("台北信义区的寿司 Sushi in Xinyi"));
        row(results, "台北信义区的寿司 Sushi in Xinyi").performClick();
        Intent article = shadowOf(search).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        // Upper-casing makes the comparison ignore the case in which the screen passes the id.
        assertEquals("7490EAC9-5C5D-49BB-9103-9D1D64CCFDD3", article.getStringExtra("articleId").toUpperCase());
        // A keyword searched again is not stored twice; the oldest of 11 is dropped.
        input.setText("Lumière");
        enter(input);
        // Trace: k1..k9 then Lumière give [Lumière, k9..k1]; Xinyi makes 11, so k1 goes, giving
        // [Xinyi, Lumière, k9..k2]; Lumière again is already present and leaves the order as it
        // was.
        List<String> expected = Arrays.asList("Xinyi", "Lumière", "k9", "k8", "k7", "k6", "k5", "k4", "k3", "k2");
        assertEquals(expected, PreferencesUtils.getSearchHistory());

        // Clearing shows the tags and the history; a history row searches again.
        search.findViewById(R.id.image_view_delete).performClick();
        ListView history = (ListView) search.findViewById(R.id.list_view_search_history);
        // One header row plus the 10 stored keywords.
        assertEquals(11, history.getAdapter().getCount()); // header + 10
        // Position 0 is the header and position 1 is Xinyi, so position 2 is Lumière, which should
        // search again.
        history.performItemClick(history.getAdapter().getView(2, null, history), 2, history.getAdapter().getItemId(2));
        // The history click fills the field asynchronously, so this polls until the field shows
        // the keyword.
        AppRunner.waitFor("history search", 5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Lumière".equals(input.getText().toString());
            }
        });
        assertTrue(texts(results).contains("塞纳之光 Lumière de Seine"));

        // A tag: the area Xuhui lists its two restaurants.
        search.findViewById(R.id.image_view_delete).performClick();
        ListView tags = (ListView) search.findViewById(R.id.pinned_section_list_view);
        // Row 7 of the tag list is taken as the row whose grid holds the area tags.
        View areaRow = tags.getAdapter().getView(7, null, tags);
        GridView grid = (GridView) areaRow.findViewById(R.id.grid_view_picture);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tag = grid.getAdapter().getView(i, null, grid);
            if (AppRunner.visibleTexts(tag).contains("徐汇 Xuhui")) {
                // The tag view is given a fixed 300×100 size and laid out before the click, as
                // row() does for the results list.
                tag.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
                tag.layout(0, 0, 300, 100);
                tag.findViewById(R.id.linear_layout_tag_parent).performClick();
            }
        }
        String found = texts(results);
        assertTrue(found, found.contains("松风 Matsukaze") && found.contains("椒麻堂 Jiaoma Hall"));
        // The tag search replaces the earlier results, so the Lumière row from the history search
        // must be gone.
        assertTrue(found, !found.contains("Lumière"));
    }

    /** Presses Enter in the field and lets the screen's 200 ms delay pass. */
    private static void enter(EditText input) {
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Advancing the clock by 300 ms covers the screen's 200 ms delay, so the search has run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The texts of all result rows, as the list builds them. */
    private static String texts(ListView results) {
        StringBuilder all = new StringBuilder();
        // While the results list is hidden, the loop stops at once and the text is empty, so
        // contains() checks fail on a hidden list.
        for (int i = 0; results.getVisibility() == View.VISIBLE && i < results.getAdapter().getCount(); i++) {
            all.append(AppRunner.visibleTexts(results.getAdapter().getView(i, null, results)));
        }
        return all.toString();
    }

    /** The result row (built as the list builds it) whose texts contain the text. */
    private static View row(ListView results, String text) {
        // An exact 1080×3000 size with a layout pass gives the rows real bounds before one of them
        // is clicked.
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 3000);
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            View row = results.getAdapter().getView(i, null, results);
            if (AppRunner.visibleTexts(row).contains(text)) {
                return row;
            }
        }
        // The message lists every visible text of the list, which shows what the search actually
        // found.
        throw new AssertionError("no result row " + text + " in\n" + AppRunner.visibleTexts(results));
    }
}
