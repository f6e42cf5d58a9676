/*
 * Inflates the account page into this frame and fills its two labels from the current user. The
 * back button and changeParementState act on a FloatViewDetail reached through a weak reference,
 * so this view does not keep it alive. Both do nothing to it until setDetailWeakReference is
 * called, or once it has been collected. configAutoStack decides whether back closes the whole
 * detail or only restores its header.
 */
package com.galratro.core.usercenter.widgetv2.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.usercenter.widget.FloatViewDetail;

import java.lang.ref.WeakReference;

/**
 * 用户中心的账号页：显示当前登录的账号
 */
public class UserCenterAccountView extends FrameLayout {
    private final TextView zk_new_main_tv_center_account;
    private final TextView zk_new_main_tv_center_uid;
    private WeakReference<FloatViewDetail> detailWeakReference;
    private String autoType;

    public UserCenterAccountView(Context context) {
        super(context);
        // attachToRoot is true, so the layout's views become children of this frame and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(UIManager.getLayout(context, "zk_new_main_user_center_account_layout"), this, true);
        zk_new_main_tv_center_account = (TextView) findViewById(UIManager.getID(context, "zk_new_main_tv_center_account"));
        zk_new_main_tv_center_uid = (TextView) findViewById(UIManager.getID(context, "zk_new_main_tv_center_uid"));
        showUser();
    }

    private void showUser() {
        UnionUserInfo user = UserManager.getInstance().getUserInfo();
        // With no logged-in user, the labels keep whatever text the layout gives them.
        if (user != null) {
            zk_new_main_tv_center_account.setText(user.getUser_name());
            zk_new_main_tv_center_uid.setText(user.getUnion_user_id());
        }
    }

    /**
     * 返回键：网页能后退时后退；直接打开某一项（configAutoStack）时关闭用户中心；否则恢复头部
     */
    public void prepareViewListener(ImageView back) {
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatViewDetail detail = detailWeakReference == null ? null : detailWeakReference.get();
                // When webviewBack returns true, the press has been used by the page, so the steps
                // below are skipped.
                if (detail == null || detail.webviewBack()) {
                    return;
                }
                // An empty or null type counts as not set, so back only restores the header.
                if (!TextUtils.isEmpty(autoType)) {
                    detail.dismiss();
                } else {
                    detail.showDefaultLayout();
                }
            }
        });
    }

    public void configAutoStack(String type) {
        autoType = type;
    }

    public void setDetailWeakReference(WeakReference<FloatViewDetail> detailWeakReference) {
        this.detailWeakReference = detailWeakReference;
    }

    /**
     * 回到账号页时恢复用户中心的头部并刷新账号
     */
    public void changeParementState() {
        // The labels are refreshed first, so a user change made while another page was shown
        // appears on return.
        showUser();
        FloatViewDetail detail = detailWeakReference == null ? null : detailWeakReference.get();
        if (detail != null) {
            detail.showDefaultLayout();
        }
    }
}
