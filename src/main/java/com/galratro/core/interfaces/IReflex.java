/*
 * Interface for opening the main login, pay and exit screens; UnionSDK holds it and casts it to
 * InvokeUi for the other screens.
 */
package com.galratro.core.interfaces;

import android.content.Context;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;

/**
 * 核心打开 SDK 界面的入口，由 InvokeUi 实现
 */
public interface IReflex {
    void invokeMain(Context context, UserInfo userInfo);

    /**
     * url is the pay page address for the order just created.
     */
    void invokePay(Context context, UnionUserInfo unionUserInfo, PayInfo payInfo, String url);

    void invokeExit(Context context);
}
