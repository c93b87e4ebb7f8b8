/*
 * Turns second counts, millisecond instants and date strings into Chinese display text. It
 * produces durations, "time ago" labels, and absolute times whose pattern depends on whether the
 * instant is within a day, this year, or today. Some methods take epoch seconds and multiply by
 * 1000 before formatting, while others take milliseconds, so callers must pass the unit each
 * method expects.
 */
package com.prilavex.peiyin.justalk.utils;

import com.prilavex.peiyin.view.CLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	private static final String TAG = "TimeUtils";
	/**
	 * Example: 3725 seconds gives hour 1 and minute 2, so "1小时2分". Leftover seconds are dropped,
	 * so anything under 60 seconds gives an empty string.
	 */
	public static String getShowHourMinute(long timeSecond){
		long hour = timeSecond / 3600;
		long minute = timeSecond / 60 % 60;
		CLog.d(TAG,
				"getShowHourMinute,hour:" + hour + ",minute:" + minute);
		String backStr = "";
		if (hour > 0) {
			
			backStr += (hour+"小时");
		} 
		if (minute > 0) {
			
			backStr += (minute+"分");
		}
		return backStr;
	
		}
	/**
	 * Same split plus the remaining seconds: 3725 gives "1小时2分5秒". Zero parts are left out, so 0
	 * gives an empty string.
	 */
	public static String getShowHourMinuteSecond(long timeSecond){
		long hour = timeSecond / 3600;
		long minute = timeSecond / 60 % 60;
		long second =  timeSecond % 60;
		CLog.d(TAG,
				"getShowHourMinuteSecond,hour:" + hour + ",minute:" + minute+",second:"+second);
		String backStr = "";
		if (hour > 0) {
			
			backStr += (hour+"小时");
		} 
		if (minute > 0) {
			
			backStr += (minute+"分");
		}
		if (second >0) {
			
			backStr += (second+"秒");
		}
		return backStr;
	
		}
	  /***
     * <p>
     * convert time date to n minutes/seconds/days ago
     * </p>
     *
     * @param str yyyy/MM/dd HH:mm:ss
     * @return
     */
    public static String timeAgo(String str) {
        Date date;
        try {
            // The input must match this exact pattern; a string that fails to parse returns an
            // empty string.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy/MM/dd HH:mm:ss");
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return getTime(date);
    }
    /**
     * time is epoch milliseconds.
     */
    public static String timeAgo(long time) {
    	Date date = new java.util.Date(time);
    	return getTime(date);
    }
    
    private static String getTime(Date date){
    	long timeStamp = date.getTime();
    	Date currentTime = new Date();
    	long currTimeStamp = currentTime.getTime();
    	
    	// Whole seconds elapsed. A future date gives a negative value, which falls into the first
    	// branch.
    	long timeDifference = (currTimeStamp - timeStamp) / 1000;
    	long minutes = Math.abs(timeDifference / 60);
    	long hours = Math.abs(minutes / 60);
    	long days = Math.abs(hours / 24);
    	
    	
       String timeText = "";
        // Example: 7500 seconds ago gives 125 minutes and 2 hours, which skips to "2小时前". From 30
        // days on, the formatted date is shown instead.
        if (timeDifference <= 15) {
        	timeText = "刚刚";
		} else if (timeDifference < 60) {
			timeText = timeDifference + "秒前";
		} else if (timeDifference < 120) {
			timeText = "1分钟前";
		} else if (minutes < 60) {
			timeText = minutes + "分钟前";
		} else if (minutes < 2 * 60) {
			timeText = "1小时前";
		} else if (hours < 24) {
			timeText = hours + "小时前";
		} else if (hours < 48) {
			timeText = "1天前";
		} else if (days < 30) {
			timeText = days + "天前";
		} else{
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy年MM月dd日");
			timeText = formatter.format(date);
		}
        return timeText;
    }
    
    /**
     * UTC时间戳转换为本地时间
     * @param timeSeconds
     * @return
     */
    public static String getTime(String timeSeconds,String formateStr) {
    	String str="";
    	if (timeSeconds!=null&&timeSeconds.length()>0) {
    		long time = 0;
    		try {
    			// A malformed number leaves time at 0, so the epoch start is formatted rather than
    			// an error being raised.
    			time = Long.parseLong(timeSeconds);
			} catch (Exception e) {
				e.printStackTrace();
			}
            SimpleDateFormat sdf = new SimpleDateFormat(formateStr);
            // The input is in seconds; multiplying by 1000 gives the milliseconds that format
            // expects.
            str = sdf.format(time*1000);
		}
		return str;
	}
    /***
     * UTC时间戳转换为本地时间
     * @param timeSeconds
     * @param inOneDayFormateStr 一天内的时间格式
     * @param BeyondOneDayFprmateStr 一天以上的时间格式
     * @return
     */
    public static String timeAgo(long timeSeconds,String inOneDayFormateStr,String BeyondOneDayFprmateStr) {
    	String str;
    	// The gap is taken as an absolute value, so instants less than 24 hours in the future also
    	// use the within-a-day pattern.
    	long timeDifferenceMills = System.currentTimeMillis()-timeSeconds*1000;
    	long timeDifference = Math.abs(timeDifferenceMills / 1000 / 60);
    	long hours = Math.abs(timeDifference / 60);
    	if (hours<24) {
    		SimpleDateFormat sdf = new SimpleDateFormat(inOneDayFormateStr);
    		str = sdf.format(timeSeconds*1000);
		}else {
			SimpleDateFormat sdf = new SimpleDateFormat(BeyondOneDayFprmateStr);
        	str = sdf.format(timeSeconds*1000);
		}
		return str;
	}
    public static String getTime(long timeSeconds,String inThisYearFormateStr,String beyondThisYearFprmateStr) {
    	String str;
    	Calendar c = Calendar.getInstance();
    	// Cleared before each set so that the two year reads are independent; both use the default
    	// time zone.
    	c.clear();
    	c.setTimeInMillis(System.currentTimeMillis());
    	long curYear = c.get(Calendar.YEAR);
    	c.clear();
    	c.setTimeInMillis(timeSeconds*1000);
    	long theYear = c.get(Calendar.YEAR);
    	CLog.d(TAG,"getTime,theYear:"+theYear+",curYear:"+curYear);
    	if (theYear == curYear) {//同年
    		SimpleDateFormat sdf = new SimpleDateFormat(inThisYearFormateStr);
    		str = sdf.format(timeSeconds*1000);
		}else {
			SimpleDateFormat sdf = new SimpleDateFormat(beyondThisYearFprmateStr);
        	str = sdf.format(timeSeconds*1000);
		}
		return str;
	}
    /**
	 * 将毫秒表示的时间转换为格式化时间
	 * @param timeMillis
	 * @return HH:mm(今天)/昨天 HH:mm/前天 HH:mm/MM-dd HH:mm(当年)/yy-MM-dd HH:mm
	 */
	public static String formartDateTime(long timeMillis){
		// 获取当前日期和当前年
		Calendar c = Calendar.getInstance();
		// Day-of-year is compared only within the same year. Across New Year, an instant on Dec 31
		// seen on Jan 1 gets the yy-MM-dd pattern, not "昨天".
		long curDay = c.get(Calendar.DAY_OF_YEAR);
		long curYear = c.get(Calendar.YEAR);
		
		c.setTimeInMillis(timeMillis);
		long day = c.get(Calendar.DAY_OF_YEAR);
		long year = c.get(Calendar.YEAR);
		SimpleDateFormat sdf = new SimpleDateFormat();
		if(curYear == year)//同年
		{
			// The day difference can be negative for later times this year; those fall through to
			// MM-dd HH:mm.
			if(curDay - day == 0l)//今天 
			{
				sdf.applyPattern("HH:mm");
			}else if(curDay - day == 1l){//昨天
				sdf.applyPattern("昨天 HH:mm");
			}
			else if (curDay-day ==2l) {//前天
				sdf.applyPattern("前天 HH:mm");
			}
			else{
				sdf.applyPattern("MM-dd HH:mm");
			}
		}
		else{
			sdf.applyPattern("yy-MM-dd HH:mm");
		}
		return sdf.format(new Date(timeMillis));
	}
}
