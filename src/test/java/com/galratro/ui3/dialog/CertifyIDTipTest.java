/*
 * Follows a quick-login user who is asked to certify. A wrong ID number is refused, a valid one
 * closes the tip, and a later login returns the user as certified with no tip shown. The second
 * login reuses the account and password the SDK stored and reports through
 * UnionSDK.sLoginInnerCallback.
 */
package com.galratro.ui3.dialog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galratro.SdkTestBase;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.h5shellsdk.H5GameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CertifyIDTipTest extends SdkTestBase {

    @Test
    public void uncertifiedUserSendsNameAndIdUntilTheServerAcceptsAndIsNotAskedAgain() {
        H5GameActivity game = startGame();
        quickLogin(game, "onLogin");
        await(() -> UserManager.getInstance().getUserInfo() != null);
        View tip = ((CertifyIDTip) game.getFragmentManager().findFragmentByTag("certify_id_tip")).getView();
        ((TextView) tip.findViewById(UIManager.getID(game, "zk_new_main_edt_real_name"))).setText("张三");
        TextView idCard = tip.findViewById(UIManager.getID(game, "zk_new_main_edt_id_card"));
        View submit = tip.findViewById(UIManager.getID(game, "zk_new_main_tv_certify_submit"));
        // 17 characters, one short of an 18-character ID, so the screen shows its invalid-ID
        // toast; adding the final X below makes it valid.
        idCard.setText("11010119900307001");
        submit.performClick();
        await(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        idCard.setText("11010119900307001X");
        submit.performClick();
        await(() -> game.getFragmentManager().findFragmentByTag("certify_id_tip") == null);

        String token = UserManager.getInstance().getUserInfo().getAccess_token();
        UserInfo again = new UserInfo();
        // The cur record names the current account, and the record stored under that name holds
        // its password.
        again.setUserAccount(UserDao.getInstance(game).findPassword("cur"));
        again.setPassword(UserDao.getInstance(game).findPassword(again.getUserAccount()));
        new AccountManager().login(game, again, 0, UnionSDK.sLoginInnerCallback);
        // A new token shows that the second login reached UserManager.
        await(() -> !token.equals(UserManager.getInstance().getUserInfo().getAccess_token()));
        assertTrue(UserManager.getInstance().getUserInfo().isCertified());
        // Flushes the main looper so that a certify tip posted by this login would be present for
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(game.getFragmentManager().findFragmentByTag("certify_id_tip"));
    }
}
