/*
 * Reads the current year and month from a new Calendar in the default time zone on every call;
 * nothing is cached.
 */
package com.synolix.mgc.widget.CalendarView.utils;

import java.util.Calendar;

/**
 * 日历控件使用的当前日期
 */
public class DateUtils {

    /**
     * 当前年份
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 当前月份，1-12
     */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }
}
