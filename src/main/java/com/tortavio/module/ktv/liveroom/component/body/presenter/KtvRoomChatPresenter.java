/*
 * Presenter for the live room chat list: it turns taps and long presses on chat messages into
 * network calls, dialogs and actions on the enclosing room fragment. Most entry points first fetch
 * the chat fragment through getFragment and return early if it is gone; several then look up the
 * current room fragment from a KtvActivity host, and close an open panel instead of acting when
 * one is showing. Replies from the reverse, red packet, gift box and follow calls either update a
 * flag on the message and refresh its row through the adapter given to setAdapter, or show a
 * snackbar or dialog. A SoundPool built by loadSounds and torn down by releaseSounds plays effects
 * for two emoji codes before they are sent over the room socket, and a weakly held Handler posts
 * delayed row refreshes.
 */
package com.tortavio.module.ktv.liveroom.component.body.presenter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.error.VolleyError;
import com.tortavio.R;
import com.tortavio.api.API;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.context.KTVApplication;
import com.tortavio.framework.component.activity.parent.FragmentActivityParent;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.liveroom.activity.KtvActivity;
import com.tortavio.module.ktv.liveroom.aroomfragment.BaseKtvRoomFragment;
import com.tortavio.module.ktv.liveroom.aroomfragment.KtvLiveRoomFragment;
import com.tortavio.module.ktv.liveroom.component.body.adapter.KtvRoomChatAdapter;
import com.tortavio.module.ktv.liveroom.component.body.fragment.KtvRoomChatFragment;
import com.tortavio.module.ktv.liveroom.component.websocket.KtvWSMessageController;
import com.tortavio.module.ktv.liveroom.dialog.userinfodialog.UserInfoCardDialog;
import com.tortavio.module.ktv.liveroom.fragment.KtvSearchNoticesDialogFragment;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.liveroom.model.LiveMessageGift;
import com.tortavio.module.ktv.liveroom.model.LiveRedPacketGiftMessage;
import com.tortavio.module.ktv.liveroom.model.LiveSong;
import com.tortavio.module.ktv.liveroom.utils.KtvFollowHelper;
import com.tortavio.module.ktv.square.activity.GiftBoxResultActivity;
import com.tortavio.module.ktv.square.controller.LiveRoomController;
import com.tortavio.module.ktv.square.model.LiveGift;
import com.tortavio.module.ktv.square.view.GiftBoxDialog;
import com.tortavio.module.ktv.square.view.LiveRedBagDialog;
import com.tortavio.module.me.mycoins.MyCoinsActivity;
import com.tortavio.presenter.BaseFragmentPresenter;
import com.tortavio.songlib.Action1;
import com.tortavio.utils.MMAlert;
import com.tortavio.utils.SoftInputTools;
import com.google.gson.JsonObject;
import com.ixmerix.account.activity.LHLoginActivity;
import com.rx.KTVSubscriber;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 直播间聊天模块
 */
public class KtvRoomChatPresenter extends BaseFragmentPresenter<KtvRoomChatFragment> {
    /**
     * 音效ID  key = 文本消息中的系统表情编码，  value= 编码对应的音效ID
     */
    private HashMap<Integer, Integer> soundIds = new HashMap<>();
    /**
     * 声音池对象
     */
    private SoundPool soundPool;
    /**
     * 声音池是否已经加载完毕
     */
    private boolean soundsLoaded = false;
    /**
     * Carries the delayed row refreshes posted by sendDelayedRefresh; it holds the presenter only
     * through a weak reference, so pending messages do not keep a discarded presenter alive.
     */
    private final ChatHandler chatHandler = new ChatHandler(this);
    /**
     * One dialog instance is built in the constructor, bound to the view's subscriptions, and
     * reused by every openGiftBox call.
     */
    private GiftBoxDialog giftBoxDialog;
    /**
     * Set through setAdapter; until then the reverse-call refreshes and delayed refreshes skip
     * their row updates.
     */
    private KtvRoomChatAdapter adapter;

    public KtvRoomChatPresenter(KtvRoomChatFragment view) {
        super(view);
        giftBoxDialog = new GiftBoxDialog(view.getContext(), view.getSubscriptions());
    }

