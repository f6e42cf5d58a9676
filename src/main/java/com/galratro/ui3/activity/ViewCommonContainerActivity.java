/*
 * Hosts the SDK login screen, whose container holds three switchable pages: phone number with
 * verification code (index 0), account and password (index 1), and quick registration (index 2).
 * onCreate first requests a generated quick account, then looks up views, then wires listeners.
 * Each tab button, and each page change the container reports, goes through a change2* method that
 * recolors the tabs, moves the underline drawable and switches the container page. Each page's
 * submit path builds a UserInfo from its fields and hands it to the shared AccountManager, passing
 * successful logins to UnionSDK.sLoginInnerCallback. The quick page registers before logging in
 * and saves a screenshot of the credentials, while the phone page logs in as soon as a full code
 * is typed.
 */
package com.galratro.ui3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.action.UiAction;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.dialog.ActivityWebTip;
import com.galratro.ui3.listener.CommonTextWatcher;
import com.galratro.ui3.listener.ZKViewOnClickListener;
import com.galratro.ui3.util.ViewStateUtil;
import com.welrilio.media.ZKMeidaManager;
import com.welrilio.media.bean.MediaPayInfo;
import com.welrilio.union.res.BaseRelativeLayout;
import com.welrilio.union.res.ItemChangeListener;
import com.welrilio.union.res.VerifyCodeView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * Pages are addressed by the indices 0, 1 and 2 throughout: in the "item" intent extra, in
 * changeTargetItem and in the container's changeItem calls.
 */
public class ViewCommonContainerActivity extends BaseActivity {

    /**
     * Always this activity itself, so callbacks can cast it to Activity for runOnUiThread and the
     * fragment manager.
     */
    Context mcontext;
    private ImageView zk_new_btn_history_back;

    private BaseRelativeLayout zk_new_layout_base_main_container;
    private Button zk_new_btn_phone_login;
    private Button zk_new_btn_account_login;
    private Button zk_new_btn_quick_login;
    /**
     * Underline shown below whichever tab is selected; every change2* method sets it on one tab
     * and clears it from the other two.
     */
    private Drawable selectedDrawable;

    private EditText zk_new_main_edt_phone;// 手机号
    private VerifyCodeView zk_new_input_phone_code;// 手机验证码
    private TextView zk_new_tv_phone_code;// 手机号获取验证码
    private ImageView zk_new_main_iv_phone_close;// 手机号清除
    private View zk_new_main_v_phone;

    private EditText zk_new_main_edt_account;// 输入账号
    private ImageView zk_new_main_iv_account_close;// 账号清除

    private EditText zk_new_main_edt_pwd;// 输入密码
    private ImageView zk_new_main_iv_pwd_close;// 密码清除
    private CheckBox zk_new_cb_eye;// 显示密码checkbox

    private TextView zk_new_main_tv_account_reset;// 账号登陆里面的重置密码
    private TextView zk_new_main_tv_account_login;

    private View zk_new_v_pwd;
    private View zk_new_main_v_account;

    private EditText zk_new_main_edt_quick_account;// 输入账号
    private ImageView zk_new_main_iv_quick_account_close;// 账号清除
    private EditText zk_new_main_edt_quick_pwd;// 输入密码
    private ImageView zk_new_main_iv_quick_pwd_close;// 密码清除
    private LinearLayout zk_new_main_quick_login_layout;

    private TextView zk_new_main_tv_account_quick_login;

    private CheckBox zk_new_cb_quick_pwd_eye;// 显示密码checkbox
    private View zk_new_v_quick_pwd;
    private View zk_new_main_v_quick_account;
    private CheckBox zk_new_main_cb_quick_protocol;
    private TextView zk_new_main_tv_quick_protocol;
    /**
     * Last generated quick-registration credentials from getRegisterInfo, kept so change2quick can
     * refill the quick page after both fields were cleared.
     */
    private String cacheQuickName;
    private String cacheQuickPwd;
    /**
     * One instance per activity, shared by the register, login, verify-code and register-info
     * requests.
     */
    AccountManager mAccountManager;

