/*
 * Builds the common parameters sent with each server request, taken from SdkInfo plus a timestamp.
 */
package com.zk.chameleon.channel.common.bean;

import com.galratro.core.common.bean.SdkInfo;

import java.util.HashMap;
import java.util.Map;

public class ServiceInfo {
    /**
     * 请求服务端的公共参数，每次返回新的可修改的 Map
     */
    public static Map<String, Object> getServerPublicParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkInfo.getInstance().getAppId());
        params.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        params.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        // Whole seconds, truncated: 12345678 ms becomes 12345, stored as a boxed Long.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        return params;
    }
}
