/*
 * Lazily created singleton holding the SDK configuration read from the app's manifest meta-data.
 * init reads every key in one pass and reports success only when app id and server URL are
 * present. The getters return what was read, so before init or for an absent key they give null,
 * except getRegisterType, which falls back to account. AccountManager uses the app id and server
 * URL for every request.
 */
package com.galratro.core.common.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * SDK 配置：由 init 从 AndroidManifest 的 meta-data 读取一次
 */
public class SdkInfo {
    private static SdkInfo instance;

    private String appId;
    private String unionChannel;
    private String sdkVersion;
    private String unionServerSecret;
    private String serverUrl;
    private String registerType;
    private String mSDKTP;
    private String mediaChannel;
    private String gameUrl;
    private String serviceUrl;
    private String welfareUrl;
    private String webUrl;
    private String protocolUrl;

    public static synchronized SdkInfo getInstance() {
        if (instance == null) {
            instance = new SdkInfo();
        }
        return instance;
    }

    /**
     * 读取配置，缺少 ZK_APPID 或 ZK_SERVER_URL 时返回 false
     */
    public boolean init(Context context) {
        Bundle meta;
        try {
            // GET_META_DATA is needed, or metaData comes back null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            meta = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // An app with no meta-data at all also fails init.
        if (meta == null) {
            return false;
        }
        // Every key is stored even when the required ones are absent, so the getters reflect the
        // manifest after a failed init too.
        appId = read(meta, "ZK_APPID");
        unionChannel = read(meta, "ZK_UNION_CHANNEL");
        sdkVersion = read(meta, "ZK_SDK_VERSION");
        unionServerSecret = read(meta, "ZK_SERVER_SECRET");
        serverUrl = read(meta, "ZK_SERVER_URL");
        registerType = read(meta, "ZK_REGISTER_TYPE");
        mSDKTP = read(meta, "ZK_SDK_TP");
        mediaChannel = read(meta, "ZK_MEDIA_CHANNEL");
        gameUrl = read(meta, "ZK_GAME_URL");
        serviceUrl = read(meta, "ZK_SERVICE_URL");
        welfareUrl = read(meta, "ZK_WELFARE_URL");
        webUrl = read(meta, "ZK_WEB_URL");
        protocolUrl = read(meta, "ZK_PROTOCOL_URL");
        // Only app id and server URL are required; an empty string counts as absent.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serverUrl);
    }

    private static String read(Bundle meta, String key) {
        // Values of any meta-data type are turned to text, e.g. a numeric value 1001 becomes
        // "1001".
        Object value = meta.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * The app's label as the package manager reports it, converted to text.
     */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public String getAppId() {
        return appId;
    }

    public String getUnionChannel() {
        return unionChannel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getUnionServerSecret() {
        return unionServerSecret;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * 注册方式："phone" 只允许手机登录，未配置时为 "account"
     */
    public String getRegisterType() {
        return registerType == null ? "account" : registerType;
    }

    public String getmSDKTP() {
        return mSDKTP;
    }

    public String getMediaChannel() {
        return mediaChannel;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getWelfareUrl() {
        return welfareUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }
}