    /**
     * Read from SdkInfo in initVariable; the value "phone" removes the quick page and forces the
     * phone page.
     */
    private String registerType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The three init calls below must stay in this order: initVariable needs the layout set by
        // initView, and initListener needs the views that initVariable finds.
        super.onCreate(savedInstanceState);
        mcontext = this;
        mAccountManager = new AccountManager();
        UiUtil.hideBottomUIMenu(getWindow().getDecorView());
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_new_main_common_layout"));
        // Starts the quick-account request before any view fields are assigned; its result writes
        // to the quick page's fields from a UI-thread runnable.
        getRegisterInfo();

    }

    @Override
    protected void initVariable() {
        // Written as true every time the screen is built, so the stored flag cannot be left false
        // by this screen.
        PreferenceUtil.putBoolean(mcontext, "is_remember_password", true);
        zk_new_btn_phone_login = (Button) findViewById(UIManager.getID(this, "zk_new_btn_phone_login"));
        zk_new_btn_account_login = (Button) findViewById(UIManager.getID(this, "zk_new_btn_account_login"));
        zk_new_btn_quick_login = (Button) findViewById(UIManager.getID(this, "zk_new_btn_quick_login"));
        zk_new_btn_history_back = (ImageView) findViewById(UIManager.getID(this, "zk_new_btn_history_back"));

        selectedDrawable = getResources().getDrawable(UIManager.getDrawable(this, "zk_new_union_btn_selected"));
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        selectedDrawable.setBounds(0, 0, selectedDrawable.getMinimumWidth(), selectedDrawable.getMinimumHeight());

        zk_new_layout_base_main_container = (BaseRelativeLayout) findViewById(UIManager.getID(this, "zk_new_layout_base_main_container"));

        // Used by equals in initVariable and initListener without a null check, so SdkInfo must
        // already hold a register type when this screen opens.
        registerType = SdkInfo.getInstance().getRegisterType();

        zk_new_main_edt_phone = (EditText) findViewById(UIManager.getID(this, "zk_new_main_edt_phone"));
        zk_new_input_phone_code = (VerifyCodeView) findViewById(UIManager.getID(this, "zk_new_input_phone_code"));

        zk_new_tv_phone_code = (TextView) findViewById(UIManager.getID(this, "zk_new_tv_phone_code"));

        zk_new_main_iv_phone_close = (ImageView) findViewById(UIManager.getID(this, "zk_new_main_iv_phone_close"));

        zk_new_main_v_phone = findViewById(UIManager.getID(this, "zk_new_main_v_phone"));

        zk_new_main_edt_account = (EditText) findViewById(UIManager.getID(this, "zk_new_main_edt_account"));
        zk_new_main_iv_account_close = (ImageView) findViewById(UIManager.getID(this, "zk_new_main_iv_account_close"));

        zk_new_main_edt_pwd = (EditText) findViewById(UIManager.getID(this, "zk_new_main_edt_pwd"));
        zk_new_main_iv_pwd_close = (ImageView) findViewById(UIManager.getID(this, "zk_new_main_iv_pwd_close"));
        // The checkbox id is "zk_new_iv_eye", not the field's name; the same id is looked up again
        // inside the quick layout below.
        zk_new_cb_eye = (CheckBox) findViewById(UIManager.getID(this, "zk_new_iv_eye"));

        zk_new_main_tv_account_login = (TextView) findViewById(UIManager.getID(this, "zk_new_main_tv_account_login"));
        zk_new_main_tv_account_reset = (TextView) findViewById(UIManager.getID(this, "zk_new_main_tv_account_reset"));

        zk_new_v_pwd = findViewById(UIManager.getID(this, "zk_new_v_pwd"));

        zk_new_main_v_account = findViewById(UIManager.getID(this, "zk_new_main_v_account"));

        // Applies the checkbox's initial state to the password field, so masking matches the
        // checkbox before the user touches it.
        UiUtil.setPasswordVisibility(zk_new_cb_eye.isChecked(), zk_new_main_edt_pwd);

        zk_new_main_quick_login_layout = (LinearLayout) findViewById(UIManager.getID(this, "zk_new_main_quick_login_layout"));
        // In phone mode the quick tab and quick page are taken out of the container, so only the
        // phone and account pages remain switchable.
        if (registerType.equals("phone")) {
            zk_new_layout_base_main_container.removeView(zk_new_btn_quick_login);
            zk_new_btn_quick_login.setVisibility(View.GONE);
            zk_new_layout_base_main_container.removeView(zk_new_main_quick_login_layout);
        }

        // The quick page reuses the account page's view ids, so its views are looked up inside the
        // quick layout and not the whole window. The layout reference is still held after
        // removeView above, so these lookups keep working in phone mode.
        zk_new_main_edt_quick_account = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_edt_account"));
        zk_new_main_iv_quick_account_close = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_iv_account_close"));

        zk_new_main_edt_quick_pwd = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_edt_pwd"));
        zk_new_main_iv_quick_pwd_close = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_iv_pwd_close"));
        zk_new_cb_quick_pwd_eye = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_iv_eye"));

        zk_new_main_tv_account_quick_login = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_tv_account_login"));
        // Looked up with mcontext instead of this; both are the same activity, so the id resolves
        // the same way.
        zk_new_main_cb_quick_protocol = zk_new_main_quick_login_layout.findViewById(UIManager.getID(mcontext, "zk_new_main_cb_quick_protocol"));

        zk_new_v_quick_pwd = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_v_pwd"));

        zk_new_main_v_quick_account = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_v_account"));

        zk_new_main_tv_quick_protocol = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_tv_quick_protocol"));

        UiUtil.setPasswordVisibility(zk_new_cb_quick_pwd_eye.isChecked(), zk_new_main_edt_quick_pwd);

    }

    /**
     * Selects the phone page (index 0): green and underlined phone tab, gray and plain account and
     * quick tabs.
     */
    private void change2phone() {
        ViewStateUtil.setButtonColor(zk_new_btn_phone_login, ViewStateUtil.themeColorGreen);
        ViewStateUtil.setButtonColor(zk_new_btn_account_login, ViewStateUtil.themeColorGray);
        ViewStateUtil.setButtonColor(zk_new_btn_quick_login, ViewStateUtil.themeColorGray);

        zk_new_btn_phone_login.setCompoundDrawables(null, null, null, selectedDrawable);
        zk_new_btn_account_login.setCompoundDrawables(null, null, null, null);
        zk_new_btn_quick_login.setCompoundDrawables(null, null, null, null);
        zk_new_layout_base_main_container.changeItem(0);
    }

    /**
     * Selects the account page (index 1) and resets its button text and hints each time the page
     * is shown.
     */
    private void change2account() {
        ViewStateUtil.setButtonColor(zk_new_btn_account_login, ViewStateUtil.themeColorGreen);
        ViewStateUtil.setButtonColor(zk_new_btn_quick_login, ViewStateUtil.themeColorGray);
        ViewStateUtil.setButtonColor(zk_new_btn_phone_login, ViewStateUtil.themeColorGray);

        zk_new_btn_account_login.setCompoundDrawables(null, null, null, selectedDrawable);
        zk_new_btn_phone_login.setCompoundDrawables(null, null, null, null);
        zk_new_btn_quick_login.setCompoundDrawables(null, null, null, null);
        zk_new_layout_base_main_container.changeItem(1);

        zk_new_main_tv_account_login.setText(UIManager.getString(this, "zk_new_btn_login"));

        zk_new_main_edt_account.setHint(UIManager.getString(this, "zk_new_input_account"));
        zk_new_main_edt_pwd.setHint(UIManager.getString(this, "zk_new_input_password"));


    }

    /**
     * Selects the quick page (index 2). Cached credentials are restored only when both quick
     * fields are empty and both cache values have arrived, so partly typed input is never
     * overwritten.
     */
    private void change2quick() {
        ViewStateUtil.setButtonColor(zk_new_btn_quick_login, ViewStateUtil.themeColorGreen);
        ViewStateUtil.setButtonColor(zk_new_btn_phone_login, ViewStateUtil.themeColorGray);
        ViewStateUtil.setButtonColor(zk_new_btn_account_login, ViewStateUtil.themeColorGray);

        zk_new_btn_quick_login.setCompoundDrawables(null, null, null, selectedDrawable);
        zk_new_btn_phone_login.setCompoundDrawables(null, null, null, null);
        zk_new_btn_account_login.setCompoundDrawables(null, null, null, null);
        zk_new_layout_base_main_container.changeItem(2);

        if (TextUtils.isEmpty(zk_new_main_edt_quick_account.getText().toString()) && TextUtils.isEmpty(zk_new_main_edt_quick_pwd.getText().toString())) {
            if (cacheQuickName != null && cacheQuickPwd != null) {
                zk_new_main_edt_quick_account.setText(cacheQuickName);
                zk_new_main_edt_quick_pwd.setText(cacheQuickPwd);
            }


        }
    }

    /**
     * Maps a page index to its change2* method; any value other than 0, 1 or 2 changes nothing
     * here.
     */
    private void changeTargetItem(int target) {
        switch (target) {
            case 0:
                change2phone();
                break;
            case 1:
                change2account();
                break;
            case 2:
                change2quick();
                break;
        }
    }

    @Override
    protected void initListener() {
        // The caller picks the first page through the "item" extra; without it the quick page (2)
        // opens.
        int item = getIntent().getIntExtra("item", 2);
        // Switches the container directly, and changeTargetItem then repeats the switch while also
        // restyling the tabs.
        zk_new_layout_base_main_container.changeItem(item);
        // Phone mode always opens on page 0, since the quick page was removed in initVariable; for
        // example item 2 with type "phone" still shows the phone page.
        if (registerType.equals("phone")) {
            changeTargetItem(0);
        } else {
            changeTargetItem(item);
        }
        // Pages changed from inside the container, not through a tab button, are routed back
        // through changeTargetItem so the tab styling follows.
        zk_new_layout_base_main_container.setListener(new ItemChangeListener() {
            @Override
            public void change(int item) {
                changeTargetItem(item);
            }

            @Override
            public void close() {

            }
        });
        /** item 为 0 时显示返回历史账号界面的按钮 */
        if (item == 0) {
            // The button is made visible only here, when the screen was opened on page 0 through
            // the extra.
            zk_new_btn_history_back.setVisibility(View.VISIBLE);
            zk_new_btn_history_back.setOnClickListener(new ZKViewOnClickListener() {
                @Override
                public void banTouch() {
                    super.banTouch();
                    // Finishes the activity popped from the SDK stack, or this one when the stack
                    // returns no reference, and then opens the history account screen.
                    WeakReference<Activity> activityWeakReference = SdkActivityStackManager.getInstance().popActivity();
                    if (activityWeakReference != null) {
                        activityWeakReference.get().finish();
                    } else {
                        finish();
                    }

                    new UiAction().invokeHistoryUI(mcontext);
                }
            });
        }

        // All three tab buttons use ZKViewOnClickListener, whose banTouch override carries the
        // click handling; each calls super.banTouch first.
        zk_new_btn_account_login.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                change2account();
            }
        });
        zk_new_btn_phone_login.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                change2phone();
            }
        });

        zk_new_btn_quick_login.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                change2quick();
            }
        });
        // Each page's listeners are wired separately; the quick page goes first.
        initQuickLoginViewListener();
        initAccountLoginViewListener();
        initPhoneLoginViewListener();
    }


    private void initQuickLoginViewListener() {
        // Quick page hints and button text are set once here, unlike the account page, whose texts
        // change2account resets.
        zk_new_main_edt_quick_account.setHint(UIManager.getString(this, "zk_new_account_instruction"));
        zk_new_main_edt_quick_pwd.setHint(UIManager.getString(this, "zk_new_password_instruction"));
        zk_new_main_tv_account_quick_login.setText(UIManager.getString(this, "zk_new_quick_account_btn"));


        zk_new_main_edt_quick_account.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_quick_account) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The login button turns green only when both account and password hold text;
                // emptying either field turns it gray again.
                if (s.length() != 0) {
                    if (zk_new_main_edt_quick_pwd.getText().length() != 0) {
                        ViewStateUtil.setTextColor(zk_new_main_tv_account_quick_login, ViewStateUtil.themeColorGreen);
                    }
                    zk_new_main_iv_quick_account_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_quick_account_close.setVisibility(View.GONE);
                    ViewStateUtil.setTextColor(zk_new_main_tv_account_quick_login, ViewStateUtil.themeColorGray);
                }
            }
        });

        // Clearing the account also clears the quick password and grays the button, so no
        // half-filled pair is left.
        zk_new_main_iv_quick_account_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zk_new_main_edt_quick_account.setText("");
                zk_new_main_edt_quick_pwd.setText("");
                ViewStateUtil.setTextColor(zk_new_main_tv_account_quick_login, ViewStateUtil.themeColorGray);
            }
        });


        zk_new_main_edt_quick_pwd.addTextChangedListener(new CommonTextWatcher(zk_new_v_quick_pwd) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Mirrors the account watcher; the eye checkbox and clear icon are shown only
                // while the password is non-empty.
                if (s.length() != 0) {
                    if (zk_new_main_edt_quick_account.getText().length() != 0) {
                        ViewStateUtil.setTextColor(zk_new_main_tv_account_quick_login, ViewStateUtil.themeColorGreen);
                    }
                    zk_new_main_iv_quick_pwd_close.setVisibility(View.VISIBLE);
                    zk_new_cb_quick_pwd_eye.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_quick_pwd_close.setVisibility(View.GONE);
                    zk_new_cb_quick_pwd_eye.setVisibility(View.GONE);
                    ViewStateUtil.setTextColor(zk_new_main_tv_account_quick_login, ViewStateUtil.themeColorGray);
                }
            }
        });

        zk_new_main_iv_quick_pwd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zk_new_main_edt_quick_pwd.setText("");
            }
        });

        // Looked up from the whole window, this icon is the account page's password clear button,
        // and it clears the quick password field here.
        zk_new_main_iv_pwd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zk_new_main_edt_quick_pwd.setText("");
            }
        });

        /**
         * 监听checkbox状态来进行密码框显示与隐藏
         */
        zk_new_cb_quick_pwd_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the checkbox state after the click toggled it, so a checked box shows
                // the password as plain text.
                UiUtil.setPasswordVisibility(zk_new_cb_quick_pwd_eye.isChecked(), zk_new_main_edt_quick_pwd);
            }
        });
        zk_new_main_tv_account_quick_login.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                // Nothing is sent until the protocol checkbox is ticked.
                if (!zk_new_main_cb_quick_protocol.isChecked()) {
                    UiUtil.showShortToastOnUiThread(mcontext, "必须同意用户权限哟~");
                    return;
                }
                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(zk_new_main_edt_quick_account.getText().toString());
                userInfo.setPassword(zk_new_main_edt_quick_pwd.getText().toString());
                // An account that passes the phone-number check is not registered; the page
                // switches to phone login with the number copied into the phone field.
                if (ValidatorUtil.validatePhoneNum(userInfo.getUserAccount())) {
                    UiUtil.showShortToastOnUiThread(mcontext, "手机号无需注册，可直接手机登录");
                    changeTargetItem(0);
                    zk_new_main_edt_phone.setText(userInfo.getUserAccount());
                    return;
                }
                // The dialog is closed in every callback below, on register failure as well as on
                // login success or failure.
                UiUtil.showProgressDialog(mcontext);
                mAccountManager.register(userInfo, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object object) {

                        // Registration success is reported to the media manager with the tag
                        // "quick" and the new account before the login request starts.
                        ZKMeidaManager.getSingleInstance().register(new String[]{"quick", userInfo.getUserAccount()});

                        // Logs in with the same UserInfo that was just registered, so the
                        // generated password is used directly.
                        mAccountManager.login(mcontext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                            @Override
                            public void onSuccess(LoginResponse loginResponse) {
                                UiUtil.showShortToastOnUiThread(mcontext, "快速注册登录成功～");
                                UiUtil.hideProgressDialogOnUiThread(mcontext);
                                // runOnUiThread runs the save at once when already on the main
                                // thread and queues it otherwise, so the screenshot may be taken
                                // after the SDK callback below has run.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveAccountToCamera(userInfo.getUserAccount());
                                    }
                                });
                                //快捷登录，默认相册存储
                                UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                            }

                            @Override
                            public void onFailure(String msg) {
                                // A failed login after a successful registration only shows the
                                // message; sLoginInnerCallback is not called on this path.
                                UiUtil.hideProgressDialogOnUiThread(mcontext);
                                UiUtil.showShortToastOnUiThread(mcontext, msg);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.hideProgressDialogOnUiThread(mcontext);
                        UiUtil.showShortToastOnUiThread(mcontext, msg);
                    }
                });
            }
        });
        zk_new_main_tv_quick_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the protocol page in a dialog, loading its address from SdkInfo.
                ActivityWebTip protocolTip = new ActivityWebTip();
                protocolTip.setContext(mcontext);
                protocolTip.setUrl(SdkInfo.getInstance().getProtocolUrl());
                Activity activity = (Activity) mcontext;
                protocolTip.show(activity.getFragmentManager(), "protocol_tip");
            }
        });

    }

    /**
     * Returns true only when the SDK media type is non-empty and both name and password equal the
     * fixed sentinel value; the account login click then skips the real login. In that case it
     * sends a test register report at once and schedules a test pay report 1000 * 30 = 30000 ms
     * later on the main looper.
     */
    private Boolean mediaReports(String name, String pwd) {
        String type = SdkInfo.getInstance().getmSDKTP();
        if (type == null || TextUtils.isEmpty(type)) {
            return false;
        }
        if (name.equals("######000001") && pwd.equals("######000001")) {
            ZKMeidaManager.getSingleInstance().register(new String[]{"test", "test"});
            UiUtil.showShortToastOnUiThread(this, "注册模拟上报成功" + "==当前媒体:" + type);
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Test order with fixed values; product amount 3000 and total charge 600 are
                    // sent as given.
                    MediaPayInfo tempInfo = new MediaPayInfo();
                    tempInfo.setOrder_no("temp_123456789");
                    tempInfo.setProduct_name("temp_productName");
                    tempInfo.setProduct_id("temp_product_id");
                    tempInfo.setProduct_amount(3000);
                    tempInfo.setPay_type(0);
                    tempInfo.setTotal_charge(600);
                    tempInfo.setCurrency_code("CNY");
                    ZKMeidaManager.getSingleInstance().pay(tempInfo);
                }
            }, 1000 * 30);
            return true;
        }
        return false;
    }

    private void initAccountLoginViewListener() {
        /**
         * 账号输入监听
         */
        zk_new_main_edt_account.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_account) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Same rule as the quick page: green only while both account and password hold
                // text.
                if (s.length() != 0) {
                    if (zk_new_main_edt_pwd.getText().length() != 0) {
                        ViewStateUtil.setTextColor(zk_new_main_tv_account_login, ViewStateUtil.themeColorGreen);
                    }
                    zk_new_main_iv_account_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_account_close.setVisibility(View.GONE);
                    ViewStateUtil.setTextColor(zk_new_main_tv_account_login, ViewStateUtil.themeColorGray);
                }
            }
        });

        // Clearing the account also clears the password field, whose watcher then hides its own
        // clear icon and eye checkbox.
        zk_new_main_iv_account_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zk_new_main_edt_account.setText("");
                zk_new_main_edt_pwd.setText("");
                ViewStateUtil.setTextColor(zk_new_main_tv_account_login, ViewStateUtil.themeColorGray);
            }
        });



        /**
         * 密码输入监听
         */
        zk_new_main_edt_pwd.addTextChangedListener(new CommonTextWatcher(zk_new_v_pwd) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {
                    if (zk_new_main_edt_account.getText().length() != 0) {
                        ViewStateUtil.setTextColor(zk_new_main_tv_account_login, ViewStateUtil.themeColorGreen);
                    }
                    zk_new_main_iv_pwd_close.setVisibility(View.VISIBLE);
                    zk_new_cb_eye.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_pwd_close.setVisibility(View.GONE);
                    zk_new_cb_eye.setVisibility(View.GONE);
                    ViewStateUtil.setTextColor(zk_new_main_tv_account_login, ViewStateUtil.themeColorGray);
                }
            }
        });

        /**
         * 监听checkbox状态来进行密码框显示与隐藏
         */
        zk_new_cb_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtil.setPasswordVisibility(zk_new_cb_eye.isChecked(), zk_new_main_edt_pwd);
            }
        });

        // Replaces the listener set on this icon in initQuickLoginViewListener, because a view
        // keeps only its last click listener; a tap therefore clears the account password.
        zk_new_main_iv_pwd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zk_new_main_edt_pwd.setText("");
            }
        });


        /**
         * 账号密码登陆
         */
        zk_new_main_tv_account_login.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                // Unlike the quick page, no protocol checkbox or phone-number check runs before
                // this login.
                super.banTouch();
                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(zk_new_main_edt_account.getText().toString());
                userInfo.setPassword(zk_new_main_edt_pwd.getText().toString());
                // The sentinel test path ends here without showing a progress dialog or logging
                // in.
                if (mediaReports(userInfo.getUserAccount(), userInfo.getPassword())) {
                    return;
                }

                UiUtil.showProgressDialog(mcontext);
                mAccountManager.login(mcontext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        UiUtil.showShortToastOnUiThread(mcontext, "登录成功～");
                        // The account page calls hideProgressDialog directly rather than the
                        // OnUiThread variant the quick page uses.
                        UiUtil.hideProgressDialog(mcontext);
                        UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.showShortToastOnUiThread(mcontext, msg);
                        UiUtil.hideProgressDialog(mcontext);
                        // Failure here is passed on to the SDK callback, so the caller hears about
                        // both outcomes.
                        UnionSDK.sLoginInnerCallback.onFailure(msg);
                    }
                });

            }
        });

        /**
         * 密码重置
         */
        zk_new_main_tv_account_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new UiAction().invokeResetPwdUI(mcontext);
                // Stops the window resizing for the keyboard while the reset screen is opened;
                // onResume sets pan mode again on return.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume so returning from the reset screen restores pan mode for the
        // keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }


    private void initPhoneLoginViewListener() {
        zk_new_tv_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever is in the phone field; the number is not checked here, only
                // colored by the watcher below.
                requestPhoneCode();
            }
        });


        zk_new_main_edt_phone.addTextChangedListener(new CommonTextWatcher(
                zk_new_main_v_phone) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {
                    // The get-code label is green only for a number that passes validatePhoneNum,
                    // and gray for partial or invalid input.
                    if (ValidatorUtil.validatePhoneNum(s.toString())) {
                        ViewStateUtil.setTextColor(zk_new_tv_phone_code, ViewStateUtil.themeColorGreen);
                    } else {
                        ViewStateUtil.setTextColor(zk_new_tv_phone_code, ViewStateUtil.themeColorGray);
                    }
                    zk_new_main_iv_phone_close.setVisibility(View.VISIBLE);
                } else {
                    ViewStateUtil.setTextColor(zk_new_tv_phone_code, ViewStateUtil.themeColorGray);
                    zk_new_main_iv_phone_close.setVisibility(View.GONE);
                }
            }
        });

        zk_new_main_iv_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the code too, whose watcher sees length 0 and does not attempt a login.
                zk_new_main_edt_phone.setText("");
                zk_new_input_phone_code.setText("");
            }
        });


        // Passes null to the base watcher because the code view has no divider view of its own.
        zk_new_input_phone_code.addTextChangedListener(new CommonTextWatcher(
                null) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Login fires only when the typed code reaches exactly getCodeLength; for a length
                // of 6 the sixth digit triggers it, and shorter input does nothing.
                if (s.length() == zk_new_input_phone_code.getCodeLength()) {
                    if (TextUtils.isEmpty(zk_new_main_edt_phone.getText())) {
                        // Clearing the code here re-enters this watcher with length 0, which stops
                        // without another request.
                        zk_new_input_phone_code.setText("");
                        UiUtil.showShortToastOnUiThread(mcontext, "手机号不能为空");
                        return;
                    }

                    UserInfo userInfo = new UserInfo();
                    userInfo.setTelNum(zk_new_main_edt_phone.getText().toString());
                    userInfo.setVerifyCode(zk_new_input_phone_code.getEditableText().toString());
                    // Phone login sends the number and code and no account or password.
                    mAccountManager.login(mcontext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                        }

                        @Override
                        public void onFailure(final String msg) {
                            ((Activity) mcontext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The code is cleared on the UI thread after a failure so the
                                    // user can type a new one; that empty text does not trigger
                                    // another login.
                                    zk_new_input_phone_code.setText("");
                                    UnionSDK.sLoginInnerCallback.onFailure(msg);
                                    UiUtil.showShortToastOnUiThread(mcontext, msg);
                                }
                            });
                        }
                    });


                }
            }
        });

    }


    /**
     * 手机号请求验证码
     */
    private void requestPhoneCode() {
        UiUtil.showProgressDialog(mcontext);
        // The "user_login2" string is passed to the request as given.
        mAccountManager.requestVerifyCode(zk_new_main_edt_phone.getText().toString(), "user_login2",
                new UnionCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        ((Activity) mcontext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UiUtil.hideProgressDialog(mcontext);
                                zk_new_input_phone_code.setVisibility(View.VISIBLE);
                                // The countdown starts only after the server accepts the request,
                                // and the label goes gray until onFinish can turn it green again.
                                countDownTimer.start();
                                ViewStateUtil.setTextColor(zk_new_tv_phone_code, ViewStateUtil.themeColorGray);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The failure path hides the dialog from the callback's own thread instead
                        // of posting to the UI thread.
                        UiUtil.hideProgressDialog(mcontext);
                        UiUtil.showShortToastOnUiThread(mcontext, msg);
                    }
                });

    }

    /**
     * Runs for 60 * 1000 = 60000 ms with a tick every 1000 ms; it is started in requestPhoneCode
     * and canceled in onDestroy.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

            // Shows whole seconds left by integer division; for example 45300 ms left shows 45.
            zk_new_tv_phone_code.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            zk_new_tv_phone_code.setText("重新获取");
            // After the wait the label turns green only if the phone field still holds a valid
            // number, matching the watcher's rule.
            if (ValidatorUtil.validatePhoneNum(zk_new_main_edt_phone.getText()
                    .toString())) {
                ViewStateUtil.setTextColor(zk_new_tv_phone_code, ViewStateUtil.themeColorGreen);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Canceling the timer stops ticks from writing into the label after the activity is gone.
        countDownTimer.cancel();

        // Closes any progress dialog still open from a pending request.
        UiUtil.hideProgressDialog(mcontext);
    }

    /**
     * 获取快速注册的账号和密码
     */
    private void getRegisterInfo() {
        UiUtil.showProgressDialog(mcontext);
        mAccountManager.getRegisterInfo(new UnionCallBack<UserInfo>() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                // The dialog shown in this method is closed on both success and failure.
                UiUtil.hideProgressDialog(mcontext);
                ((Activity) mcontext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        zk_new_main_edt_quick_account.setText(userInfo.getUserAccount());
                        zk_new_main_edt_quick_pwd.setText(userInfo.getPassword());
                        // The values are cached alongside filling the fields, so change2quick can
                        // restore them if the user clears both fields later.
                        cacheQuickName = userInfo.getUserAccount();
                        cacheQuickPwd = userInfo.getPassword();
                    }
                });

            }

            @Override
            public void onFailure(final String msg) {
                UiUtil.hideProgressDialog(mcontext);
                ((Activity) mcontext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses showShortToast inside the posted runnable, since the toast is
                        // already on the UI thread here.
                        UiUtil.showShortToast(mcontext, msg);
                    }
                });


            }
        });

    }


    /**
     * Back presses are swallowed, so the back key cannot close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Saves a PNG screenshot of the credentials view as "<account>.png" in a folder under external
     * storage, for example "abc123" becomes ".../样例乐园/abc123.png". Returns true only when compress
     * reports success, and false when storage is not mounted or writing throws.
     */
    public boolean saveAccountToCamera(String name) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory() + "/样例乐园/";
            File savePathFile = new File(path, name + ".png");
            File file = new File(path);
            if (!file.exists()) {
                // Creates the folder and any missing parents on first use; the return value of
                // mkdirs is not checked.
                file.mkdirs();
            }
            // 截取账号密码所在的界面
            View snapshotView = findViewById(UIManager.getID(this, "zk_new_main_base_common_id_for_camera"));
            snapshotView.setDrawingCacheEnabled(true);
            // The view's drawing cache supplies the bitmap, so the screenshot shows the view as
            // currently drawn, including the quick account and password fields.
            snapshotView.buildDrawingCache();
            Bitmap bitmap = snapshotView.getDrawingCache();

            try (FileOutputStream out = new FileOutputStream(savePathFile)) {
                // PNG is lossless, so the quality value 90 has no effect on the output.
                boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                if (isSuccess) {
                    UiUtil.showShortToastOnUiThread(mcontext, "账号密码已保存在相册～");
                    // Asks the media scanner to index the new file so it shows up in the gallery.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savePathFile));
                    sendBroadcast(intent);
                }
                return isSuccess;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;

    }
}
