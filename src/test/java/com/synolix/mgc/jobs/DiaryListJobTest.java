/*
 * Walks a new user through the diary list and calendar. It opens the list from the me tab, writes
 * two diaries through the editor and opens one from its row. It answers the delete prompt with
 * cancel and then delete, then finds the remaining diary in today's calendar list and deletes it
 * there. write is also used by DiaryDetailJobTest. Each prompt or editor result is passed back to
 * the list with receiveResult, because Robolectric does not deliver it.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.Diary.DiaryDeleteActivity;
import com.synolix.mgc.activity.Diary.DiaryDetailActivity;
import com.synolix.mgc.activity.Diary.NewDiaryActivity;
import com.synolix.mgc.activity.IndexActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The diary list and calendar. From the "me" tab the user opens the diary list, writes two
 * diaries, opens one, declines and then confirms a delete, switches to the calendar, which lists
 * today's remaining diary, and deletes that one there.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryListJobTest {

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    @Test
    public void diariesAreListedOpenedAndDeletedInTheListAndTheCalendar() throws Exception {
        IndexActivity home = AppRunner.boot();
        AppRunner.login("13800000009");
        View me = AppRunner.showMyTab(home);
        me.findViewById(R.id.linear_layout_diary).performClick();
        final Activity notes = AppRunner.follow(home, 5000);
        final ListView list = (ListView) notes.findViewById(R.id.list_view_diary);
        // A new user starts with no diaries, so the no-data view must show before anything is
        // written.
        AppRunner.waitFor("empty diary list", 10000,
                () -> notes.findViewById(R.id.linear_layout_no_data).getVisibility() == View.VISIBLE);

        write(notes, "Dinner at the Bund", "Crab and rice wine.");
        write(notes, "Lunch in Xuhui", "Noodles.");
        AppRunner.waitFor("two diaries", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        String texts = rows(list);
        assertTrue(texts, texts.contains("Dinner at the Bund") && texts.contains("Lunch in Xuhui"));

        // A row opens the diary it shows.
        int lunch = texts.indexOf("Lunch in Xuhui") < texts.indexOf("Dinner at the Bund") ? 0 : 1;
        row(list, lunch).performClick();
        Intent detail = shadowOf(notes).getNextStartedActivity();
        assertEquals(DiaryDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A diary written from the list has no restaurant linked, and the detail intent marks this
        // with "noRestaurant".
        assertEquals("noRestaurant", detail.getStringExtra("hasConnect"));
        assertFalse(detail.getStringExtra("diaryId").isEmpty());

        // A long press asks first; "cancel" keeps the diary, "delete" removes it.
        row(list, lunch).performLongClick();
        answerDelete(notes, R.id.button_diary_cancel);
        // The always-true wait is used as a settle step, so a wrongly sent delete would have time
        // to show in the count.
        AppRunner.waitFor("settle", 1000, () -> true);
        assertEquals(2, list.getAdapter().getCount());
        row(list, lunch).performLongClick();
        answerDelete(notes, R.id.button_diary_delete);
        AppRunner.waitFor("one diary", 10000, () -> list.getAdapter().getCount() == 1);
        assertEquals(notes.getString(R.string.note_delete_success), ShadowToast.getTextOfLatestToast());
        texts = rows(list);
        assertTrue(texts, texts.contains("Dinner at the Bund") && !texts.contains("Lunch in Xuhui"));

        // The calendar lists today's diaries; its row button deletes.
        notes.findViewById(R.id.action_bar_image_view_right).performClick();
        // The calendar's list is looked up until it exists, since it appears only after the
        // switch.
        AppRunner.waitFor("calendar", 5000, () -> notes.findViewById(R.id.calendar_fragment_diary_lv) != null);
        final ListView day = (ListView) notes.findViewById(R.id.calendar_fragment_diary_lv);
        AppRunner.waitFor("today's diary", 10000, () -> day.getAdapter() != null && day.getAdapter().getCount() == 1);
        View row = day.getAdapter().getView(0, null, day);
        assertTrue(AppRunner.visibleTexts(row).contains("Dinner at the Bund"));
        row.findViewById(R.id.calendar_diary_item_delete_btn).performClick();
        // The calendar row asks through the same delete prompt as the list.
        answerDelete(notes, R.id.button_diary_delete);
        AppRunner.waitFor("no diary today", 10000, () -> day.getAdapter().getCount() == 0);

        // The list reads the backend again: nothing is left.
        notes.findViewById(R.id.action_bar_image_view_right).performClick();
        AppRunner.waitFor("empty list again", 10000,
                () -> notes.findViewById(R.id.linear_layout_no_data).getVisibility() == View.VISIBLE);
    }

    /** "Write" on the diary list, title and text typed, submit, and the result back to the list. */
    static void write(Activity notes, String title, String text) throws Exception {
        notes.findViewById(R.id.button_write).performClick();
        ShadowActivity.IntentForResult started = shadowOf(notes).getNextStartedActivityForResult();
        assertEquals(NewDiaryActivity.class.getName(), started.intent.getComponent().getClassName());
        final Activity editor = AppRunner.start(started.intent);
        ((EditText) editor.findViewById(R.id.edit_text_diary_title)).setText(title);
        ((EditText) editor.findViewById(R.id.edit_text_diary_content)).setText(text);
        editor.findViewById(R.id.action_bar_relative_layout_right).performClick();
        // The editor finishes only once saving is done, so the test waits for that before reading
        // its result.
        AppRunner.waitFor("diary saved", 10000, editor::isFinishing);
        // The list sees the editor's result only when it is passed back by hand with the start
        // intent.
        shadowOf(notes).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** Reads the delete prompt that the list or calendar opened, and answers it. */
    private static void answerDelete(Activity notes, int button) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(notes).getNextStartedActivityForResult();
        assertEquals(DiaryDeleteActivity.class.getName(), started.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, where the support library keeps the caller's request
        // code.
        assertEquals(10024, started.requestCode & 0xffff);
        Activity prompt = AppRunner.start(started.intent);
        // The whole prompt text is checked: title, question and both buttons, each followed by a
        // newline.
        assertEquals("删除日记\n确定要删除这篇日记吗？\n取消\n删除\n",
                AppRunner.visibleTexts(prompt.findViewById(R.id.relative_layout_diary_delete_parent)));
        prompt.findViewById(button).performClick();
        shadowOf(notes).receiveResult(started.intent, shadowOf(prompt).getResultCode(), shadowOf(prompt).getResultIntent());
    }

    /** The shown row of the list at the position. */
    private static View row(ListView list, int position) {
        // Lays the list out at 480x800 so it has child views. The position is then offset by the
        // first visible row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // getChildAt returns null when the position is not laid out on screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Joins each row's text with a bar, building the views from the adapter so off-screen rows
     * count. indexOf on this string gives the row order.
     */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(AppRunner.visibleTexts(list.getAdapter().getView(i, null, list))).append("|");
        }
        return out.toString();
    }
}
