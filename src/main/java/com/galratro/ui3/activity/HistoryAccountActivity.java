/*
 * Lists saved accounts through HistoryAccountAdapter and logs in the one tapped, using the same
 * AccountManager.login call and UnionSDK.sLoginInnerCallback as automatic login. Tapping the text
 * view, or a login failure with one specific message, leaves for ViewCommonContainerActivity
 * opened with item 0.
 */
package com.galratro.ui3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.adapter.HistoryAccountAdapter;
import com.galratro.ui3.listener.ZKViewOnClickListener;

import java.lang.ref.WeakReference;

/**
 * 登录页面
 */
public class HistoryAccountActivity extends BaseActivity {
    /**
     * Minimum gap in milliseconds between accepted list taps.
     */
    private static final long TIME_INTERVAL = 1000;
    private AccountManager mAccountManager;
    private Context mContext;
    private HistoryAccountAdapter adapter;
    private ListView zk_new_main_lv_history_account;
    private TextView zk_new_tv_history_account;
    /**
     * Starts at 0 so the first tap is always accepted.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initView();
        initVariable();
        initListener();
    }


    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(mContext, "zk_new_main_account_history_layout"));
        zk_new_main_lv_history_account = (ListView) findViewById(UIManager.getID(mContext, "zk_new_main_lv_history_account"));
        zk_new_tv_history_account = (TextView) findViewById(UIManager.getID(mContext, "zk_new_tv_history_account"));
        adapter = new HistoryAccountAdapter(mContext);
        zk_new_main_lv_history_account.setAdapter(adapter);
    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initListener() {
        zk_new_tv_history_account.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                exit();
            }
        });
        zk_new_main_lv_history_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long nowTime = System.currentTimeMillis();
                // Taps within TIME_INTERVAL of the last accepted one are ignored so a double tap
                // does not start two logins: after an accepted tap at 5000 ms, a tap at 5600 ms is
                // dropped and one at 6100 ms goes through. Only accepted taps update
                // mLastClickTime.
                if (nowTime - mLastClickTime > TIME_INTERVAL) {
                    mLastClickTime = nowTime;
                    UiUtil.showProgressDialog(mContext);
                    // The tapped position indexes the adapter's UserInfo list directly, so the
                    // list must match the rows shown.
                    mAccountManager.login(mContext, adapter.getUserInfos().get(position), 1, new UnionCallBack<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            UiUtil.hideProgressDialog(mContext);
                            UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                        }

                        @Override
                        public void onFailure(String msg) {
                            // Every failure is toasted, but only the exact message
                            // 安全验证已失效，请重新手机登录! leaves this screen; after other failures the user
                            // can pick again.
                            UiUtil.showShortToastOnUiThread(mContext, msg);
                            UiUtil.hideProgressDialog(mContext);
                            if (msg.equals("安全验证已失效，请重新手机登录!")) {
                                exit();
                            }
                        }
                    });
                }
            }
        });
    }

    private void exit() {
        // Finishes the Activity popped from SdkActivityStackManager, or this one when null is
        // returned, then opens ViewCommonContainerActivity with extra item set to 0.
        WeakReference<Activity> activityWeakReference = SdkActivityStackManager.getInstance().popActivity();
        if (activityWeakReference != null) {
            activityWeakReference.get().finish();
        } else {
            finish();
        }
        Intent intent = new Intent();
        intent.setClass(mContext, ViewCommonContainerActivity.class);
        intent.putExtra("item", 0);
        mContext.startActivity(intent);
    }
}
