/*
 * Formats a publication time relative to a reference day, with today as the reference and now as
 * the instant shown. It uses only dates and never clock time. A now later than today reads as
 * today, a past year gets a full date, and within the current year the day-of-month difference is
 * used only when both fall in the same month. Style 2052 picks Chinese text and any other value
 * picks English.
 */
package android.common.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 杂志的时间处理方法
 * 
 * 时间显示规则如下：
 * 当天或更晚：例如今天
 * 同月七天以内：例如3天前
 * 今年内：例如04-05
 * 跨年：例如2012-04-05
 *
 */
public class MagazineRelativeTimeFormat implements IRelativeTimeFormat{
	private int style;
	/**
	 * @param style 语言，2052为中文，其他为英文
	 */
	public MagazineRelativeTimeFormat(int style){
		this.style = style;
	}
	
	@Override
	public String format(Date today, Date now, int style){
		String todayString;
		String dayAgoFormat;
		String previousDateFormat;
		String currentDateFormat;
		
		// 2052: 简体中文
		if(style == 2052)
		{
			todayString = "今天";
			dayAgoFormat = "%d天前";
			previousDateFormat = "yyyy年M月d日";
			currentDateFormat = "M月d日";
		}
		else
		{
			todayString = "today";
			dayAgoFormat = "%d days ago";
			previousDateFormat = "yyyy-MM-dd";
			currentDateFormat = "MM-dd";
		}

		Calendar nowDate = Calendar.getInstance();
		nowDate.setTime(now);
		int nowYear = nowDate.get(Calendar.YEAR);
		int nowMonth = nowDate.get(Calendar.MONTH);
		int nowDayInMonth = nowDate.get(Calendar.DAY_OF_MONTH);
		
		Calendar todayCalendar = Calendar.getInstance();
		todayCalendar.setTime(today);
		int todayYear = todayCalendar.get(Calendar.YEAR);
		int todayMonth = todayCalendar.get(Calendar.MONTH);
		int todayInMonth = todayCalendar.get(Calendar.DAY_OF_MONTH);		
		
		if(todayCalendar.getTimeInMillis() < nowDate.getTimeInMillis()){
			return todayString;
		}
		
		if(todayYear > nowYear){
			return new SimpleDateFormat(previousDateFormat).format(now);
		}else{ 
			if(todayMonth == nowMonth){
				// This is a difference in calendar days, not elapsed time. Today on day 10 and now
				// on day 5 give 5, shown as 5天前; day 10 against day 1 gives 9, which is above 7,
				// so the plain month-day date is shown.
				int diffDate = todayInMonth - nowDayInMonth;
				
				if(diffDate > 7){	//一周以前
					SimpleDateFormat dateFormat = new SimpleDateFormat(currentDateFormat);
					return dateFormat.format(now);
				}else if(diffDate > 0){
					return String.format(dayAgoFormat, diffDate);
				}else{
					//当天
					return todayString;
				}
			}else{ //不同月展示具体日期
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
