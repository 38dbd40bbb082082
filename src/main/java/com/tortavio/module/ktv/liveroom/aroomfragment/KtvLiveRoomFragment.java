/*
 * Runs one room page. On creation it takes the room from its arguments (or just its id), sets up
 * the chat child, registers for channel messages and asks the server for the room; when that
 * answer comes, onRoomLoaded stores it, starts statistics, loads gifts, connects the channel,
 * pulls the stream, adds the mic queue and fetches the room's roles. Channel messages are routed
 * by type to chorus applications, drawn gifts or the chat. On destroy the listener is removed, the
 * channel disconnected, the stream stopped and the statistics sent, in that order.
 */
package com.tortavio.module.ktv.liveroom.aroomfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixmerix.R;
import com.rx.KTVSubscriber;
import com.tortavio.api.API;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.models.AdminAndAnchorModel;
import com.tortavio.module.giftdialog.model.GiftType;
import com.tortavio.module.ktv.liveroom.component.body.adapter.KtvRoomChatAdapter;
import com.tortavio.module.ktv.liveroom.component.body.fragment.KtvLiveRoomMicOrderFragment;
import com.tortavio.module.ktv.liveroom.component.body.fragment.KtvRoomChatDarkFragment;
import com.tortavio.module.ktv.liveroom.component.foot.gift.view.KtvMixMicGiftView;
import com.tortavio.module.ktv.liveroom.component.foot.gift.view.drawgift.DrawGiftInfoBean;
import com.tortavio.module.ktv.liveroom.component.foot.gift.view.drawgift.DrawGiftShowDialog;
import com.tortavio.module.ktv.liveroom.component.rtmp.KtvRoomRTMPHandler;
import com.tortavio.module.ktv.liveroom.component.websocket.IWebSocketStateListener;
import com.tortavio.module.ktv.liveroom.component.websocket.KtvWSMessageController;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.liveroom.model.LiveMessageGift;
import com.tortavio.module.ktv.liveroom.model.LiveMixMicUser;
import com.tortavio.module.ktv.liveroom.model.LiveRedPacketGiftMessage;
import com.tortavio.module.ktv.liveroom.model.LiveSong;
import com.tortavio.module.ktv.liveroom.model.websocket.KtvWsWorldBroadcastMessageModel;
import com.tortavio.module.ktv.liveroom.presenter.BaseKtvFragmentPresenter;
import com.tortavio.module.ktv.square.controller.LiveRoomController;
import com.tortavio.module.ktv.square.controller.LiveRoomStatisticsController;
import com.tortavio.module.ktv.square.model.LiveAnchor;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;
import com.tortavio.module.me.mycoins.MyCoinsActivity;
import com.tortavio.net.rtmp.RTMPManager;
import com.tortavio.net.rtmp.RTMPSubscriberStatisticsData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 直播间页面：向服务器取房间信息和房间角色，加入房间的消息频道，显示频道里的公聊消息；礼物面板送礼，离开时把房间统计发给服务器
 */
