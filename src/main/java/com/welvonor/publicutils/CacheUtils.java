/*
 * Stores app values in the app's private storage in two ways: Java-serialized objects in one
 * internal file per key, and string, int and long entries in named SharedPreferences files. Each
 * write opens its own file or preferences editor. Each read falls back to null or to the caller's
 * default when nothing can be read. The counter helper reads an int, adds to it and writes it back
 * to the same preferences file.
 */
package com.welvonor.publicutils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

public class CacheUtils {

    /**
     * 将对象序列化写入当前app的私有文件
     */
    public static void saveObjectToFile(Context context, String key, Serializable object) {
        // openFileOutput with mode 0 (private) replaces any existing file named key, so only the
        // latest object is kept. The whole object graph must be serializable. Any IOException,
        // including a NotSerializableException, is printed and not reported to the caller.
        FileOutputStream outputStream = null;
        ObjectOutputStream oos = null;
        try {
            outputStream = context.openFileOutput(key, 0);
            oos = new ObjectOutputStream(outputStream);
            oos.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 根据key读取当前app的私有文件夹中的文件,并以对象的形式返回
     */
    public static Object getObjectFromFile(Context context, String key) {
        // Reads back what saveObjectToFile wrote under the same key. Returns null when the file is
        // missing, the stream is not a serialized object or the class is unknown. Callers cast the
        // result themselves.
        Object object = null ;
        FileInputStream inputStream = null ;
        try {
            inputStream = context.openFileInput(key);
            ObjectInputStream ois = new ObjectInputStream(inputStream);
            object = ois.readObject();
        } catch (OptionalDataException | ClassNotFoundException | FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return object;
    }

    /**
     * 向SharedPreferences中写入String类型数据
     */
    public static void saveStringToSharePrefs(Context context, String sharePrefrencesName, String key, String value) {
        // Mode 0 opens the private preferences file. apply() writes to disk in the background, but
        // the in-memory value is visible to the next read at once.
        SharedPreferences pref = context.getSharedPreferences(sharePrefrencesName, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();//提交事务
    }

    /**
     * 根据key从Shareprefrences中获取相应的值,获取不到则返回默认值,可以是空
     */
    public static String getStringFromSharePrefs(Context context, String sharePrefrencesName, String key, String defValue) {
        // Returns defValue, which may be null, when the key is absent.
        SharedPreferences pref = context.getSharedPreferences(sharePrefrencesName, 0);
        String str = pref.getString(key,defValue);
        return str;
    }

    /**
     * 向SharedPreferences中写入int类型数据
     */
    public static void saveIntToSharePrefs(Context context, String sharePrefrencesName, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(sharePrefrencesName, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();//提交事务
    }

    /**
     * 根据key从Shareprefrences中获取相应的值,获取不到则返回默认值
     */
    public static int getIntFromSharePrefs(Context context, String sharePrefrencesName, String key, int defValue) {
        // A null context returns defValue without opening any preferences.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(sharePrefrencesName, 0);
            defValue = pref.getInt(key, defValue);
        }
        return defValue;
    }

    /**
     * 向SharedPreferences中写入long类型数据
     */
    public static void saveLongToSharePrefs(Context context, String sharePrefrencesName, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences(sharePrefrencesName, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.apply();//提交事务
    }

    /**
     * 根据key从Shareprefrences中获取相应的值,获取不到则返回默认值
     */
    public static long getLongFromSharePrefs(Context context, String sharePrefrencesName, String key, long defValue) {
        SharedPreferences pref = context.getSharedPreferences(sharePrefrencesName, 0);
        long result = pref.getLong(key, defValue);
        return result;
    }

    /**
     * Treats key as an int counter: the stored int (0 if absent) plus value is written back. For
     * example, stored 3 plus value 2 gives 5, and a negative value lowers the count.
     */
    public static void addStringToSharePrefs(Context context, String sharePrefrencesName, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(sharePrefrencesName, 0);
        int cuCount = pref.getInt(key, 0);
        cuCount += value;
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, cuCount);
        editor.apply();//提交事务
    }
}
