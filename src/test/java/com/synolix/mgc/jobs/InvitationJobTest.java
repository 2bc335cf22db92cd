/*
 * Covers two paths. The first sets invitation mode and a code on the shared backend and walks a
 * first start through the guide to the gate. There it checks that only the configured code opens
 * the home, and it restores the config in a finally block. The second logs in and opens the
 * invitation-card screens from the my tab and from a restaurant's detail. The detail is built with
 * its own controller so it can be paused and destroyed at the end.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.Homepage.RestaurantDetailActivity;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.InvitationActivity;
import com.synolix.mgc.activity.InvitationCard.CreateInvitationCardActivity;
import com.synolix.mgc.activity.InvitationCard.MyInvitationCardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * In invitation mode the start ends on the invitation gate, which lets in only the code of
 * the system config (an empty or wrong code shows the error); the invitation-card screens open
 * from the restaurant detail ("invitation") and from the "me" tab (my invitation cards).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRunner.RealSleep.class)
public class InvitationJobTest {

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    @Test
    public void invitationModeLetsInOnlyTheConfiguredCode() throws Exception {
        // The same shared server as in the class setup. Its config stays changed for later tests
        // until the finally block resets it.
        BackendServer backend = AppRunner.backend();
        backend.config("invitation_mode", "1");
        // The code is passed with JSON quotes while the mode is a bare number; both are passed
        // through as given.
        backend.config("invitation_code", "\"MGC2026\"");
        try {
            // Cleared after the config change, so the launch below is a first start and reads the
            // new settings.
            AppRunner.forgetEarlierTests();
            Context app = RuntimeEnvironment.getApplication();
            Activity loading = AppRunner.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // A first start: the guide, which leaves for the gate.
            Activity gate = AppRunner.pastGuide(AppRunner.follow(loading, 30000));
            assertTrue(gate instanceof InvitationActivity);
            EditText code = (EditText) gate.findViewById(R.id.edit_text_invitation_code);
            View error = gate.findViewById(R.id.text_view_invitation_error);
            // The error starts hidden, so VISIBLE after a tap proves that tap showed it.
            assertEquals(View.GONE, error.getVisibility());
            // An empty entry and a code one digit off are both refused: the error shows, nothing
            // is started and the gate stays open.
            for (String wrong : new String[]{"", "MGC2025"}) {
                code.setText(wrong);
                gate.findViewById(R.id.button_invitation_enter).performClick();
                assertEquals(View.VISIBLE, error.getVisibility());
                assertNull(shadowOf(gate).getNextStartedActivity());
                assertFalse(gate.isFinishing());
            }
            code.setText("MGC2026");
            gate.findViewById(R.id.button_invitation_enter).performClick();
            // Only the configured code reaches the home, and the gate finishes behind it.
            assertTrue(AppRunner.follow(gate, 1000) instanceof IndexActivity);
            assertTrue(gate.isFinishing());
        } finally {
            // Runs even when an assertion fails, so later tests on the same backend start outside
            // invitation mode.
            backend.config("invitation_mode", "0");
            backend.config("invitation_code", "\"\"");
        }
    }

    @Test
    public void invitationCardsOpenFromTheRestaurantAndTheMeTab() throws Exception {
        final IndexActivity home = AppRunner.boot();
        AppRunner.login("13800002701");
        home.findViewById(R.id.tab_my).performClick();
        // Runs the queued tab switch on the main looper, so the invitation-card row exists before
        // it is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.linear_layout_my_invitation_card).performClick();
        Activity mine = AppRunner.follow(home, 1000);
        assertTrue(mine instanceof MyInvitationCardActivity);
        assertTrue(AppRunner.visibleTexts(mine.getWindow().getDecorView()).contains("我的邀请卡"));

        home.findViewById(R.id.tab_band_list).performClick();
        final ListView list = (ListView) home.findViewById(R.id.list_view_restaurant);
        AppRunner.waitFor("restaurant rows", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list counts header views in its adapter, so only a count above the header
                // count means restaurants have loaded.
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
            }
        });
        // The second data row after the headers.
        int row = list.getHeaderViewsCount() + 1;
        // Calls the list's item click listener with no laid-out row view.
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        // Built here rather than by AppRunner.follow, so that it can be paused at the end (which
        // stops the restaurant banner's rotation thread).
        ActivityController<RestaurantDetailActivity> controller = Robolectric.buildActivity(
                RestaurantDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        final Activity detail = controller.get();
        // The invitation button shows only once the detail has loaded, so the test waits until it
        // is visible.
        AppRunner.waitFor("restaurant detail", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View invite = detail.findViewById(R.id.text_view_restaurant_detail_invitation);
                return invite != null && invite.isShown();
            }
        });
        detail.findViewById(R.id.text_view_restaurant_detail_invitation).performClick();
        Activity create = AppRunner.follow(detail, 1000);
        assertTrue(create instanceof CreateInvitationCardActivity);
        assertTrue(AppRunner.visibleTexts(create.getWindow().getDecorView()).contains("创建邀请卡"));
        controller.pause().stop().destroy();
    }
}
