/*
 * Builds the fixed 42-cell date list for one month page. It parses the first day of the month,
 * steps back to that week's Sunday, and then walks forward one day at a time with Calendar.add,
 * which carries over month and year ends.
 */
package com.synolix.mgc.widget.CalendarView.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 月历网格的日期计算
 */
public class CalendarUtils {

    /**
     * 月历网格的格数：6 行 × 7 列，每页高度一致
     */
    private static final int GRID_SIZE = 42;

    /**
     * 获取月历网格中的每一天：从该月 1 日所在周的星期日开始，共 42 天，前后用上月和下月的日期补齐。
     *
     * @param year  年
     * @param month 月，1-12
     */
    public static List<CalendarSimpleDate> getEverydayOfMonth(int year, int month) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Strict parsing makes a month outside 1-12 throw ParseException instead of rolling into
        // another year.
        format.setLenient(false);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(String.format(Locale.US, "%04d-%02d-01", year, month)));
        // 退回到本周的星期日（星期日 = 1）
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));

        List<CalendarSimpleDate> dates = new ArrayList<>(GRID_SIZE);
        // If the 1st is a Wednesday (DAY_OF_WEEK 4), the step back is 3 days, so the list holds 3
        // days of the previous month, then this month, then next month up to 42; 6 leading days
        // plus 31 is at most 37, so every month fits.
        for (int i = 0; i < GRID_SIZE; i++) {
            dates.add(new CalendarSimpleDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH)));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * 简单的公历日期，月份 1-12
     */
    public static class CalendarSimpleDate {
        private int year;
        private int month;
        private int day;

        public CalendarSimpleDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }
    }
}
