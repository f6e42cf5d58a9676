/*
 * Drives a password-reset screen: the user enters a phone number, requests an SMS verification
 * code, types a new password and submits all three through AccountManager. onCreate inflates the
 * layout first, then initVariable binds the widgets and creates the AccountManager, then listeners
 * are attached; each step needs the one before, since findViewById only finds views of the
 * inflated layout. Text watchers on the three inputs keep the clear icons, the eye toggle and the
 * button colors in step with the input. A 60-second CountDownTimer, started by requestCode and
 * cancelled in onDestroy, locks the get-code label after a code is sent.
 */
package com.galratro.ui3.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.listener.CommonTextWatcher;
import com.galratro.ui3.listener.ZKViewOnClickListener;
import com.galratro.ui3.util.ViewStateUtil;

import java.lang.ref.WeakReference;

//忘记密码
public class ResetPwdActivity extends BaseActivity {

    private View view;
    /**
     * Always this activity; requestCode casts it back to Activity, so it must stay an Activity.
     */
    private Context mContext;

    private ImageView zk_new_main_iv_reset_close, zk_new_main_iv_reset_pwd,zk_new_main_iv_reset_phone_close,zk_new_main_iv_reset_code_close;
    private CheckBox zk_new_main_iv_reset_pwd_eye;
    private EditText zk_new_main_edt_reset_phone, zk_new_main_edt_reset_code;
    private EditText zk_new_main_edt_reset_pwd;
    private TextView zk_new_main_tv_reset_account, zk_new_main_tv_reset_code;
    /**
     * Underline views, one per input, each handed to the CommonTextWatcher of its field.
     */
    private View zk_new_main_v_reset_phone,zk_new_main_v_reset_code,zk_new_main_v_reset_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must run before initVariable, or every findViewById there returns null.
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {

        // The layout is looked up by resource name at runtime, so renaming the layout resource
        // breaks this screen without a compile error.
        setContentView(UIManager.getLayout(this, "zk_new_main_account_reset_layout"));
    }

    /**
     * Green only when all three fields are non-empty, with no length or format check; e.g. phone
     * "123", code "", password "abc" gives gray. The color is only a hint, since the submit
     * handler does not read it.
     */
    private void updateSubmitColor(){
        String itemPhone = zk_new_main_edt_reset_phone.getText().toString();
        String itemCode = zk_new_main_edt_reset_code.getText().toString();
        String itemPwd = zk_new_main_edt_reset_pwd.getText().toString();
        if(!TextUtils.isEmpty(itemPhone) && !TextUtils.isEmpty(itemCode) && !TextUtils.isEmpty(itemPwd)){
            ViewStateUtil.setTextColor(zk_new_main_tv_reset_account,ViewStateUtil.themeColorGreen);
        }else{
            ViewStateUtil.setTextColor(zk_new_main_tv_reset_account,ViewStateUtil.themeColorGray);
        }
    }

