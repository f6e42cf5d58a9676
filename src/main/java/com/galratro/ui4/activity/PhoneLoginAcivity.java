/*
 * Runs a phone-number login screen. The user types a number, taps to have a verification code
 * sent, and logs in either by tapping the login button or automatically once exactly four code
 * characters are typed. requestPhoneCode asks AccountManager to send a code and, on success,
 * starts a 60-second countdown that keeps the resend label disabled. Both login paths build a
 * UserInfo from the two fields and call AccountManager.login; on success the top entry of
 * SdkActivityStackManager is finished and the response is passed to UnionSDK.sLoginInnerCallback.
 * onCreate must set the layout before initVariable looks up views, and initVariable must run
 * before initListener uses them.
 */
package com.galratro.ui4.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.welrilio.media.ZKMeidaManager;

import java.lang.ref.WeakReference;

public class PhoneLoginAcivity extends BaseActivity {

    /**
     * Assigned in onCreate and used as the context for toasts, progress dialogs and runOnUiThread
     * inside the asynchronous AccountManager callbacks.
     */
    private PhoneLoginAcivity mContext;
    /**
     * Created in onCreate before any listener is attached, so the code request and both login
     * paths share this one instance.
     */
    AccountManager mAccountManager;
    private ImageView zk_new_main_redpackage_iv_back;
    private EditText zk_new_main_edt_phone;
    private EditText zk_new_input_phone_code;
    private TextView zk_new_tv_phone_code;
    private TextView zk_new_main_tv_phone_login;
    private ImageView zk_new_main_iv_phone_close;

