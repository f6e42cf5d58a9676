/*
 * Serializable session user that UnionSDK builds from a login response and stores in UserManager;
 * certified can later flip to true in place after certification.
 */
package com.galratro.core.common.bean;

import java.io.Serializable;

/**
 * 已登录用户：账号服务发放的 token 与联运用户 id
 */
public class UnionUserInfo implements Serializable {
    /**
     * Sent as access_token in account service calls and returned to the game as session_id.
     */
    private String access_token;
    private String union_user_id;
    private String user_name;
    private boolean certified;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public boolean isCertified() {
        return certified;
    }

    public void setCertified(boolean certified) {
        this.certified = certified;
    }
}
