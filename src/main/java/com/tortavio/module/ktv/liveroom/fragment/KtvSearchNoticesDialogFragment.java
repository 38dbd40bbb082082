/*
 * Shows a one-button alert that tells how to find the room by search; its text is a string
 * resource formatted with the room id from the arguments.
 */
package com.tortavio.module.ktv.liveroom.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.tortavio.R;
import com.tortavio.framework.component.activity.parent.FragmentActivityParent;

/**
 * 房间的搜索提示：告诉用户怎样找到这个房间
 */
public class KtvSearchNoticesDialogFragment extends DialogFragment {

    private static final String ARGUMENT_ROOM_ID = "roomid";

    /**
     * Putting the room id in the arguments keeps it when the system recreates the dialog; build
     * the fragment only this way.
     */
    public static KtvSearchNoticesDialogFragment newInstance(String roomId) {
        KtvSearchNoticesDialogFragment fragment = new KtvSearchNoticesDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_ROOM_ID, roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // OK has a null listener, so the button just closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.live_room_search_notice_title)
                .setMessage(getString(R.string.live_room_search_notice_text, getArguments().getString(ARGUMENT_ROOM_ID)))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * Shows the dialog under the tag "search_notices".
     */
    public void show(FragmentActivityParent activity) {
        show(activity.getSupportFragmentManager(), "search_notices");
    }
}
