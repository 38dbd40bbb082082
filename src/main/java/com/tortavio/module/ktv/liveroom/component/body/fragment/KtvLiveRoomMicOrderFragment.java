/*
 * Shows the room's mic queue as rows built into a LinearLayout. On creation it makes the presenter
 * for the room id from its arguments, registers for channel messages and fetches the queue; each
 * answer is stored in the presenter and the rows are rebuilt from it. Clicks hand the row's anchor
 * to the presenter, and the listener is removed on destroy.
 */
package com.tortavio.module.ktv.liveroom.component.body.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerix.R;
import com.tortavio.api.API;
import com.tortavio.lifecycle.BaseRxFragment;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvLiveRoomMicOrderPresenter;
import com.tortavio.module.ktv.liveroom.component.websocket.KtvWSMessageController;
import com.tortavio.module.ktv.square.model.LiveAnchor;

import java.util.List;

import rx.Subscriber;

/**
 * 麦序列表：房间里排麦的人和他们的歌。A row opens the mic-order menu, its 合唱 button applies for
 * chorus; the list is loaded again when the channel tells of a mic-order change.
 */
public class KtvLiveRoomMicOrderFragment extends BaseRxFragment
        implements KtvWSMessageController.IRoomMessageListener {

    /**
     * Key of the room id in the arguments; newInstance sets it, and it is read on creation and on
     * every reload.
     */
    public static final String ARGUMENT_ROOM_ID = "roomid";

    private KtvLiveRoomMicOrderPresenter presenter;
    private LinearLayout anchorList;

    public static KtvLiveRoomMicOrderFragment newInstance(String roomId) {
        KtvLiveRoomMicOrderFragment fragment = new KtvLiveRoomMicOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_ROOM_ID, roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_mic_order_fragment, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        anchorList = (LinearLayout) view.findViewById(R.id.ktv_mic_order_list);
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        presenter = new KtvLiveRoomMicOrderPresenter(this, getArguments().getString(ARGUMENT_ROOM_ID));
        // The presenter adds its requests to this fragment's subscription list, which loadAnchors
        // also uses through addSubscription.
        presenter.setSubscriptions(mSubscriptions);
        presenter.showMicOrderTitle();
        // Registered before the first load, so a queue change told during it still triggers a
        // reload.
        KtvWSMessageController.getInstance().addMessageListener(this);
        loadAnchors();
    }

    public KtvLiveRoomMicOrderPresenter getPresenter() {
        return presenter;
    }

    private void loadAnchors() {
        presenter.addSubscription(API.getInstance().getLiveApi()
                .getPerformUserList(getArguments().getString(ARGUMENT_ROOM_ID))
                .compose(this.<List<LiveAnchor>>applySchedulers())
                .subscribe(new Subscriber<List<LiveAnchor>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The toast needs a live fragment, so a failure after it is gone shows
                        // nothing; the rows stay as they were.
                        if (isAlive()) {
                            Toast.makeText(getContext(), "麦序列表加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(List<LiveAnchor> anchors) {
                        // The presenter keeps the list first, because showAnchors reads the rows
                        // from it, not from this answer.
                        presenter.setAnchors(anchors);
                        showAnchors();
                    }
                }));
    }

    private void showAnchors() {
        // An answer that arrives after the fragment is gone is stored but not drawn.
        if (!isAlive()) {
            return;
        }
        // Every load rebuilds all rows, so no old row survives a changed queue.
        anchorList.removeAllViews();
        for (int i = 0; i < presenter.getItemCount(); i++) {
            // Copied into finals so each row's listeners keep their own position and anchor.
            final int position = i;
            final LiveAnchor anchor = presenter.getAnchor(i);
            View row = LayoutInflater.from(getContext()).inflate(R.layout.ktv_mic_order_item, anchorList, false);
            TextView name = (TextView) row.findViewById(R.id.ktv_mic_order_name);
            View chorus = row.findViewById(R.id.ktv_mic_order_chorus);
            if (anchor == null) {
                // The last row: the way to join the queue.
                name.setText(R.string.ktv_mic_order_join);
                chorus.setVisibility(View.GONE);
            } else {
                // Rows count from 1: the anchor at position 0 shows as number 1.
                name.setText(getString(R.string.ktv_mic_order_row, position + 1, anchor.getNickName()));
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's position goes to the presenter along with its anchor.
                        presenter.showMicOrderMenu(anchor, position);
                    }
                });
                chorus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.applyForChorus(anchor);
                    }
                });
            }
            anchorList.addView(row);
        }
    }

    @Override
    public void onRoomMessage(String type, Object model) {
        // Only removing or raising a queue entry reloads; every other channel message is ignored
        // here.
        if (isAlive() && ("removemicorder".equals(type) || "raisemicorder".equals(type))) {
            loadAnchors();
        }
    }

    @Override
    public void onDestroy() {
        // Removed so the shared message controller holds no listener for a destroyed fragment.
        KtvWSMessageController.getInstance().removeMessageListener(this);
        super.onDestroy();
    }
}