    /**
     * Counts down 60000 ms in 1000 ms steps, so the get-code label stays locked for about a minute
     * after each code is sent.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 45300 ms left shows 45.
            zk_new_main_tv_reset_code.setText("重新获取("+(millisUntilFinished/1000)+")");
            // Set again on every tick so the label cannot trigger another code request while
            // counting.
            zk_new_main_tv_reset_code.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Unlocks the label and turns it green so the user can ask for a new code.
            zk_new_main_tv_reset_code.setClickable(true);
            zk_new_main_tv_reset_code.setText("重新获取");
            ViewStateUtil.setTextColor(zk_new_main_tv_reset_code,ViewStateUtil.themeColorGreen);
        }
    };

    private AccountManager mAccountManager;
    @Override
    protected void initVariable() {
        // Both the submit handler and requestCode use this instance, so it must exist before any
        // click can arrive.
        mAccountManager = new AccountManager();
        // Ids are resolved by name through UIManager; a name missing from the layout gives null
        // here and a NullPointerException when its listener is set.
        zk_new_main_iv_reset_close = (ImageView) findViewById(UIManager.getID(mContext, "zk_new_main_iv_reset_close"));
        zk_new_main_edt_reset_phone = (EditText) findViewById(UIManager.getID(mContext, "zk_new_main_edt_reset_phone"));
        zk_new_main_iv_reset_phone_close = (ImageView) findViewById(UIManager.getID(mContext, "zk_new_main_iv_reset_phone_close"));
        zk_new_main_edt_reset_code = (EditText) findViewById(UIManager.getID(mContext, "zk_new_main_edt_reset_code"));
        zk_new_main_tv_reset_code = (TextView) findViewById(UIManager.getID(mContext, "zk_new_main_tv_reset_code"));
        zk_new_main_iv_reset_code_close = (ImageView) findViewById(UIManager.getID(mContext, "zk_new_main_iv_reset_code_close"));
        zk_new_main_edt_reset_pwd = (EditText) findViewById(UIManager.getID(mContext, "zk_new_main_edt_reset_pwd"));
        zk_new_main_iv_reset_pwd = (ImageView) findViewById(UIManager.getID(mContext, "zk_new_main_iv_reset_pwd"));
        zk_new_main_iv_reset_pwd_eye = (CheckBox) findViewById(UIManager.getID(mContext, "zk_new_main_iv_reset_pwd_eye"));
        zk_new_main_tv_reset_account = (TextView) findViewById(UIManager.getID(mContext, "zk_new_main_tv_reset_account"));
        zk_new_main_v_reset_phone = findViewById(UIManager.getID(mContext, "zk_new_main_v_reset_phone"));
        zk_new_main_v_reset_code = findViewById(UIManager.getID(mContext, "zk_new_main_v_reset_code"));
        zk_new_main_v_reset_pwd = findViewById(UIManager.getID(mContext, "zk_new_main_v_reset_pwd"));

        initListener();
    }

    @Override
    protected void initListener() {

        zk_new_main_iv_reset_close.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                // If the SDK stack yields an entry, the activity it refers to is finished;
                // otherwise this screen finishes itself.
                WeakReference<Activity> activityWeakReference = SdkActivityStackManager.getInstance().popActivity();
                if(activityWeakReference!=null){
                    activityWeakReference.get().finish();
                }
                else{
                    finish();
                }
            }
        });

        zk_new_main_iv_reset_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zk_new_main_edt_reset_phone.setText("");
            }
        });
        //输入手机号，更新提交按钮颜色，并根据号码是否正确改变获取验证码按钮颜色
        zk_new_main_edt_reset_phone.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_reset_phone) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateSubmitColor();
                // Non-empty input shows the clear icon, and the get-code label turns green only
                // when ValidatorUtil accepts the number.
                if (s.length() != 0) {
                    zk_new_main_iv_reset_phone_close.setVisibility(View.VISIBLE);
                    if (ValidatorUtil.validatePhoneNum(s.toString())){
                        ViewStateUtil.setTextColor(zk_new_main_tv_reset_code,ViewStateUtil.themeColorGreen);
                    }else {
                        ViewStateUtil.setTextColor(zk_new_main_tv_reset_code,ViewStateUtil.themeColorGray);
                    }
                } else {
                    zk_new_main_iv_reset_phone_close.setVisibility(View.GONE);
                }
            }
        });
        //验证码输入，更新提交按钮颜色
        zk_new_main_edt_reset_code.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_reset_code) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateSubmitColor();
                //输入框如果有字符，显示右侧清空按钮，否则，隐藏
                if (s.length() != 0) {
                    zk_new_main_iv_reset_code_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_reset_code_close.setVisibility(View.GONE);
                }
            }
        });
        zk_new_main_iv_reset_code_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zk_new_main_edt_reset_code.setText("");
            }
        });
        //获取验证码按钮，初始为灰色
        ViewStateUtil.setTextColor(zk_new_main_tv_reset_code,ViewStateUtil.themeColorGray);
        zk_new_main_tv_reset_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on every click whatever the label color; only the timer's
                // setClickable(false) blocks repeat requests.
                requestCode();
            }
        });

        //新密码，更新提交按钮颜色，控制眼睛和清空按钮的显示隐藏
        zk_new_main_edt_reset_pwd.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_reset_pwd) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateSubmitColor();
                // The clear icon and the eye toggle are shown together and hidden together when
                // the password field empties.
                if (s.length() != 0) {
                    zk_new_main_iv_reset_pwd.setVisibility(View.VISIBLE);
                    zk_new_main_iv_reset_pwd_eye.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_reset_pwd.setVisibility(View.GONE);
                    zk_new_main_iv_reset_pwd_eye.setVisibility(View.GONE);
                }
            }
        });

        //清空密码
        zk_new_main_iv_reset_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zk_new_main_edt_reset_pwd.setText("");
            }
        });

        //密码是否可见
        zk_new_main_iv_reset_pwd_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox's checked state after the click decides whether the password is
                // shown in plain text.
                UiUtil.setPasswordVisibility(zk_new_main_iv_reset_pwd_eye.isChecked(),zk_new_main_edt_reset_pwd);
            }
        });

        //提交重置密码
        zk_new_main_tv_reset_account.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                // Shown before the request; both callbacks hide it, so no path leaves it open.
                UiUtil.showProgressDialog(mContext);
                // Fields are sent as typed, with no trimming or validation in this handler; the
                // server's reply decides success.
                UserInfo userInfo = new UserInfo();
                userInfo.setTelNum(zk_new_main_edt_reset_phone.getText().toString());
                userInfo.setNewPassword(zk_new_main_edt_reset_pwd.getText().toString());
                userInfo.setVerifyCode(zk_new_main_edt_reset_code.getText().toString());
                mAccountManager.forgetPassword(userInfo, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        UiUtil.hideProgressDialog(mContext);
                        // The toast helper handles the thread itself, while the stack pop and
                        // finish below are posted with runOnUiThread because the callback thread
                        // is not assured to be the UI thread.
                        UiUtil.showShortToastOnUiThread(mContext, "修改成功,请重新登录");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WeakReference<Activity> activityWeakReference = SdkActivityStackManager.getInstance().popActivity();
                                if(activityWeakReference!=null){
                                    activityWeakReference.get().finish();
                                }
                                else{
                                    finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String reason) {
                        UiUtil.hideProgressDialog(mContext);
                        // The reason string from AccountManager is shown to the user unchanged.
                        UiUtil.showShortToastOnUiThread(mContext, reason);

                    }
                });
            }
        });
    }


    /**
     * 获取短信验证码
     */
    private void requestCode() {
        // The dialog stays up until one of the two callbacks hides it.
        UiUtil.showProgressDialog(mContext);
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(zk_new_main_edt_reset_phone.getText().toString());
        // Tags the code request with this event, so the code is sent for a password reset rather
        // than another flow.
        userInfo.setUnionEvent("forgot_password");
        mAccountManager.requestVerifyCode(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {

                //在UI线程关闭进度框，开始倒计时并将获取验证码按钮置灰
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.hideProgressDialog(mContext);
                        // Starting the timer locks the label on its first tick; the gray color
                        // matches that locked state.
                        countDownTimer.start();
                        ViewStateUtil.setTextColor(zk_new_main_tv_reset_code,ViewStateUtil.themeColorGray);
                    }
                });
            }

            @Override
            public void onFailure(String reason) {
                // On failure the timer is not started, so the label stays clickable for a retry.
                UiUtil.hideProgressDialog(mContext);
                UiUtil.showShortToastOnUiThread(mContext, reason);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelled before teardown so pending ticks do not touch the label of a destroyed
        // activity.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
