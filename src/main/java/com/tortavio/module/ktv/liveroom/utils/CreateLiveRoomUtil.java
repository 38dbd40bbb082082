/*
 * Runs the create-room flow from a screen. It requires a login, can let the user pick between a
 * single-mic room and a multi-mic room, and then asks the server which rooms the user already
 * owns. If a room of the picked kind exists, the user is offered the chance to enter it; otherwise
 * the create activity is launched with the mode, the auto-disband flag and the default mode. The
 * flag and default mode are kept in fields because they are read later, after the asynchronous
 * room lookup returns.
 */
package com.tortavio.module.ktv.liveroom.utils;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tortavio.R;
import com.tortavio.api.API;
import com.tortavio.framework.component.activity.parent.FragmentActivityParent;
import com.tortavio.library.commonUtils.MapUtil;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.liveroom.activity.KtvLiveRoomCreateActivity;
import com.tortavio.module.ktv.liveroom.model.MyLiveRoom;
import com.tortavio.module.ktv.square.LiveRoomEntry;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;
import com.tortavio.utils.MMAlert;
import com.tortavio.widget.ActionSheet;
import com.ixmerix.account.activity.LHLoginActivity;
import com.rx.KTVSubscriber;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CreateLiveRoomUtil {
    private FragmentActivityParent activity;
    /**
     * Set on each createRoom call and passed on unchanged to the create activity.
     */
    private boolean autoDisband = true;
    /**
     * Receives the gmEntry argument of createRoom; a call through create stores -1 here.
     */
    private int defaultMode = -1;
    private CompositeSubscription subscriptions;

    /**
     * Nothing in this class unsubscribes the composite, so its lifetime belongs to the caller.
     */
    public CreateLiveRoomUtil(@NonNull FragmentActivityParent activity, @NonNull CompositeSubscription subscriptions) {
        this.activity = activity;
        this.subscriptions = subscriptions;
    }

    /**
     * 创建房间入口
     *
     * @param chooseType   是否需要选择房间类型(单麦、连麦)
     */
    public void create(boolean chooseType, boolean autoDisband) {
        // Passes a fixed -1 as gmEntry, so the create activity receives -1 as its default mode.
        createRoom(chooseType, autoDisband, -1);
    }

    public void createRoom(boolean chooseType, boolean autoDisband, int gmEntry) {
        // When the user is not logged in, shows the login prompt and stops without changing any
        // stored state.
        if(UserSessionManager.isAleadyLogin() == false) {
            LHLoginActivity.showLoginTip(activity);
            return;
        }

        chooseTypeAndCreate(chooseType, autoDisband, gmEntry);
    }

    private void chooseTypeAndCreate(boolean chooseType, boolean autoDisband, int defaultMode) {
        // These are stored before any asynchronous step, so a later call overwrites the values
        // that an earlier, still pending flow will launch with.
        this.autoDisband = autoDisband;
        this.defaultMode = defaultMode;

        if(chooseType) {
            String[] modes = {"单麦房(房间不会解散)", "多麦房(房间人数为0时自动解散)"};
            ActionSheet.SimpleActionSheetListener actionSheetListener = new ActionSheet.SimpleActionSheetListener() {
                @Override
                public void onItemClick(ActionSheet actionSheet, int which) {
                    // Index 0 is the single-mic option and index 1 the multi-mic one; each checks
                    // for an existing room of its own mode.
                    switch (which) {
                        case 0:
                            DataStats.onEvent("ktv_create_choosetype", MapUtil.singletonMap("type", "单麦"));
                            checkExistingRoom(0);
                            break;
                        case 1:
                            DataStats.onEvent("ktv_create_choosetype", MapUtil.singletonMap("type", "连麦"));
                            checkExistingRoom(1);
                            break;
                    }
                }
            };
            MMAlert.showActionSheet(activity, modes, actionSheetListener);
        } else {
            // Without a choice, the flow goes straight to single-mic mode 0.
            checkExistingRoom(0);
        }
    }

    private void checkExistingRoom(final int mode) {
        Subscription subscription = API.getInstance().getLhKtvApi().getMyLiveRoom()
                .subscribe(new KTVSubscriber<MyLiveRoom>() {
                    @Override
                    public void onNext(MyLiveRoom myLiveRoom) {
                        super.onNext(myLiveRoom);

                        // A null response ends the flow silently, and a mode other than 0 or 1
                        // also does nothing.
                        if(myLiveRoom != null) {
                            if (mode == 0) {
                                if (myLiveRoom.getLiveRoom() == null || TextUtils.isEmpty(myLiveRoom.getLiveRoom().getRoomId())) {
                                    openCreateActivity(mode);
                                } else {
                                    showAlreadyCreated(mode, myLiveRoom.getLiveRoom());
                                }
                            } else if (mode == 1) {
                                if(myLiveRoom.getMixMicRoom() == null || TextUtils.isEmpty(myLiveRoom.getMixMicRoom().getRoomId())) {
                                    openCreateActivity(mode);
                                } else {
                                    showAlreadyCreated(mode, myLiveRoom.getMixMicRoom());
                                }
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Mode 0 gets the single-mic wording and any other mode the multi-mic one; confirming enters
     * the existing room instead of creating another.
     */
    private void showAlreadyCreated(final int mode, final LiveRoomInfo roomInfo) {
        String msg;

        if(mode == 0) {
            msg = "您已创建一个单麦房间，是否直接进入？";
        } else{
            msg = "您已创建一个连麦房间，是否直接进入？";
        }
        MMAlert.showConfirmDialog(activity, msg,
                "提示", ResourcesUtil.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LiveRoomEntry.enterRoom(activity, roomInfo, "alreadyCreateRoom", false, "alreadyCreateRoom");
                    }
                });

    }

    private void openCreateActivity(int mode) {
        KtvLiveRoomCreateActivity.launch(activity, mode, autoDisband, defaultMode);
    }


    public static CreateLiveRoomUtil newInstance(FragmentActivityParent activity, CompositeSubscription subscriptions) {
        return new CreateLiveRoomUtil(activity, subscriptions);
    }
}
