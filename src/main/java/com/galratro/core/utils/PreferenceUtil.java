/*
 * Reads and writes boolean flags in one private preferences file that every caller shares.
 */
package com.galratro.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地开关
 */
public class PreferenceUtil {
    private static final String SP_NAME = "zk_union_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 未设置过的开关视为 true
     */
    public static boolean getBooleanDefaultTrue(Context context, String key) {
        // Example: a key never written reads as true, and it reads false only after putBoolean has
        // stored false.
        return sp(context).getBoolean(key, true);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, but later reads in this process already see the
        // new value.
        sp(context).edit().putBoolean(key, value).apply();
    }
}
