package com.tortavio.controller;

import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;

/**
 * 用户资料控制器
 */
public class UserController {
    private static final UserController instance = new UserController();

    private UserController() {
    }

    public static UserController getInstance() {
        return instance;
    }

    /**
     * A freshly fetched profile of the logged-in user replaces the session's copy; other users'
     * profiles are not kept.
     */
    public void updateUser(KTVUser user) {
        if (user != null && UserSessionManager.isMySelf(user.getUserid())) {
            UserSessionManager.setCurrentUser(user);
        }
    }
}
