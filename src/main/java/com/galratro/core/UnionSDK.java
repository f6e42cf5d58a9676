/*
 * Singleton facade that the game calls for setup, login, logout, payment, exit, role reporting and
 * lifecycle forwarding. init must succeed first: it loads SdkInfo, creates the InvokeUi that
 * login, pay and exit open screens through, and installs sLoginInnerCallback. Login screens report
 * back through sLoginInnerCallback, which fills UserManager and hands a session JSON to the game's
 * login callback. Each payment callback is kept under its server order number until onPayFinished
 * removes it. The current user in UserManager must be set before pay and uploadRole do anything.
 */
package com.galratro.core;

import android.app.Activity;
import android.content.Context;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.IReflex;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.sdk.invoke.InvokeUi;
import com.welrilio.media.ZKMeidaManager;
import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.bean.MediaPayInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 核心：初始化、登录、注销、支付、退出与角色上报
 */
public class UnionSDK {
    private static UnionSDK instance;

    /** 各登录界面登录成功或失败后都交给它 */
    public static UnionCallBack<LoginResponse> sLoginInnerCallback;

    /**
     * True between a successful login and the next logout.
     */
    public boolean logined;

    /**
     * Assigned only by a successful init, to an InvokeUi; login, pay and exit call it directly.
     */
    private IReflex reflex;
    private Activity gameActivity;
    /**
     * Game's login callback, replaced on each login call; it also receives failures relayed from
     * the login screens.
     */
    private UnionCallBack<JSONObject> loginCallBack;
    /**
     * Set by login and run by logout when notifyListener is true.
     */
    private Runnable logoutListener;
    /** 各订单号的支付回调，支付页面结束时取出 */
    private final Map<String, UnionCallBack<Integer>> payCallBacks = new HashMap<>();
    /**
     * Held from exit until onExitConfirmed answers it once and clears it.
     */
    private UnionCallBack<Integer> exitCallBack;
    private final AccountManager accountManager = new AccountManager();

    public static synchronized UnionSDK getInstance() {
        if (instance == null) {
            instance = new UnionSDK();
        }
        return instance;
    }

    /**
     * The cast holds because init only ever assigns an InvokeUi to reflex.
     */
    private InvokeUi invokeUi() {
        return (InvokeUi) reflex;
    }

    /**
     * 读取配置，准备界面与媒体上报；配置缺失时回调失败
     */
    public void init(Activity activity, UnionCallBack<Integer> callBack) {
        gameActivity = activity;
        UiUtil.setGlobleActivity(activity);
        // Returning here leaves reflex and sLoginInnerCallback unset, so login, pay and exit
        // cannot open screens after a config failure.
        if (!SdkInfo.getInstance().init(activity)) {
            callBack.onFailure("SDK 配置缺失");
            return;
        }
        reflex = new InvokeUi();
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setChannel_content(SdkInfo.getInstance().getMediaChannel());
        // The media manager gets the manifest's media channel before it is activated.
        ZKMeidaManager.getSingleInstance().productTarget(mediaInfo).init(activity);
        ZKMeidaManager.getSingleInstance().activate(activity, true);
        // A later init replaces this callback, but it reads the loginCallBack field at call time,
        // so it always reports to whichever callback the latest login call set.
        sLoginInnerCallback = new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                onLoginSuccess(response);
            }

