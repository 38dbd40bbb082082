package com.tortavio.module.ktv.liveroom.aroomfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.google.gson.JsonObject;
import com.ixmerix.R;
import com.tortavio.api.API;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.models.AdminAndAnchorModel;
import com.tortavio.module.ktv.liveroom.component.body.adapter.KtvRoomChatAdapter;
import com.tortavio.module.ktv.liveroom.component.body.fragment.KtvLiveRoomMicOrderFragment;
import com.tortavio.module.ktv.liveroom.component.body.fragment.KtvRoomChatDarkFragment;
import com.tortavio.module.ktv.liveroom.component.rtmp.KtvRoomRTMPHandler;
import com.tortavio.module.ktv.liveroom.component.websocket.KtvWSMessageController;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.liveroom.model.LiveMessageGift;
import com.tortavio.module.ktv.liveroom.model.LiveRedPacketGiftMessage;
import com.tortavio.module.ktv.liveroom.model.LiveSong;
import com.tortavio.module.ktv.liveroom.model.websocket.KtvWsWorldBroadcastMessageModel;
import com.tortavio.module.ktv.liveroom.presenter.BaseKtvFragmentPresenter;
import com.tortavio.module.ktv.square.controller.LiveRoomController;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;
import com.tortavio.net.rtmp.RTMPManager;

/**
 * 直播间页面：向服务器取房间信息和房间角色，加入房间的消息频道，显示频道里的公聊消息
 */
