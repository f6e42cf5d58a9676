/*
 * Shows an exit confirmation with two buttons. Confirm finishes this screen and then tells
 * UnionSDK the exit was confirmed; cancel only finishes, with no callback.
 */
package com.galratro.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.res.UIManager;
import com.galratro.ui.base.BaseActivity;

/**
 * 退出确认：确认时回调退出成功，取消时关闭
 */
public class ExitActivity extends BaseActivity {
    private TextView zk_new_main_tv_exit_confirm;
    private TextView zk_new_main_tv_exit_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_new_main_exit_layout"));
    }

    @Override
    protected void initVariable() {
        // Views are looked up here rather than in initView, which must already have set the
        // layout; initListener relies on both.
        zk_new_main_tv_exit_confirm = (TextView) findViewById(UIManager.getID(this, "zk_new_main_tv_exit_confirm"));
        zk_new_main_tv_exit_cancel = (TextView) findViewById(UIManager.getID(this, "zk_new_main_tv_exit_cancel"));
    }

    @Override
    protected void initListener() {
        zk_new_main_tv_exit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is finished before the SDK callback, so the callback runs with this
                // confirmation already closing.
                finish();
                UnionSDK.getInstance().onExitConfirmed();
            }
        });
        zk_new_main_tv_exit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling sends nothing to UnionSDK, so the caller hears only of confirmed
                // exits.
                finish();
            }
        });
    }
}
