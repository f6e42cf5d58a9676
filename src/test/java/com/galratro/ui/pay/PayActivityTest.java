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
        await(() -> UnionSDK.getInstance().logined);
        List<Integer> codes = new ArrayList<>();
        for (String outTradeNo : new String[]{"T-unpaid", "T-paid"}) {
            ChannelInterface.buy(game, outTradeNo, 600, "", "p1", "gems", 1, "60 gems", "r1", "role", "s1", "", (code, data) -> codes.add(code));
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            if (outTradeNo.equals("T-paid")) {
                server.markPaid(outTradeNo);
            }
            PayActivity pay = next(PayActivity.class);
            String url = shadowOf((WebView) pay.findViewById(UIManager.getID(pay, "zk_new_main_wv_protocol"))).getLastLoadedUrl();
            assertTrue(url, url.startsWith(SdkInfo.getInstance().getServerUrl() + "/pay/page?order_no=ZK"));
            pay.findViewById(UIManager.getID(pay, "zk_new_main_iv_protocol_title")).performClick();
            int answers = codes.size() + 1;
            await(() -> codes.size() == answers && pay.isFinishing());
        }
        assertEquals(List.of(11, 0), codes);
    }
}
