/*
 * Tracks open SDK activities by weak reference, so no stack entry keeps a screen alive, and can
 * finish all of them at once. Entries whose activity has been collected are skipped and dropped
 * when popped.
 */
package com.galratro.core.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK 界面栈：BaseActivity 创建时入栈，结束时出栈
 */
public class SdkActivityStackManager {
    private static final SdkActivityStackManager instance = new SdkActivityStackManager();
    private final List<WeakReference<Activity>> stack = new ArrayList<>();

    public static SdkActivityStackManager getInstance() {
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        stack.add(new WeakReference<>(activity));
    }

    /**
     * 取出栈顶仍存活的界面，栈空时返回 null
     */
    public synchronized WeakReference<Activity> popActivity() {
        // Collected entries on top are discarded until a live one or an empty stack is reached.
        while (!stack.isEmpty()) {
            WeakReference<Activity> top = stack.remove(stack.size() - 1);
            if (top.get() != null) {
                return top;
            }
        }
        return null;
    }

    public synchronized void removeActivity(Activity activity) {
        // Walks backwards so removing by index skips no entry; every entry for that activity is
        // removed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get() == activity) {
                stack.remove(i);
            }
        }
    }

    /**
     * 关闭所有仍打开的 SDK 界面
     */
    public void finishAll() {
        WeakReference<Activity> top;
        // Each pass pops one live activity, so the loop ends once the stack is empty.
        while ((top = popActivity()) != null) {
            top.get().finish();
        }
    }
}
