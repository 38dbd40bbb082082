/*
 * Drives the mic-order (song queue) list of a KTV live room. It holds the queued anchors, which
 * the fragment's list reads through the position and count accessors, and turns taps on entries
 * into actions. For a tapped entry, the menu method picks one of four action-sheet types from
 * three facts: whether the entry is the current user, whether that user is owner, admin or
 * manager, and whether the entry is first. The chosen sheet then sends remove or raise requests
 * through the websocket controller. Chorus applications first ask for storage and audio
 * permissions and continue only once both are counted as granted.
 */
package com.tortavio.module.ktv.liveroom.component.body.presenter;

import android.Manifest;

import com.tortavio.framework.component.activity.parent.FragmentActivityParent;
import com.tortavio.framework.component.permission.PermissionManager;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.liveroom.activity.KtvActivity;
import com.tortavio.module.ktv.liveroom.aroomfragment.KtvLiveRoomFragment;
import com.tortavio.module.ktv.liveroom.component.body.fragment.KtvLiveRoomMicOrderFragment;
import com.tortavio.module.ktv.liveroom.component.lrc.LrcSelectorDialog;
import com.tortavio.module.ktv.liveroom.component.websocket.KtvWSMessageController;
import com.tortavio.module.ktv.liveroom.dialog.userinfodialog.UserInfoCardDialog;
import com.tortavio.module.ktv.liveroom.fragment.KtvChooseSingerDialogFragment;
import com.tortavio.module.ktv.square.controller.LiveRoomController;
import com.tortavio.module.ktv.square.model.LiveAnchor;
import com.tortavio.presenter.BaseFragmentPresenter;
import com.tortavio.utils.MMAlert;
import com.tortavio.widget.ActionSheet;

import java.util.ArrayList;
import java.util.List;

public class KtvLiveRoomMicOrderPresenter extends BaseFragmentPresenter<KtvLiveRoomMicOrderFragment> {


    /**
     * 麦序数据源
     */
    private List<LiveAnchor> anchors = new ArrayList<>();

    /**
     * Kept so a repeated chorus tap by the anchor updates the dialog already on screen instead of
     * opening a second one.
     */
    private KtvChooseSingerDialogFragment chooseSingerDialog;

    /**
     * Running count of granted permissions for applyForChorus; the flow proceeds only when it
     * equals 2, the number of permissions requested.
     */
    private int permissionGrantCount;

    /**
     * Used only by showUserInfo; showActionSheet reads the room id from the live room fragment
     * instead.
     */
    private String roomId;

    public KtvLiveRoomMicOrderPresenter(KtvLiveRoomMicOrderFragment fragment, String roomId) {
        super(fragment);
        this.roomId = roomId;
    }

    public List<LiveAnchor> getAnchors() { return anchors; }

    public LiveAnchor getAnchor(int position) {
        // Returns null rather than throwing for a null list or an out-of-range position, so
        // callers must check the result.
        if (anchors == null || position < 0 || position >= anchors.size()) {
            return null;
        }
        return anchors.get(position);
    }

    public void setAnchors(List<LiveAnchor> anchors) {
        this.anchors = anchors;
    }

    public int getItemCount() {
        // Always one row more than the anchor count: 3 anchors give 4, and an empty or null list
        // gives 1.
        return !ObjUtil.isEmpty(anchors) ? anchors.size() + 1 : 1;
    }

    public void showMicOrderTitle(){
        getLiveRoomFragment().showMicOrderTitle("点歌排麦");
    }

    public void showUserInfo(LiveAnchor anchor) {
        // The same user label lookup is passed for two arguments, and the last argument is an
        // empty string.
        UserInfoCardDialog.show((FragmentActivityParent) getLiveRoomFragment()
                .getActivity(), roomId, anchor.getUserId(), anchor.getNickName(),
                getLiveRoomFragment().getUserLabel(anchor.getUserId()),
                getLiveRoomFragment().getUserLabel(anchor.getUserId()), "");
    }

    public void showMicOrderMenu(LiveAnchor anchor, int position) {
        boolean isSelf = anchor.getUserId().equals(KtvWSMessageController.getInstance()
                .getCurrentUserId());
        String userId = KtvWSMessageController.getInstance().getCurrentUserId();
        final boolean isManager = (LiveRoomController.getInstance()
                .isRoomOwner(userId) || LiveRoomController.getInstance().isRoomAdmin(userId)
                || LiveRoomController.getInstance().isRoomManager(userId));

        // Position 0 is the first entry in the queue, and the rules below treat it differently.
        final boolean isPositionZero = position == 0;

        if (isSelf && isPositionZero) { //自己在麦序第一个，无菜单
            return;
        }

        // For the current user's own entry (never position 0 here), a manager gets sheet 203 and
        // anyone else gets sheet 202.
        if (isSelf) {
            if (isManager && !isPositionZero) {
                showActionSheet(203, anchor, position);
            } else {
                showActionSheet(202, anchor, position);
            }
            return;
        }
        // A non-manager tapping someone else's entry gets no menu. A manager gets kick-only (200)
        // on the first entry and kick-or-raise (201) on later ones.
        if (isManager) {
            showActionSheet(isPositionZero ? 200 : 201, anchor, position);
        }
    }

