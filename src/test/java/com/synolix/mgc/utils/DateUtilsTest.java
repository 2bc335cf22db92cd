/*
 * Checks that getNextFestivalData returns the next festival's name and the days left to it as a
 * pair of strings.
 */
package com.synolix.mgc.utils;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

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
        // clear() zeroes the time fields, so only the date is set; the month argument is 1-based
        // and shifted for Calendar.
        calendar.clear();
        calendar.set(year, month - 1, dayOfMonth);
        return calendar;
    }

    @Test
    public void nextFestivalAndDaysLeft() {
        // 2024-02-10 is the lunar new year, so the 9th is its eve.
        assertArrayEquals(new String[]{"除夕", "1"}, DateUtils.getNextFestivalData(day(2024, 2, 8)));
        assertArrayEquals(new String[]{"情人节", "4"}, DateUtils.getNextFestivalData(day(2024, 2, 10)));
        // On the year's last day the next festival falls in the new year, one day off.
        assertArrayEquals(new String[]{"元旦", "1"}, DateUtils.getNextFestivalData(day(2024, 12, 31)));
    }
}
