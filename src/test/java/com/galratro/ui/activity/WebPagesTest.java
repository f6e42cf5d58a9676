/*
 * Checks that each web screen the SDK opens loads the expected page under the server's /page/
 * path. The two shown helpers read the last URL a WebView loaded through Robolectric's shadow,
 * finding the view by the resource name that all of these screens use, so one lookup serves
 * activities and dialog views alike. One test drives InvokeUi from a started game and inspects
 * each screen it starts in turn. The other opens the login container directly and follows its
 * agreement link into a dialog.
 */
package com.galratro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;

import com.galratro.SdkTestBase;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.res.UIManager;
import com.galratro.h5shellsdk.H5GameActivity;
import com.galratro.ui.floatview.FeedbackActivity;
import com.galratro.ui.floatview.WelfareActivity;
import com.galratro.ui.pay.PayRedirectActivity;
import com.galratro.ui3.activity.ViewCommonContainerActivity;
import com.galratro.ui4.activity.ProtocolActivity;
import com.galratro.ui4.activity.RegisterActivity;
import com.sdk.invoke.InvokeUi;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebPagesTest extends SdkTestBase {

    /**
     * Resolves the id by name through UIManager with the view's own context, so it works for any
     * root, a fragment's view included.
     */
    private static String shown(View root) {
        return shadowOf((WebView) root.findViewById(UIManager.getID(root.getContext(), "zk_new_main_wv_protocol"))).getLastLoadedUrl();
    }

    /**
     * Searches the whole window from its decor view, so the WebView is found wherever the
     * activity's layout places it.
     */
    private static String shown(Activity screen) {
        return shown(screen.getWindow().getDecorView());
    }

    @Test
    public void invokedWebScreensShowTheirPages() {
        H5GameActivity game = startGame();
        // Every expected URL is built from this prefix; for example the common web view called
        // with type "7" must load prefix + "activity?type=7".
        String page = SdkInfo.getInstance().getServerUrl() + "/page/";
        InvokeUi ui = new InvokeUi();
        ui.invokeService(game);
        assertEquals(page + "service", shown(next(FeedbackActivity.class)));
        ui.invokeWelfare(game);
        assertEquals(page + "welfare", shown(next(WelfareActivity.class)));
        ui.invokeCommonWebview(game, "7");
        assertEquals(page + "activity?type=7", shown(next(CommonWebviewActivity.class)));
        // The pay redirect is handed a full URL and must load it unchanged, while the other
        // screens build theirs from a type or a fixed page name.
        ui.invokePayRedirect(game, page + "h5pay");
        assertEquals(page + "h5pay", shown(next(PayRedirectActivity.class)));
        ui.invokeRegister(game);
        RegisterActivity register = next(RegisterActivity.class);
        // On the register screen the protocol link starts ProtocolActivity, whereas on the
        // container screen in the second test it shows a dialog.
        register.findViewById(UIManager.getID(register, "zk_new_main_tv_quick_protocol")).performClick();
        ProtocolActivity protocol = next(ProtocolActivity.class);
        assertEquals(page + "agreement", shown(protocol));
        protocol.findViewById(UIManager.getID(protocol, "zk_new_main_iv_protocol_title")).performClick();
        // Tapping the title closes the screen; isFinishing turns true as soon as finish has been
        // called.
        assertTrue(protocol.isFinishing());
    }

    @Test
    public void agreementLinkShowsTheAgreementTipThatClosesOnItsTitle() {
        startGame();
        // Built and set up directly through create, start and resume, so no game screen starts it.
        ViewCommonContainerActivity container = Robolectric.buildActivity(ViewCommonContainerActivity.class).setup().get();
        container.findViewById(UIManager.getID(container, "zk_new_main_tv_quick_protocol")).performClick();
        // The fragment is added through a transaction that need not run at once, so the test waits
        // for its tag before reading it.
        await(() -> container.getFragmentManager().findFragmentByTag("protocol_tip") != null);
        DialogFragment tip = (DialogFragment) container.getFragmentManager().findFragmentByTag("protocol_tip");
        assertEquals(SdkInfo.getInstance().getServerUrl() + "/page/agreement", shown(tip.getView()));
        tip.getView().findViewById(UIManager.getID(container, "zk_new_main_iv_protocol_title")).performClick();
        // Dismissal removes the fragment later, hence the wait on isAdded rather than an immediate
        // assertion.
        await(() -> !tip.isAdded());
    }
}
