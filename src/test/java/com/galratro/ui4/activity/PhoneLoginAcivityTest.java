/*
 * Goes from LoginActivtiy to PhoneLoginAcivity and asks the fake server for a user_login2 code. It
 * then checks that a wrong code is cleared with a toast and that the full code logs the phone in.
 */
package com.galratro.ui4.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.galratro.SdkTestBase;
import com.galratro.core.UnionSDK;
import com.galratro.core.db.UserDao;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PhoneLoginAcivityTest extends SdkTestBase {

    @Test
    public void wrongCodeIsClearedAndTheFullCodeLogsIn() {
        UnionSDK.getInstance().login(startGame(), null, null);
        LoginActivtiy login = next(LoginActivtiy.class);
        login.findViewById(UIManager.getID(login, "zk_new_main_ll_login_phone")).performClick();
        PhoneLoginAcivity screen = next(PhoneLoginAcivity.class);
        ((EditText) screen.findViewById(UIManager.getID(screen, "zk_new_main_edt_phone"))).setText("13655530031");
        screen.findViewById(UIManager.getID(screen, "zk_new_tv_phone_code")).performClick();
        // The code exists only after the screen's request has reached the server.
        await(() -> server.lastCode("13655530031", "user_login2") != null);
        String code = server.lastCode("13655530031", "user_login2");
        EditText input = screen.findViewById(UIManager.getID(screen, "zk_new_input_phone_code"));
        // 1111 when the real code is 0000, and 0000 otherwise, so this entry is always wrong.
        input.setText(code.equals("0000") ? "1111" : "0000");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", input.getText().toString());
        input.setText(code);
        await(() -> UserManager.getInstance().getUserInfo() != null);
        // For a phone login the cur record holds the number behind a fixed prefix.
        assertEquals("手机登录:13655530031", UserDao.getInstance(screen).findPassword("cur"));
    }
}