            @Override
            public void onFailure(String msg) {
                // Failures that arrive before any login call have no game callback and are
                // dropped.
                if (loginCallBack != null) {
                    loginCallBack.onFailure(msg);
                }
            }
        };
        callBack.onSuccess(0);
    }

    /**
     * 打开登录入口：本地有当前账号时带上它（自动登录或历史账号），否则为登录界面
     */
    public void login(Activity activity, UnionCallBack<JSONObject> callBack, Runnable onLogout) {
        gameActivity = activity;
        loginCallBack = callBack;
        logoutListener = onLogout;
        // The cur row's password column holds the current account name; that account's own row
        // then gives its stored password, or the login token for phone accounts.
        UserDao userDao = UserDao.getInstance(activity);
        String current = userDao.findPassword(UserDao.CURRENT);
        UserInfo stored = null;
        // With no current account, stored stays null and the main screen opens without a prefilled
        // user.
        if (current != null) {
            stored = new UserInfo();
            stored.setUserAccount(current);
            stored.setPassword(userDao.findPassword(current));
        }
        reflex.invokeMain(activity, stored);
    }

    /**
     * Turns the server response into the session user, closes the SDK screens, reports the user id
     * to the media manager, answers the game, then opens phone binding.
     */
    private void onLoginSuccess(LoginResponse response) {
        UnionUserInfo user = new UnionUserInfo();
        user.setAccess_token(response.getAccessToken());
        user.setUnion_user_id(response.getUnionUserId());
        user.setUser_name(response.getUserName());
        user.setCertified(response.isCertified());
        UserManager.getInstance().setUserInfo(user);
        logined = true;
        // SDK screens are finished before the game is answered, so none stay open over the game
        // after login.
        SdkActivityStackManager.getInstance().finishAll();
        ZKMeidaManager.getSingleInstance().login(new String[]{user.getUnion_user_id()});
        if (loginCallBack != null) {
            // The game receives session_id (the access token) and user_id; a JSON error is passed
            // to onFailure instead.
            try {
                JSONObject json = new JSONObject();
                json.put("session_id", user.getAccess_token());
                json.put("user_id", user.getUnion_user_id());
                loginCallBack.onSuccess(json);
            } catch (JSONException e) {
                loginCallBack.onFailure(e.getMessage());
            }
        }
        // Phone binding opens on the game activity, because the login screens were just finished.
        invokeUi().invokeBindPhoneUI(gameActivity, user.getAccess_token(), user.getUnion_user_id());
    }

    /**
     * 未实名的用户弹出实名认证；已实名、未登录或 showTip 为 false 时什么也不做
     */
    public void onCertifyUser(Context context, UnionUserInfo userInfo, UnionCallBack callBack, boolean showTip) {
        if (userInfo == null || userInfo.isCertified() || !showTip) {
            return;
        }
        invokeUi().invokeCertifyUI(context, userInfo.getAccess_token(), userInfo.getUnion_user_id(), null, null);
    }

    /**
     * 实名认证成功后记下，不再弹出
     */
    public void onCertifySuccess() {
        // Changes the shared user object in place, so later onCertifyUser calls with that object
        // return early.
        UnionUserInfo user = UserManager.getInstance().getUserInfo();
        if (user != null) {
            user.setCertified(true);
        }
    }

    public void logout(Context context) {
        logout(context, true);
    }

    /**
     * 清除当前用户；notifyListener 为 false 时（游戏自己注销）不通知账号监听
     */
    public void logout(Context context, boolean notifyListener) {
        // With UserManager cleared, pay and uploadRole refuse until the next login.
        UserManager.getInstance().setUserInfo(null);
        logined = false;
        if (notifyListener && logoutListener != null) {
            logoutListener.run();
        }
    }

    /**
     * 先在账号服务创建订单，再打开支付页面；结果由 onPayFinished 回调
     */
    public void pay(final Activity activity, final PayInfo payInfo, final UnionCallBack<Integer> callBack) {
        // Checked before any network call, so a logged-out player gets onFailure at once and no
        // order is created.
        final UnionUserInfo user = UserManager.getInstance().getUserInfo();
        if (user == null) {
            callBack.onFailure("请先登录");
            return;
        }
        accountManager.createOrder(user, payInfo, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String orderNo) {
                // The order number is written onto the caller's PayInfo, and onPayFinished looks
                // the callback up by it, so the same PayInfo must come back.
                payInfo.order_no = orderNo;
                // A repeated order number overwrites the earlier callback in the map.
                payCallBacks.put(orderNo, callBack);
                // Pay page address is the server URL plus the pay page path with the order number,
                // e.g. order 42 ends in /pay/page?order_no=42.
                reflex.invokePay(activity, user, payInfo, SdkInfo.getInstance().getServerUrl() + "/pay/page?order_no=" + orderNo);
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.showShortToast(activity, msg);
                callBack.onFailure(msg);
            }
        });
    }

    /**
     * remove answers each order at most once; unknown or already answered orders are ignored.
     */
    public void onPayFinished(PayInfo payInfo, boolean paid) {
        UnionCallBack<Integer> callBack = payCallBacks.remove(payInfo.order_no);
        if (callBack == null) {
            return;
        }
        if (!paid) {
            callBack.onFailure("支付未完成");
            return;
        }
        // Only paid orders reach the media manager, with the currency fixed to CNY.
        MediaPayInfo mediaPayInfo = new MediaPayInfo();
        mediaPayInfo.setOrder_no(payInfo.order_no);
        mediaPayInfo.setProduct_id(payInfo.product_id);
        mediaPayInfo.setProduct_name(payInfo.product_name);
        mediaPayInfo.setProduct_amount(payInfo.product_amount);
        mediaPayInfo.setTotal_charge(payInfo.total_charge);
        mediaPayInfo.setCurrency_code("CNY");
        ZKMeidaManager.getSingleInstance().pay(mediaPayInfo);
        callBack.onSuccess(0);
        UnionUserInfo user = UserManager.getInstance().getUserInfo();
        // Phone binding is offered after payment only while a user is still logged in.
        if (user != null) {
            invokeUi().invokeBindPhoneOnlyFromPay(gameActivity, user.getAccess_token(), user.getUnion_user_id());
        }
    }

    public void exit(Activity activity, UnionCallBack<Integer> callBack) {
        // Replaces any earlier pending exit callback; the exit screen answers through
        // onExitConfirmed.
        exitCallBack = callBack;
        reflex.invokeExit(activity);
    }

    /**
     * 玩家在退出界面确认退出
     */
    public void onExitConfirmed() {
        // The media manager is told of the exit even when no exit callback is pending.
        ZKMeidaManager.getSingleInstance().onExit(gameActivity);
        if (exitCallBack != null) {
            exitCallBack.onSuccess(0);
            // Cleared so a second confirmation does not answer the game twice.
            exitCallBack = null;
        }
    }

    /**
     * 上报角色数据，type 为上报时机
     */
    public void uploadRole(String type, JSONObject role) {
        UnionUserInfo user = UserManager.getInstance().getUserInfo();
        // Without a logged-in user the report is only logged and skipped.
        if (user == null) {
            LogUtil.d("未登录，不上报角色 " + type);
            return;
        }
        // Results go only to the log; the game is not told either way.
        accountManager.uploadRole(user.getAccess_token(), type, role, new UnionCallBack() {
            @Override
            public void onSuccess(Object result) {
                LogUtil.d("角色上报成功");
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("角色上报失败 " + msg);
            }
        });
    }

    /**
     * Forwards the game activity's resume to the media manager; onPause and
     * onRequestPermissionsResult do the same for their events.
     */
    public void onResume(Activity activity) {
        ZKMeidaManager.getSingleInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        ZKMeidaManager.getSingleInstance().onPause(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ZKMeidaManager.getSingleInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
