package com.galratro.h5shellsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

import com.galratro.SdkTestBase;
import com.galratro.ui4.activity.LoginActivtiy;

import org.junit.Test;

public class H5GameActivityTest extends SdkTestBase {

    @Test
    public void quickLoginFromJsAnswersTheGame() {
        H5GameActivity game = startGame();
        assertEquals(1, H5GameActivity.isInit);
        js(game).login("{\"callback\":\"onLogin\"}");
        LoginActivtiy login = next(LoginActivtiy.class);
        View quick = login.findViewById(login.getResources().getIdentifier("zk_new_main_ll_login_quick", "id", login.getPackageName()));
        quick.performClick();
        await(() -> {
            String url = shadowOf(gameWebView(game)).getLastLoadedUrl();
            return url != null && url.startsWith("javascript:onLogin");
        });
        String url = shadowOf(gameWebView(game)).getLastLoadedUrl();
        assertTrue(url, url.contains("\"state\":1"));
    }
}
