/*
 * Wraps the account service's login JSON in an immutable object: the constructor copies five
 * fields once, and the getters only return them.
 */
package com.galratro.core.server.login;

import org.json.JSONObject;

/**
 * 账号服务的登录结果
 */
public class LoginResponse {
    private final String accessToken;
    private final String unionUserId;
    private final String userName;
    private final String loginToken;
    private final boolean certified;

    /**
     * optString gives an empty string and optBoolean gives false for a missing key, so an absent
     * field never becomes null here.
     */
    public LoginResponse(JSONObject data) {
        accessToken = data.optString("access_token");
        unionUserId = data.optString("union_user_id");
        userName = data.optString("user_name");
        loginToken = data.optString("login_token");
        certified = data.optBoolean("certified");
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUnionUserId() {
        return unionUserId;
    }

    public String getUserName() {
        return userName;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public boolean isCertified() {
        return certified;
    }
}
