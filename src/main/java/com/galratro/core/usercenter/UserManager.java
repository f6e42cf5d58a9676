/*
 * Holds the logged-in user in one eagerly created shared instance that any thread can read or
 * replace.
 */
package com.galratro.core.usercenter;

import com.galratro.core.common.bean.UnionUserInfo;

/**
 * 保存当前登录的用户，未登录时为 null
 */
public class UserManager {
    private static final UserManager instance = new UserManager();
    /**
     * volatile makes a value set on one thread visible to readers on other threads; setting null
     * clears the login.
     */
    private volatile UnionUserInfo userInfo;

    public static UserManager getInstance() {
        return instance;
    }

    public UnionUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UnionUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
