/*
 * Feeds a RecyclerView with chat-room messages drawn in dark holders. getItemViewType returns each
 * message's content type code, and onCreateViewHolder picks the holder class for that code.
 * onBindViewHolder reads the code again and casts both the holder and the message to the types
 * that code needs, so both switches must list the same codes with the same classes. addMessage and
 * addMessages append messages and keep unreadCount. The presenter should be set before holders are
 * created, since holders get it at creation.
 */
package com.tortavio.module.ktv.liveroom.component.body.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortavio.R;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.BossMessageDarkHolder;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.ChatContentDarkHolder;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.GiftBoxContentDarkHolder;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.GiftContentDarkHolder;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.KtvNobleRedPackageGiftMessageDarkHolder;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.KtvWorldBroadcastMessageDarkHolder;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.LuckyEggContentDarkHolder;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.MicSystemMessageDarkHolder;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.MissionContentDarkHolder;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.PacketGiftMessageDarkHolder;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.RedGiftContentDarkHolder;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.RedPacketContentDarkHolder;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.RemarkContentDarkHolder;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.ReverseRamblingsDarkHolder;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.SearchNoticeDarkHolder;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.SystemFollowDarkHolder;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.SystemFollowMessageDarkHolder;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.SystemInviteFollowMessageDarkHolder;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.SystemMessageDarkHolder;
import com.tortavio.module.ktv.liveroom.component.body.viewholder.dark.SystemScoreDarkHolder;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.liveroom.model.LiveMessageGift;
import com.tortavio.module.ktv.liveroom.model.LiveRedPacketGiftMessage;
import com.tortavio.module.ktv.liveroom.model.websocket.KtvWsWorldBroadcastMessageModel;

import java.util.ArrayList;
import java.util.List;

public class KtvRoomChatDarkAdapter extends RecyclerView.Adapter {

    /**
     * May stay null: addMessage checks it before scrolling, and holders created before
     * setPresenter receive null.
     */
    private KtvRoomChatDarkPresenter presenter;
    /**
     * Backing list in display order, with new messages at the end; getMessages hands out this same
     * list, so changes made through it reach the screen only after a notify call.
     */
    protected List<LiveMessage> messages = new ArrayList<>();
    /**
     * Number of messages added since the last auto-scrolled add, or the size of the last network
     * batch.
     */
    private int unreadCount = 0;
    /**
     * Passed only to ChatContentDarkHolder for plain chat rows.
     */
    private int style;

    /**
     * Scratch fields that every onBindViewHolder call overwrites; their values describe only the
     * most recent bind.
     */
    protected LiveMessage currentMessage;

    protected int contentType;
    /**
     * Last view inflated in onCreateViewHolder; each inflating case replaces it.
     */
    protected View currentView;


    public KtvRoomChatDarkAdapter(int style) {
        this.style = style;
    }

