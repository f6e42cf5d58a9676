/*
 * Passes a click on to banTouch only when 1000 ms or more have passed since the last click it
 * passed; banTouch is empty here, so subclasses override it to do the actual work.
 */
package com.galratro.ui3.listener;

import android.view.View;

/**
 * 防连点：一秒内的重复点击被忽略，有效点击交给 banTouch
 */
public class ZKViewOnClickListener implements View.OnClickListener {
    private static final long INTERVAL = 1000;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always passes; a second click 500 ms after
        // a passed one is dropped and does not restart the window, so a click 1000 ms after the
        // passed one goes through.
        if (now - lastClickTime >= INTERVAL) {
            lastClickTime = now;
            banTouch();
        }
    }

    public void banTouch() {
    }
}
