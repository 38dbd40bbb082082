package com.tortavio.module.ktv.square.controller;

import android.text.TextUtils;

import com.ixmerix.account.activity.LHLoginActivity;
import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.models.AdminAndAnchorModel;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.liveroom.aroomfragment.KtvLiveRoomFragment;
import com.tortavio.models.Song;
import com.tortavio.module.ktv.liveroom.component.websocket.KtvWSMessageController;
import com.tortavio.module.ktv.square.model.LiveAnchor;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * 当前直播间的控制器：房间信息、房主/管理员/副房主/签约主播和被操作的目标用户。Role changes
 * are told to the listeners added with addRoomListener.
 */
public class LiveRoomController {

    /**
     * Hears role changes of the current room; each gets the new user ids of that role.
     */
    public interface IRoomListener {
        void onSigningAnchorsChanged(List<String> uids);

        void onViceOwnersChanged(List<String> uids);

        void onAdminsChanged(List<String> uids);
    }

    private static final LiveRoomController instance = new LiveRoomController();

    /**
     * Preference of the ids of the rooms entered, newest first, comma-separated; one per user, the
     * user's id follows it.
     */
    private static final String KEY_HISTORY_ROOM_IDS = "live_room_history_ids";

    private LiveRoomInfo roomInfo;
    private List<String> admins = new ArrayList<>();
    private List<String> viceOwners = new ArrayList<>();
    private List<String> signingAnchors = new ArrayList<>();
    private final List<IRoomListener> roomListeners = new ArrayList<>();
    private Map<Integer, List<String[]>> chorusApplicants = new HashMap<>();
    private String targetUserName;
    private String targetUserId;

    private LiveRoomController() {
    }

    public static LiveRoomController getInstance() {
        return instance;
    }

    /**
     * Makes room the current room; the roles of the room before are dropped. Its id goes first in
     * the rooms entered.
     */
    public void enterRoom(LiveRoomInfo room) {
        roomInfo = room;
        admins = new ArrayList<>();
        viceOwners = new ArrayList<>();
        signingAnchors = new ArrayList<>();
        chorusApplicants = new HashMap<>();
        targetUserName = null;
        targetUserId = null;
        List<String> ids = new ArrayList<>(Arrays.asList(TextUtils.split(getHistoryRoomIds(), ",")));
        ids.remove(room.getRoomId());
        ids.add(0, room.getRoomId());
        KTVPrefs.getDefault().putString(historyKey(), TextUtils.join(",", ids));
    }

    /**
     * The ids of the rooms entered, newest first, comma-separated ("" before the first).
     */
    public String getHistoryRoomIds() {
        return KTVPrefs.getDefault().getString(historyKey(), "");
    }

    /**
     * The signed-in user's key of the rooms entered (0 for nobody signed in).
     */
    private String historyKey() {
        KTVUser user = UserSessionManager.getCurrentUser();
        return KEY_HISTORY_ROOM_IDS + "_" + (user != null ? user.getUserid() : 0);
    }

    public LiveRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * Takes the room's roles from the server and tells the listeners.
     */
    public void setRoles(AdminAndAnchorModel roles) {
        admins = roles.getAdmins() != null ? roles.getAdmins() : new ArrayList<String>();
        viceOwners = roles.getViceOwners() != null ? roles.getViceOwners() : new ArrayList<String>();
        signingAnchors = roles.getSigningAnchors() != null ? roles.getSigningAnchors() : new ArrayList<String>();
        for (IRoomListener listener : new ArrayList<>(roomListeners)) {
            listener.onAdminsChanged(admins);
            listener.onViceOwnersChanged(viceOwners);
            listener.onSigningAnchorsChanged(signingAnchors);
        }
    }

    public boolean isRoomOwner(String userId) {
        return roomInfo != null && userId != null && userId.equals(roomInfo.getOwnerId());
    }

    public boolean isRoomAdmin(String userId) {
        return admins.contains(userId);
    }

    /**
     * 副房主
     */
    public boolean isRoomManager(String userId) {
        return viceOwners.contains(userId);
    }

    /**
     * The owner, an admin or a vice owner of the current room.
     */
    public boolean isManager(String userId) {
        return isRoomOwner(userId) || isRoomAdmin(userId) || isRoomManager(userId);
    }

    /**
     * The user the next mic action is for.
     */
    public void setTargetUser(String userName, String userId) {
        targetUserName = userName;
        targetUserId = userId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    /**
     * 申请与 anchor 合唱 song：在房间频道里发出申请
     */
    public void applyChorus(Song song, LiveAnchor anchor) {
        applyChorus(song, anchor, 0);
    }

    /**
     * @param lyricType the part to sing: 1 (A), 2 (B), or 0 when the song has no parts
     */
    public void applyChorus(Song song, LiveAnchor anchor, int lyricType) {
        if (roomInfo == null || song == null || anchor == null) {
            return;
        }
        KtvWSMessageController.getInstance().applyChorus(roomInfo.getRoomId(), anchor.getUserId(),
                song.getSongId(), lyricType);
    }

    /**
     * Keeps a user who applied to sing songId with the current user.
     */
    public void addChorusApplicant(int songId, String userId, String nickName) {
        List<String[]> applicants = chorusApplicants.get(songId);
        if (applicants == null) {
            applicants = new ArrayList<>();
            chorusApplicants.put(songId, applicants);
        }
        for (String[] applicant : applicants) {
            if (applicant[0].equals(userId)) {
                return;
            }
        }
        applicants.add(new String[]{userId, nickName});
    }

    /**
     * The users who applied to sing songId with the current user, as {userId, nickName}.
     */
    public List<String[]> getChorusApplicants(int songId) {
        List<String[]> applicants = chorusApplicants.get(songId);
        return applicants != null ? applicants : new ArrayList<String[]>();
    }

    public void addRoomListener(IRoomListener listener) {
        if (!roomListeners.contains(listener)) {
            roomListeners.add(listener);
        }
    }

    public void removeRoomListener(IRoomListener listener) {
        roomListeners.remove(listener);
    }

    /**
     * Whether the current user may request a song in the room of fragment: a user who is not
     * logged in is asked to log in and gets false.
     */
    public Observable<Boolean> checkRequestSong(KtvLiveRoomFragment fragment, String source) {
        if (!UserSessionManager.isAleadyLogin()) {
            LHLoginActivity.showLoginTip(fragment.getContext());
            return Observable.just(false);
        }
        return Observable.just(fragment.getRoomId() != null);
    }
}
