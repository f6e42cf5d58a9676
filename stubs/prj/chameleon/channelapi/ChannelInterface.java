// Stand-in for the plug-in host (the program that loads this channel plug-in): it creates the
// plug-in, reads its channel config from assets/channel_config.json and hands the game's calls on.
package prj.chameleon.channelapi;

import android.app.Activity;

import com.ijunhai.sdk.common.util.Log;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.galratro.GalratroChannelAPI;

public class ChannelInterface {
    private static SingleSDK sdk;

    public static void init(Activity activity, boolean debug, IDispatcherCb cb) {
        sdk = new GalratroChannelAPI();
        try (InputStream in = activity.getAssets().open("channel_config.json")) {
            sdk.setConfigJson(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            Log.e("channel config not read: " + e);
        }
        sdk.initCfg();
        sdk.init(activity, debug, cb);
    }

    public static void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener) {
        sdk.login(activity, cb, listener);
    }

    public static void logout(Activity activity, IDispatcherCb cb) {
        sdk.logout(activity, cb);
    }

    public static void onLoginRsp(String loginRsp) {
        Log.d("onLoginRsp " + loginRsp);
        sdk.onLoginRsp(loginRsp);
    }

    public static void buy(Activity activity, String orderId, int realPayMoney, String callbackUrl, String productId,
                           String productName, int productCount, String payInfo, String roleId, String roleName,
                           String serverId, String extend, IDispatcherCb cb) {
        PayParam param = new PayParam();
        param.orderId = orderId;
        param.realPayMoney = realPayMoney;
        param.callbackUrl = callbackUrl;
        param.productID = productId;
        param.productName = productName;
        param.productCount = productCount;
        param.payInfo = payInfo;
        param.roleId = roleId;
        param.roleName = roleName;
        param.serverId = serverId;
        param.extend = extend;
        sdk.buy(activity, param, cb);
    }

    public static void uploadUserData(Activity activity, UserUploadParam param) {
        sdk.uploadUserData(activity, param);
    }

    public static void exit(Activity activity, IDispatcherCb cb) {
        sdk.exit(activity, cb);
    }

    public static void onResume(Activity activity) {
        sdk.onResume(activity);
    }

    public static void onPause(Activity activity) {
        sdk.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        sdk.onDestroy(activity);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
