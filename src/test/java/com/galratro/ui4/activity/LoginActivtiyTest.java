/*
 * Logs a guest in through the quick button on LoginActivtiy, then checks that the SDK records the
 * guest as current and that a PNG named after the account is saved to external storage.
 */
package com.galratro.ui4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.galratro.SdkTestBase;
import com.galratro.core.UnionSDK;
import com.galratro.core.db.UserDao;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.h5shellsdk.H5GameActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class LoginActivtiyTest extends SdkTestBase {

    @Test
    public void quickLoginLogsTheGuestInAndSavesItsPicture() {
        // Set before the game starts, so external storage reports mounted when the picture is
        // saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        H5GameActivity game = startGame();
        UnionSDK.getInstance().login(game, null, null);
        LoginActivtiy login = next(LoginActivtiy.class);
        login.findViewById(UIManager.getID(login, "zk_new_main_ll_login_quick")).performClick();
        await(() -> UserManager.getInstance().getUserInfo() != null);
        // The cur record holds the guest's account name, which is also the picture's file name.
        String guest = UserDao.getInstance(game).findPassword("cur");
        assertEquals(guest, UserManager.getInstance().getUserInfo().getUser_name());
        assertTrue(new File(Environment.getExternalStorageDirectory(), guest + ".png").exists());
    }
}
