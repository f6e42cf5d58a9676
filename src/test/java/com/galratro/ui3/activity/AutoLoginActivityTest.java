/*
 * Exercises the login screens that appear once accounts are stored: AutoLoginActivity, which logs
 * the last account in after a delay unless its switch is tapped, and HistoryAccountActivity with
 * its adapter. The first test builds up a guest and a stored account through UnionSDK.login and
 * then walks the paths between these screens. The other two tests build the screens on their own.
 * One checks that destroying the auto-login screen stops its pending login, and the other checks a
 * recycled row and a repeated tap.
 */
package com.galratro.ui3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galratro.SdkTestBase;
import com.galratro.core.UnionSDK;
import com.galratro.core.db.UserDao;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.h5shellsdk.H5GameActivity;
import com.galratro.ui3.adapter.HistoryAccountAdapter;
import com.galratro.ui4.activity.LoginActivtiy;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** With HistoryAccountActivity, which it opens. */
public class AutoLoginActivityTest extends SdkTestBase {

    /**
     * Reads the account name shown in the list child at that position; only rows already laid out
     * exist as children.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(UIManager.getID(list.getContext(), "zk_new_main_tv_history_account_name"))).getText().toString();
    }

    private static void click(Activity screen, String name) {
        screen.findViewById(UIManager.getID(screen, name)).performClick();
    }

    @Test
    public void historyAndAutoLoginLogStoredAccountsIn() throws Exception {
        H5GameActivity game = startGame();
        UnionSDK.getInstance().login(game, null, null);
        click(next(LoginActivtiy.class), "zk_new_main_ll_login_quick");
        await(() -> UserManager.getInstance().getUserInfo() != null);
        String guest = UserDao.getInstance(game).findPassword("cur");
        UnionSDK.getInstance().logout(game);
        // The short pause gives the stored account a later save time than the guest, and the list
        // checks below expect it in the first row.
        Thread.sleep(5);
        UserDao.getInstance(game).save("h3stored", "secret33");
        UnionSDK.getInstance().login(game, null, null);
        // With stored accounts present, login now opens AutoLoginActivity instead of
        // LoginActivtiy, and its switch leads to the history list.
        click(next(AutoLoginActivity.class), "zk_new_main_iv_auto_login_switch");
        ListView list = next(HistoryAccountActivity.class).findViewById(UIManager.getID(game, "zk_new_main_lv_history_account"));
        assertEquals("h3stored", row(list, 0));
        assertEquals(guest, row(list, 1));
        // Tapping the second row logs in the guest, the account the cur record named after the
        // quick login.
        shadowOf(list).performItemClick(1);
        await(() -> UserManager.getInstance().getUserInfo() != null);
        assertEquals(guest, UserManager.getInstance().getUserInfo().getUser_name());
        UnionSDK.getInstance().login(game, null, null);
        // This time login goes straight to the history list, and its other-account link opens the
        // container on tab 0.
        click(next(HistoryAccountActivity.class), "zk_new_tv_history_account");
        assertEquals(0, next(ViewCommonContainerActivity.class).getIntent().getIntExtra("item", -1));
        UnionSDK.getInstance().logout(game);
        UnionSDK.getInstance().login(game, null, null);
        next(AutoLoginActivity.class);
        // Advances the main looper clock three seconds so the delayed auto login runs; it logs in
        // the guest, the account used last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> UserManager.getInstance().getUserInfo() != null);
        assertEquals(guest, UserManager.getInstance().getUserInfo().getUser_name());
    }

    @Test
    public void leavingDuringTheDelayStopsTheAutoLogin() {
        UserDao.getInstance(RuntimeEnvironment.getApplication()).save("h7stored", "secret77");
        // Destroyed before the delay passes; the same three-second advance must then show no
        // dialog.
        Robolectric.buildActivity(AutoLoginActivity.class).setup().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void recycledRowShowsItsOwnTimeAndATapWithinASecondShowsNoDialog() {
        UserDao dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
        dao.save("h4first", "wrong44");
        dao.save("h4second", "wrong44");
        HistoryAccountActivity history = Robolectric.buildActivity(HistoryAccountActivity.class).setup().get();
        ListView list = history.findViewById(UIManager.getID(history, "zk_new_main_lv_history_account"));
        HistoryAccountAdapter adapter = (HistoryAccountAdapter) list.getAdapter();
        // Time 0 is the epoch, whose formatted text cannot match the time the first account was
        // just saved with, so a value left over from the first row would be caught.
        adapter.getUserInfos().get(1).setTime(0);
        View row = adapter.getView(0, null, list);
        // Rebinds the first row's view for position 1, as a ListView does when it recycles rows.
        adapter.getView(1, row, list);
        // Formatted in the JVM's default time zone; the expected text puts this time into the
        // zk_new_last_login string.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(0));
        assertEquals(String.format(UIManager.getString(history, "zk_new_last_login"), time),
                ((TextView) row.findViewById(UIManager.getID(history, "zk_new_main_tv_history_account_time"))).getText().toString());

        // the unknown account fails at once; the second tap comes within the second and sends nothing
        shadowOf(list).performItemClick(0);
        // The dialog opened by the first tap must close after the failure before the second tap is
        // tried.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(list).performItemClick(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
