package com.galratro;

import static org.robolectric.Shadows.shadowOf;

import com.galratro.h5shellsdk.H5GameActivity;

import org.junit.Test;

/**
 * The start: H5GameActivity under Robolectric with the account server stand-in, driven as the game
 * page would drive it. Its name matches no surefire pattern, so run it as
 * {@code mvn -q test -Dtest=StartH5Game}.
 */
public class StartH5Game extends SdkTestBase {

    @Test
    public void start() {
        H5GameActivity game = startGame();
        System.out.println("isInit = " + H5GameActivity.isInit);
        js(game).sdkInit("{\"callback\":\"onInit\"}");
        await(() -> String.valueOf(shadowOf(gameWebView(game)).getLastLoadedUrl()).startsWith("javascript:onInit"));
        System.out.println("sdkInit -> " + shadowOf(gameWebView(game)).getLastLoadedUrl());
        System.out.println("getSdkInfo -> " + js(game).getSdkInfo());
        quickLogin(game, "onLogin");
        await(() -> String.valueOf(shadowOf(gameWebView(game)).getLastLoadedUrl()).startsWith("javascript:onLogin"));
        System.out.println("login -> " + shadowOf(gameWebView(game)).getLastLoadedUrl());
    }
}
