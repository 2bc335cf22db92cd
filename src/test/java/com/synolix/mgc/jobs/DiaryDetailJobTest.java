/*
 * Logs a user in, writes two diaries through the diary list with DiaryListJobTest.write, and opens
 * each from its row. For each diary it checks the detail text against the expected title and body.
 * It then answers the mail chooser, cancelled for the first diary and done for the second, and
 * checks the backend's contributed flag. Finally it opens and closes the share popup.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.Diary.DiaryDetailActivity;
import com.synolix.mgc.activity.IndexActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The diary detail. Two diaries written on the diary list are opened from their rows; each
 * detail shows its own title and text (diary.get). Sending one by mail reaches the guide
 * (diary.contribute) only when the mail chooser comes back done; the share button opens the share
 * panel.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryDetailJobTest {

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    @Test
    public void diariesOpenFromTheListAndAreMailedToTheGuide() throws Exception {
        IndexActivity home = AppRunner.boot();
        AppRunner.login("13800000011");
        View me = AppRunner.showMyTab(home);
        me.findViewById(R.id.linear_layout_diary).performClick();
        Activity notes = AppRunner.follow(home, 5000);
        // write also hands the editor's result back to the list, so the list can reload and show
        // both rows.
        DiaryListJobTest.write(notes, "Tea in Jing'an", "Oolong and dumplings.");
        DiaryListJobTest.write(notes, "Supper by the river", "Hairy crab season.");
        final ListView list = (ListView) notes.findViewById(R.id.list_view_diary);
        AppRunner.waitFor("two diaries", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        String[][] expected = {{"Tea in Jing'an", "Oolong and dumplings."}, {"Supper by the river", "Hairy crab season."}};
        for (int i = 0; i < 2; i++) {
            list.getAdapter().getView(i, null, list).performClick();
            Intent open = shadowOf(notes).getNextStartedActivity();
            final Activity detail = AppRunner.startLaidOut(open);
            assertTrue(detail instanceof DiaryDetailActivity);
            AppRunner.waitFor("diary shown", 10000,
                    () -> detail.findViewById(R.id.linear_layout_loading_parent).getVisibility() == View.GONE);
            String shown = "";
            // The content list is the first child of the detail container. Every one of its rows
            // is built and its text appended.
            ListView content = (ListView) ((android.view.ViewGroup) detail.findViewById(R.id.list_view_diary_detail)).getChildAt(0);
            for (int row = 0; row < content.getAdapter().getCount(); row++) {
                shown += AppRunner.visibleTexts(content.getAdapter().getView(row, null, content));
            }
            // No row order is assumed: the shown text decides which expected diary this detail
            // belongs to.
            String[] diary = shown.contains(expected[0][0]) ? expected[0] : expected[1];
            assertTrue(shown, shown.contains(diary[0]) && shown.contains(diary[1]));
            String diaryId = open.getStringExtra("diaryId");

            // Mail: a cancelled chooser sends nothing; a done one contributes the diary.
            detail.findViewById(R.id.action_bar_image_view_right_second).performClick();
            ShadowActivity.IntentForResult mail = shadowOf(detail).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, mail.intent.getAction());
            assertEquals(10036, mail.requestCode);
            // The first diary cancels the chooser and must stay uncontributed; the second
            // completes it and must reach the backend.
            if (i == 0) {
                shadowOf(detail).receiveResult(mail.intent, Activity.RESULT_CANCELED, null);
                // The always-true wait is used as a settle step before checking that nothing was
                // sent.
                AppRunner.waitFor("settle", 1000, () -> true);
                assertFalse(AppRunner.backend().diaryContributed(diaryId));
            } else {
                shadowOf(detail).receiveResult(mail.intent, Activity.RESULT_OK, null);
                AppRunner.waitFor("contributed", 10000, () -> AppRunner.backend().diaryContributed(diaryId));
            }

            detail.findViewById(R.id.action_bar_image_view_right).performClick();
            // The share panel is a PopupWindow, found as the latest one the application showed.
            PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertNotNull(share);
            assertTrue(share.isShowing());
            // Dismissed so it does not stay open into the next round.
            share.dismiss();
        }
    }
}
