/*
 * Holds a lunar date in public mutable fields and turns a lunar day number into its Chinese name
 * using the two lookup tables.
 */
package com.synolix.mgc.widget.CalendarView.data;

/**
 * 农历日期：农历年、月（1-12）、日（1-30），是否闰月，以及当天的农历节日名称（没有则为 null）。
 */
public class Lunar {
    private static final String[] CHINA_DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] CHINA_NUMBER = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public boolean isLeap;
    public int lunarYear;
    public int lunarMonth;
    public int lunarDay;
    public String lunarFestivalName;

    public Lunar() {
    }

    /**
     * 农历日的中文写法，如 1 → 初一，10 → 初十，20 → 二十，21 → 廿一，30 → 三十
     */
    public static String getChinaDayString(int day) {
        // The general formula below would give 十十 for 10 and 廿十 for 20, so those days are handled
        // here first.
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // day must be 1 to 30; the tens index is day / 10 and the unit index is (day - 1) % 10, so
        // 15 gives 十 + 五 and 21 gives 廿 + 一.
        return CHINA_DAY_TENS[day / 10] + CHINA_NUMBER[(day - 1) % 10];
    }
}
