/*
 * Stores a true flag under "is_activity_red_package" in the SDK preferences; nothing in this class
 * reads or clears it.
 */
package com.galratro.core.server.login;

import android.content.Context;

import com.galratro.core.utils.PreferenceUtil;

public class LoginManager {
    /**
     * 记录当前使用的是红包活动版登录界面
     */
    public static void setActivityRedPackage(Context context) {
        PreferenceUtil.putBoolean(context, "is_activity_red_package", true);
    }
}
