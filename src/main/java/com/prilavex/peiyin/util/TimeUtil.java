/*
 * Turns timestamps and durations into Chinese or numeric display text, and tests whether a moment
 * falls on the current local day. Most formatters take epoch seconds and multiply by 1000, while
 * getCommentTime and getGroupWorkDateTime first pass their input through toMillSec so seconds or
 * milliseconds both work, and isToday expects milliseconds. All Calendar fields and
 * SimpleDateFormat output follow the device's default time zone and locale. dayBegin and dayEnd
 * give the bounds that isTheDay compares against, and formatTime zero-pads the fields built by
 * getHHMMSS.
 */
package com.prilavex.peiyin.util;

import android.content.Context;

import com.welvonor.publicutils.DateFormatUtil;
import com.prilavex.peiyin.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.IllegalFormatException;

public class TimeUtil {
    /**
     * Day labels written into slot 0 by getGroupWorkDateTime when the time is today or yesterday.
     */
    private static final String YESTODAY = "昨天";
    private static final String TODAY = "今天";
    /**
     * 评论时间转换为相对于当前系统时间的显示文本
     */
    public static String getCommentTime(Context context, long timeSec){
        String time = "";
        // A non-positive time or a null context yields the empty string instead of a label.
        if(timeSec <=0 || context == null)
            return time;
        // Fields of now and of the target time are compared one by one, so each branch below tests
        // for the same calendar unit rather than for elapsed time.
        Calendar curTime = Calendar.getInstance();
        int curyear =  curTime.get(Calendar.YEAR);
        int curmonth = curTime.get(Calendar.MONTH)+1;
        int curday = curTime.get(Calendar.DATE);
        int curhour = curTime.get(Calendar.HOUR_OF_DAY);
        int curminte = curTime.get(Calendar.MINUTE);
        int cursecond = curTime.get(Calendar.SECOND);

        // toMillSec scales the input to 13 digits, so 1500000000 seconds and 1500000000000
        // milliseconds give the same moment.
        long mimSec = toMillSec(timeSec);
        Calendar cale = Calendar.getInstance();
        cale.setTimeInMillis(mimSec);
        int year = cale.get(Calendar.YEAR);
        int month = cale.get(Calendar.MONTH)+1;
        int day = cale.get(Calendar.DATE);
        int hour = cale.get(Calendar.HOUR_OF_DAY);
        int minte = cale.get(Calendar.MINUTE);
        int second = cale.get(Calendar.SECOND);

        Date date = new Date(mimSec);
        // Same minute counts as just now: at 14:30:20 a time of 14:30:05 lands here, as does a
        // later second in that minute, since the difference is then negative.
        if(year == curyear && month == curmonth && day == curday && hour == curhour
                && curminte == minte && cursecond-second <= 59){
            time = context.getString(R.string.text_just_time);
        }else if(year == curyear && month == curmonth && day == curday && hour == curhour
                && curminte-minte <= 59 && curminte-minte >= 1){
            // Same hour, earlier minute: at 14:30 a time of 14:25 passes 5 as the format argument;
            // because the hour must match, 14:58 seen at 15:02 skips this and reports one hour
            // below.
            time = context.getString(R.string.text_minute_before,curminte-minte);
        }else if(year == curyear && month == curmonth && day == curday && curhour-hour >= 1 && curhour-hour <= 24){
            // Same day, earlier clock hour; the count is the difference of hour fields, so 13:59
            // seen at 14:01 gives 1.
            time = context.getString(R.string.text_hour_before, curhour - hour);
        }else if(DateFormatUtil.isYesterday(cale)){
            // Yesterday shows only the clock time, placed inside the text_time_yesterday string.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            time = context.getString(R.string.text_time_yesterday, formatter.format(date));
        } else if(year == curyear){
            // Earlier in the current year: month, day and time, without the year.
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
            time = formatter.format(date);
        }else{
            // Other years: two-digit year, month and day, with no time.
            SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd");
            time = formatter.format(date);
        }
        return time;
    }

