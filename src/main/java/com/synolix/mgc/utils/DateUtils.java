/*
 * Static date helpers built on SimpleDateFormat and Calendar, plus a festival search that walks
 * forward one day at a time and asks LunarSolarConverter for each day's solar and lunar festival.
 * Every call builds a fresh formatter, so no formatter instance is ever shared. Locale.ENGLISH is
 * used wherever the output is parsed back, so digits and month names stay the same in any device
 * language. The lunar new year's eve is found the same way in the festival search and when
 * labelling calendar cells: by checking whether the next day is lunar month 1, day 1.
 */
package com.synolix.mgc.utils;

import com.synolix.mgc.widget.CalendarView.data.CalendarDate;
import com.synolix.mgc.widget.CalendarView.data.Lunar;
import com.synolix.mgc.widget.CalendarView.data.Solar;
import com.synolix.mgc.widget.CalendarView.utils.LunarSolarConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date formats of the app. The backend sends and takes date-times as "yyyy-MM-dd HH:mm:ss" and
 * dates as "yyyy-MM-dd"; the other formats are for display and analytics.
 */
public class DateUtils {

    /** Weekday names indexed by Calendar.DAY_OF_WEEK - 1, Sunday first. */
    public static final String[] WEEKDAY_CN = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Uses the same Sunday-first indexing as WEEKDAY_CN, so one index works for both arrays.
     */
    public static final String[] WEEKDAY_EN = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * The backend's date-time and date patterns, shared by the formatting and parsing methods
     * below.
     */
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    /** The lunar new year's eve label set by setNewYearEve. */
    private static final String NEW_YEAR_EVE = "除夕";
    /** How far ahead getNextFestivalData looks; every year has festivals well within it. */
    private static final int FESTIVAL_SEARCH_DAYS = 400;

    private static String format(String pattern, Date date) {
        // A new formatter is built per call because SimpleDateFormat holds mutable state and is
        // not safe to share across threads. It formats in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss" (the first install time).
     */
    public static String getCurrentDateString() {
        return format(DATE_TIME, new Date());
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss" with English digits whatever the locale (the diary create
     * time the backend and the analytics parse).
     */
    public static String getDateStringEN() {
        return format(DATE_TIME, new Date());
    }

    /** For example "2024年3月5日". */
    public static String getCommendPictureChineseDate(Calendar calendar) {
        return new SimpleDateFormat("yyyy年M月d日", Locale.CHINESE).format(calendar.getTime());
    }

    /** For example "Mar 5, 2024". */
    public static String getCommendPictureEnglishDate(Calendar calendar) {
        return new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH).format(calendar.getTime());
    }

    /**
     * Year-month-day, for example "2024.03.05". The article title row joins its parts with
     * commas, so the date holds none.
     */
    public static String getYMD(Calendar calendar) {
        return format("yyyy.MM.dd", calendar.getTime());
    }

    /** Day-month-year, for example "05/03/2024"; no commas, as for getYMD. */
    public static String getDMY(Calendar calendar) {
        return format("dd/MM/yyyy", calendar.getTime());
    }