    /**
     * Counts 60000 ms in 1000 ms steps and is started only by requestPhoneCode after a code was
     * sent. The label shows whole seconds by integer division, so 59400 ms remaining is shown as
     * 59.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps the resend label unclickable for the whole countdown.
            zk_new_tv_phone_code.setEnabled(false);
            zk_new_tv_phone_code.setText("重新获取("
                    + (millisUntilFinished / 1000) + ")");
        }

        @Override
        public void onFinish() {
            // When the countdown ends the label is re-enabled and reset, so the user can ask for
            // another code.
            zk_new_tv_phone_code.setEnabled(true);
            zk_new_tv_phone_code.setText("重新获取");
            ValidatorUtil.validatePhoneNum(zk_new_main_edt_phone.getText().toString());
        }
    };

    /**
     * Left empty; view lookup for this screen happens in initVariable instead.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initVariable() {
        // Views are found by resource name through UIManager, so each name must exist in the
        // layout set in onCreate; findViewById returns null otherwise and the listener setup in
        // initListener would fail on it.
        zk_new_main_edt_phone = (EditText) findViewById(UIManager.getID(this, "zk_new_main_edt_phone"));
        zk_new_input_phone_code = (EditText) findViewById(UIManager.getID(this, "zk_new_input_phone_code"));
        zk_new_tv_phone_code = (TextView) findViewById(UIManager.getID(this, "zk_new_tv_phone_code"));
        zk_new_main_tv_phone_login = (TextView) findViewById(UIManager.getID(this, "zk_new_main_tv_phone_login"));
        zk_new_main_iv_phone_close = (ImageView) findViewById(UIManager.getID(this, "zk_new_main_iv_phone_close"));
        zk_new_main_redpackage_iv_back = (ImageView) findViewById(UIManager.getID(this, "zk_new_main_redpackage_iv_back"));
    }

    @Override
    protected void initListener() {
        // Closes the screen by popping the top activity from SdkActivityStackManager and finishing
        // it, rather than calling finish() on this activity directly.
        zk_new_main_redpackage_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeakReference<Activity> activityWeakReference = SdkActivityStackManager.getInstance().popActivity();
                if (activityWeakReference != null) {
                    activityWeakReference.get().finish();
                }
            }
        });
        //获取验证码
        zk_new_tv_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPhoneCode();
            }
        });
        // Shows the clear icon while the number field has any text and hides it when the field
        // becomes empty.
        zk_new_main_edt_phone.addTextChangedListener(new CommonTextWatcher(null) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {
                    String phoneNum = s.toString();
                    ValidatorUtil.validatePhoneNum(phoneNum);
                    zk_new_main_iv_phone_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_phone_close.setVisibility(View.GONE);
                }
            }
        });
        zk_new_main_iv_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code field is emptied together with the number, so clearing the number never
                // leaves an old code in place.
                zk_new_main_edt_phone.setText("");
                zk_new_input_phone_code.setText("");
            }
        });
        //登录
        zk_new_main_tv_phone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the number is checked for emptiness; the code is sent as typed, even when
                // it is empty.
                if (TextUtils.isEmpty(zk_new_main_edt_phone.getText())) {
                    zk_new_input_phone_code.setText("");
                    UiUtil.showShortToastOnUiThread(mContext, "手机号不能为空");
                } else {
                    // A new UserInfo is built on every tap from the current field contents.
                    UserInfo userInfo = new UserInfo();
                    userInfo.setTelNum(zk_new_main_edt_phone.getText().toString());
                    userInfo.setVerifyCode(zk_new_input_phone_code.getEditableText().toString());
                    mAccountManager.login(mContext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            // Reports the login to ZKMeidaManager tagged "phone" with the number;
                            // only this button path does so, and the automatic path below does
                            // not.
                            ZKMeidaManager.getSingleInstance().register(new String[]{"phone", userInfo.getTelNum()});
                            // The soft keyboard is hidden before the screen is closed.
                            InputMethodManager imm = (InputMethodManager) zk_new_input_phone_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(zk_new_input_phone_code.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            WeakReference<Activity> activityWeakReference = SdkActivityStackManager.getInstance().popActivity();
                            if (activityWeakReference != null) {
                                activityWeakReference.get().finish();
                            }
                            // The SDK-wide callback is notified only after the screen has been
                            // finished.
                            UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                        }

                        @Override
                        public void onFailure(final String msg) {
                            // UI work is posted to the main thread because views may only be
                            // changed there. Clearing the code lets the user type a new one, and
                            // reaching four characters again restarts login through the watcher
                            // below.
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    zk_new_input_phone_code.setText("");
                                    UnionSDK.sLoginInnerCallback.onFailure(msg);
                                    UiUtil.showShortToastOnUiThread(mContext, msg);
                                }
                            });
                        }
                    });
                }
            }
        });
        // Starts login whenever the code text changes to exactly length 4. Typing "123" does
        // nothing, "1234" fires, and "12345" does not. Deleting from five characters back to four
        // fires again.
        zk_new_input_phone_code.addTextChangedListener(new CommonTextWatcher(null) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                //一输入完验证码就请求登陆
                if (s.length() == 4) {
                    if (TextUtils.isEmpty(zk_new_main_edt_phone.getText())) {
                        // Clearing the code drops its length to 0, so this watcher runs again but
                        // starts no login.
                        zk_new_input_phone_code.setText("");
                        UiUtil.showShortToastOnUiThread(mContext, "手机号不能为空");
                    } else {
                        // Same request as the login button: the number and the four-character code
                        // are sent, with 1 as the third argument.
                        UserInfo userInfo = new UserInfo();
                        userInfo.setTelNum(zk_new_main_edt_phone.getText().toString());
                        userInfo.setVerifyCode(zk_new_input_phone_code.getEditableText().toString());
                        mAccountManager.login(mContext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                            @Override
                            public void onSuccess(LoginResponse loginResponse) {
                                InputMethodManager imm = (InputMethodManager) zk_new_input_phone_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.hideSoftInputFromWindow(zk_new_input_phone_code.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                                WeakReference<Activity> activityWeakReference = SdkActivityStackManager.getInstance().popActivity();
                                if (activityWeakReference != null) {
                                    activityWeakReference.get().finish();
                                }
                                UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                            }

                            @Override
                            public void onFailure(final String msg) {
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Clearing to an empty field lets the user enter a fresh
                                        // code, and the length-0 change does not start another
                                        // login.
                                        zk_new_input_phone_code.setText("");
                                        UnionSDK.sLoginInnerCallback.onFailure(msg);
                                        UiUtil.showShortToastOnUiThread(mContext, msg);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mAccountManager = new AccountManager();
        this.setContentView(UIManager.getLayout(mContext,"zk_new_main_redpackage_common_phone_layout"));
        initVariable();
        initListener();
    }

    /**
     * Shows a progress dialog, then asks AccountManager to send a code to the number exactly as
     * typed, passing the fixed string "user_login2" as the second argument.
     */
    private void requestPhoneCode() {
        UiUtil.showProgressDialog(mContext);
        mAccountManager.requestVerifyCode(zk_new_main_edt_phone.getText().toString(), "user_login2", new UnionCallBack() {

            @Override
            public void onSuccess(Object o) {
                // Posted to the main thread because it hides the dialog and touches the countdown
                // and label.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.hideProgressDialog(mContext);
                        countDownTimer.start();
                        // Disables the label at once instead of waiting for the first countdown
                        // tick.
                        zk_new_tv_phone_code.setEnabled(false);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(mContext);
                // On failure the label is re-enabled so the request can be retried, and the error
                // message is shown.
                zk_new_tv_phone_code.setEnabled(true);
                UiUtil.showShortToastOnUiThread(mContext, msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown so no tick or finish callback touches the views after the
        // screen is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
