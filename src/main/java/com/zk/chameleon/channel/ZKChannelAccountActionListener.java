/*
 * Hook that a channel subclasses to learn of a logout on the SDK side; onAccountLogout does
 * nothing by default.
 */
package com.zk.chameleon.channel;

/**
 * SDK 一侧（如用户中心切换账号）注销时通知渠道
 */
public class ZKChannelAccountActionListener {
    public void onAccountLogout() {
    }
}
