/*
 * Same dialog as NotificationTip, but its own static show, hide and current hide the parent's, so
 * a report and a notice are tracked and closed separately.
 */
package com.galratro.ui3.dialog;

import android.content.Context;

/**
 * 公告弹窗，与 NotificationTip 同一实现，各自独立显示与隐藏
 */
public class ReportTip extends NotificationTip {
    private static ReportTip current;

    public static void show(Context context, String message, String imgUrl, String clickBtnImgUrl, String clickUrl) {
        hide();
        current = open(new ReportTip(), context, message, imgUrl, clickBtnImgUrl, clickUrl);
    }

    public static void hide() {
        current = close(current);
    }
}
