/*
 * Static get and put helpers over one private preferences file named config, reopened by name on
 * every call, so callers need only a Context.
 */
package com.stx.xhb.dmgameapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreUtils {

    private static SharedPreferences sp(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void putLong(Context context, String key, long value) {
        // apply() updates memory at once and writes to disk in the background, so a getLong
        // straight after sees the new value.
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }
}
