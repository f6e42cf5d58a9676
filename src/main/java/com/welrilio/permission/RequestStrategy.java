package com.welrilio.permission;

/**
 * 权限申请策略
 */
public enum RequestStrategy {
    /** 申请一次，无论结果都放行 */
    ONCSPASS
}
