/*
 * Adapts the game-facing SingleSDK contract to the channel's ZKChannelInterface by turning each
 * game call into the channel call and turning channel results back into IDispatcherCb codes. init
 * must run first: it reads the app id from manifest meta-data and builds the login result callback
 * and logout listener that every later login reuses. login stores the game's callback in a field
 * that the shared login callback reports through. uploadUserData caches server and role details in
 * fields, and buy later sends them with each payment. The Activity lifecycle overrides call the
 * base class first and then the channel SDK.
 */
package prj.chameleon.galratro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.ijunhai.sdk.common.util.Log;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelAccountActionListener;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.common.bean.ServiceInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.SingleSDK;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.JsonMaker;

public class GalratroChannelAPI extends SingleSDK {

    /**
     * Prefix added to log messages from the channel callbacks.
     */
    private String TAG = "掌昆聚合v2 - ";

    /**
     * Name of the manifest meta-data key holding the app id, not the id itself.
     */
    private String ZK_APPID = "ZK_APPID";
    private String OGAME_ID;
    private String appid;

    private ZKChannelAccountActionListener zkChannelAccountActionListener;

    private ZKChannelUnionCallBack<JSONObject> zkChannelUnionCallBack;

    /**
     * Set by each login call and read by the callback built in init, so a login result goes to the
     * most recent login's callback.
     */
    private IDispatcherCb loginCb;

    /**
     * serverName through balance are filled in by uploadUserData and read by buy; before any
     * upload they keep their defaults (null or 0).
     */
    private String serverName;
    private int roleLevel;
    private String partyName;
    private int vipLevel;
    private int balance;

    @Override
    public void initCfg() {
        super.initCfg();
        // If OGAME_ID is absent, getString throws a JSONException, which is printed, and OGAME_ID
        // stays null.
        JSONObject configJson = getConfigJson();
        try {
            OGAME_ID = configJson.getString("OGAME_ID");
            Log.i(getClass().getSimpleName() + " , OGAME_ID: " + OGAME_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getZKAPPID(Activity context) {
        try {
            // Reads the app's own meta-data. If the key is absent, get returns null and
            // String.valueOf turns it into the text "null".
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appid = String.valueOf(ai.metaData.get(ZK_APPID));
            Log.e(getClass().getSimpleName() + ", appid: " + appid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("CHANNEL_ID meta-data not found: " + e.getMessage());
        }
    }


    /**
     * 初始化SDK
     *
     * @param activity 游戏调用的Activity
     * @param cb       回调接口，此次请求返回的消息通过该函数返回给游戏层
     */
    @Override
    public void init(final Activity activity, boolean debug, final IDispatcherCb cb) {

        Log.d("掌昆聚合初始化");
        getZKAPPID(activity);
        // Built once here and passed to every ZKChannelInterface.login call, so login depends on
        // init having run.
        zkChannelUnionCallBack = new ZKChannelUnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {
                    // getString throws when session_id or user_id is missing; the exception is
                    // printed and loginCb is then never called.
                    final String session_id = jsonObject.getString("session_id");
                    Log.d(TAG+"doSDKLogin onSuccess:" + jsonObject);
                    // An empty session id also leaves loginCb uncalled.
                    if (!TextUtils.isEmpty(session_id)) {
                        Map<String, Object> params = ServiceInfo.getServerPublicParams();
                        params.put("scope", "base");
                        params.put("authorize_code", session_id);
                        UserInfo userInfo = new UserInfo();
                        userInfo.uid = jsonObject.getString("user_id");
                        // The name is always the fixed text "uname", whatever the channel
                        // returned.
                        userInfo.name = "uname";
                        userInfo.sessionID = session_id;
                        // Builds the game's login JSON from the channel user id and session id
                        // with this adapter's channel id; code 0 tells the game the login
                        // succeeded.
                        JSONObject ajsonObject = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID, mChannelId, Boolean.valueOf(false), "");
                        loginCb.onFinished(0, ajsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.d(TAG+"doSDKLogin onSuccess:" + jsonObject);

            }

            @Override
            public void onFailure(int i, String s) {
                Log.d(TAG+"doSDKLogin: " + i + " " + s);
                // Code 4 with no payload reports login failure.
                loginCb.onFinished(4, null);
            }
        };

        zkChannelAccountActionListener = new ZKChannelAccountActionListener() {


            @Override
            public void onAccountLogout() {
                super.onAccountLogout();

                Log.d(TAG+"SDK注销成功！");
                // Passes a logout started by the channel SDK on to the game's account listener,
                // after the base listener behaviour runs.
                accountActionListener.onAccountLogout();
            }
        };

        // Code 0 reports that initialization succeeded and code 4 that it failed, both with a null
        // payload.
        ZKChannelInterface.init(activity, new ZKChannelUnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                Log.d(TAG+"初始化成功！");
                cb.onFinished(0, null);
            }

            @Override
            public void onFailure(int i, String s) {
                Log.d(TAG+"初始化失败！");
                cb.onFinished(4, null);
            }
        });
    }

    /**
     * 登录接口
     *
     * @param activity 游戏调用的Activity
     * @param cb       回调接口，此次请求返回的消息通过该函数返回给游戏层
     */
    @Override
    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        Log.d("掌昆聚合 login");
        super.login(activity, cb, accountActionListener);
        // Stored before the channel login starts, so the shared callback has a target when the
        // result arrives.
        loginCb = cb;

        ZKChannelInterface.login(activity, zkChannelUnionCallBack,zkChannelAccountActionListener);

    }

    /**
     * 注销账号接口
     *
     * @param activity 游戏调用的Activity
     * @param cb       回调接口，此次请求返回的消息通过该函数返回给游戏层
     */
    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        Log.d("掌昆聚合 logout");
        ZKChannelInterface.logout(activity);
        // Reports code 22 right after the logout request, without waiting for any channel result.
        cb.onFinished(22, null);
    }

