/*
 * Drives ViewCommonContainerActivity through quick registration, account login and phone-code
 * login, judging each step by the toast it ends with. The screen is opened on tab 0, as it is from
 * the history screen. submit builds a fresh screen for each attempt, switches to the chosen tab,
 * fills the fields and waits for the expected toast.
 */
package com.galratro.ui3.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galratro.SdkTestBase;
import com.galratro.core.db.UserDao;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ViewCommonContainerActivityTest extends SdkTestBase {

    /**
     * Generic so that callers can assign the result to an EditText or CheckBox without a cast; the
     * id is resolved against the root's context.
     */
    private static <T extends View> T find(View root, String name) {
        return root.findViewById(UIManager.getID(root.getContext(), name));
    }

    /** Opens the screen on the phone tab as HistoryAccountActivity does. */
    private static View open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewCommonContainerActivity.class).putExtra("item", 0);
        return Robolectric.buildActivity(ViewCommonContainerActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    /** A new screen each time: a button ignores a second click within a second. */
    private static void submit(boolean quickTab, boolean agree, String account, String password, String toast) {
        View screen = open();
        // Picks the tab. The quick tab's fields sit inside the quick layout, so lookups are scoped
        // to it, while the account tab searches the whole screen.
        find(screen, quickTab ? "zk_new_btn_quick_login" : "zk_new_btn_account_login").performClick();
        View quick = find(screen, "zk_new_main_quick_login_layout");
        View tab = quickTab ? quick : screen;
        // The quick tab fills its account field after opening; waiting for that makes the values
        // typed below come after it.
        await(() -> ((EditText) find(quick, "zk_new_main_edt_account")).length() > 0);
        ((CheckBox) find(quick, "zk_new_main_cb_quick_protocol")).setChecked(agree);
        // null keeps whatever the screen filled in, which lets the first call test the agreement
        // check on its own.
        if (account != null) {
            ((EditText) find(tab, "zk_new_main_edt_account")).setText(account);
            ((EditText) find(tab, "zk_new_main_edt_pwd")).setText(password);
        }
        find(tab, "zk_new_main_tv_account_login").performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void quickAndAccountTabsLogIn() {
        startGame();
        submit(true, false, null, null, "必须同意用户权限哟~");
        // A phone number given as the account is refused on the quick tab with a toast that points
        // to phone login.
        submit(true, true, "13655530051", "secret22", "手机号无需注册，可直接手机登录");
        submit(true, true, "h3vccquick", "secret22", "快速注册登录成功～");
        assertEquals("h3vccquick", UserManager.getInstance().getUserInfo().getUser_name());
        // Registering the same name again fails, which also shows that the previous call stored
        // the account.
        submit(true, true, "h3vccquick", "secret22", "账号已存在");
        // The account tab logs in with the registered name, first with a wrong password and then
        // with the right one.
        submit(false, false, "h3vccquick", "wrong222", "账号或密码错误");
        submit(false, false, "h3vccquick", "secret22", "登录成功～");
    }

    @Test
    public void phoneTabLogsInWithTheFullCode() {
        startGame();
        View screen = open();
        ((EditText) find(screen, "zk_new_main_edt_phone")).setText("13655530052");
        find(screen, "zk_new_tv_phone_code").performClick();
        EditText input = find(screen, "zk_new_input_phone_code");
        await(input::isShown);
        String code = server.lastCode("13655530052", "user_login2");
        // A code that is surely wrong: 1111 when the real one is 0000, otherwise 0000.
        input.setText(code.equals("0000") ? "1111" : "0000");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", input.getText().toString());
        input.setText(code);
        await(() -> UserManager.getInstance().getUserInfo() != null);
        // After a phone login the cur record holds the phone number behind a fixed prefix instead
        // of an account name.
        assertEquals("手机登录:13655530052", UserDao.getInstance(screen.getContext()).findPassword("cur"));
    }
}
