/*
 * Drives the user center dialog on a logged-in game. The test server's nav bar JSON decides the
 * bar items: an item with an empty link shows the account view, and an item with a link loads a
 * BaseWebView into the same container. The tests check titles, back navigation, the switch control
 * that logs out, and the fallback to the account view when loading the bar fails.
 */
package com.galratro.core.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galratro.SdkTestBase;
import com.galratro.core.UnionSDK;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.widgetv2.view.UserCenterAccountView;
import com.galratro.h5shellsdk.H5GameActivity;
import com.sdk.invoke.InvokeUi;
import com.welrilio.union.res.BaseWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FloatViewDetailTest extends SdkTestBase {

    /**
     * Waits for the user info, which the quick login sets asynchronously.
     */
    private static H5GameActivity loggedIn() {
        H5GameActivity game = startGame();
        quickLogin(game, "onLogin");
        await(() -> UserManager.getInstance().getUserInfo() != null);
        return game;
    }

    private static <T extends View> T view(View root, String id) {
        return root.findViewById(UIManager.getID(root.getContext(), id));
    }

    @Test
    public void barItemsSwitchBetweenAccountAndWebPagesAndSwitchLogsOut() throws Exception {
        H5GameActivity game = loggedIn();
        server.setNavBar("[{\"title\":\"账号\",\"link\":\"\"},{\"title\":\"礼包\",\"link\":\"http://127.0.0.1/page/gift\"}]");
        new InvokeUi().invokeUserCenter(game);
        // The dialog fragment is added asynchronously, so the test waits for its tag before
        // reading its view.
        await(() -> game.getFragmentManager().findFragmentByTag("user_center") != null);
        View root = ((DialogFragment) game.getFragmentManager().findFragmentByTag("user_center")).getView();
        FrameLayout content = view(root, "zk_new_layout_user_center_container");
        ListView bar = view(root, "zk_new_lv_user_center_container");
        // Waits until the bar has filled the container with its first page, which for the
        // empty-link item is the account view.
        await(() -> content.getChildCount() == 1);
        UserCenterAccountView account = (UserCenterAccountView) content.getChildAt(0);
        assertEquals(UserManager.getInstance().getUserInfo().getUser_name(), ((TextView) view(account, "zk_new_main_tv_center_account")).getText().toString());
        assertEquals("UID: " + UserManager.getInstance().getUserInfo().getUnion_user_id(), ((TextView) view(root, "zk_new_main_tv_user_center_uid")).getText().toString());

        // Builds the row for the second bar item straight from the adapter and clicks it, without
        // laying the list out.
        View gift = bar.getAdapter().getView(1, null, bar);
        assertEquals("礼包", ((TextView) gift).getText().toString());
        gift.performClick();
        BaseWebView web = (BaseWebView) content.getChildAt(0);
        assertEquals("http://127.0.0.1/page/gift", shadowOf(web).getLastLoadedUrl());
        TextView title = view(root, "zk_new_main_tv_user_center_title");
        assertEquals("礼包", title.getText().toString());
        // The switch control is hidden while a web page is shown.
        assertEquals(View.GONE, view(root, "zk_new_main_iv_user_center_switch").getVisibility());
        // With back history marked as available, the back control must call goBack exactly once.
        shadowOf(web).setCanGoBack(true);
        view(root, "zk_new_iv_user_center_back").performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        bar.getAdapter().getView(0, null, bar).performClick();
        assertTrue(content.getChildAt(0) instanceof UserCenterAccountView);
        // On the account item the title is hidden.
        assertEquals(View.GONE, title.getVisibility());
        view(root, "zk_new_main_iv_user_center_switch").performClick();
        // Switching account clears both the stored user and the SDK's logged-in flag.
        assertNull(UserManager.getInstance().getUserInfo());
        assertFalse(UnionSDK.getInstance().logined);
    }

    @Test
    public void failedBarLoadShowsTheAccountView() throws Exception {
        H5GameActivity game = loggedIn();
        // With no nav bar set, the request fails and the test waits for the failure toast.
        server.setNavBar(null);
        new InvokeUi().invokeUserCenter(game);
        await(() -> "获取用户中心失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, an empty bar is served and the container still ends up showing the
        // account view.
        server.setNavBar("[]");
        FrameLayout content = view(((DialogFragment) game.getFragmentManager().findFragmentByTag("user_center")).getView(), "zk_new_layout_user_center_container");
        await(() -> content.getChildAt(0) instanceof UserCenterAccountView);
    }
}
