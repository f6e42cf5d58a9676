/*
 * Contract for one media attribution tool: init receives the channel info, register and login take
 * raw string arguments, payComplete takes the payment details, and the other methods relay
 * activity resume and pause, exit and permission results.
 */
package com.welrilio.media;

import android.app.Activity;
import android.content.Context;

import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.bean.MediaPayInfo;

/**
 * 媒体归因工具的统一接口，由 ZKMeidaManager 按渠道名反射创建
 */
public interface IMediaInterface {
    void init(Context context, MediaInfo mediaInfo);

    void active(Context context);

    void register(String[] args);

    void login(String[] args);

    void payComplete(MediaPayInfo payInfo);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onExit();

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
