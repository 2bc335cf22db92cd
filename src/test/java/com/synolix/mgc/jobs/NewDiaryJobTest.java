/*
 * Runs the diary journey end to end on Robolectric against the app's backend. The test starts each
 * screen that the app requests for a result and hands that screen's result code and intent back to
 * its caller with receiveResult. Each editor gets the application's AlarmManager through
 * shareAlarms before a reminder is set, so the one ShadowAlarmManager read later sees their
 * alarms. Static helpers read the detail screen's inner list (its texts and its view-type codes),
 * ask the backend directly for a stored diary, lay out a list to obtain a clickable row, and drag
 * the date wheel to a later day. Order matters here. The list and detail activities stay alive to
 * receive results, and the first diary's alarm must be gone after the edit before alarm 0 is fired
 * for the third diary.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.Diary.DiaryDetailActivity;
import com.synolix.mgc.activity.Diary.NewDiaryActivity;
import com.synolix.mgc.activity.Homepage.RestaurantDetailActivity;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.Article.ContentValueNormal;
import com.synolix.mgc.entity.ContentType;
import com.synolix.mgc.entity.Diary.DiaryDetail;
import com.synolix.mgc.invokeItem.DiaryDetailInvokeItem;
import com.synolix.mgc.adapter.SearchLocationResultAdapter;
import com.synolix.mgc.entity.AddressBean;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.activity.IndexActivity;
import com.synolix.mgc.activity.LeftMenu.FavoriteActivity;
import com.synolix.mgc.adapter.RestaurantListAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Writing a diary. On the diary list's "write" the user tries to save without a title
 * (refused), then writes a title and text, adds a photo from the album (uploaded to the stand-in
 * and checked), a restaurant card, an address card and a reminder, and saves (diary.add). The
 * diary is opened from the list (diary.get) and edited (diary.update), and the detail shows the
 * new title, as does the list (not one closed before); the edit deletes the reminder and its alarm
 * and keeps the restaurant's name. A diary written from a restaurant's "diary" button names the
 * restaurant, stored and in its reminder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRunner.RealSleep.class)
public class NewDiaryJobTest {

    /**
     * The restaurant used for the third diary; its expected name is fetched through
     * RestaurantDetailJobTest and its detail screen is opened with this id.
     */
    private static final String YULAN = "CBE20B11-0362-4AE4-9DD1-D6164CCFBBBF";

    @BeforeClass
    public static void startBackend() {
        // The returned server is not kept, because this test changes no config.
        AppRunner.backend();
    }

    @Test
    public void aDiaryWithPhotoCardsAndReminderIsSavedReadAndEdited() throws Exception {
        IndexActivity home = AppRunner.boot();
        AppRunner.login("13800000010");
        View me = AppRunner.showMyTab(home);
        me.findViewById(R.id.linear_layout_diary).performClick();
        // A diary list opened and closed before is not reloaded when the diary is edited below.
        Intent notesIntent = shadowOf(home).getNextStartedActivity();
        ActivityController<FavoriteActivity> closed = Robolectric.buildActivity(FavoriteActivity.class, notesIntent).setup();
        ListView closedList = (ListView) closed.get().findViewById(R.id.list_view_diary);
        closed.pause().stop().destroy();
        final Activity notes = AppRunner.start(notesIntent);
        notes.findViewById(R.id.button_write).performClick();
        // This recorded intent starts the editor and is later the key under which the editor's
        // result is handed back to the list.
        ShadowActivity.IntentForResult write = shadowOf(notes).getNextStartedActivityForResult();
        final NewDiaryActivity editor = (NewDiaryActivity) AppRunner.start(write.intent);
        // Done before any reminder is set, so the editor's alarm lands in the application's
        // AlarmManager.
        shareAlarms(editor);
        final EditText content = (EditText) editor.findViewById(R.id.edit_text_diary_content);

        // No title: refused.
        content.setText("Crab roe noodles.");
        editor.findViewById(R.id.action_bar_relative_layout_right).performClick();
        assertEquals(editor.getString(R.string.new_note_title_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        ((EditText) editor.findViewById(R.id.edit_text_diary_title)).setText("Shanghai weekend");
        // The content gets focus, with the cursor at its end, before any card is added; the detail
        // later reports types 1,2,3,7, with the text first and the cards after it in the order
        // they were added.
        content.requestFocus();
        content.setSelection(content.length());

        // A photo from the album: preview, upload, check.
        editor.findViewById(R.id.linear_layout_add_picture).performClick();
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the source dialog leads to the album; the next start is asserted to be a
        // chooser.
        shadowOf(source).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, album.intent.getAction());
        // A real 64×48 red JPEG is written to the cache dir, so the album result points at a file
        // that can be read.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The file is returned as the album's choice, and the editor then starts a preview for a
        // result.
        shadowOf(editor).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult preview = shadowOf(editor).getNextStartedActivityForResult();
        Activity previewScreen = AppRunner.start(preview.intent);
        previewScreen.findViewById(R.id.button_preview_save).performClick();
        // The preview's save sets its result, which is passed on to the editor. The test then
        // waits up to 20 s for the content text to contain "user/".
        shadowOf(editor).receiveResult(preview.intent, shadowOf(previewScreen).getResultCode(), shadowOf(previewScreen).getResultIntent());
        AppRunner.waitFor("uploaded photo", 20000, () -> content.getText().toString().contains("user/"));

        // A restaurant card, picked from the list of restaurants.
        editor.findViewById(R.id.linear_layout_add_restaurant).performClick();
        ShadowActivity.IntentForResult pickRestaurant = shadowOf(editor).getNextStartedActivityForResult();
        Activity restaurants = AppRunner.start(pickRestaurant.intent);
        ListView restaurantRows = (ListView) restaurants.findViewById(R.id.list_view_search_result);
        // Row 1's entity is kept so its name can be checked in the detail and in the stored diary.
        // performItemClick is given the laid-out row at position 1, with id 1.
        RestaurantListEntity picked = ((RestaurantListAdapter) restaurantRows.getAdapter()).getData().get(1);
        restaurantRows.performItemClick(row(restaurantRows, 1), 1, 1);
        shadowOf(editor).receiveResult(pickRestaurant.intent, shadowOf(restaurants).getResultCode(), shadowOf(restaurants).getResultIntent());
        assertTrue(content.getText().toString().contains("restaurant_screen_shot"));

        // An address card; the place search answers through the platform Geocoder, which this
        // host lacks, so its answer is put in the result list as the search would.
        editor.findViewById(R.id.linear_layout_add_address).performClick();
        ShadowActivity.IntentForResult pickPlace = shadowOf(editor).getNextStartedActivityForResult();
        Activity places = AppRunner.start(pickPlace.intent);
        ListView placeRows = (ListView) places.findViewById(R.id.list_view_select_location_result);
        ((SearchLocationResultAdapter) placeRows.getAdapter()).setData(Arrays.asList(
                new AddressBean(121.4737, 31.2304, "PeoplesSquare", "People's Square, Shanghai"),
                new AddressBean(121.4998, 31.2397, "OrientalPearl", "Oriental Pearl Tower, Shanghai")));
        // Of the two addresses set in the adapter, row 1 (the second) is picked and its result is
        // handed to the editor.
        placeRows.performItemClick(row(placeRows, 1), 1, 1);
        shadowOf(editor).receiveResult(pickPlace.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertTrue(content.getText().toString().contains("address_screen_shot"));

        remindLater(editor);

        editor.findViewById(R.id.action_bar_relative_layout_right).performClick();
        // Saving runs in the background, so finishing is the sign of success; the result handed to
        // the list is followed by a wait for exactly one row.
        AppRunner.waitFor("diary saved", 15000, editor::isFinishing);
        shadowOf(notes).receiveResult(write.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // Read back: the list row, then the detail (diary.get).
        final ListView list = (ListView) notes.findViewById(R.id.list_view_diary);
        // Both checks are needed: the adapter may still be null while loading, and the count must
        // be 1 for this login.
        AppRunner.waitFor("the diary listed", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(AppRunner.visibleTexts(list.getAdapter().getView(0, null, list)).contains("Shanghai weekend"));
        // getView gets a null convertView, so each call builds a fresh row; clicking it starts the
        // detail, and its intent extras are read below.
        list.getAdapter().getView(0, null, list).performClick();
        Intent open = shadowOf(notes).getNextStartedActivity();
        assertEquals("restaurant", open.getStringExtra("hasConnect"));
        final DiaryDetailActivity detail = (DiaryDetailActivity) AppRunner.startLaidOut(open);
        AppRunner.waitFor("diary shown", 10000,
                () -> detail.findViewById(R.id.linear_layout_loading_parent).getVisibility() == View.GONE);
        String shown = detailTexts(detail);
        assertTrue(shown, shown.contains("Shanghai weekend") && shown.contains("Crab roe noodles."));
        assertTrue(shown, shown.contains(picked.name));
        assertEquals("1,2,3,7,", contentTypes(detail));
        // The reminder came back with the diary, on a later day than today.
        String remindTime = ((TextView) detail.findViewById(R.id.text_view_remind_time_restaurant)).getText().toString();
        // Both sides use the form yyyy-MM-dd HH:mm, so comparing the strings compares the times.
        // Any time on the next day sorts after today's 23:59, because the date part differs first.
        assertTrue(remindTime, remindTime.compareTo(new java.text.SimpleDateFormat("yyyy-MM-dd 23:59").format(new java.util.Date())) > 0);

        // The shadow of the application's AlarmManager, which shareAlarms handed to every editor;
        // after the first save it holds exactly one alarm.
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Edit: a new title and the reminder deleted, saved with diary.update; the detail shows the
        // new title, the diary keeps its restaurant's name and the reminder's alarm is gone.
        detail.findViewById(R.id.action_bar_relative_layout_center).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(10029, edit.requestCode);
        final NewDiaryActivity editor2 = (NewDiaryActivity) AppRunner.start(edit.intent);
        shareAlarms(editor2);
        editor2.onWindowFocusChanged(true);
        EditText title2 = (EditText) editor2.findViewById(R.id.edit_text_diary_title);
        assertEquals("Shanghai weekend", title2.getText().toString());
        title2.setText("Shanghai long weekend");
        editor2.findViewById(R.id.linear_layout_add_remind).performClick();
        // Deleting the reminder opens a confirmation screen for a result. Its delete button sets
        // the result, and that result is passed back to the second editor.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_setting_remind_delete_tv).performClick();
        ShadowActivity.IntentForResult confirm = shadowOf(editor2).getNextStartedActivityForResult();
        Activity prompt = AppRunner.start(confirm.intent);
        prompt.findViewById(R.id.button_diary_delete).performClick();
        shadowOf(editor2).receiveResult(confirm.intent, shadowOf(prompt).getResultCode(), shadowOf(prompt).getResultIntent());
        editor2.findViewById(R.id.action_bar_relative_layout_right).performClick();
        AppRunner.waitFor("diary updated", 15000, editor2::isFinishing);
        // The editor's result goes to the detail, which is then expected to show the new title.
        // The list, still alive, shows it once its row is rebuilt.
        shadowOf(detail).receiveResult(edit.intent, shadowOf(editor2).getResultCode(), shadowOf(editor2).getResultIntent());
        AppRunner.waitFor("new title shown", 10000, () -> detailTexts(detail).contains("Shanghai long weekend"));
        AppRunner.waitFor("new title listed", 10000,
                () -> AppRunner.visibleTexts(list.getAdapter().getView(0, null, list)).contains("Shanghai long weekend"));
        shown = detailTexts(detail);
        assertTrue(shown, shown.contains("Crab roe noodles.") && shown.contains(picked.name));
        assertEquals("1,2,3,7,", contentTypes(detail));
        // stored() asks the backend directly, so this checks what was saved, not only what the
        // screen shows.
        assertEquals(picked.name, stored(open.getStringExtra("diaryId")).RestaurantName);
        // After the edit the reminder's alarm must be gone, so the third diary's alarm is the only
        // one fired below.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // From a restaurant: its "diary" button opens the editor on the restaurant's card; the
        // diary saved with a reminder keeps the restaurant's name, and so does the reminder.
        String name = RestaurantDetailJobTest.restaurant(YULAN).get("name").getAsString();
        final Activity restaurant = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), RestaurantDetailActivity.class)
                .putExtra("restaurantId", YULAN));
        AppRunner.waitFor("restaurant detail", 10000, () -> restaurant.findViewById(R.id.text_view_restaurant_detail_diary) != null
                && restaurant.findViewById(R.id.linear_layout_loading_parent).getVisibility() == View.GONE);
        restaurant.findViewById(R.id.text_view_restaurant_detail_diary).performClick();
        ShadowActivity.IntentForResult write3 = shadowOf(restaurant).getNextStartedActivityForResult();
        final NewDiaryActivity editor3 = (NewDiaryActivity) AppRunner.start(write3.intent);
        shareAlarms(editor3);
        editor3.onWindowFocusChanged(true);
        ((EditText) editor3.findViewById(R.id.edit_text_diary_title)).setText("Dim sum");
        EditText content3 = (EditText) editor3.findViewById(R.id.edit_text_diary_content);
        content3.requestFocus();
        content3.append("Har gow, 4/5.");
        remindLater(editor3);
        editor3.findViewById(R.id.action_bar_relative_layout_right).performClick();
        AppRunner.waitFor("diary saved", 15000, editor3::isFinishing);
        // The id comes from the third editor's result intent, and the diary is then read back from
        // the backend.
        DiaryDetail dimSum = stored(shadowOf(editor3).getResultIntent().getStringExtra("diaryId"));
        assertEquals(name, dimSum.RestaurantName);
        // The line with a slash was sent as text, not as a photo.
        boolean slashLineIsText = false;
        for (ContentValueNormal item : dimSum.Content) {
            // |= keeps the flag true once any TEXT item holds the line with the slash.
            slashLineIsText |= item.contentType == ContentType.TEXT && item.Value.contains("Har gow, 4/5.");
        }
        assertTrue(slashLineIsText);

        // The only scheduled alarm is the third diary's. Idling the main looper after firing lets
        // the resulting work post the notification that is read next.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Notification remind = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        String text = remind.extras.getString(Notification.EXTRA_TEXT);
        assertTrue(text, text.contains(name));
        // The list destroyed at the start still has no adapter after the save and the edit.
        assertNull(closedList.getAdapter());
    }

    /**
     * Gives the editor the application's AlarmManager. Its language context is a ContextImpl of its
     * own, and Robolectric keeps alarms in each AlarmManager object, where a device has one service.
     */
    private static void shareAlarms(Activity editor) {
        Context base = editor.getBaseContext();
        // Unwraps every ContextWrapper layer down to the innermost base, whose ShadowContextImpl
        // allows a system service to be replaced.
        while (base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        ((ShadowContextImpl) Shadow.extract(base)).setSystemService(Context.ALARM_SERVICE,
                RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** A reminder for a later day: the day wheel is dragged up, then saved. */
    private static void remindLater(Activity editor) throws Exception {
        editor.findViewById(R.id.linear_layout_add_remind).performClick();
        PopupWindow remind = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View panel = remind.getContentView();
        final TextView time = (TextView) panel.findViewById(R.id.popup_setting_remind_time_tv);
        // The time text before the drag is kept, so the wait below ends once the wheel has changed
        // it.
        String now = time.getText().toString();
        time.performClick();
        View wheel = ((ViewGroup) panel.findViewById(R.id.popup_setting_remind_date_picker_view)).getChildAt(0);
        // A drag at x=10 from y=300 up to y=200, over 800 ms, sent as down, move and up sharing
        // down time t; moving up by 100 px is expected to change the shown day.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 10, 200, 0));
        AppRunner.waitFor("a later day", 5000, () -> !time.getText().toString().equals(now));
        time.performClick();
        panel.findViewById(R.id.popup_setting_remind_save_tv).performClick();
    }

    /** The diary as the backend keeps it (diary.get). */
    private static DiaryDetail stored(String diaryId) {
        // Goes through the app's global engine with a DiaryDetailInvokeItem and takes diaryDetail
        // from its output.
        return ((DiaryDetailInvokeItem) MGCApplication.getGlobalEngine().invoke(new DiaryDetailInvokeItem(diaryId), 3))
                .getOutPut().diaryDetail;
    }

    /** The content types of the shown diary rows, in order (1 text, 2 photo, 3 restaurant, 7 address). */
    private static String contentTypes(Activity detail) {
        // The view with id list_view_diary_detail is a ViewGroup whose first child is the
        // ListView; detailTexts reaches it the same way.
        ListView content = (ListView) ((ViewGroup) detail.findViewById(R.id.list_view_diary_detail)).getChildAt(0);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < content.getAdapter().getCount(); i++) {
            int type = content.getAdapter().getItemViewType(i);
            // Only view types of 0 or more are appended, each followed by a comma; rows of types
            // 1, 2, 3 and 7 give "1,2,3,7,", hence the trailing comma in the asserts.
            if (type >= 0) {
                out.append(type).append(',');
            }
        }
        return out.toString();
    }

    private static String detailTexts(Activity detail) {
        ListView content = (ListView) ((ViewGroup) detail.findViewById(R.id.list_view_diary_detail)).getChildAt(0);
        // The head restaurant view's text comes first. Each row is then built with getView(i,
        // null, ...), so rows outside the visible area are included too.
        StringBuilder out = new StringBuilder(AppRunner.visibleTexts(detail.findViewById(R.id.linear_layout__head_restaurant)));
        for (int i = 0; i < content.getAdapter().getCount(); i++) {
            out.append(AppRunner.visibleTexts(content.getAdapter().getView(i, null, content)));
        }
        return out.toString();
    }

    /** The laid-out row of the list at the position. */
    private static View row(ListView list, int position) {
        // Measuring and laying out at exactly 480×800 makes the ListView create its child views.
        // Children exist only for visible rows, so the position is offset by the first visible
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
