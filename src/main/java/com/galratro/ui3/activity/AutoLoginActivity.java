/*
 * Shows the last used saved account with a spinning loader and, unless the user taps the switch
 * button in time, logs that account in automatically. onCreate runs initView, initVariable and
 * initListener in that order: the layout must be set before views are looked up, and the
 * credentials must be loaded before the timed callbacks use them. One Handler drives two chained
 * delays, 2 s to show the welcome text and 1 s more to call autoLogin. Switching or a failed login
 * both go through exit, which leads to HistoryAccountActivity.
 */
package com.galratro.ui3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 登录页面
 */
public class AutoLoginActivity extends BaseActivity {
    AccountManager mAccountManager;
    private Context mContext;
    private ImageView zk_new_main_iv_auto_login_loading;
    private Button zk_new_main_iv_auto_login_switch;
    private LinearLayout zk_new_main_iv_auto_login_top_layout;
    private TextView zk_new_main_tv_auto_login_tip_top;
    /**
     * Read by the delayed Runnable and cleared by the switch button; set to true in initView
     * before any timer is posted.
     */
    private volatile Boolean isAuto;

    private String curacc;
    private String curpwd;

    private UserDao userDao;
    private final Handler handler = new Handler();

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
        isAuto = true;
        setContentView(UIManager.getLayout(mContext, "zk_new_main_account_auto_login_layout"));
    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();
        userDao = UserDao.getInstance(mContext);
        zk_new_main_iv_auto_login_top_layout = (LinearLayout) findViewById(UIManager.getID(mContext, "zk_new_main_iv_auto_login_top_layout"));
        zk_new_main_tv_auto_login_tip_top = (TextView) findViewById(UIManager.getID(mContext, "zk_new_main_tv_auto_login_tip_top"));
        zk_new_main_iv_auto_login_switch = (Button) findViewById(UIManager.getID(mContext, "zk_new_main_iv_auto_login_switch"));

        // The CURRENT entry holds the current account name, which is then used as the key for its
        // password or login token.
        curacc = userDao.findPassword(UserDao.CURRENT);
        curpwd = userDao.findPassword(curacc);

        // Phone accounts contain 手机登录 and keep the number after the first colon, masked with
        // ValidatorUtil.ellipsesTel; other accounts show the name as is. The layout's text is a
        // format template that receives this value.
        if (curacc.contains("手机登录")) {
            zk_new_main_tv_auto_login_tip_top.setText(String.format(zk_new_main_tv_auto_login_tip_top.getText().toString(), ValidatorUtil.ellipsesTel(curacc.split(":")[1])));

        } else {
            zk_new_main_tv_auto_login_tip_top.setText(String.format(zk_new_main_tv_auto_login_tip_top.getText().toString(), curacc));
        }

        zk_new_main_iv_auto_login_loading = (ImageView) findViewById(UIManager.getID(mContext, "zk_new_main_iv_auto_login_loading"));
        Animation rotaAnimation = AnimationUtils.loadAnimation(mContext, UIManager.getAnimId(mContext, "zk_loading_anim"));
        rotaAnimation.setInterpolator(new LinearInterpolator());
        zk_new_main_iv_auto_login_loading.startAnimation(rotaAnimation);
    }


    @Override
    protected void initListener() {
        zk_new_main_iv_auto_login_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag before exit makes the pending 2 s Runnable do nothing if it
                // has not run yet.
                isAuto = false;
                exit();
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 2 s, if the user has not switched, the loader stops and a welcome line
                // replaces the template text.
                if (isAuto) {
                    zk_new_main_iv_auto_login_loading.clearAnimation();
                    zk_new_main_iv_auto_login_loading.setVisibility(View.GONE);
                    if (curacc.contains("手机登录")) {
                        zk_new_main_tv_auto_login_tip_top.setText(ValidatorUtil.ellipsesTel(curacc.split(":")[1]) + " ,欢迎回来");
                    } else {
                        zk_new_main_tv_auto_login_tip_top.setText(curacc + " ,欢迎回来");
                    }
                    //隐藏切换按钮
                    zk_new_main_iv_auto_login_switch.setVisibility(View.GONE);
                    // The switch button is already hidden, so once this second 1 s delay is posted
                    // the login can no longer be cancelled from this screen; only onDestroy
                    // removes it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //直接静默登陆
                            autoLogin();
                        }
                    }, 1000);
                }
            }
        }, 1000 * 2);
    }

    @Override
    protected void onDestroy() {
        //离开页面后不再自动登录
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void autoLogin() {
        UserInfo userInfo = new UserInfo();
        // Phone accounts log in with the number and the stored token, others with account name and
        // password, all taken from the values read in initVariable.
        if (curacc.contains("手机登录")) {
            userInfo.setTelNum(curacc.split(":")[1]);
            userInfo.setLoginToken(curpwd);
        } else {
            userInfo.setUserAccount(curacc);
            userInfo.setPassword(curpwd);
        }
        UiUtil.showProgressDialog(mContext);
        // On success the response goes to UnionSDK.sLoginInnerCallback; on failure the message is
        // toasted before leaving.
        mAccountManager.login(mContext, userInfo, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                UiUtil.hideProgressDialog(mContext);
                UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(mContext);
                UiUtil.showShortToastOnUiThread(mContext, msg);
                exit();
            }
        });

    }


    private void exit() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wrapped in runOnUiThread because the login failure callback may arrive on
                // another thread. The Activity popped from SdkActivityStackManager is finished, or
                // this one when the stack returns null.
                WeakReference<Activity> activityWeakReference = SdkActivityStackManager.getInstance().popActivity();
                if (activityWeakReference != null) {
                    activityWeakReference.get().finish();
                } else {
                    finish();
                }
                Intent intent = new Intent();
                intent.setClass(mContext, HistoryAccountActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

}
