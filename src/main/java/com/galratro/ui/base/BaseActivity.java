/*
 * Base for SDK screens that keeps SdkActivityStackManager's list in step with their lifecycle and
 * declares three setup hooks that each subclass fills in.
 */
package com.galratro.ui.base;

import android.app.Activity;
import android.os.Bundle;

import com.galratro.core.manager.SdkActivityStackManager;

/**
 * SDK 界面的基类：创建时进入 SDK 界面栈，销毁时移出
 */
public abstract class BaseActivity extends Activity {

    protected abstract void initView();

    protected abstract void initVariable();

    protected abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate so that the screen is registered.
        SdkActivityStackManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The screen is removed before the platform teardown runs.
        SdkActivityStackManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
