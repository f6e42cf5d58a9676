/*
 * Shows the user agreement page. onCreate sets the layout, initView finds the WebView and the
 * close image and attaches the close handler, and initVariable then loads the protocol URL from
 * SdkInfo into the WebView. Tapping the image pops and finishes the top entry of
 * SdkActivityStackManager.
 */
package com.galratro.ui4.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.ui.base.BaseActivity;

import java.lang.ref.WeakReference;

public class ProtocolActivity extends BaseActivity {

    private WebView zk_new_main_wv_protocol;
    private ImageView zk_new_main_iv_protocol_title;
    private Context mContext;

    /**
     * Uses mContext for the ID lookup, so it must run after onCreate has assigned it.
     */
    @Override
    protected void initView() {
        zk_new_main_wv_protocol = (WebView) findViewById(UIManager.getID(mContext, "zk_new_main_wv_protocol"));
        zk_new_main_iv_protocol_title =  (ImageView) findViewById(UIManager.getID(mContext, "zk_new_main_iv_protocol_title"));
        initListener();
    }

    @Override
    protected void initVariable() {
        // Needs the WebView that initView found; the URL comes from the SdkInfo singleton.
        zk_new_main_wv_protocol.loadUrl(SdkInfo.getInstance().getProtocolUrl());
    }

    @Override
    protected void initListener() {
        zk_new_main_iv_protocol_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeakReference<Activity> activityWeakReference = SdkActivityStackManager
                        .getInstance().popActivity();
                if(activityWeakReference!=null){
                    activityWeakReference.get().finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before initVariable because loading the URL needs the WebView to have been
        // looked up.
        super.onCreate(savedInstanceState);
        mContext = this;
        this.setContentView(UIManager.getLayout(mContext,"zk_new_main_protocol_layout_redpackage"));
        initView();
        initListener();
        initVariable();
    }
}
