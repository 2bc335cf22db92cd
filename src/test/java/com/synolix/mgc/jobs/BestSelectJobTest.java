/*
 * Opens the best-select tab, finds its fragment, lays out its list and checks the article count
 * and two titles. It then taps two rows and checks that each tap starts the article detail with
 * the matching id. It also checks that the detail shows that title once loaded.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.ArticlePartner.ArticleDetailActivity;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.fragment.BestSelectFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The best-select tab lists the cached articles; a tap opens that article. */
@RunWith(RobolectricTestRunner.class)
public class BestSelectJobTest {

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    @Test
    public void tabListsCachedArticlesAndOpensTheTappedOne() throws Exception {
        final IndexActivity home = AppRunner.boot();
        home.findViewById(R.id.tab_best_select).performClick();
        // Runs the tab switch's fragment transaction at once, so the fragment is attached before
        // the loop looks for it.
        home.getSupportFragmentManager().executePendingTransactions();
        BestSelectFragment tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof BestSelectFragment) {
                tab = (BestSelectFragment) f;
            }
        }
        final ListView list = (ListView) tab.getView().findViewById(R.id.list_view);
        // A 5000 pixel height lets every row be laid out as a child, so the visible texts include
        // all five articles.
        list.measure(1080, 5000);
        list.layout(0, 0, 1080, 5000);
        String texts = AppRunner.visibleTexts(list);
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(texts, texts.contains("上海新开的三家餐厅 Three new tables in Shanghai"));
        assertTrue(texts, texts.contains("维港边的粤菜 Cantonese by the harbour"));

        // Each entry holds a list position, the article id expected in the started intent, and the
        // title shown at that position.
        String[][] rows = {
                {"0", "7490EAC9-5C5D-49BB-9103-9D1D64CCFDD3", "台北信义区的寿司 Sushi in Xinyi"},
                {"3", "B8271518-205F-463C-A5DD-C16773E3705D", "维港边的粤菜 Cantonese by the harbour"}};
        for (String[] row : rows) {
            int position = Integer.parseInt(row[0]);
            View shown = list.getAdapter().getView(position, null, list);
            assertEquals(row[2], ((TextView) shown.findViewById(R.id.title)).getText().toString());
            list.performItemClick(shown, position, list.getAdapter().getItemId(position));
            Intent open = shadowOf(home).getNextStartedActivity();
            assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
            // String.valueOf turns a missing extra into the text "null", so the comparison fails
            // instead of throwing on null.
            assertEquals(row[1], String.valueOf(open.getStringExtra("articleId")).toUpperCase());
            final Activity detail = AppRunner.start(open);
            final String title = row[2];
            AppRunner.waitFor("article " + title, 10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return AppRunner.visibleTexts(detail.getWindow().getDecorView()).contains(title);
                }
            });
            // Finishing the detail before the next round keeps each pass starting from the list.
            detail.finish();
        }
    }
}
