package com.tortavio.models;

import com.google.gson.Gson;
import com.ixmerix.account.event.LhLoginEvent;
import com.tortavio.im.ChatManager;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.preference.IPreference;
import com.tortavio.library.commonUtils.preference.KTVPrefs;

/**
 * The logged-in user and the device location. Both are kept in the default preferences as JSON,
 * so the session outlives a restart of the app; the first use after a start reads them back.
 */
public class UserSessionManager {

    private static final String TAG = "UserSessionManager";
    private static final String KEY_USER = "session_current_user";
    private static final String KEY_LOCATION = "session_user_location";

    /** Answered for the location before any is known. */
    private static final UserLocation NO_LOCATION = new UserLocation(0, 0);

    private static UserSessionManager instance;

    private final Gson gson = new Gson();
    private KTVUser currentUser;
    private UserLocation location;

    /**
     * Reads the session that the preferences hold.
     */
    UserSessionManager() {
        IPreference prefs = KTVPrefs.getDefault();
        currentUser = fromJson(prefs.getString(KEY_USER, ""), KTVUser.class);
        location = fromJson(prefs.getString(KEY_LOCATION, ""), UserLocation.class);
    }

    public static synchronized UserSessionManager getInstance() {
        if (instance == null) {
            instance = new UserSessionManager();
        }
        return instance;
    }

    /**
     * @return the logged-in user, or null when nobody is logged in
     */
    public static KTVUser getCurrentUser() {
        return getInstance().getUser();
    }

    /**
     * Stores a fresher copy of the logged-in user (e.g. from the profile request). Such copies
     * carry no token, so the session's token is kept then.
     */
    public static void setCurrentUser(KTVUser user) {
        getInstance().saveUser(user);
    }

    /**
     * Starts the session of a user who has just logged in or registered; the IM client connects for them.
     *
     * @param sessionId       the login session of the server, if it sent one (not kept)
     * @param token           the token for later requests; when empty the user's own is used
     * @param isSocialAccount whether the login went through another platform's account
     */
    public static void onLoginSuccess(String sessionId, String token, KTVUser user, boolean isSocialAccount) {
        if (user == null) {
            return;
        }
        if (!StringUtil.isEmpty(token)) {
            user.setToken(token);
        }
        KTVLog.d(TAG, "login " + user.getUserid() + (isSocialAccount ? " (social)" : ""));
        UserSessionManager manager = getInstance();
        synchronized (manager) {
            manager.currentUser = user;
            manager.store();
        }
        ChatManager.getInstance().connect();
    }

    /**
     * Ends the session, forgets the user and disconnects the IM client.
     *
     * @param notify whether to post the logged-out event to the app
     */
    public static void logout(boolean notify) {
        UserSessionManager manager = getInstance();
        synchronized (manager) {
            manager.currentUser = null;
            KTVPrefs.getDefault().remove(KEY_USER);
        }
        ChatManager.getInstance().disconnect();
        if (notify) {
            LhLoginEvent.postLoginEvent(false);
        }
    }

    public static boolean isAleadyLogin() {
        KTVUser user = getCurrentUser();
        return user != null && user.getUserid() > 0;
    }

    /**
     * @return whether the id is the logged-in user's
     */
    public static boolean isMySelf(int userId) {
        return isAleadyLogin() && getCurrentUser().getUserid() == userId;
    }

    public static boolean isMySelf(String userId) {
        return isAleadyLogin() && getCurrentUser().getUserId().equals(userId);
    }

    /**
     * @return the last known location, or 0, 0 while none is known; never null
     */
    public static UserLocation getUserLocation() {
        UserLocation known = getInstance().location;
        return known != null ? known : NO_LOCATION;
    }

    /**
     * Keeps the device location the locating code found.
     */
    public static void setUserLocation(UserLocation userLocation) {
        UserSessionManager manager = getInstance();
        synchronized (manager) {
            manager.location = userLocation;
            KTVPrefs.getDefault().putString(KEY_LOCATION, manager.gson.toJson(userLocation));
        }
    }

    /**
     * @return whether a location of the device is known, so requests may send it
     */
    public static boolean isLocationEnable() {
        return getInstance().location != null;
    }

    /**
     * A login through another app was left without logging in.
     */
    public static void tortavioShareCancel(String reason) {
        KTVLog.d(TAG, "login share cancelled: " + reason);
    }

    synchronized KTVUser getUser() {
        return currentUser;
    }

    /**
     * Takes the member level and vip from a fresher copy of the logged-in user.
     */
    public synchronized void setMemberInfo(KTVUser user) {
        if (currentUser == null || user == null) {
            return;
        }
        currentUser.setMemberLevelValue(user.getMemberLevelValue());
        currentUser.setViplevel(user.getViplevel());
        currentUser.setViptitle(user.getViptitle());
        store();
    }

    public synchronized void updateHeadPhoto(String headphoto) {
        if (currentUser == null) {
            return;
        }
        currentUser.setHeadphoto(headphoto);
        store();
    }

    /**
     * Takes the edited base info of the logged-in user.
     */
    public synchronized void setUsetBaseInfo(String nickname, int gender, int setGenderInfo) {
        if (currentUser == null) {
            return;
        }
        currentUser.setNickname(nickname);
        currentUser.setGender(gender);
        currentUser.setSetGenderInfo(setGenderInfo);
        store();
    }

    private synchronized void saveUser(KTVUser user) {
        if (user == null) {
            return;
        }
        if (StringUtil.isEmpty(user.getToken()) && currentUser != null) {
            user.setToken(currentUser.getToken());
        }
        currentUser = user;
        store();
    }

    private void store() {
        KTVPrefs.getDefault().putString(KEY_USER, gson.toJson(currentUser));
    }

    private <T> T fromJson(String json, Class<T> type) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            KTVLog.e(TAG, e);
            return null;
        }
    }
}
