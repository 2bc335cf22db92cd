/*
 * Runs a console check of four relative-time styles: magazine, news, social and chat. Each style
 * is reached through a static field of RelativeTimeFormat. test() feeds fixed pairs of timestamp
 * strings to one helper per style. Each helper parses both strings and passes the first as the
 * reference moment and the second as the moment described, the same order
 * SocialRelativeTimeFormat.format uses. It then prints the produced text beside the expected text.
 * Nothing asserts or throws, so results are read from the output: a row of '=' marks a match and a
 * row of '!' marks a mismatch.
 */
package android.common.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RelativeTimeFormatTest {
    
    /**
     * Cases are grouped by style and by expected label. Within a group the times sit at edges such
     * as 00:00:00 and 23:59:59, which checks that day labels follow calendar days rather than
     * elapsed hours.
     */
    public static void test() {
        // MagazineRelativeTimeFormat

        magazineTest("2013/10/10 13:14:17", "2013/10/10 13:10:18", "2052", "今天");
        // Any earlier time on the same calendar day, even midnight itself, expects 今天.
        magazineTest("2013/10/10 13:14:17", "2013/10/10 00:00:00", "2052", "今天");
        magazineTest("2013/10/10 23:59:59", "2013/10/10 23:59:59", "2052", "今天");
        
        // One calendar day back expects 1天前 whatever the clock time; the midnight case below is
        // under 11 hours apart and still expects it.
        magazineTest("2013/10/10 13:14:17", "2013/10/09 13:10:18", "2052", "1天前");
        magazineTest("2013/10/10 13:14:17", "2013/10/09 00:00:00", "2052", "1天前");
        magazineTest("2013/10/10 13:14:17", "2013/10/09 23:59:59", "2052", "1天前");
        magazineTest("2013/10/10 00:00:00", "2013/10/09 13:14:17", "2052", "1天前");
        
        // The first case is a few minutes short of three full days by the clock, yet three
        // calendar days back still expects 3天前.
        magazineTest("2013/10/10 13:03:17", "2013/10/07 13:10:18", "2052", "3天前");
        magazineTest("2013/10/10 13:14:17", "2013/10/07 00:00:00", "2052", "3天前");
        magazineTest("2013/10/10 13:14:17", "2013/10/07 23:59:59", "2052", "3天前");
        
        // Seven calendar days back is the furthest case here expected in the 天前 form.
        magazineTest("2013/10/10 13:14:17", "2013/10/03 13:10:18", "2052", "7天前");
        magazineTest("2013/10/10 13:14:17", "2013/10/03 00:00:00", "2052", "7天前");
        magazineTest("2013/10/10 13:14:17", "2013/10/03 23:59:59", "2052", "7天前");
        
        // Eight days back, 10/10 to 10/02, expects month and day with no year.
        magazineTest("2013/10/10 13:14:17", "2013/10/02 13:14:17", "2052", "10月2日");
        magazineTest("2013/10/10 13:14:17", "2013/10/02 00:00:00", "2052", "10月2日");
        magazineTest("2013/10/10 13:14:17", "2013/10/02 23:59:59", "2052", "10月2日");
        
        // Across a month boundary, 04/01 to 03/31, one calendar day back expects the month-day
        // form rather than 1天前.
        magazineTest("2013/04/01 13:14:17", "2013/03/31 22:34:23", "2052", "3月31日");
        magazineTest("2013/04/01 13:14:17", "2013/03/31 00:00:00", "2052", "3月31日");
        magazineTest("2013/04/01 00:00:00", "2013/03/31 23:59:59", "2052", "3月31日");
        
        // A previous year expects year, month and day, unpadded, as in 2012年1月1日.
        magazineTest("2013/10/10 13:14:17", "2012/12/30 13:10:18", "2052", "2012年12月30日");
        magazineTest("2013/10/10 13:14:17", "2012/01/01 00:00:00", "2052", "2012年1月1日");
        magazineTest("2013/10/10 13:14:17", "2012/12/31 23:59:59", "2052", "2012年12月31日");
        
        // Even one day back across New Year expects the year form.
        magazineTest("2013/01/01 13:14:17", "2012/12/31 13:14:18", "2052", "2012年12月31日");
        
        // When the described moment is later than the reference, whether months ahead or one
        // second across New Year, 今天 is expected.
        magazineTest("2013/10/10 13:14:17", "2013/12/31 13:14:18", "2052", "今天");
        magazineTest("2012/12/31 23:59:59", "2013/01/01 00:00:00", "2052", "今天");

        
        // NewsRelativeTimeFormat
        
        newsTest("2013/10/10 13:14:17", "2013/10/10 13:14:02", "2052", "刚刚");
        // Under one minute expects 刚刚: 13:14:18 to 13:15:17 is 59 seconds.
        newsTest("2013/10/10 13:15:17", "2013/10/10 13:14:18", "2052", "刚刚");
        newsTest("2013/10/10 13:14:17", "2013/10/10 13:14:17", "2052", "刚刚");
        newsTest("2013/10/10 13:50:59", "2013/10/10 13:50:00", "2052", "刚刚");
        
        // 13:13:03 to 13:14:17 is 74 seconds and 13:13:17 to 13:15:16 is 119 seconds, so whole
        // minutes truncate both to 1分钟前.
        newsTest("2013/10/10 13:14:17", "2013/10/10 13:13:03", "2052", "1分钟前");
        newsTest("2013/10/10 13:15:16", "2013/10/10 13:13:17", "2052", "1分钟前");
        newsTest("2013/10/10 13:14:17", "2013/10/10 13:13:17", "2052", "1分钟前");
        
        // 3599 seconds, one short of an hour, still shows 59 minutes.
        newsTest("2013/10/10 13:14:17", "2013/10/10 12:14:18", "2052", "59分钟前");
        
        // Hours truncate too: 12:02:21 to 13:14:17 is 1h11m56s, shown as 1小时前.
        newsTest("2013/10/10 13:14:17", "2013/10/10 12:02:21", "2052", "1小时前");
        newsTest("2013/10/10 14:14:17", "2013/10/10 12:14:18", "2052", "1小时前");
        newsTest("2013/10/10 13:14:17", "2013/10/10 12:14:17", "2052", "1小时前");
        
        newsTest("2013/10/10 13:14:17", "2013/10/10 07:10:24", "2052", "6小时前");
        // A gap of 23h59m59s inside one calendar day expects 23小时前, not a day label.
        newsTest("2013/10/10 23:59:59", "2013/10/10 00:00:00", "2052", "23小时前");
        
        // The previous calendar day expects 昨天 plus the described HH:mm. This holds even one
        // second apart at midnight, and across month and year ends.
        newsTest("2013/10/10 00:00:00", "2013/10/09 23:59:59", "2052", "昨天 23:59");
        newsTest("2013/10/10 13:14:17", "2013/10/09 13:14:27", "2052", "昨天 13:14");
        newsTest("2013/10/10 23:59:59", "2013/10/09 00:00:00", "2052", "昨天 00:00");
        newsTest("2013/02/01 13:34:34", "2013/01/31 12:23:33", "2052", "昨天 12:23");
        newsTest("2013/01/01 13:14:17", "2012/12/31 13:14:34", "2052", "昨天 13:14");
        
        // Two or more days back in the same year expects month-day with time; news has no 前天
        // label.
        newsTest("2013/10/10 00:00:00", "2013/10/08 23:59:59", "2052", "10月8日 23:59");
        newsTest("2013/12/01 13:14:17", "2013/10/04 13:14:30", "2052", "10月4日 13:14");
        newsTest("2013/12/31 23:59:59", "2013/01/01 00:00:00", "2052", "1月1日 00:00");
        // A different year expects the year form without a time.
        newsTest("2013/04/01 10:30:30", "2012/10/10 13:14:32", "2052", "2012年10月10日");
        newsTest("2013/01/02 00:00:00", "2012/12/31 23:59:59", "2052", "2012年12月31日");
        
        // Described moments later than the reference, even by a month, expect 刚刚.
        newsTest("2013/09/10 13:17:17", "2013/10/10 13:14:17", "2052", "刚刚"); // 直接显示刚刚
        newsTest("2013/10/08 22:22:22", "2013/10/08 22:22:23", "2052", "刚刚"); // 直接显示刚刚
        newsTest("2012/12/31 23:59:59", "2013/01/01 00:00:00", "2052", "刚刚"); // 直接显示刚刚
        
        // SocialRelativeTimeFormat
        
        socialTest("2013/10/10 13:14:17", "2013/10/10 13:14:02", "2052", "刚刚");
        // Social cases repeat the news thresholds for seconds, minutes, hours and yesterday.
        socialTest("2013/10/10 13:15:17", "2013/10/10 13:14:18", "2052", "刚刚");
        socialTest("2013/10/10 13:14:17", "2013/10/10 13:14:17", "2052", "刚刚");
        socialTest("2013/10/10 13:50:59", "2013/10/10 13:50:00", "2052", "刚刚");
        
        socialTest("2013/10/10 13:14:17", "2013/10/10 13:13:03", "2052", "1分钟前");
        socialTest("2013/10/10 13:15:16", "2013/10/10 13:13:17", "2052", "1分钟前");
        socialTest("2013/10/10 13:14:17", "2013/10/10 13:13:17", "2052", "1分钟前");
        
        socialTest("2013/10/10 13:14:17", "2013/10/10 12:14:18", "2052", "59分钟前");
        
        socialTest("2013/10/10 13:14:17", "2013/10/10 12:02:21", "2052", "1小时前");
        socialTest("2013/10/10 14:14:17", "2013/10/10 12:14:18", "2052", "1小时前");
        socialTest("2013/10/10 13:14:17", "2013/10/10 12:14:17", "2052", "1小时前");
        
        socialTest("2013/10/10 13:14:17", "2013/10/10 07:10:24", "2052", "6小时前");
        socialTest("2013/10/10 23:59:59", "2013/10/10 00:00:00", "2052", "23小时前");
        
        socialTest("2013/10/10 00:00:00", "2013/10/09 23:59:59", "2052", "昨天 23:59");
        socialTest("2013/10/10 13:14:15", "2013/10/09 13:14:27", "2052", "昨天 13:14");
        socialTest("2013/10/10 23:59:59", "2013/10/09 00:00:00", "2052", "昨天 00:00");
        socialTest("2013/02/01 13:34:34", "2013/01/31 12:23:33", "2052", "昨天 12:23");
        socialTest("2013/01/01 13:14:17", "2012/12/31 13:14:34", "2052", "昨天 13:14");
        
        // Two calendar days back expects 前天 with time. Examples are 00:00:00 against 23:59:59 two
        // days earlier, and 2013/01/02 against 2012/12/31 across the year end.
        socialTest("2013/10/10 00:00:00", "2013/10/08 23:59:59", "2052", "前天 23:59");
        socialTest("2013/10/10 13:14:17", "2013/10/08 13:14:27", "2052", "前天 13:14");
        socialTest("2013/10/10 23:59:59", "2013/10/08 00:00:00", "2052", "前天 00:00");
        socialTest("2013/02/02 13:34:34", "2013/01/31 12:23:33", "2052", "前天 12:23");
        socialTest("2013/01/02 13:14:17", "2012/12/31 13:14:34", "2052", "前天 13:14");
        
        // Three days back, 10/11 to 10/08, falls through to month-day with time.
        socialTest("2013/10/11 00:00:00", "2013/10/08 23:59:59", "2052", "10月8日 23:59");
        socialTest("2013/12/01 13:14:17", "2013/10/04 13:14:30", "2052", "10月4日 13:14");
        socialTest("2013/12/31 23:59:59", "2013/01/01 00:00:00", "2052", "1月1日 00:00");
        socialTest("2013/04/01 10:30:30", "2012/10/10 13:14:32", "2052", "2012年10月10日");
        // 2013/01/03 against 2012/12/31 is three days back but in a different year, so the year
        // form is expected.
        socialTest("2013/01/03 00:00:00", "2012/12/31 23:59:59", "2052", "2012年12月31日");
        
        // A negative difference returns 刚刚 before any day check runs, so no day label appears.
        socialTest("2013/09/10 13:17:17", "2013/10/10 13:14:17", "2052", "刚刚"); // 直接显示刚刚
        socialTest("2013/10/08 22:22:22", "2013/10/08 22:22:23", "2052", "刚刚"); // 直接显示刚刚
        socialTest("2012/12/31 23:59:59", "2013/01/01 00:00:00", "2052", "刚刚"); // 直接显示刚刚

        // ChatRelativeTimeFormat
        
        chatTest("2013/10/10 13:14:02", "2013/10/10 13:14:02", "2052", "下午13:14");
        chatTest("2013/10/10 13:15:17", "2013/10/10 00:00:00", "2052", "凌晨00:00");
        chatTest("2013/10/10 13:14:17", "2013/10/10 05:59:59", "2052", "凌晨05:59");
        chatTest("2013/10/10 13:50:59", "2013/10/10 06:00:00", "2052", "早上06:00");
        chatTest("2013/10/10 13:14:17", "2013/10/10 09:59:59", "2052", "早上09:59");
        chatTest("2013/10/10 13:15:16", "2013/10/10 10:00:00", "2052", "上午10:00");
        chatTest("2013/10/10 13:14:17", "2013/10/10 11:59:59", "2052", "上午11:59");
        chatTest("2013/10/10 13:14:17", "2013/10/10 12:00:00", "2052", "中午12:00");
        chatTest("2013/10/10 13:14:17", "2013/10/10 12:59:59", "2052", "中午12:59");
        chatTest("2013/10/10 14:14:17", "2013/10/10 13:00:00", "2052", "下午13:00");
        chatTest("2013/10/10 23:14:17", "2013/10/10 17:59:59", "2052", "下午17:59");
        chatTest("2013/10/10 23:14:18", "2013/10/10 18:00:00", "2052", "晚上18:00");
        chatTest("2013/10/10 23:59:59", "2013/10/10 23:59:59", "2052", "晚上23:59");
        
        // Yesterday and the day before prefix 昨天 or 前天 and a space to the period-and-time text.
        chatTest("2013/10/10 00:00:00", "2013/10/09 23:59:59", "2052", "昨天 晚上23:59");
        chatTest("2013/10/10 13:14:17", "2013/10/09 13:14:27", "2052", "昨天 下午13:14");
        chatTest("2013/10/10 23:59:59", "2013/10/09 00:00:00", "2052", "昨天 凌晨00:00");
        chatTest("2013/02/01 13:34:34", "2013/01/31 12:23:33", "2052", "昨天 中午12:23");
        chatTest("2013/01/01 13:14:17", "2012/12/31 13:14:34", "2052", "昨天 下午13:14");
        
        chatTest("2013/10/10 00:00:00", "2013/10/08 23:59:59", "2052", "前天 晚上23:59");
        chatTest("2013/10/10 13:14:17", "2013/10/08 13:14:27", "2052", "前天 下午13:14");
        chatTest("2013/10/10 23:59:59", "2013/10/08 00:00:00", "2052", "前天 凌晨00:00");
        chatTest("2013/02/02 13:34:34", "2013/01/31 12:23:33", "2052", "前天 中午12:23");
        chatTest("2013/01/02 13:14:17", "2012/12/31 13:14:34", "2052", "前天 下午13:14");
        
        // Three days back in the same year prefixes month and day to every period band.
        chatTest("2013/10/10 13:15:17", "2013/10/07 00:00:00", "2052", "10月7日 凌晨00:00");
        chatTest("2013/10/10 13:14:17", "2013/10/07 05:59:59", "2052", "10月7日 凌晨05:59");
        chatTest("2013/10/10 13:50:59", "2013/10/07 06:00:00", "2052", "10月7日 早上06:00");
        chatTest("2013/10/10 13:14:17", "2013/10/07 09:59:59", "2052", "10月7日 早上09:59");
        chatTest("2013/10/10 13:15:16", "2013/10/07 10:00:00", "2052", "10月7日 上午10:00");
        chatTest("2013/10/10 13:14:17", "2013/10/07 11:59:59", "2052", "10月7日 上午11:59");
        chatTest("2013/10/10 13:14:17", "2013/10/07 12:00:00", "2052", "10月7日 中午12:00");
        chatTest("2013/10/10 13:14:17", "2013/10/07 12:59:59", "2052", "10月7日 中午12:59");
        chatTest("2013/10/10 14:14:17", "2013/10/07 13:00:00", "2052", "10月7日 下午13:00");
        chatTest("2013/10/10 23:14:17", "2013/10/07 17:59:59", "2052", "10月7日 下午17:59");
        chatTest("2013/10/10 23:14:18", "2013/10/07 18:00:00", "2052", "10月7日 晚上18:00");
        chatTest("2013/10/10 23:59:59", "2013/10/07 23:59:59", "2052", "10月7日 晚上23:59");
        
        // A different year expects only the date, followed by a trailing space.
        chatTest("2013/04/01 10:30:30", "2012/03/10 13:14:32", "2052", "2012年3月10日 ");
        chatTest("2013/01/03 00:00:00", "2012/12/31 23:59:59", "2052", "2012年12月31日 ");
        
        // A later described moment expects the bare period-and-time form.
        chatTest("2013/09/10 13:17:17", "2013/10/10 13:14:17", "2052", "下午13:14");
        chatTest("2013/10/08 12:22:22", "2013/10/08 22:22:23", "2052", "晚上22:22");
        chatTest("2012/12/31 23:59:59", "2013/01/01 00:00:00", "2052", "凌晨00:00");
    }
    
    /**
     * Compares the magazine formatter's output with expect, then calls format a second time to
     * build the printed line. If either string fails to parse, a stack trace is printed and only
     * this case is skipped.
     */
    public static void magazineTest(String date1, String date2, String localeId, String expect) {
        // HH is 24-hour and parsing uses the default time zone, so 00:00:00 is local midnight.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date dt1;
        try {
            dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            
            if (RelativeTimeFormat.magazineIRelativeTimeFormat.format(dt1, dt2).equals(expect)) {
                System.out.println("电子文章:  " + RelativeTimeFormat.magazineIRelativeTimeFormat.format(dt1, dt2) 
                        + "===================" + expect);
            } else {
                System.out.println("电子文章:  " + RelativeTimeFormat.magazineIRelativeTimeFormat.format(dt1, dt2) 
                        + "!!!!!!!!!!!!!!!!!!!" + expect);
            }
            
            
            
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Same steps as magazineTest, using the news formatter and the 新闻 label.
     */
    public static void newsTest(String date1, String date2, String localeId, String expect) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date dt1;
        try {
            dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            
            if (RelativeTimeFormat.newsIRelativeTimeFormat.format(dt1, dt2).equals(expect)) {
                System.out.println("新闻:  " + RelativeTimeFormat.newsIRelativeTimeFormat.format(dt1, dt2) 
                        + "===================" + expect);
            } else {
                System.out.println("新闻:  " + RelativeTimeFormat.newsIRelativeTimeFormat.format(dt1, dt2) 
                        + "!!!!!!!!!!!!!!!!!!!" + expect);
            }
            
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Same steps as magazineTest, using the social formatter and the 社交 label.
     */
    public static void socialTest(String date1, String date2, String localeId, String expect) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date dt1;
        try {
            dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            
            if (RelativeTimeFormat.socialIRelativeTimeFormat.format(dt1, dt2).equals(expect)) {
                System.out.println("社交:  " + RelativeTimeFormat.socialIRelativeTimeFormat.format(dt1, dt2) 
                        + "===================" + expect);
            } else {
                System.out.println("社交:  " + RelativeTimeFormat.socialIRelativeTimeFormat.format(dt1, dt2) 
                        + "!!!!!!!!!!!!!!!!!!!" + expect);
            }
            
            
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Same steps as magazineTest, using the chat formatter and the 聊天 label.
     */
    public static void chatTest(String date1, String date2, String localeId, String expect) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date dt1;
        try {
            dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            
            if (RelativeTimeFormat.chatIRelativeTimeFormat.format(dt1, dt2).equals(expect)) {
                System.out.println("聊天:  " + RelativeTimeFormat.chatIRelativeTimeFormat.format(dt1, dt2) 
                        + "===================" + expect);
            } else {
                System.out.println("聊天:  " + RelativeTimeFormat.chatIRelativeTimeFormat.format(dt1, dt2) 
                        + "!!!!!!!!!!!!!!!!!!!" + expect);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    
}
