/*
 * Singleton that measures the screen's top inset as the system status bar height.
 */
package com.galratro.core.common.bean;

import android.content.res.Resources;

/**
 * 设备信息
 */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * 异形屏（刘海）占用的高度，取系统状态栏高度
     */
    public int getSpecialScreenHeight() {
        Resources res = Resources.getSystem();
        // Looks up the framework's status_bar_height dimension; id 0 means it was not found, so 0
        // is returned.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
