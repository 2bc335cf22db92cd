/*
 * Holds a Gregorian date in public mutable fields and derives its weekday through
 * java.util.Calendar in the default time zone.
 */
package com.synolix.mgc.widget.CalendarView.data;

import java.util.Calendar;

/**
 * 公历日期：年月日（月份 1-12），以及当天的公历节日和二十四节气名称（没有则为 null）。
 */
public class Solar {
    public int solarYear;
    public int solarMonth;
    public int solarDay;
    public String solarFestivalName;
    public String solar24Term;

    public Solar() {
    }

    /**
     * 星期：1 = 星期日 … 7 = 星期六（与 Calendar.DAY_OF_WEEK 相同）
     */
    public int getSolarWeek() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time that getInstance filled in, and solarMonth - 1 converts
        // the 1-12 month to Calendar's 0-11.
        calendar.clear();
        calendar.set(solarYear, solarMonth - 1, solarDay);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
