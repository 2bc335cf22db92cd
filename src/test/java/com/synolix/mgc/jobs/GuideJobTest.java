/*
 * Launches the app from its launcher intent with cleared state and follows the splash to the
 * guide. It swipes the guide from page 0 to page 4, checking after each swipe that only the
 * current page's dot is enabled and that nothing has been started. AppRunner.pastGuide then leaves
 * for the home. A second launch after that must skip the guide.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.GuideActivity;
import com.synolix.mgc.activity.IndexActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The guide pages: the first start of the app opens them after the splash. The user swipes
 * through the five images (the dots follow), then drags on past the last one, and the guide leaves
 * for the home (for the invitation gate in invitation mode: InvitationJobTest). Later starts go
 * straight to the home.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideJobTest {

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    @Test
    public void theFirstStartShowsTheGuideWhichLeavesForTheHome() throws Exception {
        // The guide shows only on a first start, so earlier state is cleared just before
        // launching.
        AppRunner.forgetEarlierTests();
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The 30-second limit covers the splash delay before the guide is started.
        Activity guide = AppRunner.follow(AppRunner.start(launcher), 30000);
        assertTrue(guide instanceof GuideActivity);

        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll_dot_group);
        // Starting from page 0, four swipes reach pages 1 to 4, so there are five pages in all.
        for (int page = 1; page < 5; page++) {
            AppRunner.swipe(pager);
            assertEquals(page, pager.getCurrentItem());
            for (int d = 0; d < dots.getChildCount(); d++) {
                // Only dot d == page may be enabled; on page 2, for example, dots 0, 1, 3 and 4
                // must be disabled.
                assertEquals("dot " + d + " on page " + page, d == page, dots.getChildAt(d).isEnabled());
            }
            // Swiping between pages must not leave the guide.
            assertNull(shadowOf(guide).getNextStartedActivity());
        }
        assertTrue(AppRunner.pastGuide(guide) instanceof IndexActivity);
        assertTrue(guide.isFinishing());

        // Same launcher intent a second time: the first start has now happened, so the follow ends
        // on the home.
        assertTrue(AppRunner.follow(AppRunner.start(launcher), 30000) instanceof IndexActivity);
    }
}
