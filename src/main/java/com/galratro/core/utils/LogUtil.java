/*
 * Writes debug messages under one fixed tag; a null message is logged as the text null.
 */
package com.galratro.core.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "Union";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
