/*
 * Shows a titled alert whose text comes from the zk_new_anti_addiction_tip string resource.
 */
package com.galratro.ui.pay;

import android.app.AlertDialog;
import android.content.Context;

import com.galratro.core.res.UIManager;

/**
 * 防沉迷提示，玩家点“我知道了”关闭
 */
public class AntiAddictionDialog {
    public void showDialog(Context context) {
        // A null click listener still lets the button close the dialog.
        new AlertDialog.Builder(context)
                .setTitle("防沉迷提示")
                .setMessage(UIManager.getString(context, "zk_new_anti_addiction_tip"))
                .setPositiveButton("我知道了", null)
                .show();
    }
}