public class KtvLiveRoomFragment extends BaseKtvRoomFragment
        implements KtvWSMessageController.IRoomMessageListener, IWebSocketStateListener {

    /**
     * Set from the room info when the arguments carry one, else from the plain id argument; every
     * request and channel call on this page uses it.
     */
    private String roomId;
    /**
     * Made on creation and handed to rtmpHandler, so the player's codes reach it.
     */
    private BaseKtvFragmentPresenter presenter;
    private TextView titleView;
    private TextView playStateView;
    private TextView micOrderTitleView;
    /**
     * The chat child that receives every chat, gift, red-packet and broadcast message routed
     * below.
     */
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
        // The gift panel's clicks are wired here, before any gifts are loaded; until the answer
        // comes it opens on an empty list.
        initGiftPanel(view);
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        // Created before rtmpHandler below, which needs it.
        presenter = new BaseKtvFragmentPresenter(this);
        liveRoomData = (LiveRoomInfo) getArguments().getSerializable(ARGUMENT_ROOM_INFO);
        // When KtvActivity found no room info in its Intent, the room id string is used instead;
        // liveRoomData then stays null until the server answers.
        roomId = liveRoomData != null ? liveRoomData.getRoomId() : getArguments().getString(ARGUMENT_ROOM_ID);
        // Uses titleView, so initView must have run before this method.
        titleView.setText(getString(R.string.ktv_room_item, roomId));
        // After recreation the restored chat child is reused; only when none exists is a
        // light-style one added.
        chatFragment = (KtvRoomChatDarkFragment) getChildFragmentManager().findFragmentById(R.id.ktv_room_messages);
        if (chatFragment == null) {
            chatFragment = KtvRoomChatDarkFragment.newInstance(KtvRoomChatAdapter.STYLE_LIGHT);
            // commitNow attaches the chat child at once, so a channel message arriving later finds
            // it ready.
            getChildFragmentManager().beginTransaction().replace(R.id.ktv_room_messages, chatFragment).commitNow();
        }
        // Registered before the channel is connected in onRoomLoaded, so its first messages are
        // not missed; onDestroy removes it again.
        KtvWSMessageController.getInstance().addMessageListener(this);
        // Must exist before startStream and stopStream, which both pass its handler to the RTMP
        // manager.
        rtmpHandler = new KtvRoomRTMPHandler(presenter);
        API.getInstance().getLiveApi().findRoomById(this, roomId, new ApiCallback<LiveRoomInfo>() {
            @Override
            public void handleResult(LiveRoomInfo result, VolleyError error) {
                // The answer may come after the fragment is gone; a failed or empty answer leaves
                // the page with only what the arguments gave.
                if (isAlive() && error == null && result != null) {
                    onRoomLoaded(result);
                }
            }
        });
    }

    private void onRoomLoaded(LiveRoomInfo room) {
        // Stored first, so the gift and mic calls after this use the server's room rather than the
        // argument's.
        liveRoomData = room;
        LiveRoomController.getInstance().enterRoom(room);
        // Statistics start before the channel connects, so the connect timer they start is stopped
        // by onOpen once the channel opens.
        startStatistics(room);
        loadGifts();
        // Without a channel address no connection is made, so no room messages arrive.
        if (!TextUtils.isEmpty(room.getWsIp())) {
            KtvWSMessageController.getInstance().connect(room.getWsIp(), roomId);
        }
        startStream(room);
        // Only one mic queue child is added; a plain commit attaches it later, so openGiftPanel
        // may still find none just after this.
        if (getChildFragmentManager().findFragmentById(R.id.ktv_mic_order_container) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.ktv_mic_order_container,
                    KtvLiveRoomMicOrderFragment.newInstance(roomId)).commit();
        }
        // Roles arrive in a separate answer; only a successful one is stored in the controller.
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
        // Checked in the order owner, vice owner, admin, so a user who matches more than one gets
        // the first label.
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
        // Goes to this page's room id, whether or not the room has loaded.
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
        // Chorus applications are kept even when the fragment is gone, as they only change
        // controller state, not views.
        if ("applychorus".equals(type) && model instanceof JsonObject) {
            onChorusApplied((JsonObject) model);
            return;
        }
        // Drawn gifts need the page alive, as they open a dialog on its activity.
        if (isAlive() && "drawgift".equals(type) && model instanceof JsonObject) {
            playDrawGift((JsonObject) model);
            return;
        }
        // From here on only LiveMessage models go on; other types, and messages for a gone page,
        // are dropped.
        if (!isAlive() || !(model instanceof LiveMessage)) {
            return;
        }
        // Red packets and broadcasts are taken out before the gift test, so each reaches exactly
        // one chat entry.
        if (onPrizeOrBroadcast(model)) {
            return;
        }
        // Gift messages do not count toward the K figure; every other chat message adds one before
        // it is shown.
        if (model instanceof LiveMessageGift) {
            chatFragment.onGiftMessage((LiveMessageGift) model);
        } else {
            LiveRoomStatisticsController.getInstance().incrementK();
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
        // The stream id is not used; only liveRoomData is replaced, while the stream and channel
        // keep running as they were.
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
        // All three keys must be there and the target must be the current user; a message for
        // someone else is ignored. A missing sender name becomes an empty string.
        if (apply.has("targetid") && apply.has("songid") && apply.has("senderid")
                && apply.get("targetid").getAsString().equals(KtvWSMessageController.getInstance().getCurrentUserId())) {
            LiveRoomController.getInstance().addChorusApplicant(apply.get("songid").getAsInt(),
                    apply.get("senderid").getAsString(),
                    apply.has("sendername") ? apply.get("sendername").getAsString() : "");
        }
    }

    // ---- red packets, world broadcasts and the room's stream ----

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
        // Before the room has loaded there is no rtmp info, so null is passed.
        RTMPManager.getInstance().stopRoom(liveRoomData != null ? liveRoomData.getRtmp() : null, rtmpHandler.getHandler());
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop listening before disconnecting, stop the stream before
        // sendStatistics reads its figures, and send statistics before the parent's teardown.
        KtvWSMessageController.getInstance().removeMessageListener(this);
        KtvWSMessageController.getInstance().disconnect();
        stopStream();
        sendStatistics();
        super.onDestroy();
    }

    // ---- the gift panel ----

    private KtvMixMicGiftView giftPanel;
    /**
     * Starts empty, so a panel opened before the answer has no gifts; the answer replaces the list
     * whole rather than merging into it.
     */
    private List<GiftType> gifts = new ArrayList<>();
    private DrawGiftShowDialog drawGiftDialog;

    private void initGiftPanel(View view) {
        giftPanel = (KtvMixMicGiftView) view.findViewById(R.id.ktv_room_gift_panel);
        view.findViewById(R.id.ktv_room_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGiftPanel(0);
            }
        });
        // The confirm button lives inside the panel, so it is looked up on giftPanel.
        giftPanel.findViewById(R.id.ktv_gift_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChosenGift();
            }
        });
    }

    /**
     * The room's gifts from the server: the "types" list of its answer.
     */
    private void loadGifts() {
        mSubscriptions.add(API.getInstance().getLiveApi().getGiftTypes(0, roomId)
                .compose(this.<JsonObject>applySchedulers())
                .subscribe(new KTVSubscriber<JsonObject>() {
                    @Override
                    public void onNext(JsonObject result) {
                        // An answer without "types" keeps the old list; Gson turns the array into
                        // GiftType objects.
                        if (result != null && result.has("types")) {
                            gifts = new Gson().fromJson(result.get("types"), new TypeToken<List<GiftType>>() {
                            }.getType());
                        }
                    }
                }));
    }

    /**
     * Opens the gift panel on the gift giftId (the first gift for another id), the singer as the
     * mic user to give it to.
     */
    private void openGiftPanel(int giftId) {
        giftPanel.setGifts(gifts, giftId);
        // The target list holds at most one user: the singer at queue position 0.
        List<LiveMixMicUser> micUsers = new ArrayList<>();
        KtvLiveRoomMicOrderFragment micOrder = (KtvLiveRoomMicOrderFragment) getChildFragmentManager()
                .findFragmentById(R.id.ktv_mic_order_container);
        // No mic queue child yet, or an empty first place, leaves the list empty, so there is no
        // one to give to.
        LiveAnchor singer = micOrder != null ? micOrder.getPresenter().getAnchor(0) : null;
        if (singer != null) {
            micUsers.add(new LiveMixMicUser(singer.getUserId(), singer.getNickName()));
        }
        giftPanel.getSelectUserView().setMicUsers(micUsers);
        giftPanel.show();
    }

    @Override
    public boolean isPanelShowing() {
        return giftPanel.isShowing();
    }

    @Override
    public void hidePanel() {
        giftPanel.hide();
    }

    @Override
    public void selectGift(int position, String giftId) {
        // The position is ignored; giftId must be a decimal number or parseInt throws
        // NumberFormatException, e.g. "12" opens the panel on gift 12.
        openGiftPanel(Integer.parseInt(giftId));
    }

    /**
     * Gives the chosen gift to each chosen mic user; once the server takes it, the gift goes to the
     * room's channel, which shows it in the chat. Not enough coins (-3) opens the coins page.
     */
    private void sendChosenGift() {
        // Reads the play mode from liveRoomData below, so it relies on the room being known.
        final GiftType gift = giftPanel.getChosenGift();
        // One request per chosen user, each for one gift, so choosing two users gives two gifts.
        for (final LiveMixMicUser target : giftPanel.getSelectUserView().getTargetMicUserInfoList()) {
            mSubscriptions.add(API.getInstance().getLiveApi().giveGift(roomId, target.getUserId(), gift.getId(), null, 1,
                    "", KtvWSMessageController.getInstance().getCurrentUserId(), false, false,
                    liveRoomData.getPlayMode(), 0, "liveroom")
                    .compose(this.<JsonObject>applySchedulers())
                    .subscribe(new Subscriber<JsonObject>() {
                        @Override
                        public void onNext(JsonObject result) {
                            // J counts each gift the server took.
                            LiveRoomStatisticsController.getInstance().incrementJ();
                            KtvWSMessageController.getInstance().sendGift(roomId, gift, 1, target.getUserId(),
                                    target.getNickName());
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors without a server body are dropped with no message to the
                            // user.
                            if (!(e instanceof VolleyError) || ((VolleyError) e).responseString == null) {
                                return;
                            }
                            try {
                                JSONObject answer = new JSONObject(((VolleyError) e).responseString);
                                // A result of -3 opens the coins page, passing the errorcode text;
                                // other answers show their errorcode only when it is non-empty.
                                if (answer.optInt("result") == -3) {
                                    MyCoinsActivity.launch(getActivity(), answer.optString("errorcode"));
                                } else if (!TextUtils.isEmpty(answer.optString("errorcode"))) {
                                    SnackbarMaker.showError(answer.optString("errorcode"));
                                }
                            } catch (JSONException e1) {
                                // A body that is not JSON is only logged.
                                e1.printStackTrace();
                            }
                        }
                    }));
        }
    }

    /**
     * Plays a drawn gift the channel brought (a DrawGiftInfoBean) over the room.
     */
    private void playDrawGift(JsonObject message) {
        // One dialog is created on the first drawn gift and reused for every later one.
        if (drawGiftDialog == null) {
            drawGiftDialog = new DrawGiftShowDialog(getActivity());
        }
        // The fragment's subscriptions are passed, so the dialog's playback work joins this page's
        // subscription list.
        drawGiftDialog.show(new Gson().fromJson(message, DrawGiftInfoBean.class), mSubscriptions);
    }

    // ---- the room's statistics ----

    /**
     * Starts the room's statistics: the channel's address, the stay and the channel's connect timer.
     */
    private void startStatistics(LiveRoomInfo room) {
        LiveRoomStatisticsController statistics = LiveRoomStatisticsController.getInstance();
        // The channel address is stored as given, even when it is empty and no connection follows.
        statistics.setWsIp(room.getWsIp());
        statistics.startSecondTimer();
        statistics.startTimer();
        // With this as state listener, onOpen stops the connect timer started above and onClosed
        // counts each drop.
        KtvWSMessageController.getInstance().setStateListener(this);
    }

    @Override
    public void onOpen() {
        // Stops the timer from startStatistics, so it measures until the channel opens.
        LiveRoomStatisticsController.getInstance().stopTimer();
    }

    /**
     * The channel closed or failed other than by leaving.
     */
    @Override
    public void onClosed(int code, String reason) {
        // Each such close adds one to D.
        LiveRoomStatisticsController.getInstance().incrementD();
    }

    /**
     * On leaving: the stream's address (this build's pull counts no buffering, frames or errors,
     * nor its bitrate) and the room's statistics go to the server.
     */
    private void sendStatistics() {
        // Cleared first so no open or close after leaving changes the figures being sent.
        KtvWSMessageController.getInstance().setStateListener(null);
        RTMPSubscriberStatisticsData stream = RTMPManager.getInstance().getStatistics();
        // The manager keeps the last pull, which is another room's when this one has no stream.
        if (stream != null && liveRoomData != null && liveRoomData.getRtmp() != null
                && TextUtils.equals(stream.url, liveRoomData.getRtmp().getSubscribeUrl())) {
            LiveRoomStatisticsController.getInstance().setStreamStats(stream.url, 0, 0, 0, 0);
        }
        // Sent for roomId even when the room never loaded.
        LiveRoomStatisticsController.getInstance().sendStatistics(roomId);
    }
}