    /**
     * 支付接口
     *
     * @param activity 游戏调用的Activity
     * @param cb       回调接口，此次请求返回的消息通过该函数返回给游戏层
     */
    @Override
    public void buy(Activity activity, PayParam jhPayParam, IDispatcherCb cb) {
        super.buy(activity, jhPayParam, cb);

        Log.d("掌昆聚合开始支付");

        //发货方订单
        String outTradeNo = jhPayParam.getOrderId();
        //商品的总价格
        int totalCharge = jhPayParam.getRealPayMoney();
        //商品id
        String productId = jhPayParam.getProductID();
        //商品名称
        String productName = jhPayParam.getProductName();
        //购买商品个数
        int productAmount = jhPayParam.getProductCount();
        //商品描述
        String productDesc = jhPayParam.getPayInfo();
        //游戏角色id
        String roleId = jhPayParam.getRoleId();
        //游戏角色名称
        String roleName = jhPayParam.getRoleName();
        //游戏服务器id
        String serverId = jhPayParam.getServerId();


        // Fills in the channel's role fields from values cached by the last uploadUserData; role
        // and VIP levels become strings, so a roleLevel of 35 is sent as "35". productName goes in
        // twice, as the product name and again as the next-to-last argument. Success reports code
        // 0 so the game can deliver the goods; failure reports code 11.
        ZKChannelInterface.buy(activity, outTradeNo, totalCharge, productId, productName, productAmount, productDesc, roleId, roleName, ""+roleLevel, balance, ""+vipLevel, partyName, serverId, serverName, productName, new ZKChannelUnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                Log.d(TAG+"SDK支付成功，请在游戏内发货！");
                cb.onFinished(0, null);
            }

            @Override
            public void onFailure(int i, String s) {
                Log.d(TAG+"SDK支付失败！");
                cb.onFinished(11, null);
            }
        });

    }

    /**
     * 玩家当前信息上传
     *
     * 在进入游戏，创建角色，角色升级等环节执行该函数。
     *
     * @param activity 游戏调用的Activity
     */
    @Override
    public void uploadUserData(Activity activity, UserUploadParam jhUserParam) {
        super.uploadUserData(activity, jhUserParam);

        Log.d("掌昆聚合 uploadUserData");
        // 1 means entering the game, 2 creating a role and 3 a level-up. Any other value still
        // updates the cached fields below but sends nothing to the channel.
        int action = jhUserParam.getActionType();
        /**
         * 服务器ID
         */
        String serverId = jhUserParam.getServerId();
        /**
         * 服务器名称
         */
        serverName = jhUserParam.getServerName();
        /**
         * 玩家角色ID
         */
        String roleId = jhUserParam.getRoleId();
        /**
         * 玩家角色名
         */
        String roleName = jhUserParam.getRoleName();
        /**
         * 玩家等级
         */
         roleLevel = jhUserParam.getRoleLevel();
        /**
         * 玩家所属公会
         */
         partyName = jhUserParam.getPartyName();
        /**
         * VIP等级
         */
         vipLevel = jhUserParam.getVipLevel();

        /**
         * 玩家游戏币余额
         */
         balance = jhUserParam.getBalance();
        /**
         * 角色创建时间
         */
        long roleCtime = jhUserParam.getRoleCreateTime();
        /**
         * 角色等级变更时间
         */
        long lvupCtime = jhUserParam.getRoleUpdateTime();

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("server_id", serverId);
            jsonObject.put("role_level", roleLevel);
            jsonObject.put("role_name", roleName);
            jsonObject.put("role_id", roleId);
            jsonObject.put("server_name", serverName);
            jsonObject.put("create_time", roleCtime);
            jsonObject.put("vip_lv", vipLevel);
            // Gold is always sent as an empty string; balance is kept only so that buy can use it.
            jsonObject.put("gold", "");
            jsonObject.put("guild_name", partyName);
            jsonObject.put("repo_time", lvupCtime);
            switch (action) {
                case 1:
                    // 进入游戏
                    ZKChannelInterface.uploadInformation(activity, InfomationType.ENTER_LOGIN_SERVER, jsonObject);
                    ZKChannelInterface.uploadInformation(activity, InfomationType.ENTER_GAME_SERVER, jsonObject);
                    break;
                case 2:
                    //创建角色
                    ZKChannelInterface.uploadInformation(activity, InfomationType.ROLE_CREATE, jsonObject);
                    break;
                case 3:
                    //等级提升
                    ZKChannelInterface.uploadInformation(activity, InfomationType.ROLE_LEVEL_UP, jsonObject);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出SDK
     *
     * @param activity 游戏调用的Activity
     * @param cb      回调接口，此次请求返回的消息通过该函数返回给游戏层
     */
    @Override
    public void exit(final Activity activity, final IDispatcherCb cb) {
        Log.d("掌昆聚合 exit");
        ZKChannelInterface.exit(activity, new ZKChannelUnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer integer) {

                Log.d(TAG+"SDK退出成功！");
                try {
                    // On a confirmed exit, the game gets code 25 with a small JSON holding a
                    // message, content 32 and an empty extra field.
                    JSONObject cbJSon = new JSONObject();
                    cbJSon.put("msg", "退出游戏");
                    cbJSon.put("content", 32);
                    cbJSon.put("extra", "");
                    cb.onFinished(25, cbJSon);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, String s) {


            }
        });
    }

    /**
     * 界面创建接口(Activity 回调)
     */
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        // The channel SDK gets a new empty Bundle here, not the activity's saved state.
        ZKChannelInterface.onCreate(activity,new Bundle());
    }

    /**
     * 界面恢复接口(Activity 回调)
     */
    @Override
    public void onResume(Activity activity) {
        Log.d("掌昆聚合 onResume");
        // This override and the lifecycle overrides that follow it each call the base class before
        // forwarding the same activity to the channel SDK.
        super.onResume(activity);
        ZKChannelInterface.onResume(activity);

    }

    /**
     * 界面暂停接口(Activity 回调)
     */
    @Override
    public void onPause(Activity activity) {
        Log.d("掌昆聚合 onPause");
        super.onPause(activity);
        ZKChannelInterface.onPause(activity);
    }

    /**
     * 界面销毁接口(Activity 回调)
     */
    @Override
    public void onDestroy(Activity activity) {
        Log.d("掌昆聚合 onDestroy");
        super.onDestroy(activity);
        ZKChannelInterface.onDestroy(activity);
    }

    /**
     * 界面停止接口(Activity 回调)
     */
    @Override
    public void onStop(Activity activity) {
        Log.d("掌昆聚合 onStop");
        super.onStop(activity);
        ZKChannelInterface.onStop(activity);
    }

    /**
     * 界面重新启动接口(Activity 回调)
     */
    @Override
    public void onRestart(Activity activity) {
        Log.d("掌昆聚合 onRestart");
        super.onRestart(activity);
        ZKChannelInterface.onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        ZKChannelInterface.onStart(activity);
    }

    /******************
     *
     * 其他api用到的接口
     *
     *******************/

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Activity results, new intents, permission results and configuration changes are each
        // passed to the base class first and then to the channel SDK unchanged.
        ZKChannelInterface.onActivityResult(activity,requestCode,resultCode,data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {
        super.onNewIntent(activity, newIntent);
        ZKChannelInterface.onNewIntent(activity,newIntent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        ZKChannelInterface.onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        super.onConfigurationChanged(activity, newConfig);
        ZKChannelInterface.onConfigurationChanged(activity,newConfig);
    }
}
