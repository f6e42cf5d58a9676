/*
 * Account-and-password login screen. onCreate sets mContext and the layout, then initVariable
 * resolves views by name through UIManager and initListener wires them. The back icon and a
 * successful login each pop the top activity off SdkActivityStackManager and finish it. The login
 * button checks for empty fields, calls AccountManager.login and forwards the LoginResponse to
 * UnionSDK.sLoginInnerCallback, and both reset controls open the same password-reset prompt
 * through InvokeUi.
 */
package com.galratro.ui4.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseActivity;

import java.lang.ref.WeakReference;

public class OldLoginAcivity extends BaseActivity {
    private AccountManager accountManager;

    /**
     * Holds this activity; it is assigned in onCreate before initVariable, which needs it for
     * UIManager ID lookups.
     */
    private OldLoginAcivity mContext;
    //用户名的编辑框
    private EditText zk_new_main_edt_account;
    //密码的编辑框
    private EditText zk_new_main_edt_pwd;
    //登录的按钮
    private TextView zk_new_main_tv_account_login;
    //注册的按钮
    private TextView zk_new_main_tv_account_register;
    //密码重置
    private ImageView zk_new_main_iv_pwd_reset;

    //密码显示隐藏按钮
    private CheckBox zk_new_iv_eye;

    //重置按钮
    private TextView zk_new_main_tv_account_reset;

    //返回按钮
    private ImageView zk_new_main_redpackage_iv_back;

    @Override
    protected void initView() {

    }

    @Override
    protected void initVariable() {

        accountManager = new AccountManager();

        // IDs are looked up by name, so zk_new_main_redpackage_common_layout must contain each of
        // these views, or the later listener calls hit null.
        zk_new_main_redpackage_iv_back = (ImageView) findViewById(UIManager.getID(mContext, "zk_new_main_redpackage_iv_back"));

        //用户名的编辑框
        zk_new_main_edt_account = (EditText) findViewById(UIManager.getID(mContext, "zk_new_main_edt_account"));
        //密码的编辑框
        zk_new_main_edt_pwd = (EditText) findViewById(UIManager.getID(mContext, "zk_new_main_edt_pwd"));
        //登录的按钮
        zk_new_main_tv_account_login = (TextView) findViewById(UIManager.getID(mContext, "zk_new_main_tv_account_login"));


        //密码重置
        zk_new_main_iv_pwd_reset = (ImageView) findViewById(UIManager.getID(mContext, "zk_new_main_iv_pwd_reset"));
        //密码隐藏
        zk_new_iv_eye = (CheckBox) findViewById(UIManager.getID(mContext, "zk_new_iv_eye"));

        //重置按钮
        zk_new_main_tv_account_reset = (TextView) findViewById(UIManager.getID(mContext, "zk_new_main_tv_account_reset"));
    }

    @Override
    protected void initListener() {

        //隐藏密码显示按钮，显示重置按钮
        zk_new_iv_eye.setVisibility(View.GONE);
        zk_new_main_iv_pwd_reset.setVisibility(View.VISIBLE);


        zk_new_main_redpackage_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //出栈并关闭栈顶的Activity
                WeakReference<Activity> activity = SdkActivityStackManager.getInstance().popActivity();
                // Finishes whichever activity was pushed last, which is this screen only if
                // nothing was pushed after it; only the reference itself is checked for null.
                if (activity != null) {
                    activity.get().finish();
                }
            }
        });

        //登录
        zk_new_main_tv_account_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进行登录
                String pwd = zk_new_main_edt_pwd.getText().toString();
                // Both fields are used exactly as typed, with no trimming.
                final String account = zk_new_main_edt_account.getText().toString();


                // TextUtils.isEmpty only catches null or zero length, so a field of spaces passes
                // this check.
                if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(account)) {
                    UiUtil.showShortToastOnUiThread(mContext, "用户名或密码不能为空～");
                    return;
                }
                // A new UserInfo carries just the typed account and password into login.
                UserInfo userInfo = new UserInfo();
                userInfo.setPassword(pwd);
                userInfo.setUserAccount(account);

                // On success the screen is closed before the SDK callback fires; on failure it
                // stays open with the returned message shown.
                accountManager.login(mContext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        //登录成功后出栈并关闭Activity
                        WeakReference<Activity> activity = SdkActivityStackManager.getInstance().popActivity();
                        // Same pop-and-finish as the back button, so this screen must be on top of
                        // the stack for it to be the one that closes.
                        if (activity != null) {
                            activity.get().finish();
                        }
                        UiUtil.hideProgressDialogOnUiThread(mContext);

                        //回调登录成功
                        UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.showShortToastOnUiThread(mContext, msg);
                        UiUtil.hideProgressDialogOnUiThread(mContext);
                    }
                });
            }
        });


        //重置事件
        zk_new_main_iv_pwd_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both reset controls call the same static InvokeUi method, so they behave
                // identically.
                InvokeUi.invokeResetPwdTip(mContext);
            }
        });

        //重置事件
        zk_new_main_tv_account_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvokeUi.invokeResetPwdTip(mContext);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView and initVariable, which pass mContext to UIManager.
        mContext = this;
        setContentView(UIManager.getLayout(mContext, "zk_new_main_redpackage_common_layout"));
        initVariable();
        initListener();
    }
}
