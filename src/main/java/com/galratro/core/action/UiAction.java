/*
 * Instance wrappers that forward to two static InvokeUi screen openers, for account history and
 * the password reset tip.
 */
package com.galratro.core.action;

import android.content.Context;

import com.sdk.invoke.InvokeUi;

public class UiAction {
    public void invokeHistoryUI(Context context) {
        InvokeUi.invokeHistoryUI(context);
    }

    public void invokeResetPwdUI(Context context) {
        InvokeUi.invokeResetPwdTip(context);
    }
}
