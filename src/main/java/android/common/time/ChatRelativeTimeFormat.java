/*
 * Formats a chat message time relative to a reference moment, where today is the reference and now
 * is the instant being shown. Checks run in a fixed order: now after today, two days before, one
 * day before, an earlier year, the same day, then any other day; the first match wins. Except for
 * the earlier-year case, each result ends in a period-of-day word taken from a 24-entry table
 * indexed by now's hour, followed by HH:mm. Style 2052 picks Chinese text and any other value
 * picks English.
 */
package android.common.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 聊天时间处理
 *
 */
public class ChatRelativeTimeFormat implements IRelativeTimeFormat{
	private int style;

	/**
	 * @param style 语言，2052为中文，其他为英文
	 */
	public ChatRelativeTimeFormat(int style){
		this.style = style;
	}

	/**
	 * The style argument overrides the one given to the constructor; the two-argument overload
	 * passes the stored style.
	 */
	@Override
	public String format(Date today, Date now, int style){
		String dayBeforeYesterdayString;
		String yesterdayString;
		String previousDateFormat;
		String currentDateFormat;
		String[] periodsText;
		
		// 2052: 简体中文
		if(style == 2052)
		{
			periodsText = chinesePeriodNames;
			dayBeforeYesterdayString = "前天 ";
			yesterdayString = "昨天 ";
			previousDateFormat = "yyyy年M月d日 ";
			currentDateFormat = "M月d日 ";
		}
		else
		{
			periodsText = englishPeriodNames;
			dayBeforeYesterdayString = "the day before yesterday";
			yesterdayString = "yesterday ";
			previousDateFormat = "yyyy-MM-dd";
			currentDateFormat = "MM-dd";
		}
		
		Calendar todayCalendar = Calendar.getInstance();
		todayCalendar.setTime(today);
		int todayYear = todayCalendar.get(Calendar.YEAR);
		int todayMonth = todayCalendar.get(Calendar.MONTH);
		int todayInMonth = todayCalendar.get(Calendar.DAY_OF_MONTH);
		
		Calendar nowDate = Calendar.getInstance();
		nowDate.setTime(now);
		int nowYear = nowDate.get(Calendar.YEAR);
		int nowMonth = nowDate.get(Calendar.MONTH);
		int nowDayInMonth = nowDate.get(Calendar.DAY_OF_MONTH);
		int nowHour = nowDate.get(Calendar.HOUR_OF_DAY);
		
		// Any now later than today, even by a millisecond, returns just the period and time; for
		// example, hour 21 and minute 5 gives 晚上21:05 in Chinese.
		if(todayCalendar.getTimeInMillis() < nowDate.getTimeInMillis())
		{
			//明天或更晚返回的只有时间
			SimpleDateFormat coreDateFormat = new SimpleDateFormat("HH:mm");
			return periodsText[nowHour] + coreDateFormat.format(now);
		}

		Calendar dayBeforeYesterday = Calendar.getInstance();
		dayBeforeYesterday.setTime(today);
		// Calendar.add with DAY_OF_YEAR rolls across month and year boundaries, so this year,
		// month and day comparison also works on the first days of a month or year.
		dayBeforeYesterday.add(Calendar.DAY_OF_YEAR, -2);
		int dayBeforeYesterDayYear = dayBeforeYesterday.get(Calendar.YEAR);
		int dayBeforeYesterDayMonth = dayBeforeYesterday.get(Calendar.MONTH);
		int dayBeforeYesterDayInMonth = dayBeforeYesterday.get(Calendar.DAY_OF_MONTH);
		if(dayBeforeYesterDayYear == nowYear
				&& dayBeforeYesterDayMonth == nowMonth
				&& dayBeforeYesterDayInMonth == nowDayInMonth)
		{
			SimpleDateFormat coreDateFormat = new SimpleDateFormat("HH:mm");
			return dayBeforeYesterdayString
					+ periodsText[nowHour]
					+ coreDateFormat.format(now);
		}
		
		Calendar yesterday = Calendar.getInstance();
		yesterday.setTime(today);
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		int yesterdayYear = yesterday.get(Calendar.YEAR);
		int yesterdayMonth = yesterday.get(Calendar.MONTH);
		int yesterdayInMonth = yesterday.get(Calendar.DAY_OF_MONTH);
		if(yesterdayYear == nowYear
				&& yesterdayMonth == nowMonth
				&& yesterdayInMonth == nowDayInMonth)
		{
			SimpleDateFormat coreDateFormat = new SimpleDateFormat("HH:mm");
			return yesterdayString
					+ periodsText[nowHour]
					+ coreDateFormat.format(now);
		}
		
		// This point is reached only when now is not after today, so an earlier year here means a
		// past year. This is the only case that drops the period and time.
		if(todayYear > nowYear)
		{
			return new SimpleDateFormat(previousDateFormat).format(now);
		}
		else
		{
			// Years are not compared here: todayYear is at most nowYear and now is not after
			// today, so both fall in the same year. For example, now earlier the same day at 08:15
			// gives 早上08:15.
			if(todayMonth == nowMonth && todayInMonth== nowDayInMonth)
			{
				SimpleDateFormat coreDateFormat = new SimpleDateFormat("HH:mm");
				return periodsText[nowHour] + coreDateFormat.format(now);
			}
			else
			{
				SimpleDateFormat coreDateFormat = new SimpleDateFormat("HH:mm");
				return new SimpleDateFormat(currentDateFormat).format(now)
						+ periodsText[nowHour]
						+ coreDateFormat.format(now);
			}
		}
		
	}
	@Override
	public String format(Date today, Date now){
		return format(today, now, this.style);
	}
	
	/**
	 * Holds 24 entries, one per hour of the day: 0–5 凌晨, 6–9 早上, 10–11 上午, 12 中午, 13–17 下午 and
	 * 18–23 晚上. The English table follows the same positions.
	 */
	private static final String[] chinesePeriodNames = { "凌晨", "凌晨",
		"凌晨", "凌晨", "凌晨", "凌晨", "早上", "早上", "早上", "早上", "上午", "上午", "中午", "下午", "下午",
		"下午", "下午", "下午", "晚上", "晚上", "晚上", "晚上", "晚上", "晚上"
	};

	private static final String[] englishPeriodNames = { "early in the morning", "early in the morning", 
		"early in the morning", "early in the morning", "early in the morning", "early in the morning", 
		"morning", "morning", "morning", "morning", "a.m.", 
		"a.m.", "noon", "afternoon", "afternoon", "afternoon", "afternoon", "afternoon", "evening", "evening", 
		"evening", "evening", "evening", "evening"
	};
}
