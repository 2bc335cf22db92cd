/*
 * Walks the article screens: from the best-select tab to the categories pager, from a category
 * grid and from "More" to the article list, and from both to the article detail, where each
 * article's title must appear. It also opens an unknown article id and expects the error view and
 * the network-error toast. Each detail screen is started from the intent that its source queued,
 * and views are laid out by hand at a fixed size so that list rows exist as children.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.ArticlePartner.ArticleCategoryActivity;
import com.synolix.mgc.activity.ArticlePartner.ArticleDetailActivity;
import com.synolix.mgc.activity.ArticlePartner.ArticleListActivity;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.fragment.BestSelectFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Article categories (the best-select tab's action bar button opens them), the list of one
 * category and the article detail (article.get).
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesJobTest {

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    @Test
    public void categoriesListAndDetailShowTheArticlesOfEachCategory() throws Exception {
        IndexActivity home = AppRunner.boot();
        // Intents queued during boot are dropped, so the follow below finds the categories screen.
        AppRunner.forgetStarted();
        home.findViewById(R.id.tab_best_select).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // Only the best-select fragment's action bar button is tapped; when that fragment is
        // missing, follow times out.
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof BestSelectFragment) {
                View categoriesButton = f.getView().findViewById(R.id.action_bar_image_view_right);
                assertTrue(categoriesButton.isShown());
                categoriesButton.performClick();
            }
        }
        Activity categories = AppRunner.follow(home, 5000);
        assertTrue(categories instanceof ArticleCategoryActivity);

        // Page 1 is the group "News": its categories, with a grid of their articles.
        ListView news = page(categories, 0);
        String texts = AppRunner.visibleTexts(news);
        assertTrue(texts, texts.contains("新店 New openings") && texts.contains("活动 Events"));
        assertTrue(texts, texts.contains("春季美食节 Spring food festival"));
        // A grid tap opens that article.
        GridView grid = (GridView) news.getChildAt(1).findViewById(R.id.grid_category);
        assertEquals("活动 Events", ((TextView) news.getChildAt(1).findViewById(R.id.text_view_category_name)).getText().toString());
        // Tapping the first grid cell queues the detail intent, which assertDetail takes and
        // checks.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertDetail(categories, "17264C2B-B9BB-449A-83B5-22037081FFEA", "春季美食节 Spring food festival");

        // "More" of "New openings" lists both of its articles under the category name.
        news.getChildAt(0).findViewById(R.id.relative_layout_more).performClick();
        Activity list = AppRunner.follow(categories, 5000);
        assertTrue(list instanceof ArticleListActivity);
        ListView rows = (ListView) list.findViewById(R.id.list_view_discover);
        // The rows exist as children only after layout, and visibleTexts and getChildAt need them.
        layout(list.getWindow().getDecorView());
        String listTexts = AppRunner.visibleTexts(list.getWindow().getDecorView());
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(listTexts, listTexts.contains("新店 New openings"));
        assertTrue(listTexts, listTexts.contains("上海新开的三家餐厅 Three new tables in Shanghai"));
        assertTrue(listTexts, listTexts.contains("台北信义区的寿司 Sushi in Xinyi"));
        // Row order is not assumed: the title of each row picks which of the two ids must be
        // opened.
        for (int i = 0; i < 2; i++) {
            String title = ((TextView) rows.getChildAt(i).findViewById(R.id.text_view_article_tittle)).getText().toString();
            rows.performItemClick(rows.getChildAt(i), i, i);
            assertDetail(list, title.startsWith("上海") ? "B890EBCB-94AB-4589-9BC4-078E1F3CD5CC"
                    : "7490EAC9-5C5D-49BB-9103-9D1D64CCFDD3", title);
        }

        // Page 2 is the group "Chefs".
        ListView chefs = page(categories, 1);
        String chefTexts = AppRunner.visibleTexts(chefs);
        assertTrue(chefTexts, chefTexts.contains("访谈 Interviews") && chefTexts.contains("食谱 Recipes"));
        // Page 1 must show only its own categories, not rows left over from page 0.
        assertTrue(chefTexts, !chefTexts.contains("新店 New openings"));
    }

    @Test
    public void anUnknownArticleShowsTheErrorView() throws Exception {
        AppRunner.boot();
        // This id is expected to be unknown to the backend, so the detail load fails.
        final Activity detail = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("articleId", "00000000-0000-0000-0000-000000000001"));
        AppRunner.waitFor("error view", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.linear_layout_loading_error).getVisibility() == View.VISIBLE;
            }
        });
        // The failed load also shows the network-error toast.
        assertEquals(detail.getString(R.string.net_work_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Moves the categories pager to the page and returns the category list of the visible
     * fragment. Transactions are run and the screen is laid out first, so the page's fragment has
     * a view. The last fragment with a user-visible hint and a view wins, and that list is laid
     * out again so that its rows are built.
     */
    private static ListView page(Activity categories, int index) throws Exception {
        ViewPager pager = (ViewPager) categories.findViewById(R.id.view_pager_article_category);
        pager.setCurrentItem(index);
        ((FragmentActivity) categories).getSupportFragmentManager().executePendingTransactions();
        layout(categories.getWindow().getDecorView());
        ListView found = null;
        for (android.support.v4.app.Fragment f : ((FragmentActivity) categories).getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                found = (ListView) f.getView().findViewById(R.id.list_view_category);
            }
        }
        layout(found);
        return found;
    }

    /**
     * Takes the next intent that the source screen started, checks that it opens
     * ArticleDetailActivity with the expected id (in any letter case), sets that screen up and
     * waits up to 10 s for the title to show. The detail is finished before the method returns.
     */
    private static void assertDetail(Activity from, String id, final String title) throws Exception {
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("articleId"), id.equalsIgnoreCase(open.getStringExtra("articleId")));
        final Activity detail = AppRunner.start(open);
        AppRunner.waitFor("article " + title, 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.visibleTexts(detail.getWindow().getDecorView()).contains(title);
            }
        });
        detail.finish();
    }

    /**
     * The size is fixed at 1080 × 8000 pixels; the tall height lets a ListView build every row as
     * a child, since it creates child views only for rows that fit.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 8000);
    }
}
