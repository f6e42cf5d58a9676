/*
 * Static entry points that a channel plugin calls, each delegating to the UnionSDK singleton.
 * Channel callbacks are adapted to UnionCallBack by wrap, and login turns the channel's account
 * listener into the Runnable the SDK runs on logout. buy copies its arguments into a PayInfo
 * before paying. Among the lifecycle hooks, only onResume, onPause and onRequestPermissionsResult
 * forward anything; the others are empty.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.interfaces.UnionCallBack;

import org.json.JSONObject;

/**
 * 渠道插件调用 SDK 的门面，把渠道的回调转成 UnionSDK 的回调
 */
public class ZKChannelInterface {

    /**
     * UnionCallBack failures carry only a message, so every failure reaches the channel with code
     * -1, while successes pass their result through unchanged.
     */
    private static <T> UnionCallBack<T> wrap(final ZKChannelUnionCallBack<T> callBack) {
        return new UnionCallBack<T>() {
            @Override
            public void onSuccess(T result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(-1, msg);
            }
        };
    }

    public static void init(Activity activity, ZKChannelUnionCallBack<Integer> callBack) {
        UnionSDK.getInstance().init(activity, wrap(callBack));
    }

    public static void login(Activity activity, ZKChannelUnionCallBack<JSONObject> callBack, final ZKChannelAccountActionListener listener) {
        // The listener is used only when the SDK runs this Runnable, not when login is called.
        UnionSDK.getInstance().login(activity, wrap(callBack), new Runnable() {
            @Override
            public void run() {
                listener.onAccountLogout();
            }
        });
    }

    public static void logout(Activity activity) {
        UnionSDK.getInstance().logout(activity, false);
    }

    public static void buy(Activity activity, String outTradeNo, int totalCharge, String productId, String productName,
                           int productAmount, String productDesc, String roleId, String roleName, String roleLevel,
                           int balance, String vipLevel, String partyName, String serverId, String serverName,
                           String extend, ZKChannelUnionCallBack<Integer> callBack) {
        // Arguments map one to one onto PayInfo fields by position; many neighbouring parameters
        // are Strings, so swapping two of them still compiles and sends the wrong values.
        PayInfo payInfo = new PayInfo();
        payInfo.out_trade_no = outTradeNo;
        payInfo.total_charge = totalCharge;
        payInfo.product_id = productId;
        payInfo.product_name = productName;
        payInfo.product_amount = productAmount;
        payInfo.product_desc = productDesc;
        payInfo.role_id = roleId;
        payInfo.role_name = roleName;
        payInfo.role_level = roleLevel;
        payInfo.balance = balance;
        payInfo.vip_level = vipLevel;
        payInfo.party_name = partyName;
        payInfo.server_id = serverId;
        payInfo.server_name = serverName;
        payInfo.extend = extend;
        UnionSDK.getInstance().pay(activity, payInfo, wrap(callBack));
    }

    public static void uploadInformation(Activity activity, InfomationType type, JSONObject data) {
        // The activity is not used, and the report type travels as its constant name, so
        // ROLE_LEVEL_UP is sent as the string ROLE_LEVEL_UP.
        UnionSDK.getInstance().uploadRole(type.name(), data);
    }

    public static void exit(Activity activity, ZKChannelUnionCallBack<Integer> callBack) {
        UnionSDK.getInstance().exit(activity, wrap(callBack));
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public static void onResume(Activity activity) {
        UnionSDK.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        UnionSDK.getInstance().onPause(activity);
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The activity argument is dropped; UnionSDK receives only the request code and the two
        // arrays.
        UnionSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}
