/*
 * Hosts one room page: on first creation it copies the room info and the room id from the launch
 * Intent into the arguments of a new KtvLiveRoomFragment and places it in the room container.
 */
package com.tortavio.module.ktv.liveroom.activity;

import android.os.Bundle;

import com.ixmerix.R;
import com.tortavio.framework.component.activity.parent.FragmentActivityParent;
import com.tortavio.module.ktv.liveroom.aroomfragment.BaseKtvRoomFragment;
import com.tortavio.module.ktv.liveroom.aroomfragment.KtvLiveRoomFragment;
import com.tortavio.module.ktv.square.LiveRoomEntry;

/**
 * 直播间：LiveRoomEntry.enterRoom 的 Intent 打开它，它放入房间页面 KtvLiveRoomFragment
 */
public class KtvActivity extends FragmentActivityParent {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ktv_activity, false);
        // After recreation the fragment manager restores the room fragment itself, so adding one
        // again here would stack a second page.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putSerializable(BaseKtvRoomFragment.ARGUMENT_ROOM_INFO,
                    getIntent().getSerializableExtra(LiveRoomEntry.EXTRA_ROOM_INFO));
            args.putString(BaseKtvRoomFragment.ARGUMENT_ROOM_ID,
                    getIntent().getStringExtra(LiveRoomEntry.EXTRA_ROOM_ID));
            KtvLiveRoomFragment fragment = new KtvLiveRoomFragment();
            fragment.setArguments(args);
            // commitNow attaches the fragment before onCreate returns, so getCurrentRoomFragment
            // finds it at once.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ktv_room_container, fragment).commitNow();
        }
    }

    /**
     * The room fragment shown now.
     */
    public BaseKtvRoomFragment getCurrentRoomFragment() {
        // Null when no fragment is in the container.
        return (BaseKtvRoomFragment) getSupportFragmentManager().findFragmentById(R.id.ktv_room_container);
    }
}
