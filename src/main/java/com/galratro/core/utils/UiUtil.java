/*
 * Groups static UI helpers that share process-wide state: one handler on the main looper for
 * posting work from other threads, at most one tracked progress dialog, and a weak reference to
 * the game activity. The OnUiThread variants only post to that handler, so their work runs later
 * on the main thread rather than before they return.
 */
package com.galratro.core.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class UiUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ProgressDialog progressDialog;
    private static WeakReference<Activity> globleActivity;

    public static void showProgressDialog(Context context) {
        // Closing any earlier dialog first keeps the single static field pointing at the one on
        // screen.
        hideProgressDialog(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("请稍候…");
        // The user cannot cancel the dialog, so a matching hide call is needed to remove it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog(Context context) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Clearing the field makes a repeated hide call do nothing.
            progressDialog = null;
        }
    }

    public static void hideProgressDialogOnUiThread(final Context context) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog(context);
            }
        });
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToastOnUiThread(final Context context, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showShortToast(context, msg);
            }
        });
    }

    /**
     * visible 为 true 时显示明文密码，否则显示为圆点
     */
    public static void setPasswordVisibility(boolean visible, EditText editText) {
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Changing the transformation moves the cursor, so it is put back at the end of the text.
        editText.setSelection(editText.getText().length());
    }

    /**
     * 隐藏底部虚拟按键，沉浸式全屏
     */
    public static void hideBottomUIMenu(View decorView) {
        // Sticky immersive mode lets a swipe show the bars briefly, after which they hide again
        // with no app code.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static void setNavBarVisibility(Window window, boolean visible) {
        if (visible) {
            // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every flag that hideBottomUIMenu set.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            hideBottomUIMenu(window.getDecorView());
        }
    }

    /**
     * 游戏的 Activity，由 UnionSDK 初始化时记录
     */
    public static Activity getGlobleActivity() {
        // Null when the activity was never set or has been collected.
        return globleActivity == null ? null : globleActivity.get();
    }

    public static void setGlobleActivity(Activity activity) {
        globleActivity = new WeakReference<>(activity);
    }

    public static int dp2px(Context context, int dp) {
        // The float result is cut toward zero: 12 dp is 24 px at density 2.0, and 15 px at density
        // 1.33 (from 15.96).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
