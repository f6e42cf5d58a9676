/*
 * Drives H5GameActivity through its JavaScript bridge the way the game page would, and reads the
 * SDK's answers from the javascript: URLs loaded into the game WebView. Each test starts the
 * activity fresh. The answer helper waits for a callback URL and parses its JSON argument. The
 * tests cover init with and without a server URL, the SDK info and request signature, login with
 * stored accounts, failed login, both logout paths, pay and the exit dialog.
 */
package com.galratro.h5shellsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.galratro.SdkTestBase;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.ui.activity.ExitActivity;
import com.galratro.ui.pay.PayActivity;
import com.galratro.ui3.activity.AutoLoginActivity;
import com.galratro.ui3.activity.HistoryAccountActivity;
import com.galratro.ui4.activity.LoginActivtiy;
import com.galratro.ui4.activity.PhoneLoginAcivity;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class H5GameActivityTest extends SdkTestBase {

    /**
     * Returns a mutable metadata bundle, so a key removed here is missing when the activity is
     * started afterwards.
     */
    private static Bundle meta() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
    }

    /** The JSON that the SDK handed to the page's function callback. */
    private static JSONObject answer(H5GameActivity game, String callback) throws Exception {
        await(() -> String.valueOf(shadowOf(gameWebView(game)).getLastLoadedUrl()).startsWith("javascript:" + callback + "("));
        String url = shadowOf(gameWebView(game)).getLastLoadedUrl();
        // The prefix javascript: is 11 characters and the opening parenthesis adds one, so the
        // JSON starts at callback.length() + 12 and the closing parenthesis is cut off; for
        // javascript:onInit({...}) that start is index 18.
        return new JSONObject(url.substring(callback.length() + 12, url.length() - 1));
    }

    @Test
    public void initAnswersTheGame() throws Exception {
        H5GameActivity game = startGame();
        // isInit is 1 after a successful start and 2 when the server URL is missing, as the next
        // test shows.
        assertEquals(1, H5GameActivity.isInit);
        js(game).sdkInit("{\"callback\":\"onInit\"}");
        // The page's callback gets state 1 on success and 0 on failure.
        assertEquals(1, answer(game, "onInit").getInt("state"));
    }

    @Test
    public void initWithoutServerUrlFails() throws Exception {
        // The server URL is removed before startGame so that init runs without it.
        meta().remove("ZK_SERVER_URL");
        H5GameActivity game = startGame();
        assertEquals(2, H5GameActivity.isInit);
        js(game).sdkInit("{\"callback\":\"onInit\"}");
        assertEquals(0, answer(game, "onInit").getInt("state"));
    }

    @Test
    public void sdkInfoAndSignComeFromTheSettings() throws Exception {
        H5GameActivity game = startGame();
        JSONObject info = new JSONObject(js(game).getSdkInfo());
        assertEquals(meta().getString("ZK_UNION_CHANNEL"), info.getString("ad_id"));
        // Reading through get and toString lets the app id match whether the metadata holds it as
        // a number or as a string.
        assertEquals(meta().get("ZK_APPID").toString(), info.getString("app_id"));
        assertEquals(meta().getString("ZK_SDK_VERSION"), info.getString("sdk_version"));
        // Expected sign: keys sorted, joined as key=value with &, the secret appended, then MD5.
        // The string 1 and the number 3 both appear bare, giving a=1&b=x&c=3.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("a=1&b=x&c=3" + meta().getString("ZK_SERVER_SECRET")).getBytes(StandardCharsets.UTF_8));
        // %032x keeps leading zeros, so the hex is always 32 characters.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), js(game).getSign("{\"c\":3,\"a\":\"1\",\"b\":\"x\"}"));
    }

    @Test
    public void loginAnswersTheGameAndStoredAccountOpensAutoLoginOrHistory() throws Exception {
        H5GameActivity game = startGame();
        quickLogin(game, "onLogin");
        JSONObject answer = answer(game, "onLogin");
        UnionUserInfo user = UserManager.getInstance().getUserInfo();
        assertEquals(1, answer.getInt("state"));
        assertEquals(user.getUnion_user_id(), answer.getJSONObject("data").getString("uid"));
        assertEquals(user.getAccess_token(), answer.getJSONObject("data").getString("session"));

        // While the SDK still counts as logged in, a second JS login opens the history account
        // list.
        js(game).login("{\"callback\":\"onLogin2\"}");
        next(HistoryAccountActivity.class);
        // With the flag cleared but the account stored, login opens the auto-login screen instead.
        UnionSDK.getInstance().logined = false;
        js(game).login("{\"callback\":\"onLogin2\"}");
        next(AutoLoginActivity.class);
        // Advances the main looper's clock by three seconds so the auto-login's delayed work runs
        // and answers the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        answer = answer(game, "onLogin2");
        assertEquals(1, answer.getInt("state"));
        assertEquals(user.getUnion_user_id(), answer.getJSONObject("data").getString("uid"));
    }

    @Test
    public void failedLoginAnswersStateZero() throws Exception {
        H5GameActivity game = startGame();
        js(game).login("{\"callback\":\"onLogin\"}");
        LoginActivtiy login = next(LoginActivtiy.class);
        // Chooses phone login, then enters a number and the code 0000, which the test server
        // rejects.
        login.findViewById(UIManager.getID(login, "zk_new_main_ll_login_phone")).performClick();
        PhoneLoginAcivity phone = next(PhoneLoginAcivity.class);
        ((EditText) phone.findViewById(UIManager.getID(phone, "zk_new_main_edt_phone"))).setText("13800000000");
        ((EditText) phone.findViewById(UIManager.getID(phone, "zk_new_input_phone_code"))).setText("0000");
        assertEquals(0, answer(game, "onLogin").getInt("state"));
    }

    @Test
    public void logoutFromJsAndFromTheSdk() throws Exception {
        H5GameActivity game = startGame();
        js(game).login("{\"callback\":\"onLogin\"}");
        // Runs the tasks queued by the JS login before logging out.
        shadowOf(Looper.getMainLooper()).idle();
        js(game).logout("{\"callback\":\"onLogout\"}");
        // the game's own logout is answered first, without the user center's relay
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(shadowOf(gameWebView(game)).getLastLoadedUrl().startsWith("javascript:onLogout("));
        assertEquals(1, answer(game, "onLogout").getInt("state"));
        // A logout started by the SDK reaches the page through window.zkH5gameFloatLogout instead
        // of through a callback.
        UnionSDK.getInstance().logout(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:window.zkH5gameFloatLogout()", shadowOf(gameWebView(game)).getLastLoadedUrl());
    }

    @Test
    public void payFromJsOpensPayWithTheOrder() throws Exception {
        H5GameActivity game = startGame();
        quickLogin(game, "onLogin");
        answer(game, "onLogin");
        // The pay call comes after the login answer, so a session exists when the order is placed.
        js(game).pay("{\"out_trade_no\":\"T77\",\"total_charge\":600,\"product_id\":\"p6\",\"role_id\":\"r1\",\"server_id\":\"s1\",\"callback\":\"onPay\"}");
        // PayActivity is started after background work, so the test waits until an activity start
        // is queued.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent pay = next(PayActivity.class).getIntent();
        PayInfo order = (PayInfo) pay.getSerializableExtra("pay_info");
        // The pay URL ends with the order_no the SDK assigned, which is separate from the game's
        // out_trade_no.
        assertTrue(pay.getStringExtra("pay_url").endsWith("order_no=" + order.order_no));
        assertEquals("T77", order.out_trade_no);
        assertEquals(600, order.total_charge);
        assertEquals("p6", order.product_id);
        assertEquals("s1", order.server_id);
    }

    @Test
    public void backPressAsksToExitAndConfirmClosesTheGame() {
        H5GameActivity game = startGame();
        // A back press opens ExitActivity instead of closing the game, and confirming there
        // finishes the game activity.
        game.onBackPressed();
        ExitActivity exit = next(ExitActivity.class);
        exit.findViewById(UIManager.getID(exit, "zk_new_main_tv_exit_confirm")).performClick();
        assertTrue(game.isFinishing());
    }
}
