/*
 * Reads and writes single string, int, long and boolean values in the app's private preferences
 * file, which is named after the package name, so every call here shares one key space across all
 * types. Each setter opens an editor, puts one value and commits it, so the value is on disk when
 * the call returns but the calling thread waits for the write.
 */
package com.syvivel.common.base.db;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseSharedPreferences {


    /**
     * 存储数据
     * @param context 上下文
     * @param name 名称
     * @param value 数据内容
     */
    public static void setString(Context context, String name, String value) {
        // commit is synchronous and its success flag is dropped here; a null value removes the
        // key, as putString defines.
        SharedPreferences.Editor edit = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        edit.putString(name, value);
        edit.commit();
    }

    /**
     * 读取数据
     * @param context 上下文
     * @param name 名称
     * @param value 默认值
     */
    public static String getString(Context context, String name, String value) {
        // The third argument comes back when the key is absent; a key stored under another type
        // makes the getter throw ClassCastException, so each name should keep one type.
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getString(name, value);
    }

    public static int getInt(Context context, String name, int value) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getInt(name, value);
    }

    public static void setInt(Context context, String name, int value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        edit.putInt(name, value);
        edit.commit();
    }

    public static long getLong(Context context, String name, long value) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getLong(name, value);
    }

    public static void setLong(Context context, String name, long value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        edit.putLong(name, value);
        edit.commit();
    }

    public static boolean getBoolean(Context context, String name, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getBoolean(name, value);
    }

    public static void setBoolean(Context context, String name, boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        edit.putBoolean(name, value);
        edit.commit();
    }

}
