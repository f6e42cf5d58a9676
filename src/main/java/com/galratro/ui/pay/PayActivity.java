/*
 * Opens the pay_url page for the order in pay_info and exposes itself to the page as zkPay. The
 * page's finish call and leaving the screen both go through close. close asks AccountManager about
 * the order, then finishes and reports paid or unpaid to UnionSDK; a failed query is reported as
 * unpaid.
 */
package com.galratro.ui.pay;

import android.webkit.JavascriptInterface;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.account.AccountManager;
import com.galratro.ui.activity.CommonWebviewActivity;

/**
 * 显示订单的支付页面；页面报告结束或玩家离开时向账号服务查询订单，已支付回调成功，否则回调失败
 */
public class PayActivity extends CommonWebviewActivity {
    private PayInfo payInfo;

    @Override
    protected void initVariable() {
        // Registered before super.initVariable loads the page, so the bridge is present for that
        // first load.
        zk_new_main_wv_protocol.addJavascriptInterface(this, "zkPay");
        super.initVariable();
    }

    /**
     * 支付页面报告支付结束，与玩家离开一样查询订单
     */
    @JavascriptInterface
    public void onPayFinished() {
        // JavaScript bridge calls arrive off the main thread, so the work is moved onto it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    @Override
    protected String getUrl() {
        // getUrl runs from initVariable during onCreate, so payInfo is set here before close can
        // use it.
        payInfo = (PayInfo) getIntent().getSerializableExtra("pay_info");
        return getIntent().getStringExtra("pay_url");
    }

    @Override
    protected void close() {
        new AccountManager().queryOrder(payInfo.order_no, new UnionCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean paid) {
                finish();
                UnionSDK.getInstance().onPayFinished(payInfo, paid);
            }

            @Override
            public void onFailure(String msg) {
                finish();
                UnionSDK.getInstance().onPayFinished(payInfo, false);
            }
        });
    }
}
