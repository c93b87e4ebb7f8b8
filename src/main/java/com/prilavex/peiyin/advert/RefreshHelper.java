/*
 * Decides from timestamps and flags kept in the "file_active_last" shared preferences whether an
 * ad or activity slot may be refreshed or shown. canRefresh measures seconds since a per-type
 * timestamp against a 30-minute window. canShow first honours a per-type "no more show" flag where
 * one exists, then allows display only if the stored show time is not today, through checkTime.
 * These methods only read the preferences, so whatever stores the timestamps and flags must do so
 * for the limits to take effect.
 */
package com.prilavex.peiyin.advert;

import android.content.Context;

import com.welvonor.publicutils.CacheUtils;
import com.welvonor.publicutils.DateFormatUtil;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.view.CLog;

public class RefreshHelper {

    private static final String TAG = "RefreshHelper";
    private static final boolean IS_TEST = false;

    public static final String TYPE_GROUP = "ad_group";

    public static final String TYPE_RANK_BANNER = "ad_rank_banner";//排行榜广告

    public static final String TYPE_HOME = "ad_home";//主页

    public static final String TYPE_CHINESE_TEACHER = "ad_chinese_teacher";//中教

    public static final String TYPE_FOREIGNER_TEACHER = "ad_foreigner_teacher";//外教邀请

    public static final String TYPE_FOREIGNER_LIST = "ad_foreigner_list";//外教列表

    /**
     * Refresh window in seconds, so 30*60 = 1800, compared against the elapsed seconds in
     * canRefresh.
     */
    public static final int refreshTime = 30*60;//秒

    public static final int dayTime = 60;//秒

    /**
     * 刷新广告时间是30分钟
     * @param type
     * @return
     */
    public static boolean canRefresh(String type){
        Context mContext = IShowDubbingApplication.getInstance().getContext();
        // The stored value is in milliseconds and the difference is divided by 1000 to get whole
        // seconds; a missing key reads as 0, which makes the elapsed time huge and refresh
        // allowed.
        long time = (System.currentTimeMillis() - CacheUtils.getLongFromSharePrefs(mContext,"file_active_last",type,0)) / 1000;
        CLog.d(TAG,type +time);
        // Example: a timestamp stored 10 minutes ago gives 600 seconds, below 1800, so false; at
        // 30 minutes or more it turns true.
        if(time >= refreshTime){
            return true;
        }
        return false;
    }
    public static boolean canShow(String type){
        boolean result = false;
        Context mContext = IShowDubbingApplication.getInstance().getContext();
        long saveTime;
        // Types with no case here, such as TYPE_GROUP, fall through to the initial false; a null
        // type throws NullPointerException, as a String switch does in Java.
        switch(type){
            case RefreshHelper.TYPE_HOME:
                int homeNoShow = CacheUtils.getIntFromSharePrefs(mContext,"file_active_last","key_home_active_nomoreshow",0);
                // A stored 1 means the user opted out, so the time check is skipped entirely.
                if(homeNoShow == 1){
                    result = false;
                    break;
                }
                saveTime = CacheUtils.getLongFromSharePrefs(mContext,"file_active_last", "key_home_active_x_time",0);
                result = checkTime(saveTime);
                break;
            case RefreshHelper.TYPE_CHINESE_TEACHER:
                int teacherNoShow = CacheUtils.getIntFromSharePrefs(mContext,"file_active_last", "key_teacher_active_nomoreshow",0);
                if(teacherNoShow == 1){
                    result = false;
                    break;
                }
                saveTime = CacheUtils.getLongFromSharePrefs(mContext,"file_active_last", "key_teacher_active_x_time",0);
                result = checkTime(saveTime);
                break;
            case RefreshHelper.TYPE_FOREIGNER_TEACHER:
                int foreignNoShow = CacheUtils.getIntFromSharePrefs(mContext,"file_active_last", "key_foreignteacher_active_nomoreshow",0);
                if(foreignNoShow == 1){
                    result = false;
                    break;
                }
                saveTime = CacheUtils.getLongFromSharePrefs(mContext,"file_active_last", "key_foreignteacher_active_x_time",0);
                result = checkTime(saveTime);
                break;
            // The rank banner and foreigner list have no opt-out flag and depend on the date check
            // alone.
            case RefreshHelper.TYPE_RANK_BANNER:
                saveTime = CacheUtils.getLongFromSharePrefs(mContext,"file_active_last","key_rank_banner_x_time",0);
                result = checkTime(saveTime);
                break;
            case RefreshHelper.TYPE_FOREIGNER_LIST:
                saveTime = CacheUtils.getLongFromSharePrefs(mContext,"file_active_last","key_foreignteacher_list_active_x_time",0);
                result = checkTime(saveTime);
                break;
        }
        return result;
    }

    /**
     * Returns true when the saved moment falls on a different day than today, so each type is
     * allowed at most once per day once its time is saved.
     */
    public static boolean checkTime(long saveTime){
        //如果存储时间不是今天
        if(!DateFormatUtil.isToday(saveTime)){
            return true;
        }
        else{
            return false;
        }
    }

}
