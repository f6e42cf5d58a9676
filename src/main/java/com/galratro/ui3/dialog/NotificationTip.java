/*
 * Shows a notice dialog with a message, a downloaded image and an image button; the button closes
 * the dialog and opens the click URL in an ActivityWebTip. The static show and hide keep at most
 * one such dialog tracked per class, because show closes the previous one before opening a new
 * one. open and close are generic so that ReportTip can reuse them with its own field. The context
 * passed in must be an Activity, since the fragment manager is taken from it.
 */
package com.galratro.ui3.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.res.UIManager;
import com.galratro.core.utils.LogUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * 功能通知弹窗：文字、图片和按钮图片，点击按钮打开 clickUrl。ReportTip 用同一实现
 */
public class NotificationTip extends BaseDialogFragment {
    /**
     * The dialog currently shown through show, or null after hide.
     */
    private static NotificationTip current;
    private String message;
    private String imgUrl;
    private String clickBtnImgUrl;
    private String clickUrl;

    public static void show(Context context, String message, String imgUrl, String clickBtnImgUrl, String clickUrl) {
        hide();
        current = open(new NotificationTip(), context, message, imgUrl, clickBtnImgUrl, clickUrl);
    }

    public static void hide() {
        current = close(current);
    }

    protected static <T extends NotificationTip> T open(T tip, Context context, String message, String imgUrl, String clickBtnImgUrl, String clickUrl) {
        // Private fields cannot be reached through the type variable T, so they are set through
        // this NotificationTip-typed alias.
        NotificationTip base = tip;
        base.setContext(context);
        base.message = message;
        base.imgUrl = imgUrl;
        base.clickBtnImgUrl = clickBtnImgUrl;
        base.clickUrl = clickUrl;
        // The tag is the class's simple name, so notices and reports use different tags.
        tip.show(((Activity) context).getFragmentManager(), tip.getClass().getSimpleName());
        return tip;
    }

    protected static <T extends NotificationTip> T close(T tip) {
        if (tip != null) {
            // Allowing state loss avoids an exception when the activity has already saved its
            // state.
            tip.dismissAllowingStateLoss();
        }
        // Returning null lets callers clear their field in the same assignment.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_notification_layout"), container, false);
        rootView = view;
        ((TextView) view.findViewById(UIManager.getID(mContext, "zk_new_main_tv_notification_message"))).setText(message);
        loadImage((ImageView) view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_notification_img")), imgUrl);
        ImageView button = (ImageView) view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_notification_btn"));
        loadImage(button, clickBtnImgUrl);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed first, so it and the web dialog are not shown together.
                dismiss();
                ActivityWebTip webTip = new ActivityWebTip();
                webTip.setContext(mContext);
                webTip.setUrl(clickUrl);
                webTip.show(((Activity) mContext).getFragmentManager(), "notification_web_tip");
            }
        });
        view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_notification_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * 在工作线程下载图片，成功后换下占位图；失败时保留占位图
     */
    private static void loadImage(final ImageView imageView, final String url) {
        // Each image downloads on its own new thread, off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        // The bitmap is handed back to the view's UI thread, since views may only
                        // be changed there.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure, including a bad URL or an unreadable stream, is only logged,
                    // and the placeholder stays.
                    LogUtil.d("通知图片加载失败 " + url + " " + e);
                }
            }
        }).start();
    }
}
