/*
 * Declares the calls the H5 game page makes into the SDK: every one except getSdkInfo takes a
 * parameter string, and getSdkInfo and getSign return strings. The public WebView field lets the
 * hosting activity attach its page after construction.
 */
package com.galratro.h5shellsdk;

import android.webkit.WebView;

/**
 * H5 游戏调用 SDK 的 JS 接口，mWebView 由 H5GameActivity 设置
 */
public abstract class H5GameJsInterface {
    public WebView mWebView;

    public abstract void sdkInit(String initParams);

    public abstract String getSdkInfo();

    public abstract String getSign(String params);

    public abstract void login(String params);

    public abstract void logout(String params);

    public abstract void onLoginRsp(String params);

    public abstract void pay(String params);

    public abstract void uploadBuyData(String params);

    public abstract void uploadUserData(String params);
}
