/*
 * Tests when the bind-phone prompt appears and what comes after it. The tips are dialog fragments
 * found on the game's fragment manager by tag, and tip returns a tip's view or null when it is
 * absent. One test makes the prompt due by moving the install time back and binds the phone by SMS
 * code. Another reaches the prompt through the pay entry point, and the last shows a tip with no
 * global activity set.
 */
package com.galratro.ui3.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galratro.SdkTestBase;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.h5shellsdk.H5GameActivity;
import com.sdk.invoke.InvokeUi;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class BindPhoneTipTest extends SdkTestBase {

    private static void login(H5GameActivity game) {
        quickLogin(game, "onLogin");
        await(() -> UserManager.getInstance().getUserInfo() != null);
    }

    private static View tip(H5GameActivity game, String tag) {
        DialogFragment tip = (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
        return tip == null ? null : tip.getView();
    }

    private static <T extends View> T view(View root, String id) {
        return root.findViewById(UIManager.getID(root.getContext(), id));
    }

    @Test
    public void duePromptBindsThePhoneByCodeThenCertifies() {
        H5GameActivity game = startGame();
        // Mode 0 is private. With the install time three days back, login shows the bind prompt
        // that the next steps use; commit writes synchronously, so the values are stored before
        // login reads them.
        game.getSharedPreferences("sp_user_data_record", 0).edit().putInt("last_install_version", 1)
                .putLong("first_install_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)).commit();
        login(game);
        View bind = tip(game, "bind_phone_tip");
        ((TextView) view(bind, "zk_new_main_edt_phone")).setText("13900006006");
        view(bind, "zk_new_tv_phone_code").performClick();
        await(() -> server.lastCode("13900006006", "phone_bind") != null);
        ((TextView) view(bind, "zk_new_input_phone_code")).setText(server.lastCode("13900006006", "phone_bind"));
        await(() -> tip(game, "certify_id_tip") != null);
        assertNull(tip(game, "bind_phone_tip"));

        UnionUserInfo user = UserManager.getInstance().getUserInfo();
        // Now that the phone is bound, the pay entry point must not prompt again; checkBindTel
        // confirms that the server holds the binding.
        new InvokeUi().invokeBindPhoneOnlyFromPay(game, user.getAccess_token(), user.getUnion_user_id());
        UserInfo info = new UserInfo();
        info.setToken(user.getAccess_token());
        assertTrue((Boolean) call(cb -> new AccountManager().checkBindTel(info, cb)));
        // Runs pending main-looper work so that a prompt posted by the pay call would already be
        // added before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(tip(game, "bind_phone_tip"));
    }

    @Test
    public void payPromptsAnUnboundUserAndEveryCloseGoesOnToCertify() {
        H5GameActivity game = startGame();
        login(game);
        // Without the earlier install time, login shows the certify tip first; closing it leaves
        // the user unbound.
        view(tip(game, "certify_id_tip"), "zk_new_main_iv_certify_close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(tip(game, "certify_id_tip"));
        UnionUserInfo user = UserManager.getInstance().getUserInfo();
        // The pay entry point prompts this unbound user, and closing the bind tip leads back to
        // the certify tip.
        new InvokeUi().invokeBindPhoneOnlyFromPay(game, user.getAccess_token(), user.getUnion_user_id());
        await(() -> tip(game, "bind_phone_tip") != null);
        view(tip(game, "bind_phone_tip"), "zk_new_main_iv_bind_phone_close").performClick();
        await(() -> tip(game, "certify_id_tip") != null);
    }

    @Test
    public void tipShownWithoutAContextOrAGlobalActivityUsesItsOwnActivity() {
        H5GameActivity game = startGame();
        // With no global activity and no context passed, the tip must still inflate its layout
        // from the activity it is attached to.
        UiUtil.setGlobleActivity(null);
        new BindPhoneTip().show(game.getFragmentManager(), "bind_phone_tip");
        // show commits a transaction that runs on the main looper; idling adds the fragment and
        // creates its view.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(view(tip(game, "bind_phone_tip"), "zk_new_main_edt_phone"));
    }
}
