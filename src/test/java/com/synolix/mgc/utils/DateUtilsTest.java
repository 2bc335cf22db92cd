package com.synolix.mgc.utils;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import com.synolix.mgc.entity.Remind.RemindDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilsTest {

    private static Calendar day(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, dayOfMonth);
        return calendar;
    }

    @Test
    public void reminderTimeMovedTwoHoursEarlierStillSplits() throws Exception {
        // As RemindReceiver does for a "2 hours before" reminder, with an unpadded server time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.getRemindDateFormat("2024-5-3 1:05:00"));
        calendar.add(Calendar.HOUR_OF_DAY, -2);
        String time = DateUtils.getDateFormatSensorsMillisecond(calendar.getTime());
        assertArrayEquals(new Integer[]{2024, 5, 2, 23, 5, 0}, RemindDetail.getTimeSplit(time));
    }

    @Test
    public void diaryDateSplitsIntoYearMonthDay() {
        assertArrayEquals(new Integer[]{2024, 3, 5}, DateUtils.getDateSplit("2024-03-05"));
    }

    @Test
    public void nextFestivalAndDaysLeft() {
        // 2024-02-10 is the lunar new year, so the 9th is its eve.
        assertArrayEquals(new String[]{"除夕", "1"}, DateUtils.getNextFestivalData(day(2024, 2, 8)));
        assertArrayEquals(new String[]{"情人节", "4"}, DateUtils.getNextFestivalData(day(2024, 2, 10)));
        assertArrayEquals(new String[]{"元旦", "1"}, DateUtils.getNextFestivalData(day(2024, 12, 31)));
    }
}