    /**
     * 获取当前直播间麦位模式
     */
    public int getRoomPlayMode() {
        KtvRoomChatFragment fragment = getFragment();
        // Walks chat fragment, room fragment, its controller and room info, stopping at the first
        // null; any missing link yields the default mode 1.
        if (fragment != null && fragment.getRoomFragment() != null && fragment.getRoomFragment().getRoomController() != null
                && fragment.getRoomFragment().getRoomController().getRoomInfo() != null) {
            return fragment.getRoomFragment().getRoomController().getRoomInfo().getPlayMode();
        }
        return 1;
    }

    public void setAdapter(KtvRoomChatAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 确认反签消息
     *
     * @param liveMessage 当前聊天消息
     * @param reverseType 反签类型[0=普通反签,1=双倍反签]
     */
    public void confirmReverse(final LiveMessage liveMessage, final int reverseType, final int position) {
        if (liveMessage == null) {
            return;
        }
        final KtvRoomChatFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        // The dialog text depends on reverseType: 0 picks the normal reverse text, and any other
        // value picks the double text. Only the positive button sends a request; the negative one
        // just dismisses the dialog.
        MMAlert.showAlert(fragment.getContext(),
                reverseType == 0 ? ResourcesUtil.getString(R.string.live_room_reverse_dialog_text) : ResourcesUtil.getString(R.string.live_room_reverse_double_dialog_text),
                "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the message's sender, target and room with the same reverseType. A
                        // successful reply disables the message's reverse button and refreshes the
                        // row at position, so position must still point at this message when the
                        // reply arrives.
                        API.getInstance().getLiveApi().reverseRamblings(liveMessage.getSenderId(), liveMessage.getTargetId(), liveMessage.getRoomID(), reverseType).subscribe(new Subscriber<String>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if (e instanceof VolleyError) {
                                    VolleyError error = (VolleyError) e;
                                    try {
                                        // Error bodies are parsed as JSON. A result of -3 opens
                                        // the coins screen with errorcode as its argument;
                                        // otherwise a non-empty errorcode is shown and the button
                                        // is disabled just as on success. A body that is not JSON
                                        // is only logged.
                                        JSONObject o = new JSONObject(error.responseString);
                                        int result = o.optInt("result");
                                        String errorcode = o.optString("errorcode");
                                        if(result == -3){
                                            // The cast requires the fragment's context to be an
                                            // Activity.
                                            MyCoinsActivity.launch((Activity) fragment.getContext(), errorcode);
                                        }else if (!StringUtil.isEmpty(errorcode)) {
                                            SnackbarMaker.showError(errorcode);
                                            liveMessage.reverseBtnEnable = false;
                                            if (adapter != null) {
                                                adapter.notifyItemChanged(position);
                                            }
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onNext(String resultMsg) {
                                liveMessage.reverseBtnEnable = false;
                                if (adapter != null) {
                                    adapter.notifyItemChanged(position);
                                }
                            }
                        });
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 在线开红包
     *
     * @param redPacketGiftMessage 当前红包消息
     */
    public void openRedPacket(final LiveRedPacketGiftMessage redPacketGiftMessage) {
        final KtvRoomChatFragment fragment = getFragment();
        // Returns without a request when the fragment is gone, the message is null, or its packet
        // id or room id is empty.
        if (fragment == null || redPacketGiftMessage == null) {
            return;
        }
        final String packetId = redPacketGiftMessage.redPacketId;
        final String roomId = redPacketGiftMessage.getRoomID();
        if (StringUtil.isEmpty(packetId) || StringUtil.isEmpty(roomId)) {
            return;
        }
        //拆红包统一触发软键盘回收
        SoftInputTools.hideSoftInput(fragment.getActivity());
        // The request carries the id of the current session user, so this path expects a user to
        // be in session.
        String userId = String.valueOf(UserSessionManager.getCurrentUser().getUserid());
        API.getInstance().getLiveApi().grabRedPacket(String.valueOf(userId), String.valueOf(packetId), roomId).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onNext(JsonObject jsonObject) {
                handleRedPacketResult(jsonObject);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (e instanceof VolleyError) {
                    VolleyError error = (VolleyError) e;
                    try {
                        // Failure bodies only show a non-empty errorcode; a body that cannot be
                        // parsed is logged and nothing is shown.
                        JSONObject o = new JSONObject(error.responseString);
                        String errorcode = o.optString("errorcode");
                        if (!StringUtil.isEmpty(errorcode)) {
                            SnackbarMaker.showError(errorcode);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            /**
             * 处理拆红包返回结果
             * @param jsonObject
             */
            public void handleRedPacketResult(JsonObject jsonObject) {
                // The result field is read as a string: "0" opens a fresh LiveRedBagDialog with
                // the message, room info and packet id; "1", "2" and "3" each show their own error
                // string; any other value falls back to the same text as "1".
                String result = jsonObject.get("result").getAsString();
                switch (result) {
                    //成功
                    case "0":
                        LiveRedBagDialog redBagDialog = new LiveRedBagDialog(fragment.getContext(),
                                fragment.getSubscriptions());
                        redBagDialog.show(redPacketGiftMessage, fragment.getRoomInfo(), packetId, true);
                        break;
                    case "1":
                        SnackbarMaker.showError(ResourcesUtil.getString(R.string.live_room_red_bag_error_text3));
                        break;
                    case "2":
                        SnackbarMaker.showError(ResourcesUtil.getString(R.string.live_room_red_bag_error_text4));
                        break;
                    case "3":
                        SnackbarMaker.showError(ResourcesUtil.getString(R.string.live_room_red_bag_error_text5));
                        break;
                    default:
                        SnackbarMaker.showError(ResourcesUtil.getString(R.string.live_room_red_bag_error_text3));
                        break;
                }
            }
        });
    }

    /**
     * 礼物相关消息处理
     *
     * @param giftMessage 当前礼物消息
     */
    public void handleGiftMessage(LiveMessageGift giftMessage) {
        KtvRoomChatFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        // Only messages carrying a gift model reach openGiftBox, with that gift's box id;
        // otherwise nothing happens.
        LiveGift liveGift = giftMessage.getLiveGiftModel();
        if (liveGift != null) {
            String giftBoxId = liveGift.getGiftBoxID();
            openGiftBox(giftBoxId, giftMessage);
        }
    }

    /**
     * 在线打开礼物盒消息
     *
     * @param giftBoxId    礼物盒ID
     * @param giftMessage  整个礼物消息体
     */
    private void openGiftBox(String giftBoxId, final LiveMessageGift giftMessage) {
        final KtvRoomChatFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        if (StringUtil.isEmpty(giftBoxId) || giftMessage == null) {
            return;
        }
        // The validity check's result picks the outcome: "1" and "0" both show the shared gift box
        // dialog, passing true and false respectively, while "-1" and any other value launch the
        // result activity. A null or JSON-null reply shows a retry message instead.
        API.getInstance().getLiveApi().isPackageGiftValid(this, giftBoxId, new ApiCallback<JsonObject>() {
            @Override
            public void handleResult(JsonObject jsonObject, VolleyError volleyError) {
                if (jsonObject == null || jsonObject.isJsonNull()) {
                    SnackbarMaker.showMessage(fragment.getContext(), "打开礼物盒失败,请稍后重试");
                } else {
                    String result = jsonObject.get("result").getAsString();
                    switch (result) {
                        case "1":
                            // getFragment is read again inside the callback because the view may
                            // have gone while the request was in flight; the dialog is then simply
                            // not shown.
                            if (getFragment() != null) {
                                giftBoxDialog.show(giftMessage, getFragment().getRoomInfo(), true);
                            }
                            break;
                        case "0":
                            if (getFragment() != null) {
                                giftBoxDialog.show(giftMessage, getFragment().getRoomInfo(), false);
                            }
                            break;
                        case "-1":
                            GiftBoxResultActivity.launch(fragment.getContext(), giftMessage);
                            break;
                        default:
                            GiftBoxResultActivity.launch(fragment.getContext(), giftMessage);
                            break;
                    }
                }
            }
        });
    }


    /**
     * 点击用户头像，显示用户信息卡片
     *
     * @param userId 用户ID
     * @param name   用户昵称
     */
    public void onUserClicked(String userId, String name, final String headphoto) {
        KtvRoomChatFragment fragment = getFragment();
        // Both the id and the name must be non-empty, otherwise the tap is ignored.
        if (fragment == null || StringUtil.isEmpty(userId) || StringUtil.isEmpty(name)) {
            return;
        }
        // Only a KtvActivity host supplies the room fragment; with any other host the call ends
        // here.
        BaseKtvRoomFragment ktvRoomFragment = (fragment.getActivity() instanceof KtvActivity) ? ((KtvActivity) fragment.getActivity()).getCurrentRoomFragment() : null;
        if (ktvRoomFragment == null) {
            return;
        }

        // A tap while the room's panel is open only closes the panel, so opening the card takes a
        // second tap.
        if (ktvRoomFragment.isPanelShowing()) {
            ktvRoomFragment.hidePanel();
            return;
        }
        // User id "1" never opens a card.
        if (!"1".equals(userId)) {
            // The last argument is whether the tapped user is a manager, as reported by the room
            // fragment for that id.
            showUserInfoCard(ktvRoomFragment, userId, name, headphoto, ktvRoomFragment.isManager(userId));
        }
    }

    /**
     * 展示对应用户信息卡片
     */
    public void showUserInfoCard(BaseKtvRoomFragment ktvRoomFragment, String userId, String userName, final String headphoto, boolean isCurrentUserManager) {
        KtvRoomChatFragment fragment = getFragment();
        if (fragment == null || StringUtil.isEmpty(userId) || StringUtil.isEmpty(userName)) {
            return;
        }
        // The card is not shown for the current socket user's own id, so tapping one's own name
        // opens nothing. The cast needs the room fragment's activity to be a
        // FragmentActivityParent.
        if (!TextUtils.isEmpty(userId) && !(userId.equals(KtvWSMessageController.getInstance().getCurrentUserId()))) {
            UserInfoCardDialog.show((FragmentActivityParent) ktvRoomFragment.getActivity(), headphoto, userId, userName,
                    isCurrentUserManager, ktvRoomFragment.getUserIdentity(userId), ktvRoomFragment.getLiveRoomData(), "Chat");
        }
    }

    /**
     * 点击用户消息中的礼物，执行对应逻辑
     */
    public void handleGiftClick(LiveMessage msg) {
        KtvRoomChatFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        BaseKtvRoomFragment ktvRoomFragment = (fragment.getActivity() instanceof KtvActivity) ? ((KtvActivity) fragment.getActivity()).getCurrentRoomFragment() : null;
        if (ktvRoomFragment == null) {
            return;
        }
        if (ktvRoomFragment.isPanelShowing()) {
            ktvRoomFragment.hidePanel();
            return;
        }
        // Non-gift messages and gifts without a model are ignored.
        if (msg != null && msg instanceof LiveMessageGift) {
            LiveMessageGift giftMsg = (LiveMessageGift) msg;
            LiveGift liveGift = giftMsg.getLiveGiftModel();
            if (liveGift == null) {
                return;
            }
            String giftId = liveGift.getId();//得到礼物ID
            // selectGift receives -1 with the gift's id; a NumberFormatException thrown by it is
            // logged and swallowed.
            try {
                ktvRoomFragment.selectGift(-1, giftId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击反上麦或反抱麦手
     */
    public void handleMicAction(LiveMessage msg, int type) {
        KtvRoomChatFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        BaseKtvRoomFragment ktvRoomFragment = (fragment.getActivity() instanceof KtvActivity) ? ((KtvActivity) fragment.getActivity()).getCurrentRoomFragment() : null;
        if (ktvRoomFragment == null) {
            return;
        }
        if (ktvRoomFragment.isPanelShowing()) {
            ktvRoomFragment.hidePanel();
            return;
        }
        String current = KtvWSMessageController.getInstance().getCurrentUserId();
        // The action targets the other party of the message: when the current user did not send
        // it, the sender becomes the target.
        if (!current.equals(msg.getSenderId())) {
            // The target is stored in LiveRoomController before the pull call. Type 101 calls
            // pullOnMic and 100 calls pullDownMic; any other type only stores the target.
            LiveRoomController.getInstance().setTargetUser(msg.getSenderName(), msg.getSenderId());
            if (type == 101) {
                //反上麦
                ktvRoomFragment.pullOnMic();
            } else if (type == 100) {
                //反抱麦手
                ktvRoomFragment.pullDownMic();
            }
        } else {
            // When the current user sent the message, its target is used instead, and an empty
            // target or one equal to the current user ends the call.
            if (StringUtil.isEmpty(msg.getTargetId()) || current.equals(msg.getTargetId())) {
                return;
            }
            LiveRoomController.getInstance().setTargetUser(msg.getTargetName(), msg.getTargetId());
            if (type == 101) {
                //反上麦
                ktvRoomFragment.pullOnMic();
            } else if (type == 100) {
                //反抱麦手
                ktvRoomFragment.pullDownMic();
            }
        }
    }

    /**
     * 长按聊天消息复制该消息文本
     */
    public boolean copyMessage(LiveMessage msg) {
        // Returns false and copies nothing for empty text or text containing "[Ж"; otherwise
        // copies the text, shows a confirmation and returns true.
        if (StringUtil.isEmpty(msg.getMsg()) || msg.getMsg().contains("[Ж")) {
            return false;
        } else {
            // The clipboard is reached through the application context, so the copy does not
            // depend on the fragment's context.
            ClipboardManager cmb = (ClipboardManager) KTVApplication.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(msg.getMsg());
            SnackbarMaker.showMessage(R.string.live_room_copy_msg_toast);
            return true;
        }
    }

    public void sendDelayedRefresh(int position, long delay) {
        // The row position travels in obj, autoboxed to Integer and unboxed by ChatHandler; 100010
        // is the only what value ChatHandler acts on.
        Message message = new Message();
        message.what = 100010;
        message.obj = position;
        chatHandler.sendMessageDelayed(message, delay);
    }

    static class ChatHandler extends Handler {
        WeakReference<KtvRoomChatPresenter> presenterRef;

        ChatHandler(KtvRoomChatPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100010) {
                // Does nothing if the presenter has been collected or no adapter has been set yet.
                if (presenterRef.get() != null && presenterRef.get().adapter != null) {
                    presenterRef.get().adapter.notifyItemChanged((Integer) msg.obj);
                }
            }
        }
    }

    /**
     * 加载全部音效
     */
    public void loadSounds() {
        // Builds the pool only once: up to 10 simultaneous streams on the music stream, then loads
        // the applause sample for emoji code 30001 and the cheer sample for 30002 and stores their
        // sample ids. Further calls do nothing until releaseSounds clears the pool.
        if (soundPool == null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            soundIds.put(30001, soundPool.load(KTVApplication.getApplicationContext(), R.raw.applause, 1));
            soundIds.put(30002, soundPool.load(KTVApplication.getApplicationContext(), R.raw.cheer, 1));
            // The listener is set after the load calls and sets soundsLoaded on any completion
            // callback without checking its sampleId or status.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundsLoaded = true;
                }
            });
        }
    }

    /**
     * 发送系统表情消息并播放音效
     */
    public void sendEmojiMessage(String emojiCode, String emojiText) {
        // The sound plays locally first, then the emoji text and code go out through the socket
        // controller. No sound plays if loadSounds has not run or no sample has reported loading
        // yet.
        playSoundEffect(emojiCode);
        KtvWSMessageController.getInstance().sendEmoji(emojiText, emojiCode);
    }

    /**
     * 播放对应音效
     */
    private void playSoundEffect(String emojiCode) {
        // Only the codes "30001" and "30002" map to samples, and any other code plays nothing.
        // Each sample plays at full volume on both channels, priority 1, without looping and at
        // normal rate.
        if (soundsLoaded && !ObjUtil.isNull(soundIds)) {
            if (emojiCode.equals("30001") && soundIds.containsKey(30001)) {
                soundPool.play(soundIds.get(30001), 1f, 1f, 1, 0, 1f);
            } else if (emojiCode.equals("30002") && soundIds.containsKey(30002)) {
                soundPool.play(soundIds.get(30002), 1f, 1f, 1, 0, 1f);
            }
        }
    }

    /**
     * Delegates to the fragment's list refresh and does nothing when the fragment is gone.
     */
    public void refreshChat() {
        KtvRoomChatFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        fragment.refreshChatList();
    }

    public void showNotices(LiveMessage message) {
        KtvRoomChatFragment fragment = getFragment();

        if (fragment == null || message == null) {
            return;
        }
        // Opens the notices search dialog for the message's room; the cast needs the fragment's
        // context to be a FragmentActivityParent.
        KtvSearchNoticesDialogFragment.newInstance(message.getRoomID())
                .show((FragmentActivityParent) fragment.getContext());
    }

    /**
     * 释放音效对象
     */
    public void releaseSounds() {
        if (soundPool != null) {
            soundPool.release();
            // soundsLoaded is reset here, so a rebuilt pool is not played before it loads. The
            // emptied map makes the containsKey checks in
            // playSoundEffect fail, so the null pool is never touched. Clearing soundPool lets
            // loadSounds build a new pool later.
            soundsLoaded = false;
            soundIds.clear();
            soundPool = null;
        }
    }

    /**
     * 找到底层的 KtvLiveRoomFragment
     * @param streamID
     */
    public void forwardRoomEvent(String streamID) {
        KtvRoomChatFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        // Only a KtvLiveRoomFragment receives the stream id; other room fragment types and hosts
        // other than KtvActivity ignore it.
        BaseKtvRoomFragment ktvRoomFragment = (fragment.getActivity() instanceof KtvActivity) ? ((KtvActivity) fragment.getActivity()).getCurrentRoomFragment() : null;
        if(ktvRoomFragment instanceof KtvLiveRoomFragment){
            ((KtvLiveRoomFragment) ktvRoomFragment).onRoomEvent(streamID);
        }
    }

    /**
     * 找到底层的 KtvLiveRoomFragment
     */
    public void sendSongToRoom(LiveSong liveSong) {
        KtvRoomChatFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        BaseKtvRoomFragment ktvRoomFragment = (fragment.getActivity() instanceof KtvActivity) ? ((KtvActivity) fragment.getActivity()).getCurrentRoomFragment() : null;
        // Forwards the song with an empty string as second argument, again only when the room
        // fragment is a KtvLiveRoomFragment.
        if(ktvRoomFragment instanceof KtvLiveRoomFragment){
            ((KtvLiveRoomFragment) ktvRoomFragment).sendSongMessage(liveSong, "");
        }
    }

    public void followUser(String userId, LiveMessage mMessage, int position) {
        // Overload with no callback after a successful follow.
        followUser(userId, mMessage, position, null);
    }

    public void followUser(String userId, final LiveMessage mMessage, final int position, final Action1<Object> objectAction1) {
        KtvRoomChatFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        final KtvLiveRoomFragment liveFragment = fragment.getLiveRoomFragment();
        if (liveFragment == null) {
            return;
        }
        // Without a login the user is sent to the login screen and the call stops; the follow is
        // not started afterwards.
        if (!UserSessionManager.isAleadyLogin()) {
            LHLoginActivity.forceLoginDefault(liveFragment.getContext());
            return;
        }
        if (mMessage == null) {
            return;
        }
        liveFragment.showProgressDialog();
        // Integer.valueOf needs a numeric userId. The request's subscription is registered through
        // addSubscription, and the progress dialog shown just before is hidden in both onError and
        // onNext.
        addSubscription(KtvFollowHelper.followUser(liveFragment.getContext(), Integer.valueOf(userId), "ktv_player_d", "ktv")
                .subscribe(new KTVSubscriber<Object>(true) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        liveFragment.hideProgressDialog();
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // On success, if the host activity is not finishing, the dialog is hidden,
                        // the message's follow button is disabled, its row is refreshed and the
                        // optional callback receives the server object; a finishing activity skips
                        // all of this.
                        if (!liveFragment.getActivity().isFinishing()) {
                            liveFragment.hideProgressDialog();
                            SnackbarMaker.showMessage("关注成功");
                            mMessage.setFollowEnable(false);
                            adapter.notifyItemChanged(position);
                            if (objectAction1 != null) {
                                objectAction1.call(o);
                            }
                        }
                    }
                }));
    }

}
