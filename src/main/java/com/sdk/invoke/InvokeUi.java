/*
 * Opens the SDK's login, payment, exit, feedback, welfare, account and in-game notification
 * screens for a host app. Most methods build an explicit Intent to one activity and start it from
 * the caller's Context, and a few show dialog fragments instead. invokeMain chooses between
 * auto-login, the account history list and the normal login screen, based on the saved user and a
 * stored preference. The user-center and ID-certification dialogs are held in fields and reused,
 * so each is shown only when it is not already added. Methods that cast the Context to Activity
 * need an Activity context.
 */
package com.sdk.invoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.IReflex;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.usercenter.widget.FloatViewDetail;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.ui.activity.CommonWebviewActivity;
import com.galratro.ui.activity.ExitActivity;
import com.galratro.ui.floatview.FeedbackActivity;
import com.galratro.ui.floatview.WelfareActivity;
import com.galratro.ui.pay.AntiAddictionDialog;
import com.galratro.ui.pay.PayActivity;
import com.galratro.ui.pay.PayRedirectActivity;
import com.galratro.ui3.activity.AutoLoginActivity;
import com.galratro.ui3.activity.HistoryAccountActivity;
import com.galratro.ui3.activity.ResetPwdActivity;
import com.galratro.ui3.activity.ViewCommonContainerActivity;
import com.galratro.ui3.dialog.BindPhoneTip;
import com.galratro.ui3.dialog.CertifyIDTip;
import com.galratro.ui3.dialog.NotificationTip;
import com.galratro.ui3.dialog.ReportTip;
import com.galratro.ui3.util.BindPhoneRecordUtil;
import com.galratro.ui4.activity.LoginActivtiy;
import com.galratro.ui4.activity.OldLoginAcivity;
import com.galratro.ui4.activity.PhoneLoginAcivity;
import com.galratro.ui4.activity.RegisterActivity;

public class InvokeUi implements IReflex {
    /**
     * One instance is kept for the object's lifetime, and invokeUserCenter checks isAdded so a
     * second call while it is showing does nothing.
     */
    private FloatViewDetail detail = new FloatViewDetail();
    /**
     * Reused the same way as detail: invokeCertifyUI shows it only if it is not already added.
     */
    CertifyIDTip certifyIDTip = new CertifyIDTip();

