/*
 * Shows which kind of room will be created and, on the button, asks the presenter to create it;
 * the presenter answers through onCreateRoomResult. On success the user's rooms are fetched, the
 * one matching the mode is entered through LiveRoomEntry, and this screen finishes whether or not
 * a room was found. The presenter is released when the activity is destroyed.
 */
package com.tortavio.module.ktv.liveroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixmerix.R;
import com.rx.KTVSubscriber;
import com.tortavio.api.API;
import com.tortavio.framework.component.activity.parent.FragmentActivityParent;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.module.ktv.liveroom.model.MyLiveRoom;
import com.tortavio.module.ktv.liveroom.presenter.LiveRoomCreatePresenter;
import com.tortavio.module.ktv.square.LiveRoomEntry;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;

/**
 * 创建房间：creates the user's room of the mode given to launch (0 single-mic, 1 multi-mic) and
 * enters it.
 */
public class KtvLiveRoomCreateActivity extends FragmentActivityParent {
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_AUTO_DISBAND = "auto_disband";
    public static final String EXTRA_DEFAULT_MODE = "default_mode";

    private final LiveRoomCreatePresenter presenter = new LiveRoomCreatePresenter();
    private int mode;

    public static void launch(Activity activity, int mode, boolean autoDisband, int defaultMode) {
        activity.startActivity(new Intent(activity, KtvLiveRoomCreateActivity.class)
                .putExtra(EXTRA_MODE, mode)
                .putExtra(EXTRA_AUTO_DISBAND, autoDisband)
                .putExtra(EXTRA_DEFAULT_MODE, defaultMode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ktv_live_room_create_activity);
        getTitleBar().setSimpleMode(getString(R.string.ktv_create_room));
        // A missing mode reads as 0; any value other than 1 shows the single-mic label.
        mode = getIntent().getIntExtra(EXTRA_MODE, 0);
        ((TextView) findViewById(R.id.ktv_create_room_mode)).setText(
                mode == 1 ? R.string.ktv_create_room_multi : R.string.ktv_create_room_single);
        presenter.setActivity(this);
        findViewById(R.id.ktv_create_room_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap cannot send a second create request; only a failed
                // result enables it again.
                v.setEnabled(false);
                // The mode goes to the presenter as its decimal text, e.g. 1 becomes "1".
                presenter.createRoom(String.valueOf(mode));
            }
        });
    }

    /**
     * Called by the presenter: on 0 the new room is looked up and entered, otherwise the user may
     * try again.
     */
    public void onCreateRoomResult(int code) {
        if (code != 0) {
            SnackbarMaker.showError(R.string.ktv_create_room_failed);
            findViewById(R.id.ktv_create_room_btn).setEnabled(true);
            return;
        }
        // Added to mSubscriptions so the request belongs to this activity's subscription list.
        mSubscriptions.add(API.getInstance().getLhKtvApi().getMyLiveRoom().subscribe(new KTVSubscriber<MyLiveRoom>() {
            @Override
            public void onNext(MyLiveRoom myLiveRoom) {
                // Mode 1 takes the mix-mic room, any other mode the plain live room; a null answer
                // leaves no room to enter.
                LiveRoomInfo room = myLiveRoom == null ? null : mode == 1 ? myLiveRoom.getMixMicRoom() : myLiveRoom.getLiveRoom();
                if (room != null) {
                    LiveRoomEntry.enterRoom(KtvLiveRoomCreateActivity.this, room, "createroom", false, "createRoom");
                }
                // Finishes even when no room was found to enter.
                finish();
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the parent's own teardown.
        presenter.release();
        super.onDestroy();
    }
}
