/*
 * Opens the SDK's common container and its anti-addiction notice from a started game, then checks
 * what the player sees. For the container that is which tab is visible; for the notice it is its
 * text and that its positive button closes it.
 */
package com.sdk.invoke;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.galratro.SdkTestBase;
import com.galratro.core.res.UIManager;
import com.galratro.h5shellsdk.H5GameActivity;
import com.galratro.ui3.activity.ViewCommonContainerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class InvokeUiTest extends SdkTestBase {

    /**
     * Takes the next container activity and requires each child of its main container to be
     * visible exactly when its index equals page. For example, page 1 over three children means
     * hidden, visible, hidden.
     */
    private static void assertPage(int page) {
        ViewCommonContainerActivity container = next(ViewCommonContainerActivity.class);
        ViewGroup pages = container.findViewById(UIManager.getID(container, "zk_new_layout_base_main_container"));
        for (int i = 0; i < pages.getChildCount(); i++) {
            assertEquals(i == page, pages.getChildAt(i).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void commonContainerOpensOnTheNamedTab() {
        H5GameActivity game = startGame();
        // The trailing 3 does not change the tab: the container still opens on page 0.
        InvokeUi.invokeFragmentCommonContainer(game, 0, 3);
        assertPage(0);
        InvokeUi.invokeFragmentCommonContainer(game, 1);
        assertPage(1);
        InvokeUi.invokeViewCommonContainer(game, 2);
        assertPage(2);
    }

    @Test
    public void antiAddictionNoticeShowsAndCloses() {
        H5GameActivity game = startGame();
        new InvokeUi().invokeAntiAddictionDialog(game);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(UIManager.getString(game, "zk_new_anti_addiction_tip"), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !dialog.isShowing());
    }
}