    public void setPresenter(KtvRoomChatDarkPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public int getItemCount() {
        // Returns 0 whenever ObjUtil.isNotEmpty rejects the list, otherwise its size.
        return ObjUtil.isNotEmpty(messages) ? messages.size() : 0;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void addMessage(LiveMessage tMsg, boolean hasAutoScroll) {
        // The message is appended before any refresh, so the notify and scroll below already
        // include it.
        messages.add(tMsg);
        if (hasAutoScroll) {
            // Full refresh rather than an insert notice; the scroll runs afterwards so the new
            // last row already exists.
            notifyDataSetChanged();
            if (presenter != null) {
                presenter.scrollToBottom();
            }
            // Reaching the bottom counts everything as read.
            unreadCount = 0;
        } else {
            // No notify call on this path; the row shows up on a later refresh, such as the next
            // auto-scrolled add. Example: three quiet adds give 3, then one auto-scrolled add
            // resets the count to 0.
            unreadCount++;
        }
    }

    public void addMessages(List<LiveMessage> networkMessages) {
        if (ObjUtil.isNotEmpty(networkMessages)) {
            this.messages.addAll(networkMessages);
            // Replaces the count rather than adding to it: with 2 unread and a batch of 5, the
            // count becomes 5.
            unreadCount = networkMessages.size();
            // Unlike addMessage, no scroll is requested here.
            notifyDataSetChanged();
        }
    }

    public List<LiveMessage> getMessages() {
        return messages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("------", "onCreateViewHolder: viewType=" + viewType);
        // Declared outside the switch so the shared system case can call setPresenter before
        // returning the holder.
        SystemMessageDarkHolder holder;
        // viewType is the content type code from getItemViewType; every branch returns, including
        // the codes listed after default.
        switch (viewType) {
            //普通聊天
            case 0:
                return ChatContentDarkHolder.create(parent, style, presenter);

            //普通礼物
            case -1:
                return GiftContentDarkHolder.create(parent, presenter);

            //系统通知
            case -2:
            // Codes -2, -3 and -12, and codes not listed here, share one system message holder.
            case -3:
            case -12:
            // Java tests every case label before default, wherever default sits, so the codes
            // listed below still reach their own branches.
            default:
                holder = SystemMessageDarkHolder.create(parent);
                holder.setPresenter(presenter);
                return holder;

            //评分信息
            case -4:
                // inflate with attachToRoot false takes layout params from parent but leaves
                // attaching the view to RecyclerView, which adds holder views itself.
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_public_item_score_system_dark, parent, false);
                SystemScoreDarkHolder systemScoreHolder = new SystemScoreDarkHolder(currentView);
                systemScoreHolder.setPresenter(presenter);
                return systemScoreHolder;

            //红包信息
            case -9:
                return RedPacketContentDarkHolder.create(parent, presenter);

            //幸运蛋掉落信息
            case -5:
                return LuckyEggContentDarkHolder.create(parent, presenter);

            //红包礼物
            case -10:
                return RedGiftContentDarkHolder.create(parent, presenter);

            //评论信息
            case -13:
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_public_chat_remark_system_dark, parent, false);
                // Like the -6 and -8 cases, this holder is built from the view alone, with no
                // presenter passed.
                return new RemarkContentDarkHolder(currentView);

            //礼物盒子
            case -6:
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_gift_box_item_system_dark, parent, false);
                return new GiftBoxContentDarkHolder(currentView);

            //任务
            case -8:
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_mission_info_item_dark, parent, false);
                return new MissionContentDarkHolder(currentView);

