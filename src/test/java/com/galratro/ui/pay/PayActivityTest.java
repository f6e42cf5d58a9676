/*
 * Places two orders through ChannelInterface.buy after a quick login and checks the code each
 * order's callback reports. Leaving the unpaid order's page yields 11, and finishing a payment
 * that the fake server marks paid yields 0. Each order opens PayActivity, whose WebView must load
 * the server's pay page for an order number beginning with ZK.
 */
package com.galratro.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.galratro.SdkTestBase;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.res.UIManager;
import com.galratro.h5shellsdk.H5GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import prj.chameleon.channelapi.ChannelInterface;

public class PayActivityTest extends SdkTestBase {

    @Test
    public void unpaidOrderAnswersFailureAndPaidOneSuccess() {
        H5GameActivity game = startGame();
        quickLogin(game, "onLogin");
        // buy is tried only once the SDK reports a login.
        await(() -> UnionSDK.getInstance().logined);
        List<Integer> codes = new ArrayList<>();
        // Order matters: the unpaid order runs first, so the list of codes must end as [11, 0].
        for (String outTradeNo : new String[]{"T-unpaid", "T-paid"}) {
            ChannelInterface.buy(game, outTradeNo, 600, "", "p1", "gems", 1, "60 gems", "r1", "role", "s1", "", (code, data) -> codes.add(code));
            // PayActivity starts some time after the order is placed, so the test waits until
            // Robolectric has recorded a started activity before taking it.
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            PayActivity pay = next(PayActivity.class);
            WebView web = pay.findViewById(UIManager.getID(pay, "zk_new_main_wv_protocol"));
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url, url.startsWith(SdkInfo.getInstance().getServerUrl() + "/pay/page?order_no=ZK"));
            if (outTradeNo.equals("T-paid")) {
                // the billing page reports the end of a payment that the test marked paid
                server.markPaid(outTradeNo);
                ((PayActivity) shadowOf(web).getJavascriptInterface("zkPay")).onPayFinished();
            } else {
                // the player leaves an unpaid order
                pay.findViewById(UIManager.getID(pay, "zk_new_main_iv_protocol_title")).performClick();
            }
            // The count is fixed before waiting, so each order must add exactly one code: 1 after
            // the first pass, 2 after the second.
            int answers = codes.size() + 1;
            await(() -> codes.size() == answers && pay.isFinishing());
        }
        assertEquals(List.of(11, 0), codes);
    }
}
