/*
 * Checks the month grid CalendarUtils builds: six weeks of 7 days starting on Sunday, padded with
 * the neighbouring months' days.
 */
package com.synolix.mgc.widget.CalendarView.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class CalendarUtilsTest {

    private static String text(CalendarUtils.CalendarSimpleDate date) {
        return date.getYear() + "-" + date.getMonth() + "-" + date.getDay();
    }

    @Test
    public void monthGridStartsOnSundayAndPadsWithNeighbours() throws Exception {
        // 1 February 2024 is a Thursday
        List<CalendarUtils.CalendarSimpleDate> days = CalendarUtils.getEverydayOfMonth(2024, 2);
        assertEquals(42, days.size());
        assertEquals("2024-1-28", text(days.get(0)));
        // With the 1st on a Thursday it sits at index 4, and the 29 days run to index 32; the next
        // month fills 33 to 41.
        assertEquals("2024-2-1", text(days.get(4)));
        assertEquals("2024-2-29", text(days.get(32)));
        assertEquals("2024-3-1", text(days.get(33)));
        assertEquals("2024-3-9", text(days.get(41)));
    }

}
