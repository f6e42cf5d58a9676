/*
 * WebView with JavaScript and DOM storage on, whose own WebViewClient keeps navigation inside it.
 * Both constructors run init. After every finished page load the listener, if one is set, receives
 * 1 when the history allows going back and 0 otherwise, rather than a count of steps.
 */
package com.welrilio.union.res;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SDK 通用 WebView：开启 JS，页面在本 WebView 内跳转，每次跳转告诉监听者当前可后退的步数
 */
public class BaseWebView extends WebView {
    private ItemChangeListener listener;

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Page loads that finish before setListener is called are not reported.
                if (listener != null) {
                    listener.change(canGoBack() ? 1 : 0);
                }
            }
        });
    }

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }
}
