/*
 * Binds a phone number to the current account in two steps. An 11-character number enables the
 * code button, and tapping it requests a "phone_bind" verification code. On success the code field
 * appears and a 60-second countdown locks the button. When the code field reaches its full length,
 * bindTel is sent with the number, the code, and the token and uid of UserManager's current user.
 * Every dismissal, whether after a successful bind or from the close image, ends in onCertifyUser.
 */
package com.galratro.ui3.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui3.listener.CommonTextWatcher;
import com.galratro.ui3.util.ViewStateUtil;
import com.welrilio.union.res.VerifyCodeView;

public class BindPhoneTip extends BaseDialogFragment {

    private VerifyCodeView zk_new_input_phone_code;
    private TextView zk_new_tv_phone_code;
    private ImageView zk_new_main_iv_phone_close;
    private ImageView zk_new_main_iv_bind_phone_close;
    private EditText zk_new_main_edt_phone;
    private View zk_new_main_v_phone;
    /**
     * Created anew in each onCreateView and used for both the code request and the bind request.
     */
    private AccountManager mAccountManager;
    private String accessToken;
    private String uid;

    public BindPhoneTip() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the close image or a successful bind dismisses it.
        setCancelable(false);
        // Without a context, the global activity is used, else the activity that shows the dialog.
        if (mContext == null) {
            if (UiUtil.getGlobleActivity() != null) {
                mContext = UiUtil.getGlobleActivity();
            } else {
                mContext = getActivity();
            }
        }
        View view = inflater.inflate(
                UIManager.getLayout(mContext, "zk_new_main_account_bind_phone"),
                container, false);
        rootView=view;
        mAccountManager = new AccountManager();
        zk_new_main_edt_phone = (EditText) view.findViewById(UIManager.getID(mContext, "zk_new_main_edt_phone"));
        zk_new_input_phone_code = (VerifyCodeView) view.findViewById(UIManager.getID(mContext, "zk_new_input_phone_code"));
        zk_new_tv_phone_code = (TextView) view.findViewById(UIManager.getID(mContext, "zk_new_tv_phone_code"));
        // Starts disabled. The phone watcher enables it only at exactly 11 characters.
        zk_new_tv_phone_code.setClickable(false);
        zk_new_main_iv_phone_close = (ImageView) view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_phone_close"));
        zk_new_main_v_phone = view.findViewById(UIManager.getID(mContext, "zk_new_main_v_phone"));
        zk_new_main_iv_bind_phone_close = (ImageView) view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_bind_phone_close"));
        initListener();
        return view;
    }

    public void setBaseInfo(String accessToken, String uid) {
        this.accessToken = accessToken;
        this.uid = uid;
    }

    private void initListener() {

        zk_new_main_iv_bind_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        zk_new_tv_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPhoneCode();

            }
        });
        //设置手机号监听
        zk_new_main_edt_phone.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_phone) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Only a length of exactly 11 enables the button. For example, 10 or 12 characters
                // leave it grey and unclickable with the clear icon hidden. While a countdown
                // runs, onTick sets clickable back to false within a second.
                if (s.length() == 11) {
                    ViewStateUtil.setTextColor(zk_new_tv_phone_code, ViewStateUtil.themeColorGreen);
                    zk_new_tv_phone_code.setClickable(true);
                    zk_new_main_iv_phone_close.setVisibility(View.VISIBLE);
                } else {
                    ViewStateUtil.setTextColor(zk_new_tv_phone_code, ViewStateUtil.themeColorGray);
                    zk_new_tv_phone_code.setClickable(false);
                    zk_new_main_iv_phone_close.setVisibility(View.GONE);
                }
            }
        });
        zk_new_main_iv_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the number also fires the phone watcher, which disables the code button
                // and hides this icon.
                zk_new_main_edt_phone.setText("");
                zk_new_input_phone_code.setText("");
            }
        });
        // The watcher is given null instead of a view, unlike the phone watcher.
        zk_new_input_phone_code.addTextChangedListener(new CommonTextWatcher(null) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The bind request fires each time the code text reaches the full length, so
                // editing back to full length sends it again.
                if (s.length() == zk_new_input_phone_code.getCodeLength()) {
                    //验证码输入完整后绑定手机号
                    UserInfo userInfo = new UserInfo();
                    userInfo.setTelNum(zk_new_main_edt_phone.getText().toString());
                    userInfo.setVerifyCode(zk_new_input_phone_code.getEditableText().toString());
                    // The token and uid come from UserManager's current user, not from the values
                    // passed to setBaseInfo.
                    userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
                    userInfo.setUid(UserManager.getInstance().getUserInfo().getUnion_user_id());
                    mAccountManager.bindTel(userInfo, new UnionCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            // Dismissing first triggers onDismiss, so onCertifyUser runs before
                            // the success toast is queued.
                            dismiss();
                           UiUtil.showShortToastOnUiThread(mContext,"绑定手机号码成功");
                        }

                        @Override
                        public void onFailure(String msg) {
                            // A failed bind leaves the dialog open with the entered code, so the
                            // user can change it and retry.
                            UiUtil.showShortToastOnUiThread(mContext,msg);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, passing the current user with a null third argument and true.
        super.onDismiss(dialog);
        UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
        UnionSDK.getInstance().onCertifyUser(mContext,userInfo,null,true);
    }

    /**
     * 请求手机验证码
     */
    private void requestPhoneCode() {
        // Counts down 60,000 ms in 1,000 ms ticks. The label shows whole seconds by integer
        // division, so 59,400 ms remaining reads 59.
        final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                zk_new_tv_phone_code.setText("重新获取("+millisUntilFinished / 1000 + ")");
                zk_new_tv_phone_code.setClickable(false);
            }

            @Override
            public void onFinish() {
                zk_new_tv_phone_code.setClickable(true);
                zk_new_tv_phone_code.setText("重新获取");
                ViewStateUtil.setTextColor(zk_new_tv_phone_code, ViewStateUtil.themeColorGreen);
            }
        };

        // The countdown is built before the request but starts only in onSuccess, so a failed
        // request leaves the button usable.
        mAccountManager.requestVerifyCode(zk_new_main_edt_phone.getText().toString(), "phone_bind", new UnionCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The result is moved to the UI thread before touching views. getActivity() must
                // still be non-null, so the dialog must still be attached when the reply arrives.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        zk_new_input_phone_code.setVisibility(View.VISIBLE);
                        countDownTimer.start();
                        ViewStateUtil.setTextColor(zk_new_tv_phone_code, ViewStateUtil.themeColorGray);
                    }
                });
            }

            @Override
            public void onFailure(final String msg) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.showShortToastOnUiThread(mContext,msg);
                        // Turning the label green again signals a retry is possible. Clickability
                        // was not changed by the request, so it stays enabled.
                        ViewStateUtil.setTextColor(zk_new_tv_phone_code, ViewStateUtil.themeColorGreen);
                    }
                });
            }
        });
    }
}
