/*
 * Formats a news time relative to a reference moment, with today as the reference and now as the
 * instant shown. It measures the gap in whole seconds, then tests in order: now after today, now
 * on the calendar day before, an earlier year, the same day, and any other day this year. Style
 * 2052 picks Chinese text and any other value picks English.
 */
package android.common.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *
 * 新闻资讯的时间处理方法
 * 时间显示规则如下：
 * 一分钟以内：例如刚刚
 * 一小时以内：例如30分钟前
 * 当天：例如5小时前
 * 昨天：例如昨天20:30
 * 今年内：例如04-05 20:34
 * 跨年：例如2012-04-05
 *
 */
public class NewsRelativeTimeFormat implements IRelativeTimeFormat{
	private int style;
	/**
	 * @param style 语言，2052为中文，其他为英文
	 */
	public NewsRelativeTimeFormat(int style){
		this.style = style;
	}
	
	@Override
	public String format(Date today, Date now, int style){
		String yesterdayTimeFormat;
		String hoursAgoFormat;
		String minutesAgoFormat;
		String justNowString;
		String currentDateFormat;
		String previousDateFormat;
		
		// 2052: 简体中文
		if(style == 2052)
		{
			yesterdayTimeFormat = "昨天 HH:mm";
			hoursAgoFormat = "%d小时前";
			minutesAgoFormat = "%d分钟前";
			justNowString = "刚刚";
			previousDateFormat = "yyyy年M月d日";
			currentDateFormat = "M月d日 HH:mm";
		}
		else
		{
			yesterdayTimeFormat = "'yesterday'" + "HH:mm";
			hoursAgoFormat = "%d hours ago";
			minutesAgoFormat = "%d minutes ago";
			justNowString = "just";
			previousDateFormat = "yyyy-MM-dd";
			currentDateFormat = "MM-dd HH:mm";
		}

		Calendar nowDate = Calendar.getInstance();
		nowDate.setTime(now);
		int nowYear = nowDate.get(Calendar.YEAR);
		int nowMonth = nowDate.get(Calendar.MONTH);
		int nowDayInMonth = nowDate.get(Calendar.DAY_OF_MONTH);
		
		Calendar todayCalendar = Calendar.getInstance();
		todayCalendar.setTime(today);
		// Integer division truncates toward zero, so a now less than one second after today yields
		// 0 rather than a negative value and is not caught by the check below.
		long diffTime = (todayCalendar.getTimeInMillis() - nowDate.getTimeInMillis())/1000;//时间相差的秒数
		long diffHour = diffTime /  (60 * 60);


		if(diffTime < 0){ //时间晚于当前时间
			return justNowString;
		}
		
		Calendar yesterday = Calendar.getInstance();
		yesterday.setTime(today);
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		int yesterdayYear = yesterday.get(Calendar.YEAR);
		int yesterdayMonth = yesterday.get(Calendar.MONTH);
		int yesterdayInMonth = yesterday.get(Calendar.DAY_OF_MONTH);
		// The yesterday test comes before the elapsed-time checks, so a time ten minutes ago but
		// before midnight shows as yesterday with its clock time rather than as minutes ago.
		if(yesterdayYear == nowYear
				&& yesterdayMonth == nowMonth
				&& yesterdayInMonth == nowDayInMonth)
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat(yesterdayTimeFormat);
			return dateFormat.format(now);
		}
		
		int todayYear = todayCalendar.get(Calendar.YEAR);
		
		if(todayYear > nowYear){
			
			SimpleDateFormat dateFormat = new SimpleDateFormat(previousDateFormat);
			return dateFormat.format(now);
		}else{ 
			int todayMonth = todayCalendar.get(Calendar.MONTH);
			int todayInMonth = todayCalendar.get(Calendar.DAY_OF_MONTH);		
			
			// On the same day the result splits by elapsed seconds, and both divisions round down.
			// Under 60 seconds is just now, 1800 gives 30分钟前, and 5400 gives diffHour 1 and so
			// 1小时前.
			if(todayMonth == nowMonth  && todayInMonth== nowDayInMonth){
				if(diffTime /  60 < 1){
					return justNowString;
				}else if(diffHour < 1){
					return String.format(minutesAgoFormat, diffTime/ 60);
				}else {
					return String.format(hoursAgoFormat, diffHour);
				}
			}else{ //不同月份或同月不同日时展示具体日期
				SimpleDateFormat dateFormat = new SimpleDateFormat(currentDateFormat);
				return dateFormat.format(now);
			}			
			
		}
	}
	
	@Override
	public String format(Date today, Date now){
		return format(today, now, this.style);
	}
}
