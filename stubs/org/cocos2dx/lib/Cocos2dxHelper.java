package org.cocos2dx.lib;

import android.content.Context;

/**
 * Stand-in for cocos2d-x's Cocos2dxHelper: keeps the context and whether the engine is paused;
 * there is no native engine to notify.
 */
public class Cocos2dxHelper {
    private static Context context;
    private static boolean paused;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void onPause() {
        paused = true;
    }

    public static void onResume() {
        paused = false;
    }

    public static void onDestroy() {
        context = null;
    }
}