            //反向漫游信息
            case -11:
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_public_chat_item_reverse_ramblings_dark, parent, false);
                ReverseRamblingsDarkHolder reverseRamblingsHolder = new ReverseRamblingsDarkHolder(currentView);
                reverseRamblingsHolder.setPresenter(presenter);
                return reverseRamblingsHolder;

            //老板消息
            case -16: {
                // The braces around this case and around -21 and -20 only scope the block; control
                // still leaves through return.
                return BossMessageDarkHolder.create(parent, presenter);
            }

            //关注系统消息
            case -18:
                return SystemFollowMessageDarkHolder.create(parent, presenter);

            //邀请关注消息
            case -22:
                return SystemInviteFollowMessageDarkHolder.create(parent, presenter);

            //礼包礼物消息
            case -14:
                return PacketGiftMessageDarkHolder.create(parent, presenter);

            //麦序系统消息
            case -15:
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_public_mic_item_system_dark, parent, false);
                // This holder and those for -17 and -19 take the presenter through their
                // constructor instead of setPresenter.
                return new MicSystemMessageDarkHolder(currentView, presenter);

            //贵族红包礼物消息
            case -21: {
                return KtvNobleRedPackageGiftMessageDarkHolder.create(parent, presenter);
            }

            //世界广播消息
            case -20: {
                return KtvWorldBroadcastMessageDarkHolder.create(parent, presenter);
            }

            //搜索提示
            case -17:
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_search_notice_item_dark, parent, false);
                return new SearchNoticeDarkHolder(currentView, presenter);

            //关注
            case -19:
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_public_item_follow_system_dark, parent, false);
                return new SystemFollowDarkHolder(currentView, presenter);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Skips a position past the end of the list and a null holder.
        if (position >= messages.size() || holder == null) {
            return;
        }

        // The code is read again from the message, so it matches the holder chosen by
        // getItemViewType as long as the message at this position has not changed type since then.
        currentMessage = messages.get(position);
        contentType = currentMessage.getContentType();

        // Each branch casts the holder to the class created for the same code; if the two switches
        // disagree, a ClassCastException is thrown here.
        switch (contentType) {
            //普通聊天
            case 0:
                ((ChatContentDarkHolder) holder).bind(currentMessage);
                break;

            //普通礼物
            case -1:
                // Codes -1, -5, -10, -14 and -21 need a LiveMessageGift, -9 a
                // LiveRedPacketGiftMessage and -20 a KtvWsWorldBroadcastMessageModel; a message of
                // another class with those codes throws ClassCastException.
                LiveMessageGift messageGift = (LiveMessageGift) currentMessage;
                ((GiftContentDarkHolder) holder).bind(messageGift);
                break;

            //系统通知
            case -2:
            case -3:
            case -12:
            default:
                ((SystemMessageDarkHolder) holder).bind(currentMessage);
                // Same grouping as in onCreateViewHolder, so unknown codes bind to the shared
                // system holder.
                break;

            //评分信息
            case -4:
                ((SystemScoreDarkHolder) holder).bind(currentMessage);
                break;

            //红包信息
            case -9:
                ((RedPacketContentDarkHolder) holder).bind((LiveRedPacketGiftMessage) currentMessage);
                break;

            //幸运蛋掉落信息
            case -5:
                ((LuckyEggContentDarkHolder) holder).bind((LiveMessageGift) currentMessage);
                break;

            //红包礼物
            case -10:
                ((RedGiftContentDarkHolder) holder).bind((LiveMessageGift) currentMessage);
                break;

            //评论信息
            case -13:
                ((RemarkContentDarkHolder) holder).bind(currentMessage);
                break;

            //礼物盒子
            case -6:
                ((GiftBoxContentDarkHolder) holder).bind(currentMessage);
                break;

            //任务
            case -8:
                ((MissionContentDarkHolder) holder).bind(currentMessage);
                break;

            //反向漫游信息
            case -11:
                ((ReverseRamblingsDarkHolder) holder).bind(currentMessage);
                break;

            //老板消息
            case -16:
                ((BossMessageDarkHolder) holder).bind(currentMessage);
                break;

            //关注系统消息
            case -18:
                ((SystemFollowMessageDarkHolder) holder).bind(currentMessage);
                break;

            //邀请关注消息
            case -22:
                ((SystemInviteFollowMessageDarkHolder) holder).bind(currentMessage);
                break;

            //礼包礼物消息
            case -14:
                ((PacketGiftMessageDarkHolder) holder).bindGift((LiveMessageGift) currentMessage);
                // The packet-gift and noble red-package holders expose bindGift instead of bind.
                break;

            //麦序系统消息
            case -15:
                ((MicSystemMessageDarkHolder) holder).bind(currentMessage);
                break;

            //贵族红包礼物消息
            case -21: {
                ((KtvNobleRedPackageGiftMessageDarkHolder) holder).bindGift((LiveMessageGift) currentMessage);
                break;
            }

            //世界广播消息
            case -20: {
                ((KtvWorldBroadcastMessageDarkHolder) holder).bind((KtvWsWorldBroadcastMessageModel) currentMessage);
                break;
            }

            //搜索提示
            case -17:
                ((SearchNoticeDarkHolder) holder).bind(currentMessage);
                break;

            //关注
            case -19:
                ((SystemFollowDarkHolder) holder).bind(currentMessage);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // position must lie within messages, or get throws IndexOutOfBoundsException. Example: a
        // message with content type -9 yields -9, which onCreateViewHolder maps to
        // RedPacketContentDarkHolder.
        return messages.get(position).getContentType();
    }
}
