/*
 * Routes app lifecycle, account and payment events to one media-channel helper that is picked at
 * run time. productTarget must be called first: it keeps the MediaInfo and loads the helper class
 * by reflection from the channel content string, and the other methods read both static fields.
 * Each later method forwards its arguments to the helper inside a try block and prints any
 * exception, so a failure never reaches the caller. Because the helper is held in a static field,
 * every caller shares the same one.
 */
package com.welrilio.media;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.bean.MediaPayInfo;

public class ZKMeidaManager {

    /**
     * Channel helper created by productTarget. It is static, so all holders of the singleton
     * delegate to the same object.
     */
    private static IMediaInterface media;

    private static ZKMeidaManager manager;

    /**
     * Kept by productTarget and passed on later by init, so productTarget has to run before init.
     */
    private static MediaInfo mediaInfo;

    /**
     * Creates the shared instance lazily; the second null check inside the lock stops two threads
     * that both saw null from building two managers.
     */
    public static ZKMeidaManager getSingleInstance() {
        if (manager == null) {
            synchronized (ZKMeidaManager.class) {
                if (manager == null) {
                    manager = new ZKMeidaManager();
                }
            }
        }
        return manager;
    }

    /**
     * Maps the channel string to one of four fixed class names, loads that class by reflection and
     * builds it through its no-argument constructor. For example, "uc" gives an instance of the
     * UCUtil class, cast to IMediaInterface. Any exception is logged under the tag "Union". The
     * method returns this so that calls can be chained from getSingleInstance().
     */
    public ZKMeidaManager productTarget(MediaInfo mediaInfo) {
        ZKMeidaManager.mediaInfo = mediaInfo;
        try {
            Class c = null;
            switch (mediaInfo.getChannel_content()) {
                case "kuaishou":
                    c = Class.forName("com.welrilio.media.util.KSUtil");
                    break;
                case "uc":
                    c = Class.forName("com.welrilio.media.util.UCUtil");
                    break;
                case "toutiao":
                    c = Class.forName("com.welrilio.media.util.JrttUtil");
                    break;
                case "baidu":
                    c = Class.forName("com.welrilio.media.util.BDUtil");
                    break;
            }
            media = (IMediaInterface) c.newInstance();
        } catch (Exception e) {
            Log.d("Union","媒体工具实例化出错");
        }
        return this;
    }


    /**
     * 激活
     */
    public void activate(Context context, Boolean isOpenKS) {
        // When isOpenKS is false, activation is skipped and nothing is called.
        if (isOpenKS) {
            try {
                media.active(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册
     */
    public void register(String[] args) {
        try {
            media.register(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     */
    public void login(String[] args) {
        try {
            media.login(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**** 支付 *****/
    public void pay(MediaPayInfo mediaPayInfo) {
        try {
            media.payComplete(mediaPayInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description：初始化
     */
    public void init(Context context) {
        try {
            media.init(context, mediaInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回到主页
     */
    public void onPause(Context context) {
        try {
            // The cast needs context to be an Activity; otherwise the ClassCastException is caught
            // and printed, and the helper is never called.
            media.onPause((Activity) context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回到应用
     */
    public void onResume(Context context) {
        try {
            media.onResume((Activity) context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出
     */
    public void onExit(Context context) {
        try {
            media.onExit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限回调
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            media.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
