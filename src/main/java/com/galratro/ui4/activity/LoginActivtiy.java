/*
 * Entry login screen offering three routes: phone login and old-account login hand off to
 * InvokeUi. Quick login runs a chain of AccountManager callbacks that fetches guest credentials,
 * registers them and logs in. It then saves an image of the account and password to external
 * storage and reports the LoginResponse to UnionSDK.sLoginInnerCallback. onCreate must set
 * mContext and the content view before initVariable looks up views and initListener attaches
 * handlers. Every ending of the chain hides the progress dialog shown at its start, and back
 * presses are ignored.
 */
package com.galratro.ui4.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.galratro.core.UnionApplication;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseActivity;
import com.welrilio.media.ZKMeidaManager;

import java.io.File;
import java.io.FileOutputStream;

public class LoginActivtiy extends BaseActivity {

    /**
     * The activity itself, set in onCreate; the listeners and the snapshot code use it as their
     * Context.
     */
    private Context mContext;
    private AccountManager accountManager;

    //注册按钮
    private TextView zk_new_main_tv_account_register;
    //手机登录
    private RelativeLayout zk_new_main_ll_login_phone;
    //快速登录
    private LinearLayout zk_new_main_ll_login_quick;
    private TextView zk_new_main_tv_account_old;


    @Override
    protected void initView() {
    }

    @Override
    protected void initVariable() {
        // Runs with mContext already set, because onCreate assigns it before calling initVariable.
        LoginManager.setActivityRedPackage(mContext);

        accountManager = new AccountManager();

        // View IDs are resolved by name through UIManager, so the layout set in onCreate must
        // contain these names, or findViewById gives null and the listener calls later throw.
        zk_new_main_ll_login_quick = (LinearLayout) findViewById(UIManager.getID(this, "zk_new_main_ll_login_quick"));

        zk_new_main_ll_login_phone = (RelativeLayout) findViewById(UIManager.getID(this, "zk_new_main_ll_login_phone"));

        zk_new_main_tv_account_old = (TextView) findViewById(UIManager.getID(this, "zk_new_main_tv_account_old"));

        zk_new_main_tv_account_register = (TextView) findViewById(UIManager.getID(this, "zk_new_main_tv_account_register"));
    }

