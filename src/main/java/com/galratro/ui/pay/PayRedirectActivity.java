/*
 * Loads the page named by the h5_pay_url extra; back and close behave as in the common web screen.
 */
package com.galratro.ui.pay;

import com.galratro.ui.activity.CommonWebviewActivity;

/**
 * 打开 "h5_pay_url" 给出的 H5 支付页面
 */
public class PayRedirectActivity extends CommonWebviewActivity {
    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("h5_pay_url");
    }
}