    /**
     * time is in epoch seconds; returns the 1-based month, so January gives 1.
     */
    public static int getMonth(long time){
        Date date = new Date(time*1000);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.MONTH)+1;
    }

    /**
     * Seconds in; out comes a four-digit year with 年 and an unpadded month with 月.
     */
    public static String getFomatBillMonth(long time){
        Date date = new Date(time*1000);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月");
        return formatter.format(date);
    }

    public static String getFomatBillTime(long time){
        //billtime*1000  billtime秒  获取时间是毫秒  需要转换数据
        Date date = new Date(time*1000);
        // Month is unpadded while day, hour and minute have two digits.
        SimpleDateFormat formatter = new SimpleDateFormat("M-dd HH:mm");
        return formatter.format(date);
    }

    //时长(秒) 返回 小时、分钟和秒
    public static String getTalkTime(int time){
        // Negative durations fall back to 0秒; following the branches, 45 gives 45秒, 125 gives 2分5秒
        // and 3725 gives 1小时2分5秒.
        String str = "0秒";
        if(time<0){
            str = "0秒";
        }else if(time < 60 && time >= 0){
            str = time+"秒";
        }else if(time < 3600){
            str = (time/60)+"分"+(time%60)+"秒";
        }else{
            int hour = time/3600;
            int minte = (time%3600)/60;
            int second = (time%3600)%60;
            str = hour+"小时"+minte+"分"+second+"秒";
        }
        return str;
    }

    //是否是今天
    public static boolean isToday(long time){
        // Unlike the bill formatters, time here is already in milliseconds.
        Date date = new Date(time);
        return isTheDay(date);
    }

    /**
     * Compares the given date with the start and end of the current local day, both ends
     * inclusive.
     */
    public static boolean isTheDay(Date date) {
        Date now = new Date(System.currentTimeMillis());
        return date.getTime() >= dayBegin(now).getTime() &&
                date.getTime() <= dayEnd(now).getTime();
    }

    /**
     * Midnight at the start of d's day in the default time zone; dayEnd gives 23:59:59.999 of the
     * same day.
     */
    public static Date dayBegin(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 00);
        c.set(Calendar.MINUTE, 00);
        c.set(Calendar.SECOND, 00);
        c.set(Calendar.MILLISECOND, 00);
        return c.getTime();
    }
    public static Date dayEnd(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTime();
    }

    public static String getHHMMSS(long time){
        String str = "";
        // Input is milliseconds; anything over 86,400,000 returns 00:00:00, while exactly one day
        // still formats as 24:00:00.
        if(time > 24 * 60 * 60 * 1000)
            return "00:00:00";
        // The hour part is left out when zero, so 65,000 gives 01:05 and 0 gives 00:00;
        // milliseconds below a whole second are truncated.
        long h = time / (60 * 60 * 1000);
        time = time % (60 * 60 * 1000);
        // Whole hours and whole minutes are padded too, so 3,600,000 gives "01:00:00" and
        // 3,660,000 gives "01:01:00".
        if(time == 0)
            str = h == 0 ? "00:00" : formatTime(h) + ":00:00";
        else{
            long m = time / (60 * 1000);
            time = time % (60 * 1000);
            if(time == 0){
                str = h == 0 ? formatTime(m) + ":00" : formatTime(h) + ":" + formatTime(m) + ":00";
            }else{
                long s = time / 1000;
                if(h == 0){
                    str = formatTime(m) + ":" + formatTime(s);
                }else{
                    str = formatTime(h) + ":" + formatTime(m) + ":" + formatTime(s);
                }
            }
        }
        return str;

    }

    public static String[] getGroupWorkDateTime(Context context, long createtime){
        // Slots are day label or day of month, month prefix such as 3- or empty, and HH:mm; a time
        // on day 7 of month 3 that is neither today nor yesterday gives 7, 3- and the clock time,
        // and a non-positive createtime leaves all three null.
        String[] timeDate = new String[3];
        if(createtime > 0){
            Calendar curTime = Calendar.getInstance();
            int curyear = curTime.get(Calendar.YEAR);
            int curmonth = curTime.get(Calendar.MONTH)+1;
            int curday = curTime.get(Calendar.DATE);

            long mimSec = toMillSec(createtime);
            Calendar cale = Calendar.getInstance();
            cale.setTimeInMillis(mimSec);
            int year = cale.get(Calendar.YEAR);
            int month = cale.get(Calendar.MONTH)+1;
            int day = cale.get(Calendar.DATE);
            int hour = cale.get(Calendar.HOUR_OF_DAY);
            int minte = cale.get(Calendar.MINUTE);

            // If either caught exception occurs, slots not filled by then are returned as null.
            try {
                if(curyear == year && curmonth == month && curday == day){
                    timeDate[0] = TODAY;
                    timeDate[1] = "";
                }else if(DateFormatUtil.isYesterday(cale)){
                    timeDate[0] = YESTODAY;
                    timeDate[1] = "";
                }else {
                    timeDate[0] = ""+day;
                    timeDate[1] = getMonthString(month)+"-";
                }
                timeDate[2] = String.format("%02d:%02d", hour, minte);

            } catch (NullPointerException e){

            } catch (IllegalFormatException e) {

            }
        }
        return timeDate;
    }

    //时间转换成毫秒
    public static long toMillSec(long time){
        // Works on the decimal digit count to reach 13 digits: 10-digit seconds gain three zeros,
        // 13-digit values are unchanged and a 16-digit value is divided by 1000.
        int cp = 13-String.valueOf(time).length();
        if(cp > 0)
            return (long)(time * Math.pow(10, cp));
        else
            return (long)(time / Math.pow(10, -cp));
    }

    /**
     * Months 1 to 12 give their decimal text; any other value gives the empty string.
     */
    private static String getMonthString(int month){
        String mb = "";
        switch (month) {
            case 1:
                mb = "1";
                break;
            case 2:
                mb = "2";
                break;
            case 3:
                mb = "3";
                break;
            case 4:
                mb = "4";
                break;
            case 5:
                mb = "5";
                break;
            case 6:
                mb = "6";
                break;
            case 7:
                mb = "7";
                break;
            case 8:
                mb = "8";
                break;
            case 9:
                mb = "9";
                break;
            case 10:
                mb = "10";
                break;
            case 11:
                mb = "11";
                break;
            case 12:
                mb = "12";
                break;
        }
        return mb;
    }

    /**
     * Values 0 to 9 get a leading zero, so 5 becomes 05 and 12 stays 12.
     */
    private static String formatTime(long time){
        return time > 9 ? (time+"") : ("0"+time);
    }

    public static String getStringToDate(Date time){
        // Two-digit month and day followed by 月 and 日.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        return sdf.format(time);
    }
}
