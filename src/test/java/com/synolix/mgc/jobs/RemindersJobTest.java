/*
 * Tests the reminder receiver by sending it the broadcast a reminder alarm would carry, then
 * reading what it posts and schedules through the notification and alarm shadows. After login, a
 * reminder of another user goes first and must leave both shadows empty. Next comes a restaurant
 * reminder whose follow-up alarm is fired by hand, and last a diary-only reminder. Notification
 * and alarm counts build up across these steps, so their order matters.
 */
package com.synolix.mgc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.synolix.mgc.AppRunner;
import com.synolix.mgc.R;
import com.synolix.mgc.activity.Diary.DiaryDetailActivity;
import com.synolix.mgc.activity.Homepage.RestaurantDetailActivity;
import com.synolix.mgc.receiver.RemindReceiver;
import com.synolix.mgc.utils.PreferencesUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * RemindReceiver fires on the broadcast the reminder alarm sends. It posts a notification
 * leading to the restaurant (or the diary) and schedules the +5 h follow-up, whose own broadcast
 * posts a notification leading to the diary.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersJobTest {

    /**
     * This restaurant id is sent in the reminders and expected again as the extra of the
     * restaurant screen's intent.
     */
    private static final String RESTAURANT = "CBE20B11-0362-4AE4-9DD1-D6164CCFBBBF";

    @BeforeClass
    public static void startBackend() {
        AppRunner.backend();
    }

    @Test
    public void remindersNotifyAndScheduleTheFollowUp() throws Exception {
        AppRunner.boot();
        AppRunner.login("13800000712");
        Application app = RuntimeEnvironment.getApplication();
        // The logged-in user's id; only reminders that carry it are expected to notify.
        String user = PreferencesUtils.getUser().Id;
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // A reminder of another user (left by an earlier login on this device) is dropped.
        app.sendBroadcast(reminder("7A1D3C55-0000-4000-8000-000000000001", "7A1D3C55-0000-4000-8000-0000000000D1",
                "2027-03-05 19:30:00", "1", "5F0E0000-0000-4000-8000-000000000099", RESTAURANT, "玉兰阁"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // 1) A restaurant booking at 19:30, reminded two hours ahead.
        String diary1 = "7A1D3C55-0000-4000-8000-0000000000D2";
        // Before2h is "1", so the booking is at 19:30 but this reminder is the one two hours
        // ahead, at 17:30.
        app.sendBroadcast(reminder("7A1D3C55-0000-4000-8000-000000000002", diary1,
                "2027-03-05 19:30:00", "1", user, RESTAURANT, "玉兰阁"));
        shadowOf(Looper.getMainLooper()).idle();
        // The first and only notification so far; its title is the Title extra, and its text fills
        // in the time and the restaurant name.
        Notification first = notifications.getAllNotifications().get(0);
        assertEquals("Dinner 玉兰阁", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.remind_before2h_content_restaurant, "19:30", "玉兰阁"),
                first.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent of the notification's PendingIntent must open the restaurant detail
        // with this id.
        Intent open = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(RestaurantDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(RESTAURANT, open.getStringExtra("restaurantId"));

        // The follow-up fires five hours after the reminder went off (17:30 + 5 h).
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        // Worked: 19:30 minus the two-hour notice is 17:30, and five hours later is 22:30 the same
        // day, formatted in the default time zone.
        assertEquals("2027-03-05 22:30", format.format(scheduled.get(0).getTriggerAtMs()));
        Intent followUp = shadowOf(scheduled.get(0).operation).getSavedIntent();
        // The follow-up must carry 2HoursAgo false; the default of true makes a missing extra fail
        // this check.
        assertFalse(followUp.getBooleanExtra("2HoursAgo", true));

        // The follow-up's broadcast posts the diary notification and schedules nothing more.
        alarms.fireAlarm(scheduled.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, notifications.size());
        // The diary notification is looked up with the diary id as its tag and the hash of the
        // parsed Guid as its id.
        Notification second = notifications.getNotification(diary1, android.common.Guid.parse(diary1).hashCode());
        assertEquals(app.getString(R.string.remind_after5h_content_restaurant, "玉兰阁"), second.extras.getString(Notification.EXTRA_TEXT));
        Intent diary = shadowOf(second.contentIntent).getSavedIntent();
        assertEquals(DiaryDetailActivity.class.getName(), diary.getComponent().getClassName());
        assertEquals(diary1, diary.getStringExtra("diaryId"));
        // hasConnect is "restaurant" because this reminder carried a restaurant id.
        assertEquals("restaurant", diary.getStringExtra("hasConnect"));

        // 2) A diary reminder without a restaurant, at the time itself: it leads to the diary.
        String diary2 = "7A1D3C55-0000-4000-8000-0000000000D3";
        // No restaurant id or name and Before2h "0", so this reminder is for the time itself.
        app.sendBroadcast(reminder("7A1D3C55-0000-4000-8000-000000000003", diary2,
                "2027-03-06 12:45:00", "0", user, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, notifications.size());
        // Found by its diaryId extra rather than by position, so the order of the three
        // notifications does not matter.
        Notification third = null;
        for (Notification n : notifications.getAllNotifications()) {
            if (diary2.equals(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("diaryId"))) {
                third = n;
            }
        }
        // The restaurant-name argument is empty because this reminder has no restaurant.
        assertEquals(app.getString(R.string.remind_current_content_restaurant, "12:45", ""), third.extras.getString(Notification.EXTRA_TEXT));
        Intent diaryOnly = shadowOf(third.contentIntent).getSavedIntent();
        assertEquals(DiaryDetailActivity.class.getName(), diaryOnly.getComponent().getClassName());
        assertEquals("noRestaurant", diaryOnly.getStringExtra("hasConnect"));
        boolean found = false;
        // The follow-up is found by its DiaryId among all alarms: 12:45 plus five hours is 17:45,
        // and with no restaurant it carries no restaurantId.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(alarm.operation).getSavedIntent();
            if (diary2.equals(i.getStringExtra("DiaryId"))) {
                found = true;
                assertEquals("2027-03-06 17:45", format.format(alarm.getTriggerAtMs()));
                assertFalse(i.hasExtra("restaurantId"));
            }
        }
        assertTrue(found);
    }

    /** The broadcast the reminder alarm sends (see RestaurantDetailActivity.setRemindNotification). */
    private static Intent reminder(String remindId, String diaryId, String time, String before2h, String userId,
                                   String restaurantId, String restaurantName) {
        // Explicit intent to RemindReceiver with its action, so sendBroadcast reaches the receiver
        // directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemindReceiver.class);
        intent.setAction("com.synolix.mgc.RemindReceiver");
        intent.putExtra("RemindId", remindId);
        intent.putExtra("DiaryId", diaryId);
        // The title is built from the restaurant name, and the first notification's title check
        // relies on that.
        intent.putExtra("Title", restaurantName == null ? "Lunch note" : "Dinner " + restaurantName);
        intent.putExtra("Time", time);
        intent.putExtra("Remark", "window table");
        intent.putExtra("Before2h", before2h);
        intent.putExtra("userId", userId);
        // Always true here, marking a first firing; the follow-up alarm is expected to carry
        // false.
        intent.putExtra("2HoursAgo", true);
        // Restaurant extras are added only when an id is given, so a diary-only reminder has
        // neither key.
        if (restaurantId != null) {
            intent.putExtra("restaurantId", restaurantId);
            intent.putExtra("restaurantName", restaurantName);
        }
        return intent;
    }
}