    /**
     * Parses a reminder or diary time, "yyyy-MM-dd HH:mm:ss"; unpadded parts ("2024-5-3 9:5:00")
     * are read too.
     */
    public static Date getRemindDateFormat(String time) throws ParseException {
        // Parsing is lenient by default, so out-of-range fields roll over: "2024-13-01 00:00:00"
        // gives 1 January 2025. Parsing starts at the beginning of the string and ignores trailing
        // text.
        return new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).parse(time);
    }

    /**
     * Parses a date of the backend: a date-time "yyyy-MM-dd HH:mm:ss" or a date "yyyy-MM-dd"
     * (birthdays).
     */
    public static Date getDateFormat(String time) throws ParseException {
        try {
            // Tried first. A bare date such as "1990-05-03" lacks the time part, so this parse
            // throws and the date-only pattern below takes over.
            return new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).parse(time);
        } catch (ParseException e) {
            // A ParseException thrown here reaches the caller. A successful parse gives midnight
            // of that day in the default time zone.
            return new SimpleDateFormat(DATE, Locale.ENGLISH).parse(time);
        }
    }

    /** A date for analytics, "yyyy-MM-dd". */
    public static String getDateFormatSensors(Date date) {
        return format(DATE, date);
    }

    /**
     * A date-time for analytics and for the reminder time RemindDetail.getTimeSplit splits, so
     * exactly "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateFormatSensorsMillisecond(Date date) {
        return format(DATE_TIME, date);
    }

    /** "yyyy-MM-dd" (the birthday sent to analytics). */
    public static String getDateFormatString(Date date) {
        return format(DATE, date);
    }

    /** "yyyy-MM-dd" (the date of a picture sent to analytics). */
    public static String getDateString(Date date) {
        return format(DATE, date);
    }

    /**
     * Splits "yyyy-MM-dd" into {year, month (1-12), day}.
     */
    public static Integer[] getDateSplit(String date) {
        // Each part is trimmed before Integer.valueOf, so "2024-03-05" gives {2024, 3, 5}. A
        // string with fewer than three parts throws ArrayIndexOutOfBoundsException, and a part
        // that is not a number throws NumberFormatException.
        String[] parts = date.split("-");
        return new Integer[]{Integer.valueOf(parts[0].trim()), Integer.valueOf(parts[1].trim()),
                Integer.valueOf(parts[2].trim())};
    }

    public static boolean isSameToday(Calendar now, Calendar other) {
        // Comparing the year and day of year ignores the time of day. Each calendar reads its
        // fields in its own time zone, so both should share one zone.
        return now.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when other falls on a later day than now, false on the same or an earlier day.
     */
    public static boolean compareToCalendar(Calendar now, Calendar other) {
        // A different year decides on its own: 1 Jan 2025 is later than 31 Dec 2024, even though
        // its day of year, 1, is smaller than 366.
        if (other.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return other.get(Calendar.YEAR) > now.get(Calendar.YEAR);
        }
        return other.get(Calendar.DAY_OF_YEAR) > now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The next festival after today and the days left until it, as {name, days}; the festivals
     * are the calendar's (LunarSolarConverter's solar and lunar festivals, and the lunar new
     * year's eve). Null when none is found.
     */
    public static String[] getNextFestivalData() {
        return getNextFestivalData(Calendar.getInstance());
    }

    static String[] getNextFestivalData(Calendar today) {
        // A fresh calendar at midnight of today's date in the default zone. clear drops the time
        // fields, so only the date is carried forward.
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // The search starts from tomorrow, so a festival falling today is never returned, and days
        // is 1 for tomorrow. If today is 30 Sep and 1 Oct carries a solar festival name, the
        // result is {that name, "1"}.
        for (int days = 1; days <= FESTIVAL_SEARCH_DAYS; days++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            Solar solar = toSolar(day);
            Lunar lunar = LunarSolarConverter.SolarToLunar(solar, false);
            // A solar festival name wins over a lunar one on the same day. The eve check needs a
            // second lunar conversion, so it runs only when neither name exists.
            String name = solar.solarFestivalName;
            if (name == null) {
                name = lunar.lunarFestivalName;
            }
            if (name == null && isNewYearEve(day)) {
                name = NEW_YEAR_EVE;
            }
            if (name != null) {
                return new String[]{name, String.valueOf(days)};
            }
        }
        // Reached only when no day within FESTIVAL_SEARCH_DAYS carries a name, so callers must
        // handle null.
        return null;
    }

    /**
     * Labels the lunar new year's eve, the day before the lunar new year, in the cells of a
     * calendar month; returns the same list.
     */
    public static List<CalendarDate> setNewYearEve(List<CalendarDate> calendarDates) {
        for (CalendarDate calendarDate : calendarDates) {
            Solar solar = calendarDate.getSolar();
            // One calendar per cell, cleared so the time is midnight before the cell's solar date
            // is set.
            Calendar day = Calendar.getInstance();
            day.clear();
            // Solar months run from 1 to 12 and Calendar months from 0 to 11, hence the minus one;
            // toSolar adds it back.
            day.set(solar.solarYear, solar.solarMonth - 1, solar.solarDay);
            if (isNewYearEve(day)) {
                // Overwrites any lunar festival name the cell already has. getNextFestivalData
                // does the opposite and keeps an existing name.
                calendarDate.getLunar().lunarFestivalName = NEW_YEAR_EVE;
            }
        }
        return calendarDates;
    }

    /**
     * True when the day after this one is the first day of the first lunar month.
     */
    private static boolean isNewYearEve(Calendar day) {
        // Cloned so the caller's calendar is not moved forward; in getNextFestivalData that
        // calendar is the loop's running day.
        Calendar next = (Calendar) day.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        Lunar lunar = LunarSolarConverter.SolarToLunar(toSolar(next), false);
        // A leap first month is excluded, so only the real first day of the lunar year counts. The
        // day before that day returns true.
        return !lunar.isLeap && lunar.lunarMonth == 1 && lunar.lunarDay == 1;
    }

    private static Solar toSolar(Calendar day) {
        Solar solar = new Solar();
        solar.solarYear = day.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and Solar months are one-based: March is 2 in Calendar and
        // 3 here.
        solar.solarMonth = day.get(Calendar.MONTH) + 1;
        solar.solarDay = day.get(Calendar.DAY_OF_MONTH);
        return solar;
    }
}
