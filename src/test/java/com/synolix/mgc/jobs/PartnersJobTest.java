/*
 * Drives the app through Robolectric against the backend from AppRunner. From the booted home
 * screen it clicks the banner slide titled "合作伙伴 Partners", expects the partner list, and opens
 * both listed partners until each detail web view shows the name as a heading. It then checks that
 * a page of the older MainActivity carousel starts the detail for the first partner id. The second
 * test starts the detail with an unknown id and expects the error view and a toast. Data arrives
 * asynchronously, so every check polls through AppRunner.waitFor, and layout makes the lists
 * create their child rows.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.ArticlePartner.PartnerDetailActivity;
import com.synolix.mgc.activity.ArticlePartner.PartnerListActivity;
import com.synolix.mgc.activity.Homepage.MainActivity;
import com.synolix.mgc.activity.IndexActivity;
import android.support.v4.view.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The home banner's partner link opens the partner list (partner.list), a row its page (partner.get). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRunner.RealSleep.class)
public class PartnersJobTest {

    /**
     * Runs once before both tests, so they share the backend that AppRunner.backend() sets up.
     */
    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    @Test
    public void bannerOpensThePartnerListAndEachPartnerPage() throws Exception {
        final IndexActivity home = AppRunner.boot();
        final RecyclerView banner = (RecyclerView) home.findViewById(R.id.rv_banner);
        // The banner adapter stays null until its data loads, so the condition checks for null
        // first and then waits for exactly two slides.
        AppRunner.waitFor("banner", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getAdapter() != null && banner.getAdapter().getItemCount() == 2;
            }
        });
        // The second slide is the partners one (a link that is not http).
        banner.scrollToPosition(1);
        // scrollToPosition only asks for a scroll; the measure and layout pass binds the slide
        // views, and without it getChildCount stays empty.
        layout(banner);
        View partnerItem = null;
        // The collected titles, separated by '|', become the failure message, so a missing partner
        // slide shows what the banner held.
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < banner.getChildCount(); i++) {
            TextView title = (TextView) banner.getChildAt(i).findViewById(R.id.tv_title);
            titles.append(title.getText()).append('|');
            if ("合作伙伴 Partners".equals(title.getText().toString())) {
                partnerItem = banner.getChildAt(i);
            }
        }
        assertTrue(titles.toString(), partnerItem != null);
        // Called right before the click, so nothing started earlier is taken for the activity this
        // click opens.
        AppRunner.forgetStarted();
        partnerItem.performClick();
        final Activity list = AppRunner.follow(home, 5000);
        assertTrue(list instanceof PartnerListActivity);
        final ListView rows = (ListView) list.findViewById(R.id.list_view_discover);
        AppRunner.waitFor("partners", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows are expected, one for each partner the backend serves.
                return rows.getAdapter().getCount() == 2;
            }
        });
        // A laid-out decor view lets visibleTexts read both rows and lets getChildAt below return
        // them.
        layout(list.getWindow().getDecorView());
        String texts = AppRunner.visibleTexts(list.getWindow().getDecorView());
        assertTrue(texts, texts.contains("雅酿酒庄 Yaniang Winery") && texts.contains("晨光轮胎 Morning Tyres"));

        // For each row, the click must start PartnerDetailActivity with the partner id that
        // matches the row title. That intent is then started through AppRunner, and the test waits
        // until the page shows the title as an h1.
        for (int i = 0; i < 2; i++) {
            final String title = ((TextView) rows.getChildAt(i).findViewById(R.id.text_view_article_tittle)).getText().toString();
            rows.performItemClick(rows.getChildAt(i), i, i);
            // getNextStartedActivity consumes the intent, so the next pass reads the intent its
            // own click produced.
            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals(PartnerDetailActivity.class.getName(), open.getComponent().getClassName());
            // The expected id depends on the title prefix, and case is ignored because only the
            // id's value is being checked.
            assertTrue(open.getStringExtra("partnerId"), (title.startsWith("雅酿") ? "0C867715-328F-4F67-8D09-801039BBA7F2"
                    : "361239A9-1BB1-4240-9C84-6989723B90B6").equalsIgnoreCase(open.getStringExtra("partnerId")));
            final Activity detail = AppRunner.start(open);
            final View page = detail.findViewById(R.id.article_detail_web_view);
            AppRunner.waitFor("partner page " + title, 10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    String html = AppRunner.webPage(page);
                    return page.getVisibility() == View.VISIBLE && html != null && html.contains("<h1>" + title + "</h1>");
                }
            });
            // Closes the detail before the next row, so each pass works with one page.
            detail.finish();
        }

        // The old home's carousel: its partner slide (type 3) opens the partner page too.
        AppRunner.forgetStarted();
        // setup() takes the activity through create, start and resume, which lays out its
        // carousel.
        ActivityController<MainActivity> oldHome = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = oldHome.get();
        Intent partner = null;
        try {
            ViewPager carousel = (ViewPager) main.findViewById(R.id.viewpager);
            carousel.setCurrentItem(2);
            layout(carousel);
            // Clicks every page the pager holds. Only an intent carrying partnerId is kept; the
            // last such intent wins.
            for (int i = 0; i < carousel.getChildCount(); i++) {
                carousel.getChildAt(i).performClick();
                Intent open = shadowOf(main).getNextStartedActivity();
                if (open.hasExtra("partnerId")) {
                    partner = open;
                }
            }
        } finally {
            // Pausing in finally leaves the old home paused even if a click or a cast fails.
            oldHome.pause();
        }
        assertEquals(PartnerDetailActivity.class.getName(), partner.getComponent().getClassName());
        // Unlike the list check above, this comparison is exact, so the carousel must pass the id
        // in this exact case.
        assertEquals("0C867715-328F-4F67-8D09-801039BBA7F2", partner.getStringExtra("partnerId"));
    }

    @Test
    public void anUnknownPartnerShowsTheErrorView() throws Exception {
        AppRunner.boot();
        // Skips the list and starts the detail directly with a partnerId.
        final Activity detail = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), PartnerDetailActivity.class)
                .putExtra("partnerId", "00000000-0000-0000-0000-000000000002"));
        AppRunner.waitFor("error view", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.linear_layout_loading_error).getVisibility() == View.VISIBLE;
            }
        });
        // Besides the error view, the latest toast must read the net_work_error string.
        assertEquals(detail.getString(R.string.net_work_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Measures with EXACTLY at 1080 by 4000 pixels, which is tall enough that every row of these
     * short lists gets a child view.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }
}
