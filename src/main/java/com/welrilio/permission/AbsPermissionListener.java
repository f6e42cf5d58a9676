/*
 * Receives the outcome of a permission request as a request code plus a type string.
 */
package com.welrilio.permission;

/**
 * 权限申请结果监听
 */
public abstract class AbsPermissionListener {
    public abstract void onGrantedPermission(int requestCode, String type);

    public abstract void onDeniedPermission(int requestCode, String type);
}
