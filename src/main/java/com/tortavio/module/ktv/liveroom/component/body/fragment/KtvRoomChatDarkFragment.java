/*
 * Shows a room's public chat as a vertical RecyclerView of KtvRoomChatAdapter rows, painted dark
 * or light by the style given to newInstance. initView builds the list and the adapter.
 * onFragmentCreated then makes a KtvRoomChatDarkPresenter, links it to the adapter in both
 * directions and loads its sounds, which onDestroy releases. The gift, red packet, world broadcast
 * and notice callbacks all funnel into addChatMessage, which adds to the adapter only while the
 * fragment is alive.
 */
package com.tortavio.module.ktv.liveroom.component.body.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortavio.R;
import com.tortavio.context.KTVApplication;
import com.tortavio.module.ktv.liveroom.component.body.adapter.KtvRoomChatAdapter;
import com.tortavio.module.ktv.liveroom.component.body.controller.IPublicChatProvider;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.liveroom.model.LiveMessageGift;
import com.tortavio.module.ktv.liveroom.model.LiveRedPacketGiftMessage;
import com.tortavio.module.ktv.liveroom.model.websocket.KtvWsWorldBroadcastMessageModel;

/**
 * 房间公聊列表：频道里的聊天、礼物、红包、广播和系统消息，一条一行；深色或浅色（ARGUMENT_STYLE）
 */
public class KtvRoomChatDarkFragment extends KtvRoomChatFragment implements IPublicChatProvider {

    public static final String ARGUMENT_STYLE = "style";

    private RecyclerView chatList;
    private KtvRoomChatAdapter adapter;
    private KtvRoomChatDarkPresenter presenter;

    /**
     * The style travels in the arguments Bundle, which Android keeps across fragment recreation,
     * so initView can always read it back.
     */
    public static KtvRoomChatDarkFragment newInstance(int style) {
        KtvRoomChatDarkFragment fragment = new KtvRoomChatDarkFragment();
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_STYLE, style);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The text sent with a score reaction: 30001 applause, 30002 cheer.
     */
    public static String getEmojiText(String emojiCode) {
        // Only the exact code "30001" gives the applause text. "30002", any other code and null
        // all give the cheer text, since "30001".equals(null) is false.
        return KTVApplication.getApplicationContext().getString("30001".equals(emojiCode)
                ? R.string.live_room_applause_text : R.string.live_room_cheer_text);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_room_chat_fragment, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // With no arguments the list falls back to the dark style; when arguments exist, the
        // stored value is used as it is.
        int style = getArguments() != null ? getArguments().getInt(ARGUMENT_STYLE) : KtvRoomChatAdapter.STYLE_DARK;
        // Only STYLE_LIGHT gets a white background; every other value gets the dark chat
        // background.
        view.setBackgroundResource(style == KtvRoomChatAdapter.STYLE_LIGHT
                ? R.color.white : R.color.ktv_room_chat_dark_bg);
        chatList = (RecyclerView) view.findViewById(R.id.ktv_room_chat_list);
        chatList.setLayoutManager(new LinearLayoutManager(getContext()));
        // A changed row is bound again in its own holder (its score buttons remember their schedule).
        ((SimpleItemAnimator) chatList.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter is built with the same style as the background, so rows and background
        // agree.
        adapter = new KtvRoomChatAdapter(style);
        chatList.setAdapter(adapter);
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        // This needs initView to have run first, because the adapter is made there and
        // adapter.setPresenter would throw on null. After this call the presenter and the adapter
        // hold each other, so rows can call back into the presenter.
        presenter = new KtvRoomChatDarkPresenter(this);
        presenter.setSubscriptions(getSubscriptions());
        presenter.setAdapter(adapter);
        adapter.setPresenter(presenter);
        presenter.loadSounds();
    }

    public KtvRoomChatDarkPresenter getPresenter() {
        return presenter;
    }

    public KtvRoomChatAdapter getAdapter() {
        return adapter;
    }

    /**
     * The check keeps an empty list from being asked to scroll to position -1.
     */
    public void scrollToBottom() {
        if (adapter.getItemCount() > 0) {
            chatList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void refreshChatList() {
        // Rebinds every row at once instead of notifying single rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGiftMessage(LiveMessageGift message) {
        addChatMessage(message);
    }

    @Override
    public void onRedPacketMessage(LiveRedPacketGiftMessage message) {
        addChatMessage(message);
    }

    @Override
    public void onWorldBroadcastMessage(KtvWsWorldBroadcastMessageModel model) {
        addChatMessage(model);
    }

    @Override
    public void addChatMessage(LiveMessage message) {
        // Messages that arrive once the fragment is no longer alive are dropped instead of
        // reaching the adapter.
        if (isAlive()) {
            adapter.addMessage(message, true);
        }
    }

    @Override
    public void addNoticeMessage(LiveMessage message) {
        // Notices take the same path as chat messages and are added through the same alive check.
        addChatMessage(message);
    }

    @Override
    public void onDestroy() {
        // presenter is null if the fragment is destroyed before onFragmentCreated ran, so there
        // are no sounds to release then.
        if (presenter != null) {
            presenter.releaseSounds();
        }
        super.onDestroy();
    }
}
