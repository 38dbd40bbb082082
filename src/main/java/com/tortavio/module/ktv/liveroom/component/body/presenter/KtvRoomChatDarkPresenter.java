/*
 * Presenter for the dark and light public chat rows. Its public methods are the names the row
 * holders call, and each one forwards to a KtvRoomChatPresenter action. It also keeps the adapter
 * so it can re-enable a score row's buttons after a delay on the main thread. It reaches back into
 * its KtvRoomChatDarkFragment to scroll the list and to show the mic order title.
 */
package com.tortavio.module.ktv.liveroom.component.body.presenter;

import android.os.Handler;
import android.os.Looper;

import com.tortavio.R;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.module.ktv.liveroom.component.body.adapter.KtvRoomChatAdapter;
import com.tortavio.module.ktv.liveroom.component.body.fragment.KtvRoomChatDarkFragment;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.liveroom.model.LiveMessageGift;
import com.tortavio.module.ktv.liveroom.model.LiveSong;
import com.tortavio.songlib.Action1;

/**
 * 公聊列表（深色和浅色）的 presenter：KtvRoomChatPresenter 的动作，以列表各行调用的名字
 */
public class KtvRoomChatDarkPresenter extends KtvRoomChatPresenter {

    /**
     * Bound to the main looper, so delayed callbacks run on the UI thread, where the adapter's
     * rows are changed and notified.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private KtvRoomChatAdapter chatAdapter;

    public KtvRoomChatDarkPresenter(KtvRoomChatDarkFragment view) {
        super(view);
    }

    @Override
    public KtvRoomChatDarkFragment getFragment() {
        // The cast holds because the only constructor hands a KtvRoomChatDarkFragment to super.
        return (KtvRoomChatDarkFragment) super.getFragment();
    }

    @Override
    public void setAdapter(KtvRoomChatAdapter adapter) {
        super.setAdapter(adapter);
        // A copy of the adapter is kept here so the delayed callback in scheduleScoreButtonsEnable
        // can reach the message list.
        chatAdapter = adapter;
    }

    public void showUserInfo(String userId, String name, String roomId) {
        onUserClicked(userId, name, roomId);
    }

    public boolean onMessageLongClick(LiveMessage message) {
        return copyMessage(message);
    }

    public void onReverseButtonClick(LiveMessage message, int reverseType, int position) {
        confirmReverse(message, reverseType, position);
    }

    public void onSearchNoticeClick(LiveMessage message) {
        showNotices(message);
    }

    public void followUserWithCallback(String userId, LiveMessage message, int position, Action1<Object> callback) {
        followUser(userId, message, position, callback);
    }

    public void requestSong(LiveSong liveSong) {
        sendSongToRoom(liveSong);
    }

    /**
     * 掌声 (30001) 或欢呼 (30002)：播放音效并发到房间
     */
    public void sendScoreReaction(String emojiCode, String roomId) {
        // The text comes from getEmojiText, so any code other than 30001 is sent with the cheer
        // text.
        sendEmojiMessage(emojiCode, KtvRoomChatDarkFragment.getEmojiText(emojiCode));
    }

    /**
     * After delay ms the applause and cheer buttons of the score row at position are enabled again.
     */
    public void scheduleScoreButtonsEnable(final int position, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The row is looked up by position when the delay ends, not when the callback was
                // scheduled. A missing adapter, or a position outside the list at that moment,
                // skips the update; for example, position 4 with 3 messages does nothing.
                if (chatAdapter != null && position >= 0 && position < chatAdapter.getMessages().size()) {
                    LiveMessage message = chatAdapter.getMessages().get(position);
                    message.setApplauseEnable(true);
                    message.setCheerEnable(true);
                    // notifyItemChanged rebinds only this row, so its buttons show as enabled
                    // again.
                    chatAdapter.notifyItemChanged(position);
                }
            }
        }, delay);
    }

    public void scrollToBottom() {
        if (getFragment() != null) {
            getFragment().scrollToBottom();
        }
    }

    /**
     * 排麦引导：记下统计事件，显示房间的麦序
     */
    public void onGetMicClick(String event) {
        // The event is logged even when the chat is not inside a live room; the mic order title is
        // shown only when it is.
        DataStats.onEvent(event);
        if (getFragment() != null && getFragment().getLiveRoomFragment() != null) {
            getFragment().getLiveRoomFragment().showMicOrderTitle(getFragment().getString(R.string.ktv_mic_order_guide));
        }
    }

    /**
     * 礼包礼物：同礼物盒，向服务器查它是否还能抢
     */
    public void openPackageGift(LiveMessageGift gift) {
        handleGiftMessage(gift);
    }
}
