/*
 * Looks up resource ids by name and type in the host app's package at runtime.
 */
package com.galratro.core.res;

import android.content.Context;

/**
 * 按名字查找资源 id
 */
public class UIManager {

    private static int get(Context context, String name, String type) {
        // getIdentifier returns 0 when no such resource exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getID(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static String getString(Context context, String name) {
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getString(get(context, name, "string"));
    }

    public static int getDrawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getAnimId(Context context, String name) {
        return get(context, name, "anim");
    }

    public static int getStyle(Context context, String name) {
        return get(context, name, "style");
    }
}
