/*
 * Registers accounts through the register screen opened from the login screen. Each attempt is
 * judged by the toast it ends with: no agreement, a phone number as account, a new name, then that
 * same name again.
 */
package com.galratro.ui4.activity;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.EditText;

import com.galratro.SdkTestBase;
import com.galratro.core.UnionSDK;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends SdkTestBase {

    /**
     * The test opens this once and reuses it for every register call, so each attempt starts from
     * the same login screen.
     */
    private LoginActivtiy login;

    /** A new screen for each try: its button ignores a second click within a second. */
    private void register(boolean agree, String account, String toast) {
        login.findViewById(UIManager.getID(login, "zk_new_main_tv_account_register")).performClick();
        RegisterActivity screen = next(RegisterActivity.class);
        ((CheckBox) screen.findViewById(UIManager.getID(screen, "zk_new_main_cb_quick_protocol"))).setChecked(agree);
        ((EditText) screen.findViewById(UIManager.getID(screen, "zk_new_main_edt_account"))).setText(account);
        ((EditText) screen.findViewById(UIManager.getID(screen, "zk_new_main_edt_pwd"))).setText("secret11");
        screen.findViewById(UIManager.getID(screen, "zk_new_main_tv_account_login")).performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registersOnlyNewNonPhoneAccountsWithTheAgreement() {
        UnionSDK.getInstance().login(startGame(), null, null);
        login = next(LoginActivtiy.class);
        register(false, "h3register", "必须同意用户权限哟~");
        // An 11-digit number starting with 1 counts as a phone number, so it is refused with the
        // phone-login hint even with the agreement checked.
        register(true, "13655530041", "手机号无需注册，可直接手机登录");
        register(true, "h3register", "快速注册登录成功～");
        assertEquals("h3register", UserManager.getInstance().getUserInfo().getUser_name());
        // This repeats the name that was just registered, so it must be refused as an existing
        // account.
        register(true, "h3register", "账号已存在");
    }
}
