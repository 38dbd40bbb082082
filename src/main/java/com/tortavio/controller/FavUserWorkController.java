/*
 * Lazily creates one shared controller. getInstance and release lock the class, and release clears
 * the instance only when called on the current one, so an older instance cannot drop a newer one.
 */
package com.tortavio.controller;

/**
 * 收藏作品控制器，单例；release 后下次 getInstance 重新创建
 */
public class FavUserWorkController {
    private static FavUserWorkController instance;

    private FavUserWorkController() {
    }

    public static synchronized FavUserWorkController getInstance() {
        if (instance == null) {
            instance = new FavUserWorkController();
        }
        return instance;
    }

    public void release() {
        synchronized (FavUserWorkController.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
