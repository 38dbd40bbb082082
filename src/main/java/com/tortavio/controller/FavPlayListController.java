/*
 * Lazily creates one shared controller. Its calls turn a play list into a favourite or unfavourite
 * request on the board API, passing the list owner's id, the list id and the logged-in user's id.
 * getInstance and release both lock the class, so release clears the shared instance only when it
 * is called on the current one.
 */
package com.tortavio.controller;

import com.tortavio.api.API;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.personalsonglist.model.PersonalPlayListInfo;

import rx.Observable;

/**
 * 收藏歌单控制器：以当前用户的身份向服务器收藏或取消收藏歌单
 */
public class FavPlayListController {
    private static FavPlayListController instance;

    private FavPlayListController() {
    }

    public static synchronized FavPlayListController getInstance() {
        if (instance == null) {
            instance = new FavPlayListController();
        }
        return instance;
    }

    /**
     * Emits true once the server has stored the favourite.
     */
    public Observable<Boolean> addFavPlayList(PersonalPlayListInfo info) {
        return API.getInstance().getBoardApi()
                .collectPlaylist(info.getUserid(), info.getListid(), currentUserId());
    }

    /**
     * Takes the same three ids as addFavPlayList, here to remove the favourite.
     */
    public Observable<Boolean> removeFavPlayList(PersonalPlayListInfo info) {
        return API.getInstance().getBoardApi()
                .cancelCollectPlaylist(info.getUserid(), info.getListid(), currentUserId());
    }

    private static String currentUserId() {
        KTVUser user = UserSessionManager.getCurrentUser();
        // With no logged-in user, the request goes out with an empty user id instead of failing
        // here.
        return user == null ? "" : String.valueOf(user.getUserid());
    }

    /**
     * The next getInstance creates a new controller.
     */
    public void release() {
        synchronized (FavPlayListController.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
