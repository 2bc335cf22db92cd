/*
 * Shows diary reminders from alarm broadcasts. onReceive copies the extras into fields that the
 * helpers share, and acts only if the reminder belongs to the stored user. A broadcast with
 * "2HoursAgo" true shows the reminder and schedules a second broadcast to this receiver five hours
 * later. That second one, with the flag false, shows a follow-up that opens the diary.
 * push2HoursAgoRemind must run before set5HoursAfterRemind, because it may rewrite time, which the
 * alarm is then computed from.
 */
package com.synolix.mgc.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.common.Guid;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synolix.mgc.R;
import com.synolix.mgc.activity.Diary.DiaryDetailActivity;
import com.synolix.mgc.activity.Homepage.RestaurantDetailActivity;
import com.synolix.mgc.entity.Remind.RemindDetail;
import com.synolix.mgc.utils.DateUtils;
import com.synolix.mgc.utils.PreferencesUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class RemindReceiver extends BroadcastReceiver {

    /**
     * Value of the "Before2h" extra that marks a reminder meant to fire two hours early; any other
     * value gives the at-the-time wording.
     */
    private static final String REMIND_BEFORE_TWO_HOURS = "1";
    /**
     * These fields hold one broadcast's extras and are overwritten on each onReceive. They pass
     * data between the helper methods, not across broadcasts.
     */
    private String remindId;
    private String diaryId;
    private String title;
    private String time;
    private String remark;
    private String before2h;
    private String userId;
    private boolean twoHoursAgo;
    private String restaurantId;
    private String restaurantName = "";


    @Override
    public void onReceive(Context context, Intent intent) {

        remindId = intent.getStringExtra("RemindId");
        diaryId = intent.getStringExtra("DiaryId");
        title = intent.getStringExtra("Title");
        time = intent.getStringExtra("Time");
        remark = intent.getStringExtra("Remark");
        before2h = intent.getStringExtra("Before2h");
        userId = intent.getStringExtra("userId");
        twoHoursAgo = intent.getBooleanExtra("2HoursAgo", false);
        restaurantId = intent.getStringExtra("restaurantId");
        restaurantName = intent.getStringExtra("restaurantName");

        // A reminder whose userId differs from the stored user's Id is dropped, with no
        // notification and no follow-up alarm.
        if (userId.equals(PreferencesUtils.getUser().Id) == true) {
            if (twoHoursAgo == true) {
                push2HoursAgoRemind(context);
                set5HoursAfterRemind(context);
            } else {
                push5HoursAfterRemind(context);
            }
        }
    }

    private void push2HoursAgoRemind(Context context) {
        Guid remindGuid;
        remindGuid = Guid.parse(remindId);
        String _restaurantName;

        // The parts are year, month (1-based), day, hour, minute and second. The text shows the
        // time entered, taken before the shift below. Minutes are not padded, so 9 h 5 min shows
        // as "9:5".
        Integer[] dateTimeInt=RemindDetail.getTimeSplit(time);
        String clockTime = dateTimeInt[3] + ":" + dateTimeInt[4];
        // When before2h is "1", time is moved two hours back, so 18:00 becomes 16:00. If parsing
        // fails, the exception is printed and time is left unchanged.
        if (before2h.equals(REMIND_BEFORE_TWO_HOURS) == true) {
            try {
                Date date = DateUtils.getRemindDateFormat(time);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.HOUR_OF_DAY, -2);
                time = DateUtils.getDateFormatSensorsMillisecond(calendar.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        _restaurantName = restaurantName;
        Intent notificationIntent = new Intent();
        String content="";
        notificationIntent.setClass(context, RestaurantDetailActivity.class);

        // A missing restaurant id, or the text "null", counts as no restaurant. The tap then opens
        // the diary instead, and the at-the-time text gets an empty restaurant name.
        if (TextUtils.isEmpty(restaurantId) == true || restaurantId.equals("null")) {
            notificationIntent.setClass(context, DiaryDetailActivity.class);
            notificationIntent.putExtra("diaryId", diaryId);
            notificationIntent.putExtra("hasConnect", "noRestaurant");
            if (before2h.equals(REMIND_BEFORE_TWO_HOURS) == true) {
                content = context.getString(R.string.remind_before2h_content_no_restaurant, clockTime);
            } else {
                content = context.getString(R.string.remind_current_content_restaurant, clockTime, "");
            }
        } else {
            notificationIntent.setClass(context, RestaurantDetailActivity.class);
            notificationIntent.putExtra("restaurantId", restaurantId);
            if (before2h.equals(REMIND_BEFORE_TWO_HOURS) == true) {
                content = context.getString(R.string.remind_before2h_content_restaurant, clockTime, _restaurantName);
            } else {
                content = context.getString(R.string.remind_current_content_restaurant, clockTime, _restaurantName);
            }
        }
        // The request code and the notification id both come from the remind Guid's hash, with
        // diaryId as the tag. A repeat for the same reminder therefore replaces the earlier
        // notification, while the five-hour follow-up is keyed on the diary Guid's hash instead.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, remindGuid.hashCode(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.app);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // Assigning instead of OR-ing leaves auto-cancel as the only flag, so a tap dismisses the
        // notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(diaryId,remindGuid.hashCode(), notification);
    }

    private void set5HoursAfterRemind(Context context) {
        Integer[] dateTimeInt = RemindDetail.getTimeSplit(time);
        Calendar mCalendar = Calendar.getInstance();
        // getTimeSplit months are 1-based while Calendar months are 0-based, hence the minus one;
        // month 5 is set as 4. Milliseconds keep the value from getInstance, since this set call
        // does not touch them.
        mCalendar.set(dateTimeInt[0], dateTimeInt[1] - 1, dateTimeInt[2], dateTimeInt[3], dateTimeInt[4], dateTimeInt[5]);

        // Five hours after the time held now, so 18:00 gives 23:00. Calendar rolls over into the
        // next day when needed.
        mCalendar.add(Calendar.HOUR_OF_DAY, 5);

        Guid diaryId5HoursAgoId;
        diaryId5HoursAgoId = Guid.parse(diaryId);

        Intent intent = new Intent(context, RemindReceiver.class);
        intent.putExtra("RemindId", remindId);
        intent.putExtra("DiaryId", diaryId);
        intent.putExtra("Title", title);
        intent.putExtra("Time", time);
        intent.putExtra("Remark", remark);
        intent.putExtra("Before2h", before2h);
        intent.putExtra("userId", userId);
        // False makes the next broadcast take only the follow-up branch, so no further alarm is
        // chained.
        intent.putExtra("2HoursAgo", false);
        // Restaurant extras are copied only for a real id. Otherwise the next broadcast reads both
        // as null, which push5HoursAfterRemind handles.
        if (!TextUtils.isEmpty(restaurantId) && !restaurantId.equals("null")) {
            intent.putExtra("restaurantId", restaurantId);
            intent.putExtra("restaurantName", restaurantName);
        }
        // The request code comes from the diary Guid's hash and is used with FLAG_CANCEL_CURRENT.
        // Scheduling again for the same diary therefore replaces the pending alarm rather than
        // adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(context, diaryId5HoursAgoId.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Schedule the alarm!
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        am.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), sender);
    }

    private void push5HoursAfterRemind(Context context) {
        String time3;
        String time4;
        Guid diaryId5HoursAgoId;
        diaryId5HoursAgoId = Guid.parse(diaryId);

        // A null restaurant name is passed as an empty string, so the formatted text does not
        // contain the word null.
        time3 = context.getString(R.string.remind_after5h_content_restaurant, restaurantName == null ? "" : restaurantName);
        time4 = time3;
        Intent notificationIntent;
        notificationIntent = new Intent(context, DiaryDetailActivity.class);
        notificationIntent.putExtra("diaryId", diaryId);
        // hasConnect tells the diary screen whether a restaurant is linked, using the same
        // empty-or-"null" rule as the scheduling step.
        if (!TextUtils.isEmpty(restaurantId) && !restaurantId.equals("null")) {
            notificationIntent.putExtra("hasConnect", "restaurant");
        } else {
            notificationIntent.putExtra("hasConnect", "noRestaurant");
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, diaryId5HoursAgoId.hashCode(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.app);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentTitle(title);
        builder.setContentText(time4);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(diaryId,diaryId5HoursAgoId.hashCode(), notification);

    }
}
