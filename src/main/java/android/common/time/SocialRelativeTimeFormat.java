/*
 * Describes how long before a reference moment (date) another moment (baseDate) lies, in Chinese
 * when the locale ID is 2052 and in English otherwise. Checks run in a fixed order and the first
 * match wins. A negative gap returns "just now". Then come two calendar days back, one day back,
 * the same day (just now, minutes or hours), the same year (month-day with time), and finally the
 * full date. The two-argument format reuses the locale stored by the constructor.
 */
package android.common.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description 社交类样式格式化类
 */
public class SocialRelativeTimeFormat implements IRelativeTimeFormat {

	/** 语言区域 ID */
	private int localeId;
	
	/**
	 * Stores the locale that the two-argument format passes on.
	 */
	public SocialRelativeTimeFormat(int localeId) {
	    this.localeId = localeId;
	}
	


	/**
	 * The localeId parameter shadows the field, so only the argument decides the language here.
	 */
	@Override
	public String format(Date date, Date baseDate, int localeId) {
		boolean isChinese = (localeId == 2052);
		
		String yesterdayFormatString = null, dayBeforeYesterdayFormatString = null, 
		        hoursAgoFormatString = null, minutesAgoFormatString = null,
		        justNowString = null, yearMonthDayFormatString = null,
		        monthDayFormatString = null;
		
		if (isChinese) {
		    yesterdayFormatString = "昨天 HH:mm";
		    dayBeforeYesterdayFormatString = "前天 HH:mm";
		    hoursAgoFormatString = "%d小时前";
		    minutesAgoFormatString = "%d分钟前";
		    justNowString = "刚刚";
		    yearMonthDayFormatString = "yyyy年M月d日";
		    monthDayFormatString = "M月d日 HH:mm";
		} else {
		    yesterdayFormatString = "'yesterday'HH:mm";
		    dayBeforeYesterdayFormatString = "'the day before yesterday'HH:mm";
		    hoursAgoFormatString = "%d hours ago";
		    justNowString = "just";
		    minutesAgoFormatString = "%d minutes ago";
		    yearMonthDayFormatString = "yyyy-MM-dd";
		    monthDayFormatString = "MM-dd HH:mm";
		}
		
		/** 时间多久前的显示（例如：刚刚，2分钟前 等） */
        String result = null;
		
		/** “date” 时间点的年 月 日 */
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year1 = calendar.get(Calendar.YEAR);
	    int month1 = calendar.get(Calendar.MONTH);
	    int day1 = calendar.get(Calendar.DAY_OF_MONTH);
	    
        /** “baseDate” 时间点的年 月 日 */
	    Calendar baseCalendar = Calendar.getInstance();
        baseCalendar.setTime(baseDate);
	    int year2 = baseCalendar.get(Calendar.YEAR);
	    int month2 = baseCalendar.get(Calendar.MONTH);
	    int day2 = baseCalendar.get(Calendar.DAY_OF_MONTH);
	    
		// Gaps use integer division, which truncates: 74 seconds gives minute 1, and 3599 seconds
		// gives hour 0.
		long timeInMillis1 = baseCalendar.getTimeInMillis(); // “baseDate” 毫秒
		long timeInMillis2 = calendar.getTimeInMillis(); // “date” 毫秒
		long second = (timeInMillis2 - timeInMillis1) / 1000; // “date” 时间点距离“baseDate” 时间点的秒数
		long minute = second / 60; // “date” 时间点距离“baseDate” 时间点的分钟
		long hour = minute / 60; // “date” 时间点距离“baseDate” 时间点的小时
		
		SimpleDateFormat formatDay = null;
		// A baseDate later than date returns here, before any day check, so a future moment never
		// gets a day label.
		if (second < 0) {
		    return justNowString;
		}
		
		// “date” 的前天
		Calendar dayBeforeYesterdayCalendar = Calendar.getInstance();
		dayBeforeYesterdayCalendar.setTime(date);
		// Adding to DAY_OF_YEAR rolls over month and year, so 2013/01/02 minus two days is
		// 2012/12/31.
		dayBeforeYesterdayCalendar.add(Calendar.DAY_OF_YEAR, -2);
	    int dayBeforeYesterdayYear = dayBeforeYesterdayCalendar.get(Calendar.YEAR);
        int dayBeforeYesterdayMonth = dayBeforeYesterdayCalendar.get(Calendar.MONTH);
        int dayBeforeYesterdayDay = dayBeforeYesterdayCalendar.get(Calendar.DAY_OF_MONTH);
        // Matching on year, month and day compares calendar days. 00:00:00 against 23:59:59 two
        // days earlier gives 前天 23:59 even though only a day and a second have passed.
        if (dayBeforeYesterdayYear == year2 &&
                dayBeforeYesterdayMonth == month2 &&
                dayBeforeYesterdayDay == day2) {
            formatDay = new SimpleDateFormat(dayBeforeYesterdayFormatString);
            result = formatDay.format(baseDate);
            return result;
        }
	    
		// “date” 的昨天
		Calendar yesterdayCalendar = Calendar.getInstance();
		yesterdayCalendar.setTime(date);
		yesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1);
        int yesterdayYear = yesterdayCalendar.get(Calendar.YEAR);
        int yesterdayMonth = yesterdayCalendar.get(Calendar.MONTH);
        int yesterdayDay = yesterdayCalendar.get(Calendar.DAY_OF_MONTH);
        // Runs before the minute and hour checks, so a one-second gap across midnight gives 昨天
        // 23:59 rather than 刚刚.
        if (yesterdayYear == year2 &&
                yesterdayMonth == month2 &&
                yesterdayDay == day2) {
            formatDay = new SimpleDateFormat(yesterdayFormatString);
            result = formatDay.format(baseDate);
            return result;
        }
		
		if (year2 == year1) {
		    if (month2 == month1 && day2 == day1) {
                // minute below 1 means a gap of 0–59 seconds; 3599 seconds reaches the minutes
                // branch as 59.
                if (minute < 1) {
                    result = justNowString;
                } else if (hour < 1) {
                    result = String.format(minutesAgoFormatString, minute);
                } else {
                    result = String.format(hoursAgoFormatString, hour);
                }
            } else {
                // Reached for a same-year day at least three calendar days back, since the one-day
                // and two-day cases returned earlier.
                formatDay = new SimpleDateFormat(monthDayFormatString);
                result = formatDay.format(baseDate);
            }
		} else {
		    // Any different year shows the date without time, for example 2013/01/03 against
		    // 2012/12/31.
		    formatDay = new SimpleDateFormat(yearMonthDayFormatString);
	        result = formatDay.format(baseDate);
		}
		return result;
	}
	
	
	@Override
    public String format(Date src, Date baseTime) {
       return format(src, baseTime, localeId);
    }
}
