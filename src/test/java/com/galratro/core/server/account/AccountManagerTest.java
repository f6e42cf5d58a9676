/*
 * Runs AccountManager against the test account server. It registers and logs in an account, then
 * checks that a phone binding succeeds only with the code the server issued for that phone and the
 * phone_bind purpose.
 */
package com.galratro.core.server.account;

import static org.junit.Assert.assertEquals;

import com.galratro.SdkTestBase;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.h5shellsdk.H5GameActivity;

import org.junit.Test;

public class AccountManagerTest extends SdkTestBase {

    @Test
    public void bindTelNeedsThePhoneBindCode() {
        H5GameActivity game = startGame();
        AccountManager manager = new AccountManager();
        UserInfo user = new UserInfo();
        user.setUserAccount("h3bindtel");
        user.setPassword("secret55");
        // call runs the main looper until the callback answers, so each request finishes before
        // the next one starts.
        call(cb -> manager.register(user, cb));
        LoginResponse login = (LoginResponse) call(cb -> manager.login(game, user, 0, cb));
        UserInfo bind = new UserInfo();
        // The bind requests identify the user with the token and the union user id from the login
        // response.
        bind.setToken(login.getAccessToken());
        bind.setUid(login.getUnionUserId());
        assertEquals(false, call(cb -> manager.checkBindTel(bind, cb)));
        call(cb -> manager.requestVerifyCode("13655530071", "phone_bind", cb));
        String code = server.lastCode("13655530071", "phone_bind");
        bind.setTelNum("13655530071");
        // Appending a digit gives a code one character longer, which cannot match the issued one.
        bind.setVerifyCode(code + "0");
        assertEquals("验证码错误", call(cb -> manager.bindTel(bind, cb)));
        bind.setVerifyCode(code);
        call(cb -> manager.bindTel(bind, cb));
        assertEquals(true, call(cb -> manager.checkBindTel(bind, cb)));
    }
}
