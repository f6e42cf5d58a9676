/*
 * Mutable holder of account fields passed between screens and AccountManager; each request reads
 * only the fields it needs, and fields left null are dropped from the request.
 */
package com.galratro.core.common.bean;

/**
 * 界面与账号服务之间传递的账号信息
 */
public class UserInfo {
    private String userAccount;
    /**
     * The password, or for stored phone accounts the login token saved in its place.
     */
    private String password;
    /**
     * A non-null value switches AccountManager.login from account and password to phone login.
     */
    private String telNum;
    private String verifyCode;
    /**
     * Phone login token, sent as login_token.
     */
    private String loginToken;
    private String newPassword;
    /**
     * Event name sent along with a verification code request.
     */
    private String unionEvent;
    /**
     * Access token for the phone binding calls, sent as access_token; separate from loginToken.
     */
    private String token;
    /**
     * User id sent as uid in the phone binding calls.
     */
    private String uid;
    /**
     * Last login time in epoch milliseconds, as read from the local account table.
     */
    private long time;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getUnionEvent() {
        return unionEvent;
    }

    public void setUnionEvent(String unionEvent) {
        this.unionEvent = unionEvent;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
