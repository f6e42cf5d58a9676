// Stand-in for the plug-in host's base class of a channel plug-in: keeps the channel config, the
// channel id and the game's account listener; every call the host hands on is a no-op here.
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

public abstract class SingleSDK {
    protected String mChannelId;
    protected IAccountActionListener accountActionListener;
    private JSONObject mConfigJson = new JSONObject();

    void setConfigJson(JSONObject configJson) {
        mConfigJson = configJson;
    }

    public JSONObject getConfigJson() {
        return mConfigJson;
    }

    public void initCfg() {
        mChannelId = mConfigJson.optString("channel_id");
    }

    public abstract void init(Activity activity, boolean debug, IDispatcherCb cb);

    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        this.accountActionListener = accountActionListener;
    }

    public abstract void logout(Activity activity, IDispatcherCb cb);

    public void buy(Activity activity, PayParam payParam, IDispatcherCb cb) {
    }

    public void uploadUserData(Activity activity, UserUploadParam param) {
    }

    public abstract void exit(Activity activity, IDispatcherCb cb);

    /** The game server's answer to a login; a plug-in that needs it overrides this. */
    public void onLoginRsp(String loginRsp) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent newIntent) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}
