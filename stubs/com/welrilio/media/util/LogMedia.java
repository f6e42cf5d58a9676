// Shared body of the media attribution stand-ins (ad services, not rebuilt): each report is logged.
package com.welrilio.media.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welrilio.media.IMediaInterface;
import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.bean.MediaPayInfo;

import java.util.Arrays;

public abstract class LogMedia implements IMediaInterface {
    private final String TAG = getClass().getSimpleName();

    @Override
    public void init(Context context, MediaInfo mediaInfo) {
        Log.d(TAG, "init " + mediaInfo.getChannel_content());
    }

    @Override
    public void active(Context context) {
        Log.d(TAG, "active");
    }

    @Override
    public void register(String[] args) {
        Log.d(TAG, "register " + Arrays.toString(args));
    }

    @Override
    public void login(String[] args) {
        Log.d(TAG, "login " + Arrays.toString(args));
    }

    @Override
    public void payComplete(MediaPayInfo payInfo) {
        Log.d(TAG, "pay " + payInfo.getOrder_no() + " " + payInfo.getTotal_charge());
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onExit() {
        Log.d(TAG, "onExit");
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionResult " + requestCode);
    }
}
