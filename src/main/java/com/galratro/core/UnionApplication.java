/*
 * Application subclass that only carries one process-wide flag, true until some code clears it.
 */
package com.galratro.core;

import android.app.Application;

public class UnionApplication extends Application {
    /** 手机登录是否可用，不可用时登录界面隐藏手机登录入口 */
    public static boolean isPhoneReady = true;
}
