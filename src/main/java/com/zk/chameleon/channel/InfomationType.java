/*
 * Points at which role data is reported; ZKChannelInterface sends a constant's name() string, so
 * renaming a constant changes what is uploaded.
 */
package com.zk.chameleon.channel;

/**
 * 角色数据上报的时机
 */
public enum InfomationType {
    ENTER_LOGIN_SERVER,
    ENTER_GAME_SERVER,
    ROLE_CREATE,
    ROLE_LEVEL_UP
}
