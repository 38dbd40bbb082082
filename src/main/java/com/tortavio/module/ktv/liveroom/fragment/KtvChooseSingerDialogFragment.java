/*
 * Lists the users who applied to sing a song in chorus and sends the pick over the room channel.
 * Room id, song id and lyric type live in the arguments bundle, so they survive the fragment being
 * recreated. showApplicants reads them and asks LiveRoomController for the applicants, each a
 * String array with the user id at 0 and the shown name at 1. Each row is a tap target that sends
 * chooseChorusSinger, then closes the dialog. updateSong rewrites the arguments and, once the view
 * exists, rebuilds the list.
 */
package com.tortavio.module.ktv.liveroom.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerix.R;
import com.tortavio.framework.component.activity.parent.FragmentActivityParent;
import com.tortavio.module.ktv.liveroom.aroomfragment.KtvLiveRoomFragment;
import com.tortavio.module.ktv.liveroom.component.websocket.KtvWSMessageController;
import com.tortavio.module.ktv.square.controller.LiveRoomController;

import java.util.List;

/**
 * 选择合唱者：排麦者从申请与他合唱这首歌的人中选一个，选择在房间频道里发出
 */
public class KtvChooseSingerDialogFragment extends DialogFragment {

    /**
     * Argument keys; newInstance writes them, and updateSong and showApplicants read and rewrite
     * them.
     */
    private static final String ARG_ROOM_ID = "roomid";
    private static final String ARG_LYRIC_TYPE = "choruslyrictype";
    private static final String ARG_SONG_ID = "songid";

    private KtvLiveRoomFragment liveRoomFragment;
    private LinearLayout applicantList;
    private TextView songView;

    public static KtvChooseSingerDialogFragment newInstance(String roomId, int chorusLyricType, int songId) {
        KtvChooseSingerDialogFragment fragment = new KtvChooseSingerDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ROOM_ID, roomId);
        args.putInt(ARG_LYRIC_TYPE, chorusLyricType);
        args.putInt(ARG_SONG_ID, songId);
        fragment.setArguments(args);
        return fragment;
    }

    public void show(FragmentActivityParent activity) {
        show(activity.getSupportFragmentManager(), "choose_singer");
    }

    public void setLiveRoomFragment(KtvLiveRoomFragment liveRoomFragment) {
        this.liveRoomFragment = liveRoomFragment;
    }

    /**
     * Shows another song of the same singer in the dialog already open.
     */
    public void updateSong(String roomId, int songId, int chorusLyricType) {
        // getArguments is non-null only for fragments built through newInstance.
        getArguments().putString(ARG_ROOM_ID, roomId);
        getArguments().putInt(ARG_SONG_ID, songId);
        getArguments().putInt(ARG_LYRIC_TYPE, chorusLyricType);
        // Before onCreateView the views are null; onCreateView then lists from the arguments just
        // written, so the update is not lost.
        if (applicantList != null) {
            showApplicants();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ktv_choose_singer_dialog, container, false);
        songView = (TextView) view.findViewById(R.id.ktv_choose_singer_song);
        applicantList = (LinearLayout) view.findViewById(R.id.ktv_choose_singer_list);
        showApplicants();
        return view;
    }

    private void showApplicants() {
        final String roomId = getArguments().getString(ARG_ROOM_ID);
        final int songId = getArguments().getInt(ARG_SONG_ID);
        songView.setText(getString(R.string.ktv_choose_singer_song, songId));
        // Rebuilding from empty keeps a relist from doubling the rows; no applicants leaves just
        // the song line.
        applicantList.removeAllViews();
        List<String[]> applicants = LiveRoomController.getInstance().getChorusApplicants(songId);
        for (final String[] applicant : applicants) {
            TextView row = new TextView(getContext());
            row.setText(applicant[1]);
            row.setPadding(16, 12, 16, 12);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lyric type is read from the arguments at tap time, while the room and
                    // song are fixed when the row is built.
                    KtvWSMessageController.getInstance().chooseChorusSinger(roomId, applicant[0], songId,
                            getArguments().getInt(ARG_LYRIC_TYPE));
                    // Closes right after sending; nothing here waits for a reply from the channel.
                    dismiss();
                }
            });
            applicantList.addView(row);
        }
    }
}
