/*
 * Formats and parses dates for display, mostly as Chinese-labelled text, using a few shared
 * SimpleDateFormat instances plus a cache keyed by pattern. A SimpleDateFormat keeps mutable
 * state, so every use of a shared formatter is wrapped in synchronized on that formatter, and the
 * cache map is locked while it is read or filled. Timestamp methods first pass the value through
 * toMillSec, so second, millisecond or longer stamps all become 13-digit milliseconds. They then
 * compare calendar fields with the current time to choose a clock time, a yesterday label or a
 * dated form. The relative-text methods try the formats list in order and fall back to the input
 * string.
 */
package com.welvonor.publicutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

/**
 * 时间格式化
 */
public class DateFormatUtil {

    private final static String TODAY = "今天";
    private final static String YESTODAY = "昨天";
    private final static String YEAR = "年";
    private final static String MONTH = "月";
    private final static String DAY = "日";
    /**
     * yyyy-MM-dd
     */
    private static SimpleDateFormat sdf1 = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.CHINESE);
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    private static SimpleDateFormat sdf2 = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    /**
     * Pattern "aa HH:mm": the am/pm marker for the Chinese locale, then the 24-hour clock time.
     */
    private static SimpleDateFormat sdf3 = new SimpleDateFormat(
            "aa HH:mm", Locale.CHINESE);

    /**
     * yyyy-MM-dd HH:mm
     */
    private static SimpleDateFormat sdf4 = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm", Locale.CHINESE);

    /**
     * Month and day with their labels, then the time. getRelativeDateFuture uses it for any date
     * that is not today.
     */
    private static SimpleDateFormat sdf5 = new SimpleDateFormat(
            "MM月dd日HH:mm", Locale.CHINESE);
    private static SimpleDateFormat sdf6 = new SimpleDateFormat(
            "HH:mm", Locale.CHINESE);

    /**
     * Formatters keyed by pattern string, filled lazily by parseDate and guarded by the map's own
     * monitor.
     */
    private static Map<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>();

    private static ArrayList<SimpleDateFormat> formats = null;

    static {
        // Order matters, because getRelativeDate and getRelativeDateFuture stop at the first
        // format that parses. SimpleDateFormat.parse need not consume the whole string, so
        // "2024-03-07 14:05:30" is taken by sdf4 and its seconds are dropped. "2024-03-07" fails
        // sdf4 because the time is missing, so sdf1 parses it.
        formats = new ArrayList<SimpleDateFormat>();
        formats.add(sdf4);
        formats.add(sdf1);
        formats.add(sdf2);
        formats.add(sdf3);
    }

    /**
     * yyyy-MM-dd
     */
    public static Date parse1(String time) {
        // A ParseException is swallowed and null returned, so callers must check for null; parse2
        // and parse4 follow the same rule with their own patterns.
        Date date = null;
        try {
            synchronized (sdf1) {
                date = sdf1.parse(time);
            }
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * yyyy-MM-dd
     */
    public static String format1(Date d) {
        synchronized (sdf1) {
            return sdf1.format(d);
        }
    }

    /**
     * aa HH:mm
     */
    public static String format3(Date d) {
        synchronized (sdf3) {
            return sdf3.format(d);
        }
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static Date parse2(String time) {
        // The seconds field is required here, so text such as "2024-03-07 14:05" returns null.
        Date date = null;
        try {
            synchronized (sdf2) {
                date = sdf2.parse(time);
            }
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String format2(Date d) {
        synchronized (sdf2) {
            return sdf2.format(d);
        }
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static Date parse4(String time) {
        // Same layout as the strings getMonth2 produces, which lets getMonthDifference(String)
        // read them back.
        Date date = null;
        try {
            synchronized (sdf4) {
                date = sdf4.parse(time);
            }
        } catch (ParseException e) {
        }
        return date;
    }

    public static String format5(Date d) {
        synchronized (sdf5) {
            return sdf5.format(d);
        }
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String format4(Date d) {
        synchronized (sdf4) {
            return sdf4.format(d);
        }
    }

    /**
     * 获取当前时期，几天前的日期
     */
    public static Date getDateBefore(Date d, int day) {
        // Calendar is lenient by default, so going past the start of a month rolls back across
        // months and years. For example, 2 March minus 3 days gives 27 February in a non-leap
        // year. The time of day is kept.
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    /**
     * 获取当前时期，几天后的日期
     */
    public static Date getDateAfter(Date d, int day) {
        // Rolls across month and year ends the same way as getDateBefore; a negative day moves
        // backwards.
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
        return now.getTime();
    }

    /**
     * Measures from now to the parsed date. Text not matching "yyyy-MM-dd HH:mm" makes parse4
     * return null, setTime then throws inside the try, and the result is 0.
     */
    public static int getMonthDifference(String datestr) {
        return getMonthDifference(new Date(), parse4(datestr));
    }

    /**
     * 求两个日期之间的月份差
     */
    public static int getMonthDifference(Date date1, Date date2) {
        // Counts whole months in either argument order, since the earlier date is swapped into the
        // first calendar. One month is taken off when the later date's day of month is smaller.
        // Example: 15 Nov 2023 to 10 Feb 2024 gives 1 × 12 + 1 − 1 − 10 = 2, using 0-based MONTH
        // values 10 and 1.
        try {
            Calendar objCalendarDate1 = Calendar.getInstance();
            objCalendarDate1.setTime(date1);
            Calendar objCalendarDate2 = Calendar.getInstance();
            objCalendarDate2.setTime(date2);
            // Calendar.equals compares the instant and the calendar settings; equal instants give
            // 0 here before any field arithmetic.
            if (objCalendarDate2.equals(objCalendarDate1))
                return 0;
            if (objCalendarDate1.after(objCalendarDate2)) {
                Calendar objCalendarDateT = objCalendarDate1;
                objCalendarDate1 = objCalendarDate2;
                objCalendarDate2 = objCalendarDateT;
            }
            int nTime = 0;
            if (objCalendarDate2.get(Calendar.DAY_OF_MONTH) < objCalendarDate1
                    .get(Calendar.DAY_OF_MONTH))
                nTime = 1;

            if (objCalendarDate2.get(Calendar.YEAR) > objCalendarDate1
                    .get(Calendar.YEAR))
                return ((objCalendarDate2.get(Calendar.YEAR) - objCalendarDate1
                        .get(Calendar.YEAR))
                        * 12
                        + objCalendarDate2.get(Calendar.MONTH)
                        - nTime - objCalendarDate1.get(Calendar.MONTH));
            else
                return (objCalendarDate2.get(Calendar.MONTH)
                        - objCalendarDate1.get(Calendar.MONTH) - nTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds "yyyyMM" for num months before the current month, using the Date getters (year offset
     * 1900, 0-based month, hence the +1). Whole years come from num / 12 and the rest from num %
     * 12. Landing exactly on month 0 maps to December of the year before, and a negative month
     * wraps by adding 12. Example in March: num 5 gives 3 − 5 = −2, so month 10 of last year; num
     * 3 gives December of last year.
     */
    public static String getMonth(int num) {
        // 返回当前时间的前num个月
        String res = "";
        // Any exception leaves res as the empty string.
        try {
            int y = num / 12;
            int m = num % 12;

            Date d = new Date();
            int Year = d.getYear() + 1900;
            int month = d.getMonth() + 1;
            if (month == m) {
                Year -= 1 + y;
                month = 12;
            } else {
                Year -= y;
                month -= m;
            }

            if (month < 0) {
                month += 12;
                Year -= 1;
            }
            String monthtemp = "";
            // Pads to two digits so the month is always the last two characters, as in "202403".
            if (month < 10) {
                monthtemp = "0" + Integer.toString(month);
            } else {
                monthtemp = Integer.toString(month);
            }

            res = Integer.toString(Year) + monthtemp;
        } catch (Exception e) {

        }
        return res;

    }

    /**
     * Turns "yyyyMM" into the sdf4 layout "yyyy-MM-01 01:01", so "202410" becomes "2024-10-01
     * 01:01". The split assumes a four-digit year.
     */
    public static String getMonth2(int num) {
        String tmp = getMonth(num);
        return tmp.substring(0, 4) + "-" + tmp.substring(4) + "-01 01:01";
    }

    /**
     * Null or empty s returns null without touching the cache. Each new pattern gets one Locale.US
     * formatter that stays in the map for the life of the class. The map lock covers only lookup
     * and insertion; parsing then locks the formatter itself, so different patterns can parse at
     * the same time. A parse failure returns null.
     */
    public static Date parseDate(String s, String pattern) {
        Date date = null;
        if (!TextUtils.isEmpty(s)) {
            SimpleDateFormat sdf;
            synchronized (formatMap) {
                sdf = formatMap.get(pattern);
                if (null == sdf) {
                    sdf = new SimpleDateFormat(pattern, Locale.US);
                    formatMap.put(pattern, sdf);
                }
            }
            try {
                synchronized (sdf) {
                    date = sdf.parse(s);
                }
            } catch (ParseException e) {
            }
        }
        return date;
    }

    /**
     * Returns null for null input, the relative text from the first format that parses, or the
     * original string when none parses. Each failed attempt prints its stack trace.
     */
    public static String getRelativeDate(String s) {
        if (s != null) {
            String date = s;
            int size = formats.size();
            for (int i = 0; i < size; i++) {
                SimpleDateFormat sdf = formats.get(i);
                try {
                    Date d;
                    synchronized (sdf) {
                        d = sdf.parse(s);
                    }
                    date = getRelativeDate(d);
                    return date;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return date;
        } else {
            return null;
        }
    }

    /**
     * Tries the same formats in the same order but renders with getRelativeDateFuture(Date).
     * Unparseable text comes back unchanged.
     */
    public static String getRelativeDateFuture(String s) {
        String date = s;
        int size = formats.size();
        for (int i = 0; i < size; i++) {
            SimpleDateFormat sdf = formats.get(i);
            try {
                Date d;
                synchronized (sdf) {
                    d = sdf.parse(s);
                }
                date = getRelativeDateFuture(d);
                return date;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Works in whole seconds and truncates at each step. Under 60 s shows seconds, then minutes,
     * hours and days, each as the count plus its unit label and the fu suffix. Times in the future
     * are clamped to 0 seconds. Example: 277,200 s becomes 4,620 min, then 77 h, then 3 days.
     */
    public static String getRelativeDate(Date d) {
        String sec = "秒";
        String min = "分钟";
        String hour = "小时";
        String day = "天";
        String fu = "前";

        Date now = new Date();
        // 秒
        long dff = (now.getTime() - d.getTime()) / 1000;
        if (dff < 0)
            dff = 0;

        String time = "";

        if (dff < 60)
            time = dff + sec + fu;

        else {
            // 分钟
            dff = dff / 60;
            if (dff < 60)
                time = dff + min + fu;
            else {
                // 小时
                dff = dff / 60;
                if (dff < 24)
                    time = dff + hour + fu;
                else {
                    // 天
                    dff = dff / 24;

                    if (dff < 15)
                        time = dff + day + fu;
                    else
                        synchronized (sdf4) {
                            // From 15 days on, drops the first five characters (year and dash),
                            // leaving "MM-dd HH:mm".
                            time = sdf4.format(d).substring(5);
                        }
                }
            }
        }
        return time;
    }

    /**
     * Compares year, month and day of month from the Date getters. A date on the current calendar
     * day gives the tody prefix plus "HH:mm"; any other date, past or future, gives the sdf5 form.
     */
    public static String getRelativeDateFuture(Date d) {

        String tody = "今天 ";

        Date now = new Date();
        int nf[] = {now.getYear(), now.getMonth(), now.getDate()};
        int df[] = {d.getYear(), d.getMonth(), d.getDate()};
        String time = "";

        if ((nf[0] == df[0]) && (nf[1] == df[1]) && nf[2] == df[2])
            synchronized (sdf6) {
                time = tody + sdf6.format(d);
            }
        else
            synchronized (sdf5) {
                time = sdf5.format(d);
            }
        return time;
    }

    /**
     * t ≤ 0 gives "". After t is normalized, the result is chosen by calendar fields. The same day
     * gives 24-hour "HH:mm". Yesterday gives the label plus the time, also across month or year
     * ends via isYesterday. An earlier day in the same month and year gives month and day labels
     * plus the time. Everything else, including future dates and earlier months, gives year, month
     * and day without a time. Example on the 10th: the 5th gives the month-day form, and the 10th
     * of last month gives the full date.
     */
    public static String getTime(Context ctx, long t) {
        String timeStr = "";
        if (t <= 0) {
            timeStr = "";
        } else {
            Calendar curTime = Calendar.getInstance();
            int curyear = curTime.get(Calendar.YEAR);
            int curmonth = curTime.get(Calendar.MONTH) + 1;
            int curday = curTime.get(Calendar.DAY_OF_MONTH);
            int curhour = curTime.get(Calendar.HOUR_OF_DAY);

            t = toMillSec(t);
            Calendar cale = Calendar.getInstance();
            cale.setTimeInMillis(t);
            int year = cale.get(Calendar.YEAR);
            int month = cale.get(Calendar.MONTH) + 1;
            int day = cale.get(Calendar.DAY_OF_MONTH);
            int hour = cale.get(Calendar.HOUR_OF_DAY);
            int minute = cale.get(Calendar.MINUTE);
            try {
                // 在同一天内，显示格式为（13:15）
                if ((curyear == year) && (curmonth == month) && (curday == day)) {

                    if (curhour < 12) {
                        timeStr = String.format("%02d:%02d", hour, minute); // 上午:13:15
                    } else {
                        timeStr = String.format("%02d:%02d", hour, minute);
                    }
                } else if (isYesterday(cale)) {// 在昨天，显示格式（昨天
                    // 13:15)
                    timeStr = "昨天 " + String.format("%02d:%02d", hour, minute);
                } else if ((curyear == year) && (curmonth == month) && (curday > (day + 1))) {// 同一年,不同天(3月4日
                    // 13:15)
                    timeStr = month + "月" + day + "日 " + String.format("%02d:%02d", hour, minute);
                } else {
                    timeStr = year + "年" + month + "月" + day + "日";// (2010年2月17日)
                }
            } catch (NullPointerException e) {
            } catch (IllegalFormatException e) {
            }

        }
        return timeStr;
    }

    /**
     * 群消息时间显示格式
     */
    public static String getTime2(long t) {
        // Chooses the case the same way as getTime, but gives numeric dash forms without zero
        // padding. Within the month it shows "3-4", otherwise "2010-2-17", and neither shows a
        // time.
        String timeStr = "";
        if (t <= 0) {
            timeStr = "";
        } else {
            Calendar curTime = Calendar.getInstance();
            int curyear = curTime.get(Calendar.YEAR);
            int curmonth = curTime.get(Calendar.MONTH) + 1;
            int curday = curTime.get(Calendar.DAY_OF_MONTH);
            curTime.get(Calendar.HOUR_OF_DAY);

            t = toMillSec(t);
            Calendar cale = Calendar.getInstance();
            cale.setTimeInMillis(t);
            int year = cale.get(Calendar.YEAR);
            int month = cale.get(Calendar.MONTH) + 1;
            int day = cale.get(Calendar.DAY_OF_MONTH);
            int hour = cale.get(Calendar.HOUR_OF_DAY);
            int minute = cale.get(Calendar.MINUTE);
            try {
                // 在同一天内，显示格式为（13:15）
                if ((curyear == year) && (curmonth == month) && (curday == day)) {

                    timeStr = String.format("%02d:%02d", hour, minute); // 上午:13:15

                } else if (isYesterday(cale)) {// 在昨天，显示格式（昨天
                    // 13:15)
                    timeStr = "昨天 " + String.format("%02d:%02d", hour, minute);
                } else if ((curyear == year) && (curmonth == month) && (curday > (day + 1))) {// 同一月,不同天(3-4)
                    timeStr = month + "-" + day;
                } else {
                    timeStr = year + "-" + month + "-" + day;// (2010-2-17)
                }
            } catch (NullPointerException e) {
            } catch (IllegalFormatException e) {
            }

        }
        return timeStr;
    }

    /**
     * Chooses the case the same way as getTime, but only the same-day case shows a time. Yesterday
     * is the label alone, and older days show dates without a time.
     */
    public static String getTimeContent(Context ctx, long t) {
        String timeStr = "";
        if (t <= 0) {
            timeStr = "";
        } else {
            Calendar curTime = Calendar.getInstance();
            int curyear = curTime.get(Calendar.YEAR);
            int curmonth = curTime.get(Calendar.MONTH) + 1;
            int curday = curTime.get(Calendar.DAY_OF_MONTH);
            int curhour = curTime.get(Calendar.HOUR_OF_DAY);

            t = toMillSec(t);
            Calendar cale = Calendar.getInstance();
            cale.setTimeInMillis(t);
            int year = cale.get(Calendar.YEAR);
            int month = cale.get(Calendar.MONTH) + 1;
            int day = cale.get(Calendar.DAY_OF_MONTH);
            int hour = cale.get(Calendar.HOUR_OF_DAY);
            int minute = cale.get(Calendar.MINUTE);
            try {
                // 在同一天内，显示格式为（13:15）
                if ((curyear == year) && (curmonth == month) && (curday == day)) {

                    if (curhour < 12) {
                        timeStr = String.format("%02d:%02d", hour, minute);
                    } else {
                        timeStr = String.format("%02d:%02d", hour, minute);
                    }
                } else if (isYesterday(cale)) {// 在昨天，显示格式（昨天）
                    timeStr = "昨天";
                } else if ((curyear == year) && (curmonth == month) && (curday > (day + 1))) {// 同一月,不同天(3月4日)
                    timeStr = month + "月" + day + "日";
                } else {
                    timeStr = year + "年" + month + "月" + day + "日";// (2010年2月17日)
                }
            } catch (NullPointerException e) {
            } catch (IllegalFormatException e) {
            }

        }
        return timeStr;
    }

    // 群组显示uix风格的时间

    public static String[] getGroupWorkDateTime(Context ctx, long t) {
        // Returns three parts. [0] is a today or yesterday label, or the day number. [1] is "" or
        // the Chinese month numeral followed by "-". [2] is "HH:mm". For t ≤ 0 all three entries
        // stay null. Example for 7 March, not today or yesterday: "7", "三-", "14:05".
        String timeStr[] = new String[3];
        if (t > 0) {
            Calendar curTime = Calendar.getInstance();
            int curyear = curTime.get(Calendar.YEAR);
            int curmonth = curTime.get(Calendar.MONTH) + 1;
            int curday = curTime.get(Calendar.DAY_OF_MONTH);

            t = toMillSec(t);
            Calendar cale = Calendar.getInstance();
            cale.setTimeInMillis(t);
            int year = cale.get(Calendar.YEAR);
            int month = cale.get(Calendar.MONTH) + 1;
            int day = cale.get(Calendar.DAY_OF_MONTH);
            int hour = cale.get(Calendar.HOUR_OF_DAY);
            int minute = cale.get(Calendar.MINUTE);
            try {
                if ((curyear == year) && (curmonth == month) && (curday == day)) {
                    timeStr[0] = "今天";
                    timeStr[1] = "";
                } else if (isYesterday(cale)) {
                    timeStr[0] = "昨天";
                    timeStr[1] = "";
                } else {
                    timeStr[0] = day + "";
                    timeStr[1] = getMonthString(month) + "-";
                }
                timeStr[2] = String.format("%02d:%02d", hour, minute);
            } catch (NullPointerException e) {
            } catch (IllegalFormatException e) {
            }

        }
        return timeStr;
    }

    /**
     * Takes a 1-based month, so Calendar.MONTH needs +1 first. Values outside 1–12 give an empty
     * string.
     */
    private static String getMonthString(int month) {
        String m = "";
        switch (month) {
            case 1:
                m = "一";
                break;
            case 2:
                m = "二";
                break;
            case 3:
                m = "三";
                break;
            case 4:
                m = "四";
                break;
            case 5:
                m = "五";
                break;
            case 6:
                m = "六";
                break;
            case 7:
                m = "七";
                break;
            case 8:
                m = "八";
                break;
            case 9:
                m = "九";
                break;
            case 10:
                m = "十";
                break;
            case 11:
                m = "十一";
                break;
            case 12:
                m = "十二";
                break;
            default:
                break;
        }
        return m;
    }

    /**
     * Takes a 1-based month and returns the full English name; values outside 1–12 give "".
     */
    public static String getMonthStringEnglish(int month) {
        String m = "";
        switch (month) {
            case 1:
                m = "January";
                break;
            case 2:
                m = "February";
                break;
            case 3:
                m = "March";
                break;
            case 4:
                m = "April";
                break;
            case 5:
                m = "May";
                break;
            case 6:
                m = "June";
                break;
            case 7:
                m = "July";
                break;
            case 8:
                m = "August";
                break;
            case 9:
                m = "September";
                break;
            case 10:
                m = "October";
                break;
            case 11:
                m = "November";
                break;
            case 12:
                m = "December";
                break;
            default:
                break;
        }
        return m;
    }

    /**
     * Three-letter English forms for months 1–12; other values give "".
     */
    public static String getMonthStringEnglishShort(int month) {
        String m = "";
        switch (month) {
            case 1:
                m = "Jan";
                break;
            case 2:
                m = "Feb";
                break;
            case 3:
                m = "Mar";
                break;
            case 4:
                m = "Apr";
                break;
            case 5:
                m = "May";
                break;
            case 6:
                m = "Jun";
                break;
            case 7:
                m = "Jul";
                break;
            case 8:
                m = "Aug";
                break;
            case 9:
                m = "Sep";
                break;
            case 10:
                m = "Oct";
                break;
            case 11:
                m = "Nov";
                break;
            case 12:
                m = "Dec";
                break;
            default:
                break;
        }
        return m;
    }

    /**
     * Exactly 0 gives "". Otherwise the normalized stamp is shown as year-month-day with month and
     * day zero-padded, e.g. "2024-03-07".
     */
    @SuppressLint("DefaultLocale")
    public static String getTime_nnnnyydd(long t) {
        String s;
        if (t == 0) {
            s = "";
        } else {
            t = toMillSec(t);
            Calendar cale = Calendar.getInstance();
            cale.setTimeInMillis(t);
            int year = cale.get(Calendar.YEAR);
            int month = cale.get(Calendar.MONTH) + 1;
            int day = cale.get(Calendar.DAY_OF_MONTH);
            String format;

            s = new String();
            format = "%d-%02d-%02d";
            s = String.format(format, year, month, day);
        }
        return s;
    }

    /**
     * Produces the English month name, the day, a comma and the year with no space after the
     * comma, e.g. "March 7,2024".
     */
    @SuppressLint("DefaultLocale")
    public static String getDate_month_day_year(long t) {
        String s;
        if (t == 0) {
            s = "";
        } else {
            t = toMillSec(t);
            Calendar cale = Calendar.getInstance();
            cale.setTimeInMillis(t);
            int year = cale.get(Calendar.YEAR);
            int month = cale.get(Calendar.MONTH) + 1;
            int day = cale.get(Calendar.DAY_OF_MONTH);
            String month_str = getMonthStringEnglish(month);
            String format;

            s = new String();
            format = "%s %d,%d";
            s = String.format(format, month_str, day, year);
        }
        return s;
    }

    /**
     * True only when day, month and year all match the current date in the default time zone; 0
     * gives false.
     */
    @SuppressLint("DefaultLocale")
    public static boolean isToday(long t) {
        boolean result = false;
        if (t != 0) {
            t = toMillSec(t);
            Calendar cale = Calendar.getInstance();
            cale.setTimeInMillis(t);
            Calendar now = Calendar.getInstance();
            int dayT = cale.get(Calendar.DAY_OF_MONTH);
            int dayNow = now.get(Calendar.DAY_OF_MONTH);
            if (dayT == dayNow && cale.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                    && cale.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Calendar.HOUR runs 0–11, so 12:30 shows as "00:30 PM" and 15:05 as "03:05 PM". AM_PM 0 means
     * before noon.
     */
    @SuppressLint("DefaultLocale")
    public static String getTime_hh_mm_ampm(long t) {
        String s;
        if (t == 0) {
            s = "";
        } else {
            t = toMillSec(t);
            Calendar cale = Calendar.getInstance();
            cale.setTimeInMillis(t);
            int hour = cale.get(Calendar.HOUR);
            int minute = cale.get(Calendar.MINUTE);
            int am_pm = cale.get(Calendar.AM_PM);
            String format;

            s = new String();
            format = "%02d:%02d %s";
            s = String.format(format, hour, minute, 0 == am_pm ? "AM" : "PM");
        }
        return s;
    }

    /**
     * The same day shows the AM/PM clock time, and any other day shows the English date. The
     * helpers normalize t again, but a 13-digit value passes through toMillSec unchanged.
     */
    @SuppressLint("DefaultLocale")
    public static String getTimeOrDate(long t) {
        String timeStr;
        if (t <= 0) {
            timeStr = "";
        } else {
            Calendar curTime = Calendar.getInstance();
            int curyear = curTime.get(Calendar.YEAR);
            int curmonth = curTime.get(Calendar.MONTH) + 1;
            int curday = curTime.get(Calendar.DAY_OF_MONTH);
            t = toMillSec(t);
            Calendar cale = Calendar.getInstance();
            cale.setTimeInMillis(t);
            int year = cale.get(Calendar.YEAR);
            int month = cale.get(Calendar.MONTH) + 1;
            int day = cale.get(Calendar.DAY_OF_MONTH);
            if ((curyear == year) && (curmonth == month) && (curday == day)) {
                timeStr = getTime_hh_mm_ampm(t);
            } else {
                timeStr = getDate_month_day_year(t);
            }
        }
        return timeStr;
    }

    /**
     * 将秒级等时间戳按位数补齐或截断为13位毫秒时间戳
     */
    public static long toMillSec(long t) {
        // The decimal digit count alone sets the scale: fewer than 13 digits multiplies by 10^(13
        // − digits), more divides. Example: seconds 1700000000 (10 digits) is multiplied by 1000,
        // and a 16-digit microsecond value is divided by 1000. 0 has one digit and stays 0. The
        // scaling goes through double, so very long values can lose low digits.
        int cp = 13 - String.valueOf(t).length();
        return 0 < cp ? (long) (t * Math.pow(10, cp)) : (long) (t / Math.pow(10, -cp));
    }

    /**
     * Whether cale falls on the day before today, across month and year ends.
     */
    public static boolean isYesterday(Calendar cale) {
        // Time of day is ignored. Any moment with the same year and day of year as now minus one
        // day matches, in the default time zone.
        Calendar y = Calendar.getInstance();
        y.add(Calendar.DAY_OF_MONTH, -1);
        return y.get(Calendar.YEAR) == cale.get(Calendar.YEAR)
                && y.get(Calendar.DAY_OF_YEAR) == cale.get(Calendar.DAY_OF_YEAR);
    }
}
