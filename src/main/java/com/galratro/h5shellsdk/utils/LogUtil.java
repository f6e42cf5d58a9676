/*
 * Logs debug and error messages under one fixed tag, turning a null message into the text null.
 */
package com.galratro.h5shellsdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "H5Game";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
