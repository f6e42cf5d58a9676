/*
 * Checks the game notification entry points in InvokeUi. A type 2 notice shows NotificationTip
 * with its message, image and button, and tapping the button replaces it with a web tip on the
 * click URL. A type 1 notice shows ReportTip, and the hide call clears both tips. Each step idles
 * the main looper because the tips are added by fragment transactions.
 */
package com.galratro.ui3.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.SdkTestBase;
import com.galratro.core.res.UIManager;
import com.galratro.h5shellsdk.H5GameActivity;
import com.sdk.invoke.InvokeUi;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class NotificationTipTest extends SdkTestBase {

    @Test
    public void typeTwoNotificationOpensItsClickUrlTypeOneReportHideHidesBoth() throws Exception {
        H5GameActivity game = startGame();
        // A real 7x7 PNG on disk, loaded through a file URI, lets the test recognise the notice
        // image by its width.
        File png = File.createTempFile("notice", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The button URL points at port 1 of the loopback address, and the test expects a
        // 48-pixel-wide bitmap on the button; the last argument is the click URL the web tip must
        // load.
        InvokeUi.invokeNotificationGameUI(game, 2, "新活动", png.toURI().toString(), "http://127.0.0.1:1/btn.png", "http://127.0.0.1/page/act");
        FragmentManager fm = game.getFragmentManager();
        shadowOf(Looper.getMainLooper()).idle();
        View tip = ((NotificationTip) fm.findFragmentByTag("NotificationTip")).getView();
        assertEquals("新活动", ((TextView) tip.findViewById(UIManager.getID(game, "zk_new_main_tv_notification_message"))).getText().toString());
        ImageView img = tip.findViewById(UIManager.getID(game, "zk_new_main_iv_notification_img"));
        ImageView button = tip.findViewById(UIManager.getID(game, "zk_new_main_iv_notification_btn"));
        // The image is set later, so the test waits for the 7-pixel width rather than asserting at
        // once.
        await(() -> ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 7);
        assertEquals(48, ((BitmapDrawable) button.getDrawable()).getBitmap().getWidth());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("NotificationTip"));
        View web = ((ActivityWebTip) fm.findFragmentByTag("notification_web_tip")).getView();
        assertEquals("http://127.0.0.1/page/act", shadowOf((WebView) web.findViewById(UIManager.getID(game, "zk_new_main_wv_protocol"))).getLastLoadedUrl());

        // Empty URLs are accepted; from here on only the tips' tags are checked.
        InvokeUi.invokeNotificationGameUI(game, 1, "公告", "", "", "");
        InvokeUi.invokeNotificationGameUI(game, 2, "通知", "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fm.findFragmentByTag("ReportTip"));
        assertNotNull(fm.findFragmentByTag("NotificationTip"));
        // A type 3 notice follows the hide call, and neither tip may be present after idling.
        InvokeUi.invokeNotificationGameUIHide();
        InvokeUi.invokeNotificationGameUI(game, 3, "其他", "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("ReportTip"));
        assertNull(fm.findFragmentByTag("NotificationTip"));
    }
}