    @Override
    public void invokeMain(Context context, UserInfo userInfo) {
        // A null user or an empty account falls through to the normal login activity.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserAccount())) {
            // The preference counts as true when it was never stored, so auto-login is the
            // default.
            if (PreferenceUtil.getBooleanDefaultTrue(context, "is_auto_login")) {
                // If the SDK is already logged in, the history list is shown instead of auto-login
                // running again.
                if (UnionSDK.getInstance().logined) {
                    invokeHistoryUI(context);
                } else {
                    //判断自动登录
                    Intent intent = new Intent();
                    intent.setClass(context, AutoLoginActivity.class);
                    context.startActivity(intent);
                }
            } else {
                invokeHistoryUI(context);
            }
        } else {
            //走正常登录流程
            Intent intent = new Intent();
            intent.setClass(context, LoginActivtiy.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void invokePay(Context context, UnionUserInfo unionUserInfo, PayInfo payInfo, String url) {
        // No NEW_TASK flag is set here, so the context is expected to be an Activity.
        Intent intent = new Intent();
        intent.setClass(context, PayActivity.class);
        Bundle bundle = new Bundle();
        // The three extras are read back under these exact keys, so renaming any of them breaks
        // the hand-off to PayActivity.
        bundle.putSerializable("pay_user_info", unionUserInfo);
        bundle.putSerializable("pay_info", payInfo);
        // The URL goes through putSerializable, which works because String is Serializable.
        bundle.putSerializable("pay_url", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void invokeExit(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ExitActivity.class);
        context.startActivity(intent);
    }

    public void invokeService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FeedbackActivity.class);
        // NEW_TASK is always set, so this can start from any Context, including a non-Activity
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void invokeCommonWebview(Context context, String activityType) {
        Intent intent = new Intent(context, CommonWebviewActivity.class);
        intent.putExtra("ActivityType", activityType);
        // Android needs NEW_TASK to start an activity from a non-Activity context, so the flag is
        // added only in that case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void invokeUserCenter(Context context) {
        // The guard stops the same fragment instance from being shown twice.
        if (!detail.isAdded()) {
            detail.setContext(context);
            UnionUserInfo user = UserManager.getInstance().getUserInfo();
            // With no current user, the dialog still shows but without a name or id.
            if (user != null) {
                detail.setBaseInfo(user.getUser_name(), user.getUnion_user_id());
            }
            // A non-Activity context throws ClassCastException here, because a fragment manager is
            // needed.
            Activity activity = (Activity) context;
            detail.show(activity.getFragmentManager(), "user_center");
        }
    }

    public void invokeWelfare(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WelfareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void invokeBindPhoneUI(Context context, String accessToken, String uid) {
        if (context != null) {
            // The record is refreshed first, so the two checks below read current values.
            BindPhoneRecordUtil.refreshData(context);
            // The tip appears only for a user past first run who should see it. Every other case
            // goes straight to certification with the current user, a null third argument and
            // true.
            if (!BindPhoneRecordUtil.isNewUserFirstRun(context)
                    && BindPhoneRecordUtil.isShouldShowBindPhone(context)) {
                /**
                 * 传入登录的 token/uid
                 */
                BindPhoneTip bindPhoneTip = new BindPhoneTip();
                bindPhoneTip.setContext(context);
                bindPhoneTip.setBaseInfo(accessToken, uid);
                // Needs an Activity context, as in invokeUserCenter.
                bindPhoneTip.show(((Activity) context).getFragmentManager(), "bind_phone_tip");
            } else {
                UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
                UnionSDK.getInstance().onCertifyUser(context, userInfo, null, true);
            }
        }
    }

    public void invokeCertifyUI(Context context, String accessToken, String uid, String realName, String idCardNumber) {
        // Only accessToken, realName and idCardNumber reach the dialog.
        if (!certifyIDTip.isAdded()) {
            certifyIDTip.setContext(context);
            certifyIDTip.setBaseInfo(accessToken, realName, idCardNumber);
            Activity activity = (Activity) context;
            certifyIDTip.show(activity.getFragmentManager(), "certify_id_tip");
        }
    }

    public void invokePayRedirect(Context context, String h5PayUrl) {
        Intent intent = new Intent();
        intent.setClass(context, PayRedirectActivity.class);
        intent.putExtra("h5_pay_url", h5PayUrl);
        // No NEW_TASK flag is set here, so an Activity context is expected, as with the pay
        // screen.
        context.startActivity(intent);
    }

    public void invokeAntiAddictionDialog(Context context) {
        // A new dialog object is made on each call, so repeated calls can stack dialogs.
        AntiAddictionDialog antiAddictionDialog = new AntiAddictionDialog();
        antiAddictionDialog.showDialog(context);
    }

    /* 统一通用展示弹窗*/
    public static void invokeFragmentCommonContainer(Activity context, int type, int requestCode) {
        // The "item" type tells the container what to show, and the result comes back to the
        // caller's onActivityResult with requestCode.
        Intent intent = new Intent();
        intent.setClass(context, ViewCommonContainerActivity.class);
        intent.putExtra("item", type);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same container and extra as the overload above, but started without waiting for a result.
     */
    public static void invokeFragmentCommonContainer(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, ViewCommonContainerActivity.class);
        intent.putExtra("item", type);
        context.startActivity(intent);
    }

    /**
     * Does exactly what the Context overload of invokeFragmentCommonContainer does.
     */
    public static void invokeViewCommonContainer(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, ViewCommonContainerActivity.class);
        intent.putExtra("item", type);
        context.startActivity(intent);
    }

    public static void invokeResetPwdTip(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ResetPwdActivity.class);
        context.startActivity(intent);
    }

    public static void invokeHistoryUI(Context context) {
        // No NEW_TASK flag is set here, so an Activity context is expected, as with most
        // launchers.
        Intent intent = new Intent();
        intent.setClass(context, HistoryAccountActivity.class);
        context.startActivity(intent);
    }

    /*功能通知*/
    public static void invokeNotificationGameUI(Context context, Integer type, String message, String imgUrl, String clickBtnImgUrl, String clickUrl) {
        // The type is unboxed, so a null type throws NullPointerException. Values other than 1 and
        // 2 show nothing. For example, type 2 shows NotificationTip with the given texts and URLs.
        switch (type) {
            case 1: {
                ReportTip.show(context, message, imgUrl, clickBtnImgUrl, clickUrl);
                break;
            }
            case 2: {
                NotificationTip.show(context, message, imgUrl, clickBtnImgUrl, clickUrl);
                break;
            }
        }
    }

    /*移除正常的通知*/
    public static void invokeNotificationGameUIHide() {
        // Both tips are hidden whichever one was shown, so this can be called without knowing the
        // type.
        NotificationTip.hide();
        ReportTip.hide();
    }

    public void invokeLoginOld(Context context) {
        // Like the other launchers here, no task flag is set, so the caller's Activity stack gets
        // the screen.
        Intent intent = new Intent();
        intent.setClass(context, OldLoginAcivity.class);
        context.startActivity(intent);
    }

    public void invokeRegister(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    public void invokePhoneLogin(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PhoneLoginAcivity.class);
        context.startActivity(intent);
    }

    /*校验手机号绑定情况，未绑定时弹出绑定提示*/
    public void invokeBindPhoneOnlyFromPay(final Context context, final String accessToken, final String uid) {
        // The server check runs only when the stored record says a payment should prompt for
        // binding.
        if (BindPhoneRecordUtil.isPayAndInvokeBindPhone(context)) {
            AccountManager accountManager = new AccountManager();
            UserInfo userInfo = new UserInfo();
            userInfo.setToken(accessToken);
            userInfo.setUid(uid);
            // The result comes through a callback, so the code after this call runs before the
            // answer is known.
            accountManager.checkBindTel(userInfo, new UnionCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean isbind) {
                    // Only a false result shows the tip. A null Boolean would throw when unboxed.
                    if (!isbind) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            // The callback's thread is not guaranteed, so showing the fragment is
                            // posted to the UI thread.
                            @Override
                            public void run() {
                                BindPhoneTip bindPhoneTip = new BindPhoneTip();
                                bindPhoneTip.setContext(context);
                                bindPhoneTip.setBaseInfo(accessToken, uid);
                                // The context was captured when the method was called, so the
                                // Activity must still be alive when the server answers.
                                bindPhoneTip.show(((Activity) context).getFragmentManager(), "bind_phone_tip");
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // A failed check is only logged, and no tip is shown.
                    LogUtil.d(msg);
                }
            });
        }
    }
}