public class KtvLiveRoomFragment extends BaseKtvRoomFragment
        implements KtvWSMessageController.IRoomMessageListener {

    private String roomId;
    private BaseKtvFragmentPresenter presenter;
    private TextView titleView;
    private TextView playStateView;
    private TextView micOrderTitleView;
    private KtvRoomChatDarkFragment chatFragment;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_live_room_fragment, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        titleView = (TextView) view.findViewById(R.id.ktv_room_title);
        playStateView = (TextView) view.findViewById(R.id.ktv_room_play_state);
        micOrderTitleView = (TextView) view.findViewById(R.id.ktv_mic_order_title);
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        presenter = new BaseKtvFragmentPresenter(this);
        liveRoomData = (LiveRoomInfo) getArguments().getSerializable(ARGUMENT_ROOM_INFO);
        roomId = liveRoomData != null ? liveRoomData.getRoomId() : getArguments().getString(ARGUMENT_ROOM_ID);
        titleView.setText(getString(R.string.ktv_room_item, roomId));
        chatFragment = (KtvRoomChatDarkFragment) getChildFragmentManager().findFragmentById(R.id.ktv_room_messages);
        if (chatFragment == null) {
            chatFragment = KtvRoomChatDarkFragment.newInstance(KtvRoomChatAdapter.STYLE_LIGHT);
            getChildFragmentManager().beginTransaction().replace(R.id.ktv_room_messages, chatFragment).commitNow();
        }
        KtvWSMessageController.getInstance().addMessageListener(this);
        rtmpHandler = new KtvRoomRTMPHandler(presenter);
        API.getInstance().getLiveApi().findRoomById(this, roomId, new ApiCallback<LiveRoomInfo>() {
            @Override
            public void handleResult(LiveRoomInfo result, VolleyError error) {
                if (isAlive() && error == null && result != null) {
                    onRoomLoaded(result);
                }
            }
        });
    }

    private void onRoomLoaded(LiveRoomInfo room) {
        liveRoomData = room;
        LiveRoomController.getInstance().enterRoom(room);
        if (!TextUtils.isEmpty(room.getWsIp())) {
            KtvWSMessageController.getInstance().connect(room.getWsIp(), roomId);
        }
        startStream(room);
        if (getChildFragmentManager().findFragmentById(R.id.ktv_mic_order_container) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.ktv_mic_order_container,
                    KtvLiveRoomMicOrderFragment.newInstance(roomId)).commit();
        }
        API.getInstance().getLiveApi().getRoomAdminAndAnchor(this, roomId, new ApiCallback<AdminAndAnchorModel>() {
            @Override
            public void handleResult(AdminAndAnchorModel result, VolleyError error) {
                if (isAlive() && error == null && result != null) {
                    LiveRoomController.getInstance().setRoles(result);
                }
            }
        });
    }

    public String getRoomId() {
        return roomId;
    }

    public BaseKtvFragmentPresenter getPresenter() {
        return presenter;
    }

    /**
     * The user's role in this room as a label: 房主, 副房主, 管理员, or "" for others.
     */
    public String getUserLabel(String userId) {
        LiveRoomController controller = LiveRoomController.getInstance();
        if (controller.isRoomOwner(userId)) {
            return getString(R.string.ktv_role_owner);
        } else if (controller.isRoomManager(userId)) {
            return getString(R.string.ktv_role_vice_owner);
        } else if (controller.isRoomAdmin(userId)) {
            return getString(R.string.ktv_role_admin);
        }
        return "";
    }

    /**
     * Requests liveSong in this room's channel, with msg.
     */
    public void sendSongMessage(LiveSong liveSong, String msg) {
        KtvWSMessageController.getInstance().requestSong(roomId, liveSong, msg);
    }

    public void showMicOrderTitle(String title) {
        micOrderTitleView.setText(title);
    }

    @Override
    public void showPlayState(int stateRes) {
        playStateView.setText(stateRes);
    }

    @Override
    public void onRoomMessage(String type, Object model) {
        if ("applychorus".equals(type) && model instanceof JsonObject) {
            onChorusApplied((JsonObject) model);
            return;
        }
        if (!isAlive() || !(model instanceof LiveMessage)) {
            return;
        }
        if (onPrizeOrBroadcast(model)) {
            return;
        }
        if (model instanceof LiveMessageGift) {
            chatFragment.onGiftMessage((LiveMessageGift) model);
        } else {
            chatFragment.addChatMessage((LiveMessage) model);
        }
    }

    public KtvRoomChatDarkFragment getChatFragment() {
        return chatFragment;
    }

    @Override
    public String getUserIdentity(String userId) {
        return getUserLabel(userId);
    }

    /**
     * A stream of the room changed: the room is asked for again.
     */
    public void onRoomEvent(String streamID) {
        API.getInstance().getLiveApi().findRoomById(this, roomId, new ApiCallback<LiveRoomInfo>() {
            @Override
            public void handleResult(LiveRoomInfo result, VolleyError error) {
                if (isAlive() && error == null && result != null) {
                    liveRoomData = result;
                }
            }
        });
    }

    /**
     * Keeps an application to sing along with the current user, for the choose-singer dialog.
     */
    private void onChorusApplied(JsonObject apply) {
        if (apply.has("targetid") && apply.has("songid") && apply.has("senderid")
                && apply.get("targetid").getAsString().equals(KtvWSMessageController.getInstance().getCurrentUserId())) {
            LiveRoomController.getInstance().addChorusApplicant(apply.get("songid").getAsInt(),
                    apply.get("senderid").getAsString(),
                    apply.has("sendername") ? apply.get("sendername").getAsString() : "");
        }
    }

    // ---- red packets, world broadcasts and the room's stream (issue 28) ----

    private KtvRoomRTMPHandler rtmpHandler;

    /**
     * Hands a red packet or a world broadcast to the chat by its own entry; false for other
     * messages.
     */
    private boolean onPrizeOrBroadcast(Object model) {
        if (model instanceof LiveRedPacketGiftMessage) {
            chatFragment.onRedPacketMessage((LiveRedPacketGiftMessage) model);
        } else if (model instanceof KtvWsWorldBroadcastMessageModel) {
            chatFragment.onWorldBroadcastMessage((KtvWsWorldBroadcastMessageModel) model);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Pulls the room's stream from the room's answer; its player's codes come to the presenter
     * through rtmpHandler and show as the play state.
     */
    private void startStream(LiveRoomInfo room) {
        RTMPManager.getInstance().startRoom(roomId, room.getAnchor(), room.getRtmp(), rtmpHandler.getHandler());
    }

    /**
     * Stops the room's stream on leaving the room. The pull's figures stay readable after it
     * (RTMPManager.getStatistics()).
     */
    private void stopStream() {
        RTMPManager.getInstance().stopRoom(liveRoomData != null ? liveRoomData.getRtmp() : null, rtmpHandler.getHandler());
    }

    @Override
    public void onDestroy() {
        KtvWSMessageController.getInstance().removeMessageListener(this);
        KtvWSMessageController.getInstance().disconnect();
        stopStream();
        super.onDestroy();
    }
}
