/*
 * Resets a password through ResetPwdActivity with an SMS code, then checks by logging in that only
 * the new password works. The account is prepared through AccountManager calls wrapped in call. It
 * is registered, logged in for a token, and given a phone number bound with a phone_bind code.
 */
package com.galratro.ui3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.galratro.SdkTestBase;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.h5shellsdk.H5GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ResetPwdActivityTest extends SdkTestBase {

    private static TextView find(Activity screen, String name) {
        return screen.findViewById(UIManager.getID(screen, name));
    }

    @Test
    public void codeSetsTheNewPasswordInPlaceOfTheOld() {
        H5GameActivity game = startGame();
        AccountManager manager = new AccountManager();
        String tel = "13655530081";
        UserInfo user = new UserInfo();
        user.setUserAccount("h3resetpwd");
        user.setPassword("oldpass1");
        call(cb -> manager.register(user, cb));
        // Binding needs the token from this login, so the order of register, login, request code
        // and bind has to stay as it is.
        user.setToken(((LoginResponse) call(cb -> manager.login(game, user, 0, cb))).getAccessToken());
        call(cb -> manager.requestVerifyCode(tel, "phone_bind", cb));
        user.setTelNum(tel);
        user.setVerifyCode(server.lastCode(tel, "phone_bind"));
        call(cb -> manager.bindTel(user, cb));
        // The later logins send the account and password with no phone number set.
        user.setTelNum(null);
        ResetPwdActivity screen = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        find(screen, "zk_new_main_edt_reset_phone").setText(tel);
        find(screen, "zk_new_main_tv_reset_code").performClick();
        // The code reaches the fake server only after the screen's request goes out, so the test
        // waits before reading it.
        await(() -> server.lastCode(tel, "forgot_password") != null);
        find(screen, "zk_new_main_edt_reset_code").setText(server.lastCode(tel, "forgot_password"));
        find(screen, "zk_new_main_edt_reset_pwd").setText("newpass1");
        find(screen, "zk_new_main_tv_reset_account").performClick();
        await(() -> "修改成功,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The old password must now fail; here call yields the server's failure text, and on
        // success it yields the LoginResponse.
        assertEquals("账号或密码错误", call(cb -> manager.login(game, user, 0, cb)));
        user.setPassword("newpass1");
        assertTrue(call(cb -> manager.login(game, user, 0, cb)) instanceof LoginResponse);
    }
}
