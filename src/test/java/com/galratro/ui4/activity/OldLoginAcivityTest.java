package com.galratro.ui4.activity;


import android.widget.TextView;

import com.galratro.SdkTestBase;
import com.galratro.core.res.UIManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OldLoginAcivityTest extends SdkTestBase {

    @Test
    public void emptyAccountShowsTheScreensToast() {
        startGame();
        OldLoginAcivity screen = Robolectric.buildActivity(OldLoginAcivity.class).setup().get();
        ((TextView) screen.findViewById(UIManager.getID(screen, "zk_new_main_tv_account_login"))).performClick();
        await(() -> "用户名或密码不能为空～".equals(ShadowToast.getTextOfLatestToast()));
    }
}
