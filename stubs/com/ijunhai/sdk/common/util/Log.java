// Stand-in for the plug-in host's log helper: writes to android.util.Log under one tag.
package com.ijunhai.sdk.common.util;

public class Log {
    private static final String TAG = "ChannelHost";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
