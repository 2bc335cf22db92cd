/*
 * Builds the cells for one month view. For each date that CalendarUtils lists for the requested
 * year and month, it creates a Solar date, converts it to a Lunar date and wraps both in a
 * CalendarDate marked as inside or outside that month. The result is in the order CalendarUtils
 * returns.
 */
package com.synolix.mgc.widget.CalendarView.controller;

import com.synolix.mgc.widget.CalendarView.data.CalendarDate;
import com.synolix.mgc.widget.CalendarView.data.Lunar;
import com.synolix.mgc.widget.CalendarView.data.Solar;
import com.synolix.mgc.widget.CalendarView.utils.CalendarUtils;
import com.synolix.mgc.widget.CalendarView.utils.LunarSolarConverter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CalendarDateController {


    /**
     * 获取指定年月的日历日期列表
     */
    public static List<CalendarDate> getCalendarDate(int year, int month, boolean isLeapMonth) {
        List<CalendarDate> calendarDates = new ArrayList<>();

        List<CalendarUtils.CalendarSimpleDate> everydayOfMonth = null;
        try {
            // The returned list can include dates from the months on either side, which is why
            // each entry is tested against the requested month below.
            everydayOfMonth = CalendarUtils.getEverydayOfMonth(year, month);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int size = everydayOfMonth.size();
        for (int i = 0; i < size; i++) {
            Solar solarDate = new Solar();
            solarDate.solarYear = everydayOfMonth.get(i).getYear();
            solarDate.solarMonth = everydayOfMonth.get(i).getMonth();
            solarDate.solarDay = everydayOfMonth.get(i).getDay();

            // The caller's isLeapMonth flag is passed to the converter unchanged for every date in
            // the list.
            Lunar lunarDate = LunarSolarConverter.SolarToLunar(solarDate, isLeapMonth);
            // Only the month number is compared, not the year, when marking a cell as part of the
            // displayed month.
            boolean isInThisMonth = month == everydayOfMonth.get(i).getMonth() ? true : false;// 判断是否在当月
            CalendarDate calendarDate = new CalendarDate(isInThisMonth, false, solarDate, lunarDate);

            calendarDates.add(calendarDate);
        }
        return calendarDates;

    }


}
