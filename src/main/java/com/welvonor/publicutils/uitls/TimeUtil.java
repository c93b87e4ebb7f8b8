/*
 * Static helpers that turn timestamps and durations in seconds or milliseconds into display
 * strings or relative phrases, or check them against the calendar. Each method works only on its
 * own input, with no shared state. Calendar fields follow the default time zone through Calendar
 * and SimpleDateFormat. Units differ: getMonth and the bill formatters expect epoch seconds,
 * isToday and timeAgo(long) expect milliseconds, and fomatTimeEN accepts either through
 * correntTime.
 */
package com.welvonor.publicutils.uitls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 对时间的格式化
 */
public class TimeUtil {

	/**
	 * 获取美化的时间，如：刚刚、x秒前、x分钟前、x小时前、x天前，30天以上显示日期
	 * 
	 * @param timeStr 格式为 yyyy/MM/dd HH:mm:ss 的时间
	 * @return 解析失败时返回空字符串
	 */
	public static String timeAgo(String timeStr) {
		Date date;

		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			date = f.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();

			return "";
		}

		return getTime(date);
	}

	public static String timeAgo(long timeStr) {
		Date date = new Date(timeStr);

		return getTime(date);
	}
	
	private static String getTime(Date date) {
		long timeStamp = date.getTime(); // 获取timestamp时间戳
		Date d = new Date();
		long currentTimeStamp = d.getTime(); // 获取当前时间戳

		// Positive when date is in the past; a future date gives a negative difference, which
		// lands in the first branch.
		long subMilliSeconds = currentTimeStamp - timeStamp; // 毫秒数差值
		long subSeconds = subMilliSeconds / (1000); // 秒数差值

		// 分钟
		long subMinutes = Math.abs(subSeconds / 60);
		// 小时
		long subHours = Math.abs(subMinutes / 60);
		// 天
		long subDays = Math.abs(subHours / 24);

		String showTime = "";

		// Thresholds are tested in order on coarser and coarser units: 90 seconds gives "1分钟前",
		// 100 minutes gives "1小时前" because subMinutes is below 120, 30 hours gives "1天前", and 30
		// days or more falls through to a full date.
		if (subSeconds <= 15) {
			showTime = "刚刚";
		} else if (subSeconds < 60) { // 秒前
			showTime = subSeconds + "秒前";
		} else if (subSeconds < 60 * 2) { // 一分钟前
			showTime = "1分钟前";
		} else if (subMinutes < 60) { // 分钟前
			showTime = subMinutes + "分钟前";
		} else if (subMinutes < 60 * 2) {// 一小时前
			showTime = "1小时前";
		} else if (subHours < 24) {// 小时前
			showTime = subHours + "小时前";
		} else if (subHours < 48) {// 一天前
			showTime = "1天前";
		} else if (subDays < 30) {// 天前
			showTime = subDays + "天前";
		} else {
			SimpleDateFormat dateFor2 = new SimpleDateFormat("yyyy年MM月dd日");
			String date2 = dateFor2.format(date);
			showTime = date2;
		}

		return showTime;
	}

	/**
	 * 格式化时间（英文格式）
	 * eg.10:35 AM
	 * @param timeInMills
	 * @return
	 */
	public static String fomatTimeEN(long timeInMills) {
		// Ten-digit second values are scaled to milliseconds before the Date is built.
		timeInMills = correntTime(timeInMills);
		Date date = new Date(timeInMills);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Calendar curCal = Calendar.getInstance();

		int year;
		int day;
		int curYear;
		int curDay;

		year = cal.get(Calendar.YEAR);
		curYear = curCal.get(Calendar.YEAR);
		day = cal.get(Calendar.DAY_OF_YEAR);
		curDay = curCal.get(Calendar.DAY_OF_YEAR);

		SimpleDateFormat formatter;
		// The same day shows only the clock time, the same year adds month and day, and any other
		// year also adds a two-digit year. YEAR is compared along with DAY_OF_YEAR so that the
		// same day number in another year does not count as today. The AM/PM marker follows the
		// default locale.
		if (year == curYear && day == curDay) {
			formatter = new SimpleDateFormat("hh:mm a");
		} else if (year == curYear && day != curDay) {
			formatter = new SimpleDateFormat("MM/dd hh:mm a");
		} else {
			formatter = new SimpleDateFormat("MM/dd/yy hh:mm a");
		}
		String dateString = formatter.format(date);

		return dateString;
	}
	
	/**
	 * 时间戳可能是10位（秒）的，也可能是13位（毫秒）的，需要矫正一下
	 * @return
	 */
	private static long correntTime(long mills){
		// Only values strictly between 100000000 and 9999999999 are scaled. One multiplication
		// lifts any of them above the upper bound, so the recursive call returns at once. For
		// example 1500000000 becomes 1500000000000, while a value already in milliseconds is
		// returned unchanged.
		if(mills>100000000L&&mills<9999999999L){
			mills *= 1000;
			return correntTime(mills);
		}
		return mills;
	}
	/**
	 * 将秒数格式化为英文的小时、分钟
	 * @param timeSecond
	 * @return
	 */
	public static String getShowHourMinuteEnglish(long timeSecond){
		String backStr = "";
		// Seconds are dropped once the value reaches a minute: 3725 gives "1hour(s)2minute(s)" and
		// 3600 gives "1hour(s)".
		if(timeSecond<60){
			backStr = timeSecond+"second(s)";
		}else{
			long hour = timeSecond/3600;
			long minute = (timeSecond/60)%60;
			if(hour>0){
				backStr += hour+"hour(s)";
			}
			if(minute>0){
				backStr += minute+"minute(s)";
			}
		}
		
		return backStr;
	}
	
	public static String getShowHourMinuteEnglish(long timeSecond, boolean isShortHand) {
		String backStr = "";
		// In shorthand, 3725 gives "1h 2m". Minutes carry a leading space even without hours, so
		// 120 gives " 2m".
		if (timeSecond < 60) {
			backStr = (isShortHand) ? timeSecond + "s" : timeSecond + "second(s)";
		} else {
			long hour = timeSecond / 3600;
			long minute = (timeSecond / 60) % 60;
			if (hour > 0) {
				backStr += (isShortHand) ? hour + "h" : hour + "hour(s)";
			}
			if (minute > 0) {
				backStr += (isShortHand) ? " " + minute + "m" : " " + minute + "minute(s)";
			}
		}

		return backStr;
	}
	
	public static String getShowHourMinuteSecondEnglish(long timeSecond) {
		String backStr = "";
		// 3725 gives "1h 2m 5s" and 60 gives " 1m", because zero parts are skipped and each part
		// after hours is prefixed with a space.
		if (timeSecond < 60) {
			backStr = timeSecond + "s";
		} else {
			long hour = timeSecond / 3600;
			long minute = (timeSecond / 60) % 60;
			long second = timeSecond % 60;
			if (hour > 0) {
				backStr += hour + "h";
			}
			if (minute > 0) {
				backStr += " " + minute + "m";
			}
			if (second > 0) {
				backStr += " " + second + "s";
			}
		}
		
		return backStr;
	}
	
	public static String getShowHourMinuteEnglishByMinute(long timeMinute){
		String backStr = "";
		// Minutes are always shown once hours appear: 120 gives "2hour(s)0minute(s)" and 75 gives
		// "1hour(s)15minute(s)".
		if(timeMinute<60){
			backStr = timeMinute+"minute(s)";
		}else{
			long hour = timeMinute/60;
			long minute = timeMinute%60;
			if(hour>0){
				backStr += hour+"hour(s)"+minute+"minute(s)";
			}
		}
		
		return backStr;
	}
	
	/**
	 * 将秒数格式化为 x小时x分x秒
	 * @param timeSecond
	 * @return
	 */
	public static String getShowHourMinuteSecond(long timeSecond){
		// Zero parts are omitted, so 3725 gives "1小时2分5秒" and 0 gives an empty string.
		long hour = timeSecond/3600;
		long minute = (timeSecond/60)%60;
		long second = timeSecond%60;
		String backStr = "";
		if(hour>0){
			backStr += hour+"小时";
		}
		if(minute>0){
			backStr += minute+"分";
		}
		if(second>0){
			backStr += second+"秒";
		}
		
		return backStr;
	}
	
	/**
	 * 将秒数格式化为 x.x小时
	 * @param timeSecond
	 * @return
	 */
	public static String getShowHourMinute(long timeSecond){
		long hour = timeSecond/3600;
		long minute = (timeSecond%3600)/60;
		// Minutes become a truncated tenth of an hour. 5400 seconds gives 30 minutes, 5.0,
		// "1.5小时". 5340 gives 29 minutes, 4.83 truncated to 4, "1.4小时". Under six minutes, no
		// decimal is shown.
		int iMinute = (int)((double)minute/60*10);
		String time = "";
		if (hour >= 0) {
			if (iMinute > 0) {
				time = hour + "." + iMinute+"小时";
			} else {
				time = hour+"小时";
			}
		}
		return time;
	}
	
	
	/**
	 * 格式化通话时间
	 * @param chatTime
	 * @param isIntercept
	 * @return
	 */
	public static String formatChatTime(int chatTime,boolean isIntercept){
		String mstr = "";
		if (chatTime < 1) {
			mstr = "00:00";
		}else{
			int s = 0;
			int m = 0;
			int h = 0;
			String chatTimeStr = "";
			s = chatTime%60;
			// Without isIntercept, minutes are not wrapped and hours are never shown, so 3725
			// gives "62:05". With it, 3725 gives "01:02:05", and anything under an hour still uses
			// MM:SS.
			m = chatTime/60;
			if (isIntercept && m >= 60) 
				m %= 60;
			h = chatTime /3600;
			String mins = m >= 10 ? m+"" : "0"+m;
			String secs = s >= 10 ? s+"" : "0"+s;
			String hours = h >= 10 ? h+"" : "0"+h;
			if (isIntercept&&h!=0){
				chatTimeStr =  hours + (hours.trim().equals("") ? "" : ":") + mins + ":" + secs;
			}
			else{
				chatTimeStr =  mins + ":" + secs;
			}
			mstr = chatTimeStr;
		}
		return mstr;
	}
	/**
	 * 将秒转换为时分秒
	 * @return
	 */
	public static String getChatTime(int chatTime)
	{
		String chatTimeStr="";
		
		// Pads each part to two digits and adds the hour part only from 3600 up: 75 gives "01:15"
		// and 3725 gives "01:02:05".
		if ( chatTime < 1){
			chatTimeStr = "00:00";
		}
		else if ( chatTime < 10){
			chatTimeStr =  "00:0" + chatTime;
		}
		else if(chatTime < 60){
			chatTimeStr =  "00:" + chatTime;
		}
		else if(chatTime < 3600){
			int min = chatTime/60;
			int sec = chatTime%60;
			String minStr = min < 10 ? "0"+min : min+"";
			String secStr = sec < 10 ? "0"+sec : sec+"";
			chatTimeStr =  minStr + ":" + secStr;
		}
		else{
			long hour = chatTime/3600;
			long min = (chatTime/60)%60;
			long sec = chatTime%60;
			String hourStr = hour < 10 ? "0"+hour : hour+"";
			String minStr = min < 10 ? "0"+min : min+"";
			String secStr = sec < 10 ? "0"+sec : sec+"";
			chatTimeStr =  hourStr+":" + minStr +":"+secStr;
		}
		return chatTimeStr;
	}
	
	public static String secToTime(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (time <= 0)
			return "00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				// Anything from 100 hours (360000 seconds) up is capped at this fixed string.
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				// Same as time % 60 here; for example, 3725 gives hour 1, minute 2, second 5.
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
			}
		}
		return timeStr;
	}

	public static String unitFormat(int i) {
		String retStr = null;
		// Negative values are not padded, so -5 stays "-5".
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}
	public static int getMonth(long tms){
		// Input is epoch seconds. Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
		Date date = new Date(tms * 1000);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.MONTH)+1;
	}
	/**
	 * 账单月份，比如话费详单的时间
	 * year + "年" + month + "月"
	 * @return
	 */
	public static String getFomatBillMonth(long tms){
		Date date = new Date(tms * 1000);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月"); 
		String dateString = formatter.format(date);
		return dateString;
	}
	/**
	 * 状态信息，比如话费详单的时间
	 * month + "-" + day + " " + hour + ":" + minute
	 * @return
	 */
	public static String getFomatBillTime(long tms){
		Date date = new Date(tms * 1000);

		SimpleDateFormat formatter = new SimpleDateFormat("M-dd HH:mm"); 
		String dateString = formatter.format(date);
		return dateString;
	}
	
	/* 传入的时间单位是秒 */
	public static String getTalkTime(int time){
		String s = "";
		// Negative input shows zero seconds. 65 gives "1分5秒" and 3725 gives "1小时2分5秒"; zero
		// minutes or seconds are still written out.
		if(time<0){
			s = "0秒";
		}else if (time < 60 && time >= 0) {
			s = time + "秒";
		} else if (time < 60 * 60) {
			s = time / 60 + "分" + time % 60 + "秒";
		} else {
			int hour = time / (60 * 60);
			int minute = (time % (60 * 60)) / (60);
			int sec = (time % (60 * 60)) % (60);
			s = hour + "小时" + minute + "分" + sec + "秒";
		}
		return s;
	}
	
	/**
	 * 时间是否是今日
	 * @param tms 时间戳
	 * @return
	 */
	public static boolean isToday(long tms){
		Date date = new Date(tms);
		return isTheDay(date);
	}
	
	/**
	  * 判断是否为今天
	  * @param day 传入的 时间
	  * @return true今天 false不是
	  */
	public static boolean  isTheDay(Date day){
	      
	        Date date = new Date(System.currentTimeMillis());//获取当前时间
	        // Both ends are inclusive, and dayEnd returns the last millisecond of the day, so the
	        // range covers the whole current day in the default time zone.
	        if(day.getTime()>=dayBegin(date).getTime() && day.getTime()<=dayEnd(date).getTime()){ //判断是否大于 今天0点 且 小于 今天24点
	            return true;
	        }
	        return false;
	  }
	
	/**
	  * 获取指定日期的0点时间
	  * @param date
	  * @return
	  */
	public static Date dayBegin(Date date){
	      Calendar c = Calendar.getInstance();
	      c.setTime(date);
	      c.set(Calendar.HOUR_OF_DAY, 0);
	      c.set(Calendar.MINUTE, 0);
	      c.set(Calendar.SECOND, 0);
	      c.set(Calendar.MILLISECOND, 0);
	      return c.getTime();
	}
	
	/**
	  * 获取指定日期的24点时间
	  * @param date
	  * @return
	  */
	public static Date dayEnd(Date date){
	      Calendar c = Calendar.getInstance();
	      c.setTime(date);
	      c.set(Calendar.HOUR_OF_DAY, 23);
	      c.set(Calendar.MINUTE, 59);
	      c.set(Calendar.SECOND, 59);
	      c.set(Calendar.MILLISECOND, 999);
	      return c.getTime();
	}
	
	/**
	 * 转换时长（毫秒）到 HH:MM:SS
	 * @param duration
	 * @return
	 */
	public static String getHHMMSS(long duration) {
		String s;
		// Durations over 24h give "00:00:00", while exactly 86400000 gives "24:00:00".
		// Whole-minute values are padded too: 3660000 gives "01:01:00", and 3661000 gives "01:01:01".
		// Leftover milliseconds are truncated.
		if (duration > 86400000) {
        	s = "00:00:00";
        } else {
			// Under an hour the hour part is dropped, so 65000 gives "01:05"; any value from 0 up
			// to 999 gives "00:00".
			long hh = duration / 3600000;
			long end = duration % 3600000;
			if (end == 0) {
				s = hh == 0 ? "00:00" : formatTime(hh) + ":00:00";
			} else {
				long mm = end / 60000;
				end = end % 60000;
				if (end == 0) {
					s = hh == 0 ? formatTime(mm) + ":00" : formatTime(hh) + ":" + formatTime(mm) + ":00";
				} else {
					long sec = end / 1000;
					s = hh == 0 ? formatTime(mm) + ":" + formatTime(sec) : formatTime(hh) + ":" + formatTime(mm) + ":" + formatTime(sec);
				}
			}
        }
		return s;
	}
	private static String formatTime(long time) {
		return time > 9 ? time + "" : "0" + time;
	}
}
