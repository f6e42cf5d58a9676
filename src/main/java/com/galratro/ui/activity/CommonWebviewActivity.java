/*
 * Builds a web page screen in three steps from onCreate: initView finds the WebView and title
 * image, initVariable loads the address from getUrl, and initListener makes the title image call
 * close. Subclasses override getUrl to change the page and close to change what leaving does. The
 * back key steps back through page history first and falls back to close.
 */
package com.galratro.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.res.UIManager;
import com.galratro.ui.base.BaseActivity;
import com.welrilio.union.res.BaseWebView;

/**
 * 通用网页界面，"ActivityType" 决定打开哪个活动页；其他网页界面继承它，只换地址
 */
public class CommonWebviewActivity extends BaseActivity {
    protected BaseWebView zk_new_main_wv_protocol;
    private ImageView zk_new_main_iv_protocol_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initVariable uses the WebView that initView found, and initListener
        // needs the title image.
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_new_main_activity_web_layout"));
        zk_new_main_wv_protocol = (BaseWebView) findViewById(UIManager.getID(this, "zk_new_main_wv_protocol"));
        zk_new_main_iv_protocol_title = (ImageView) findViewById(UIManager.getID(this, "zk_new_main_iv_protocol_title"));
    }

    @Override
    protected void initVariable() {
        zk_new_main_wv_protocol.loadUrl(getUrl());
    }

    @Override
    protected void initListener() {
        zk_new_main_iv_protocol_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    protected String getUrl() {
        // Example: a web URL W and the extra 7 give W?type=7; with no extra, string concatenation
        // appends the text null.
        return SdkInfo.getInstance().getWebUrl() + "?type=" + getIntent().getStringExtra("ActivityType");
    }

    protected void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (zk_new_main_wv_protocol.canGoBack()) {
            zk_new_main_wv_protocol.goBack();
        } else {
            close();
        }
    }
}