    @Override
    protected void initListener() {

        //手机快速登录
        zk_new_main_ll_login_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new InvokeUi is created per click and given this activity as its Context.
                InvokeUi invokeUi = new InvokeUi();
                invokeUi.invokePhoneLogin(LoginActivtiy.this.mContext);

            }
        });



        //注册按钮
        zk_new_main_tv_account_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //旧账号登陆按钮
        zk_new_main_tv_account_old.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvokeUi invokeUi = new InvokeUi();
                invokeUi.invokeLoginOld(LoginActivtiy.this.mContext);
            }
        });

        //快速登录
        zk_new_main_ll_login_quick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shown here and hidden in each terminal branch below, on success or failure.
                UiUtil.showProgressDialog(mContext);
                //获取一个游客账号
                accountManager.getRegisterInfo(new UnionCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        // A null result ends the chain quietly, hiding the dialog with no toast; a
                        // failure of this first request does the same.
                        final UserInfo userInfo = (UserInfo) result;
                        if (userInfo != null) {
                            //用获取到的注册信息注册账号
                            accountManager.register(userInfo, new UnionCallBack() {
                                @Override
                                public void onSuccess(Object result) {
                                    //添加进统计
                                    ZKMeidaManager.getSingleInstance().register(new String[]{"quick",userInfo.getUserAccount()});

                                    // Logs in with the freshly registered userInfo, so the account
                                    // and password saved below are the ones just created.
                                    accountManager.login(mContext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                                        @Override
                                        public void onSuccess(LoginResponse loginResponse) {
                                            UiUtil.showShortToastOnUiThread(mContext, "快速注册登录成功～");
                                            UiUtil.hideProgressDialogOnUiThread(mContext);

                                            //保存
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Posted to the main thread because it inflates,
                                                    // lays out and draws a View. The login callback
                                                    // below does not depend on whether this save
                                                    // succeeds.
                                                    saveAccountToCamera(userInfo.getUserAccount(), userInfo.getPassword());
                                                }
                                            });

                                            //回调登录成功
                                            UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                                        }

                                        // Login and register failures both toast the returned
                                        // message and hide the dialog.
                                        @Override
                                        public void onFailure(String msg) {
                                            UiUtil.showShortToastOnUiThread(mContext, msg);
                                            UiUtil.hideProgressDialogOnUiThread(mContext);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String msg) {
                                    UiUtil.showShortToastOnUiThread(mContext, msg);
                                    UiUtil.hideProgressDialogOnUiThread(mContext);
                                }
                            });
                        } else {
                            UiUtil.hideProgressDialogOnUiThread(mContext);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.hideProgressDialogOnUiThread(mContext);
                    }
                });
            }
        });

        // This second setOnClickListener replaces the empty handler attached earlier, since a View
        // keeps only one click listener. The register button therefore opens InvokeUi's register
        // screen.
        zk_new_main_tv_account_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvokeUi invokeUi = new InvokeUi();
                invokeUi.invokeRegister(LoginActivtiy.this.mContext);
            }
        });
    }

    /**
     * A freshly inflated View is not attached to a window and has no size, so it is sized by hand.
     * Measuring with EXACTLY specs forces the requested size, and the second layout applies the
     * measured result, e.g. 600 by 500 pixels.
     */
    private void layoutView(View v, int width, int height) {
        // 整个View的大小 参数是左、上、右、下
        v.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.EXACTLY);
        v.measure(measuredWidth, measuredHeight);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * 把账号密码画成图片保存到SD卡，并通知相册扫描
     *
     * @param userAccount
     * @param userPwd
     * @return
     */
    private Boolean saveAccountToCamera(String userAccount, String userPwd) {

        // Returns false when storage is not mounted, when no bitmap could be made, when
        // compression fails or when any exception occurs while writing.
        boolean success = false;
        //判断SD卡是否已挂载
        String storage = Environment.getExternalStorageState();
        if (storage.equals(Environment.MEDIA_MOUNTED)) {

            //SD卡根目录
            String savePath = Environment.getExternalStorageDirectory() + "";
            // The PNG goes into the external storage root and is named after the account, so
            // saving the same account again overwrites the earlier image.
            File savePathFile = new File(savePath, userAccount + ".png");

            File file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            //渲染View
            View snapshotView = View.inflate(mContext, UIManager.getLayout(mContext, "zk_new_main_account_common_input"), null);
            EditText zk_new_main_edt_pwd = (EditText) snapshotView.findViewById(UIManager.getID(mContext, "zk_new_main_edt_pwd"));
            EditText zk_new_main_edt_account = (EditText) snapshotView.findViewById(UIManager.getID(mContext, "zk_new_main_edt_account"));
            TextView zk_new_main_tv_account_login = (TextView) snapshotView.findViewById(UIManager.getID(mContext, "zk_new_main_tv_account_login"));
            // The layout's login-button text is reused as a title that shows the app name.
            zk_new_main_tv_account_login.setText(SdkInfo.getAppName(this));

            zk_new_main_edt_account.setText("账号:" + userAccount);
            zk_new_main_edt_pwd.setText("密码:" + userPwd);
            // This drawing-cache bitmap is only a fallback; it is replaced below whenever
            // measurement gives a positive size.
            snapshotView.setDrawingCacheEnabled(true);
            snapshotView.buildDrawingCache();
            Bitmap bitmap = snapshotView.getDrawingCache();


            // 600 by 500 is the fixed size of the saved image.
            layoutView(snapshotView, 600, 500);
            int width = snapshotView.getMeasuredWidth();
            int height = snapshotView.getMeasuredHeight();

            // Draws the laid-out view into a new ARGB_8888 bitmap of the measured size.
            if (width > 0 && height > 0) {
                //由View生成Bitmap
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);

                snapshotView.draw(canvas);
            }

            // Without any bitmap there is nothing to write, so the method stops with false.
            if (bitmap == null) {
                return success;
            }

            //获取文件输出流
            try (FileOutputStream fos = new FileOutputStream(savePathFile)) {
                //png压缩到文件输出流
                success = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                // PNG is lossless, so the quality argument of 90 has no effect. The
                // try-with-resources closes the stream after this flush, even on failure.
                fos.flush();
                if (success) {
                    UiUtil.showShortToastOnUiThread(mContext, "账号密码已保存在相册～");
                    //通知系统相册扫描该文件
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savePathFile));
                    // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the file so
                    // that it appears in the gallery.
                    sendBroadcast(intent);
                }
            } catch (Exception e) {
                // Any exception while opening or writing the file is logged and turns the result
                // into false.
                LogUtil.d(e.toString());
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because initVariable and the listeners use mContext.
        mContext = this;
        setContentView(UIManager.getLayout(mContext, "zk_new_main_account_redpackage_login"));
        initVariable();
        initListener();

        //手机登录不可用时隐藏相应布局
        if (!UnionApplication.isPhoneReady) {
            // UnionApplication.isPhoneReady is checked once, at creation, to decide whether the
            // phone-login row is shown.
            zk_new_main_ll_login_phone.setVisibility(View.GONE);
        } else {
            zk_new_main_ll_login_phone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        //不让关
    }

}
