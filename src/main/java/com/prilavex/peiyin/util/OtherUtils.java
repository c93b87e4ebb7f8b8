/*
 * Helpers for number display, app directory paths, click debouncing, subtitle parsing,
 * count-change broadcasts and storing objects as JSON in SharedPreferences. Subtitle parsing reads
 * an SRT file line by line. Each timing line starts a new Srt with its times in milliseconds, and
 * the text lines that follow are joined into its body. Click debouncing keeps one static timestamp
 * shared by every caller in the process.
 */
package com.prilavex.peiyin.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.prilavex.peiyin.Constants;
import com.prilavex.peiyin.Room.Srt;
import com.welvonor.publicutils.BroadCastReceiverUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtherUtils {
    /**
     * Matches h:m:s,ms --> h:m:s,ms with either a comma or a dot before the milliseconds; groups 1
     * to 4 are the start time and 5 to 8 the end time.
     */
    private static final Pattern SRT_TIME = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");
    /**
     * Shared by all callers of isFastDoubleClick, so a tap on one button can block a tap on
     * another within the window.
     */
    private static long lastClickTime;

    /**
     * 不做检查的类型转换, 用于把任务结果Object转为调用处的类型
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj) {
        // A wrong T is not caught here; the ClassCastException appears later, where the caller
        // uses the value.
        return (T) obj;
    }

    /**
     * 超过三位数的显示为999+
     */
    public static String formatNumThree(int num) {
        return num > 999 ? "999+" : String.valueOf(num);
    }

    /**
     * 数量显示, 一万及以上以"万"为单位保留一位小数, 如 12345 显示 1.2万
     */
    public static String getNum(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        // Divides by 10000 and formats with one decimal, rounding: 12345 gives 1.2万 and 19999
        // gives 2.0万. The decimal mark follows the default locale.
        return String.format("%.1f万", num / 10000.0f);
    }

    /**
     * 数字显示成文字后的字符数, 如 123 为 3
     */
    public static int getNumberLength(Object num) {
        return String.valueOf(num).length();
    }

    /**
     * app在sd卡上的根目录
     */
    public static String getRootDirPath() {
        return Constants.APP_CACHE_BASE_DIR;
    }

    /**
     * 通话录音的目录
     */
    public static String getAudioChatDirPath() {
        return getRootDirPath() + File.separator + "audioChat";
    }

    /**
     * 语音评论的目录
     */
    public static String getCommentDirPath() {
        return getRootDirPath() + File.separator + "comment";
    }

    /**
     * 新录语音的文件路径(放在语音评论目录, 播放时按文件名在该目录找本地文件), 目录建不成时返回null
     */
    public static String getChatFilePath(String fileName, String suffix) {
        File dir = new File(getCommentDirPath());
        // Returns null only when the directory is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath() + File.separator + fileName + suffix;
    }

    /**
     * 距上次调用不足500毫秒时返回true
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        // A negative interval, from a clock set back, is not treated as a double click. Only
        // accepted clicks update lastClickTime, so rapid taps are rejected until 500 ms after the
        // last accepted one.
        if (interval >= 0 && interval < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isValidIndex(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    /**
     * 解析srt字幕文件, 每一句依次加入srtList; 一句有多行文字时以空格连接
     */
    public static void parseSrtFile(String srtPath, List<Srt> srtList) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(srtPath), "UTF-8"));
            Srt srt = null;
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Drops any byte-order mark and surrounding spaces, so the first timing line and
                // the blank separators are still recognized.
                line = line.replace("\uFEFF", "").trim();
                Matcher m = SRT_TIME.matcher(line);
                // Uses find() rather than matches(), so extra text around the timing on that line
                // is allowed.
                if (m.find()) {
                    srt = new Srt();
                    srt.setBeginTime(toMillis(m, 1));
                    srt.setEndTime(toMillis(m, 5));
                    body.setLength(0);
                } else if (line.isEmpty()) {
                    addSrt(srt, body, srtList);
                    srt = null;
                } else if (srt != null) {
                    if (body.length() > 0) {
                        body.append(' ');
                    }
                    body.append(line);
                }
            }
            // Adds the last entry when the file does not end with a blank line. After an
            // IOException mid-read, the entries already added stay in the list.
            addSrt(srt, body, srtList);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void addSrt(Srt srt, StringBuilder body, List<Srt> srtList) {
        if (srt != null) {
            srt.setSrtBody(body.toString());
            srtList.add(srt);
        }
    }

    private static int toMillis(Matcher m, int group) {
        // For example, 00:01:02,500 gives 0 + 60000 + 2000 + 500 = 62500 ms. The fraction is read
        // as an integer, so "5" counts as 5 ms.
        return Integer.parseInt(m.group(group)) * 3600000 + Integer.parseInt(m.group(group + 1)) * 60000
                + Integer.parseInt(m.group(group + 2)) * 1000 + Integer.parseInt(m.group(group + 3));
    }

    /**
     * 发送数量变化的广播, key说明哪个数量变了, num为变化量
     */
    public static void sendBroadcastNumChange(Context context, String key, int num) {
        // The key and the signed change travel as extras on one fixed action.
        Intent intent = new Intent("com.prilavex.moviepeiyin.intent.action.NUM_CHANGE");
        intent.putExtra("key_num_extra", key);
        intent.putExtra("key_num_value", num);
        BroadCastReceiverUtil.sendBroadcast(context, intent);
    }

    /**
     * 对象转为json存入SharedPreferences; object为null时清除该key
     */
    public static void switchObjectToJsonAndSaveToSharePrefs(Context context, String sharePrefrencesName, String key, Object object) {
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences pref = context.getSharedPreferences(sharePrefrencesName, 0);
        SharedPreferences.Editor editor = pref.edit();
        if (object == null) {
            editor.remove(key);
        } else {
            editor.putString(key, new Gson().toJson(object));
        }
        // apply() writes to disk asynchronously, but the new value is visible to readers in memory
        // at once.
        editor.apply();
    }

    /**
     * 从SharedPreferences读出json并转为type类型的对象, 没有时返回null
     */
    public static Object getObjectFromJsonSharePrefs(Context context, String sharePrefrencesName, String key, Type type) {
        SharedPreferences pref = context.getSharedPreferences(sharePrefrencesName, 0);
        String json = pref.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            // Malformed JSON or a type mismatch is caught and gives null, the same as a missing
            // key.
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
