/*
 * Runs quick account registration. The user enters an account and password, must tick the
 * agreement box, and on tapping the button the account is registered and then logged in with the
 * same credentials. Register and login run one after another through a single AccountManager. A
 * progress dialog is shown before register and hidden by whichever callback ends the chain. On
 * final success the top entry of SdkActivityStackManager is finished and the LoginResponse goes to
 * UnionSDK.sLoginInnerCallback. The agreement text opens ProtocolActivity, and the system back key
 * is swallowed, so only the back image closes the screen.
 */
package com.galratro.ui4.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.listener.CommonTextWatcher;
import com.galratro.ui3.listener.ZKViewOnClickListener;
import com.welrilio.media.ZKMeidaManager;

import java.lang.ref.WeakReference;

public class RegisterActivity extends BaseActivity {
    private Context mContext;
    private TextView zk_new_main_tv_account_quick_login;
    private TextView zk_new_main_tv_quick_protocol;
    private EditText zk_new_main_edt_quick_pwd;
    private EditText zk_new_main_edt_quick_account;
    private ImageView zk_new_main_iv_quick_pwd_close;
    private ImageView zk_new_main_redpackage_iv_back;
    private ImageView zk_new_main_iv_quick_account_close;
    private CheckBox zk_new_cb_quick_pwd_eye;
    private CheckBox zk_new_main_cb_quick_protocol;
    private AccountManager mAccountManager;

    @Override
    protected void initView() {

    }

    @Override
    protected void initVariable() {
        // Created here, before initListener runs, because the button handler calls it.
        mAccountManager = new AccountManager();
        // Looked up through mContext while the other views use this; both are the same object,
        // since onCreate assigns mContext before calling initVariable.
        zk_new_main_redpackage_iv_back= (ImageView) findViewById(UIManager.getID(mContext,"zk_new_main_redpackage_iv_back"));
        // The layout names differ from the field names: this field is found under
        // "zk_new_main_edt_account", the close icon under "zk_new_main_iv_account_close", and so
        // on.
        zk_new_main_edt_quick_account= (EditText) findViewById(UIManager.getID(this,"zk_new_main_edt_account"));
        zk_new_main_iv_quick_account_close= (ImageView) findViewById(UIManager.getID(this,"zk_new_main_iv_account_close"));
        zk_new_main_edt_quick_pwd= (EditText) findViewById(UIManager.getID(this,"zk_new_main_edt_pwd"));
        zk_new_main_iv_quick_pwd_close= (ImageView) findViewById(UIManager.getID(this,"zk_new_main_iv_pwd_close"));
        zk_new_cb_quick_pwd_eye = (CheckBox) findViewById(UIManager.getID(this,"zk_new_iv_eye"));
        zk_new_main_tv_account_quick_login= (TextView) findViewById(UIManager.getID(this,"zk_new_main_tv_account_login"));
        zk_new_main_cb_quick_protocol = (CheckBox) findViewById(UIManager.getID(this, "zk_new_main_cb_quick_protocol"));
        zk_new_main_tv_quick_protocol = (TextView) findViewById(UIManager.getID(this, "zk_new_main_tv_quick_protocol"));
    }