    /**
     * 200: 踢出；201: 踢出并可提升；202: 放弃；203: 放弃并可提升
     */
    private void showActionSheet(final int actionType, final LiveAnchor anchor,
            final int position) {
        String[] actions;
        // Each type maps to its button labels; any other value shows no sheet.
        switch (actionType) {
            case 202:
                actions = new String[]{"放弃排麦"};
                break;
            case 201:
                actions = new String[]{"踢出麦序", "提升麦序"};
                break;
            case 203:
                actions = new String[]{"放弃排麦", "提升麦序"};
                break;
            case 200:
                actions = new String[]{"踢出麦序"};
                break;
            default:
                return;
        }
        final String roomId = getLiveRoomFragment().getRoomId();
        // Without a room id neither request can be addressed, so no sheet is shown.
        if (roomId == null){
            return;
        }
        MMAlert.showActionSheet(getLiveRoomFragment().getActivity(), "", actions, null, new ActionSheet.SimpleActionSheetListener() {
            @Override
            public void onItemClick(ActionSheet actionSheet, int buttonIndex) {
                // Button 0 is "kick" or "give up" depending on the type, but both send the same
                // remove request for the anchor's user and song.
                if (buttonIndex == 0) {
                    KtvWSMessageController.getInstance()
                            .removeFromMicOrder(roomId, anchor
                                    .getUserId(), anchor.getNickName(), anchor.getSong());
                } else if (buttonIndex == 1) {
                    // Only types 201 and 203 have a second button; raising sends the entry's
                    // current position to the controller.
                    if (actionType == 203
                            || actionType == 201) {
                        KtvWSMessageController.getInstance().raiseMicOrder(roomId,
                                anchor.getUserId(), anchor.getNickName(),
                                anchor.getSong(), position);
                    }
                }
            }
        });
    }


    public void applyForChorus(final LiveAnchor anchor) {
        // Starts with the size of the list returned by requestPermissions, and each grant callback
        // adds to it. For example, if 1 is returned and the callback then reports 1 grant, the
        // total reaches 2 and the flow proceeds.
        permissionGrantCount = PermissionManager
                .requestPermissions(getLiveRoomFragment().getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO},
                        7,
                        new PermissionManager.PermissionCallback() {
                            @Override
                            public void onPermissionsGranted(int i, List<String> list) {
                                // Once the total has reached 2 it is no longer increased, so a
                                // later callback still passes the check below.
                                if (permissionGrantCount != 2) {
                                    permissionGrantCount += list.size();
                                }

                                if (permissionGrantCount == 2) {
                                    // Without a song there is nothing to sing in chorus, so the
                                    // request stops before any stats event is logged.
                                    if (anchor.getSong() == null) {
                                        return;
                                    }
                                    DataStats.onEvent("ktvchorus_apply_click");
                                    // When the anchor is the current user, a singer-choosing
                                    // dialog is opened or refreshed instead of sending an
                                    // application.
                                    if (UserSessionManager.isMySelf(anchor
                                            .getUserId())) {
                                        if (chooseSingerDialog != null && chooseSingerDialog
                                                .getDialog() != null && chooseSingerDialog
                                                .getDialog().isShowing()) {
                                            chooseSingerDialog.updateSong(getLiveRoomFragment()
                                                    .getRoomId(), anchor.getSong()
                                                    .getSongId(), anchor
                                                    .getChoruslyrictype());
                                        } else {
                                            chooseSingerDialog = KtvChooseSingerDialogFragment
                                                    .newInstance(getLiveRoomFragment().getRoomId(),
                                                            anchor.getChoruslyrictype(), anchor
                                                                    .getSong().getSongId());
                                            chooseSingerDialog.show(
                                                    (FragmentActivityParent) getLiveRoomFragment()
                                                            .getActivity());
                                            chooseSingerDialog
                                                    .setLiveRoomFragment(getLiveRoomFragment());
                                        }
                                        DataStats.onEvent("ktvchorus_applypop_show");
                                    } else {
                                        if (anchor.getSong() == null) {
                                            return;
                                        }

                                        // For other users, a chorus song first opens the lyric
                                        // selector, while any other song applies for chorus
                                        // directly through the room controller.
                                        if (anchor.getSong().isChorus()) {
                                            LrcSelectorDialog.show((FragmentActivityParent)getLiveRoomFragment().getActivity(), anchor.getSong(), anchor);
                                        } else {
                                            LiveRoomController.getInstance().applyChorus(anchor.getSong(), anchor);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onPermissionsDenied(int i, List<String> list) {

                            }
                        }).size();
    }

    private KtvLiveRoomFragment getLiveRoomFragment() {
        // Assumes the hosting activity is a KtvActivity whose current room fragment is a
        // KtvLiveRoomFragment; any other host makes these casts throw.
        return (KtvLiveRoomFragment) (((KtvActivity) getFragment().getActivity())
                .getCurrentRoomFragment());
    }
}
