package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.GuideActivity;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.InvitationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Job 2, the guide pages: the user swipes through the five images (the dots follow), then drags
 * on past the last one; the guide leaves for the home, or for the invitation gate when it was
 * opened with hasInvitation.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideJobTest {

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    /** Swipes through the guide and past its end; returns the screen it leaves for. */
    private static Intent swipeThrough(boolean hasInvitation) throws Exception {
        final Activity guide = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)
                .putExtra("hasInvitation", hasInvitation));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll_dot_group);
        for (int page = 1; page < 5; page++) {
            drag(pager, 0.6f);
            assertEquals(page, pager.getCurrentItem());
            for (int d = 0; d < dots.getChildCount(); d++) {
                assertEquals("dot " + d + " on page " + page, d == page, dots.getChildAt(d).isEnabled());
            }
            assertNull(shadowOf(guide).getNextStartedActivity());
        }
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.5f);
        final Intent[] next = new Intent[1];
        AppRunner.waitFor("the screen after the guide", 3000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(guide).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertTrue(guide.isFinishing());
        return next[0];
    }

    private static void drag(ViewPager pager, float part) {
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * part);
        pager.endFakeDrag();
        // The page settles by its scroller, which only drawing moves on; the clock runs, then it
        // is asked to scroll as a frame would.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    @Test
    public void swipingPastTheLastPageOpensTheHomeOrTheInvitationGate() throws Exception {
        assertEquals(IndexActivity.class.getName(), swipeThrough(false).getComponent().getClassName());
        assertEquals(InvitationActivity.class.getName(), swipeThrough(true).getComponent().getClassName());
    }
}
