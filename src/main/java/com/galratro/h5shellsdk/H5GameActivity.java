/*
 * Hosts an H5 game in a WebView with JavaScript and DOM storage enabled, and exposes a JS bridge
 * named zkH5game. onCreate starts the channel SDK's asynchronous initialization and loads the game
 * URL at once without waiting for it, so isInit may still read 0 when the page starts. Lifecycle
 * and permission events are forwarded to ChannelInterface, and the back key is handed to its exit
 * flow.
 */
package com.galratro.h5shellsdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.galratro.core.common.bean.SdkInfo;

import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;

/**
 * H5 游戏壳：WebView 显示游戏，H5GameJsImpl 作为 JS 接口 "zkH5game"，通过渠道宿主初始化 SDK
 */
public class H5GameActivity extends Activity {
    /** 0 等待初始化，1 成功，2 失败 */
    public static volatile int isInit = 0;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        H5GameJsImpl jsImpl = new H5GameJsImpl();
        // The bridge receives the WebView before it is registered, so its methods can reach the
        // page once JavaScript calls them.
        jsImpl.mWebView = mWebView;
        mWebView.addJavascriptInterface(jsImpl, "zkH5game");
        setContentView(mWebView);

        // Reset on every creation so that a result from an earlier activity instance is not taken
        // as this one's.
        isInit = 0;
        ChannelInterface.init(this, false, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                // Only retCode 0 counts as success; any other code marks failure.
                isInit = retCode == 0 ? 1 : 2;
            }
        });
        String gameUrl = SdkInfo.getInstance().getGameUrl();
        // Without a game URL, the WebView stays blank.
        if (gameUrl != null) {
            mWebView.loadUrl(gameUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The channel is told before the activity's own teardown runs.
        ChannelInterface.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChannelInterface.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 返回键交给 SDK 的退出确认，确认退出（25）后关闭游戏
     */
    @Override
    public void onBackPressed() {
        ChannelInterface.exit(this, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                // Any other result code leaves the game running.
                if (retCode == 25) {
                    finish();
                }
            }
        });
    }
}
