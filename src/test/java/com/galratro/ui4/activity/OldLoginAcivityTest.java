/*
 * Tests OldLoginAcivity, built directly after the game starts, by the toasts it shows. An empty
 * account brings up its empty-field toast, a wrong password is refused, and the right password
 * logs the user in. The account is registered first through AccountManager, with a callback that
 * sets a flag the test waits on.
 */
package com.galratro.ui4.activity;


import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.SdkTestBase;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OldLoginAcivityTest extends SdkTestBase {

    @Test
    public void emptyAccountShowsTheScreensToast() {
        startGame();
        OldLoginAcivity screen = Robolectric.buildActivity(OldLoginAcivity.class).setup().get();
        ((TextView) screen.findViewById(UIManager.getID(screen, "zk_new_main_tv_account_login"))).performClick();
        await(() -> "用户名或密码不能为空～".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneLogsIn() {
        startGame();
        UserInfo user = new UserInfo();
        user.setUserAccount("h3oldlogin");
        user.setPassword("secret11");
        // A one-element array, because the anonymous callback can capture only effectively final
        // locals yet must set the flag.
        boolean[] done = new boolean[1];
        new AccountManager().register(user, new UnionCallBack() {
            public void onSuccess(Object o) {
                done[0] = true;
            }

            // A failure leaves the flag unset; only success lets the wait below pass.
            public void onFailure(String msg) {
            }
        });
        await(() -> done[0]);
        OldLoginAcivity screen = Robolectric.buildActivity(OldLoginAcivity.class).setup().get();
        ((EditText) screen.findViewById(UIManager.getID(screen, "zk_new_main_edt_account"))).setText("h3oldlogin");
        EditText pwd = screen.findViewById(UIManager.getID(screen, "zk_new_main_edt_pwd"));
        View login = screen.findViewById(UIManager.getID(screen, "zk_new_main_tv_account_login"));
        // The same screen and button are used for both attempts, the wrong password first and then
        // the right one.
        pwd.setText("wrong111");
        login.performClick();
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        pwd.setText("secret11");
        login.performClick();
        await(() -> UserManager.getInstance().getUserInfo() != null);
        assertEquals("h3oldlogin", UserManager.getInstance().getUserInfo().getUser_name());
    }
}