    @Override
    protected void initListener() {
        // The button label is set from the "zk_new_quick_account_btn" string resource before any
        // listener is attached.
        zk_new_main_tv_account_quick_login.setText(UIManager.getString(this,"zk_new_quick_account_btn"));
        zk_new_main_edt_quick_account.addTextChangedListener(new CommonTextWatcher(null){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if(s.length()!=0){
                    zk_new_main_iv_quick_account_close.setVisibility(View.VISIBLE);
                }else{
                    zk_new_main_iv_quick_account_close.setVisibility(View.GONE);
                }
            }
        });
        zk_new_main_iv_quick_account_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the account also empties the password, while the password's own clear
                // icon below empties only the password.
                zk_new_main_edt_quick_account.setText("");
                zk_new_main_edt_quick_pwd.setText("");
            }
        });
        zk_new_main_edt_quick_pwd.addTextChangedListener(new CommonTextWatcher(null){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if(s.length()!=0){
                    zk_new_main_iv_quick_pwd_close.setVisibility(View.VISIBLE);
                }else{
                    zk_new_main_iv_quick_pwd_close.setVisibility(View.GONE);
                }
            }
        });
        zk_new_main_iv_quick_pwd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zk_new_main_edt_quick_pwd.setText("");
            }
        });
        zk_new_cb_quick_pwd_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //密码开关
                UiUtil.setPasswordVisibility(zk_new_cb_quick_pwd_eye.isChecked(),zk_new_main_edt_quick_pwd);
            }
        });
        zk_new_main_redpackage_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeakReference<Activity> activityWeakReference = SdkActivityStackManager.getInstance().popActivity();
                if(activityWeakReference!=null){
                    activityWeakReference.get().finish();
                }
            }
        });
        // The work runs in banTouch after the superclass's own banTouch has run.
        zk_new_main_tv_account_quick_login.setOnClickListener(new ZKViewOnClickListener(){
            @Override
            public void banTouch() {
                super.banTouch();
                // Registration is refused while the agreement box is unticked; it returns before
                // any dialog is shown.
                if(!zk_new_main_cb_quick_protocol.isChecked()){
                    UiUtil.showShortToastOnUiThread(mContext,"必须同意用户权限哟~");
                    return;
                }
                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(zk_new_main_edt_quick_account.getText().toString());
                userInfo.setPassword(zk_new_main_edt_quick_pwd.getText().toString());
                // If the account passes as a phone number, nothing is registered and the user is
                // told to use phone login instead.
                if(ValidatorUtil.validatePhoneNum(userInfo.getUserAccount())){
                    UiUtil.showShortToastOnUiThread(mContext,"手机号无需注册，可直接手机登录");
                }else{
                    // Every end of the chain hides this dialog: register failure, login failure
                    // and login success.
                    UiUtil.showProgressDialog(mContext);
                    //快速注册
                    mAccountManager.register(userInfo, new UnionCallBack() {

                        @Override
                        public void onSuccess(Object o) {
                            // Reports the registration to ZKMeidaManager tagged "quick" before
                            // login starts, so this report is made even if the following login
                            // fails.
                            ZKMeidaManager.getSingleInstance().register(new String[]{"quick", userInfo.getUserAccount()});
                            // Logs in with the same UserInfo, account and password, that was just
                            // registered, passing 1 as the third argument just as the phone screen
                            // does.
                            mAccountManager.login(mContext,userInfo,1,new UnionCallBack<LoginResponse>(){
                                @Override
                                public void onFailure(String msg) {
                                    UiUtil.hideProgressDialogOnUiThread(mContext);
                                    UiUtil.showShortToastOnUiThread(mContext,msg);
                                }

                                @Override
                                public void onSuccess(LoginResponse loginResponse) {
                                    // On success the top entry is finished, a success toast is
                                    // shown, the dialog is hidden, and then the response is
                                    // forwarded to the SDK-wide callback.
                                    WeakReference<Activity> activityWeakReference = SdkActivityStackManager.getInstance().popActivity();
                                    if(activityWeakReference!=null){
                                        activityWeakReference.get().finish();
                                    }
                                    UiUtil.showShortToastOnUiThread(mContext,"快速注册登录成功～");
                                    UiUtil.hideProgressDialogOnUiThread(mContext);
                                    UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                                }
                            });
                        }

                        @Override
                        public void onFailure(String msg) {
                            UiUtil.hideProgressDialogOnUiThread(mContext);
                            UiUtil.showShortToastOnUiThread(mContext,msg);
                        }
                    });
                }
            }
        });
        zk_new_main_tv_quick_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement screen with an explicit intent; its own close image returns
                // here by popping the stack.
                Intent intent = new Intent();
                intent.setClass(mContext, ProtocolActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        this.setContentView(UIManager.getLayout(mContext,"zk_new_main_redpackage_register"));
        initVariable();
        initListener();
    }

    /**
     * Left empty and without calling super, so the system back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
