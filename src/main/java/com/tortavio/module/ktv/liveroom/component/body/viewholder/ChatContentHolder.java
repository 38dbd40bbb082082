/*
 * Binds one chat row for either the public chat list or the on-screen mic request list, chosen by
 * the content type passed at construction. The parent's bindMessage fills the shared header first:
 * avatar, name, badges and click handlers. This class then chooses between the tag display and the
 * @-target display, and shows the request-song button only for messages aimed at the current user.
 * It also picks the text color and routes the body to a GIF, plain text or linked text.
 * setMessageText joins an @target prefix and the body into one spannable, and buildLinkText adds a
 * clickable link for type 101.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.client.HTTPFetcher;
import com.tortavio.discovery.fragment.SmallBrowserFragment;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.ui.KTVUIUtility2;
import com.tortavio.models.Song;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.liveroom.activity.KtvActivity;
import com.tortavio.module.ktv.liveroom.aroomfragment.KtvLiveRoomFragment;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatPresenter;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.liveroom.utils.LiveMessageHelper;
import com.tortavio.module.ktv.liveroom.widget.KtvRequestSongView;
import com.tortavio.module.ktv.square.controller.LiveRoomController;
import com.tortavio.record.download.SongManager;
import com.rx.KTVSubscriber;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 聊天内容Item，用于PublicChat和MicOrder
 *
 * @see NormalContentHolder
 */
public class ChatContentHolder extends NormalContentHolder {
    /**
     * 100表示公聊，101表示公屏上麦申请
     */
    private int contentType;

    /**
     * Hidden at the start of every bind and shown again only by loadGif with a non-empty URL, so a
     * recycled row does not keep an earlier GIF visible.
     */
    private final ImageView gifView;

    /**
     * The RequestSongClick listener binds the song into this same view after its async check
     * succeeds, so the view and the listener share it.
     */
    private KtvRequestSongView requestSongView;

    /**
     * contentType is 100 or 101. onContentClick forwards it to the presenter, and setMessageText
     * uses 101 to enable link text.
     */
    public ChatContentHolder(View view, int contentType) {
        super(view);
        this.contentType = contentType;
        gifView = view.findViewById(R.id.live_room_pubic_chat_item_gif);
        requestSongView = view.findViewById(R.id.request_song_view);
    }


    @Override
    public void bindMessage(LiveMessage message) {
        // Runs first so the shared views are filled. The lines below then override the visibility
        // of personalFlag and guardView that the parent set up.
        super.bindMessage(message);
        // 没有@对象时显示个人标识或守护标签
        if (StringUtil.isBlank(message.getTargetName())) {
            bindGuardTag(personalFlag, guardView, personalFlag.getContext(), message);
        } else {
            guardView.setVisibility(View.GONE);
            personalFlag.setVisibility(View.GONE);
        }
        // 被@的是自己时显示一键点歌
        if (message.isShowSongButton() && UserSessionManager.isMySelf(message.getTargetId()) && presenter.getRoomPlayMode() == 1) {
            contentView.setMaxWidth(KTVUIUtility2.dip2px(156));
            requestSongView.setMessage(message);
            requestSongView.setVisibility(View.VISIBLE);
        } else {
            requestSongView.setVisibility(View.GONE);
        }
        // Set on every bind, even when the view is hidden, and captures this message's song. With
        // a null song the check still runs, but nothing is bound or downloaded afterwards.
        requestSongView.setOnClickListener(new RequestSongClick(message.getSong()));
        if (message.getRedfont() == 1) {
            // 红字消息
            contentView.setTextColor(contentView.getResources().getColor(R.color.base_red_text_color));
        } else {
            contentView.setTextColor(contentView.getResources().getColor(com.ixmerix.R.color.base_txt_gray1));
        }
        gifView.setVisibility(View.GONE);
        String msg = message.getMsg();

        // Branch order matters: chatType 1 is tested before the "[Ж" marker, so an emopa message
        // takes its URL from chatData even if its text also holds the marker.
        if (StringUtil.isBlank(msg)) {
            // 没有文字，不显示消息内容
        } else if (message.getChatType() == 1) {
            // emopa表情，显示gif
            String gifUrl = ObjUtil.isNull(message.getChatData()) ? null : (String) message.getChatData().get("emopa");
            loadGif(gifUrl);
            // The body text is passed as empty, so only the @target prefix, if any, shows next to
            // the GIF.
            setMessageText(contentView, message, "", contentView.getTextSize());
        } else if (msg.contains("[Ж")) {
            //  gif表情，替换中括号，显示gif
            loadGif(message.getMsg().replace("[Ж", "").replace("]", ""));
            setMessageText(contentView, message, "", contentView.getTextSize());
        } else {
            // 普通文字消息
            setMessageText(contentView, message, message.getMsg(), contentView.getTextSize());
        }
    }

    /**
     * Only ever turns the GIF view on. Hiding it is left to bindMessage, which resets it before
     * each call.
     */
    private void loadGif(String gifUrl) {
        if (!TextUtils.isEmpty(gifUrl)) {
            gifView.setVisibility(View.VISIBLE);
            HTTPFetcher.loadEmotionImage(gifView.getContext(), gifUrl, gifView, false);
        }
    }

    private void setMessageText(TextView contentView, LiveMessage message, String msg, float textSize) {
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
        CharSequence targetName = LiveMessageHelper.getTargetNameText(message, textSize);
        if (!TextUtils.isEmpty(targetName)) {
            ssBuilder.append("@").append(targetName).append("  ");
            if (UserSessionManager.isMySelf(message.getTargetId())) {
                ForegroundColorSpan ss = new ForegroundColorSpan(Color.parseColor("#FFFF5046"));
                ssBuilder.setSpan(ss, 0, targetName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            // 上麦申请消息可带链接
            if (contentType == 101) {
                // Type 101 rebuilds the body from message.getMsg() inside buildLinkText, so here
                // the msg argument only decides whether this branch runs.
                ssBuilder.append(buildLinkText(message));
            } else {
                ssBuilder.append(msg);
            }
        }
        // A row with neither a target nor a body is hidden rather than showing empty text.
        if (ssBuilder.length() > 0) {
            contentView.setText(ssBuilder);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        // LinkMovementMethod lets ClickSpan and any clickable spans in the target name receive
        // touches. Without it, the link text would not respond.
        try {
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the URL description after a space and makes only that tail clickable. For msg "join"
     * and description "here", the title is "join here", start = 9 - 4 = 5 and end = 9, so only
     * "here" opens the link. If either the URL or the description is empty, the plain message is
     * returned.
     */
    private CharSequence buildLinkText(LiveMessage message) {
        String msg = message.getMsg();
        if (TextUtils.isEmpty(message.getUrl()) || TextUtils.isEmpty(message.getUrlDescription())) {
            return msg;
        }
        String urlDescription = message.getUrlDescription();
        String title = msg + " " + urlDescription;
        SpannableString string = new SpannableString(title);
        // 链接描述位于末尾
        int start = title.length() - urlDescription.length();
        int end = start + urlDescription.length();
        string.setSpan(new ClickSpan(message.getUrl()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }


    /**
     * 一键点歌
     */
    class RequestSongClick implements View.OnClickListener {


        /**
         * Captured once per bind from the message and may be null.
         */
        private Song song;

        RequestSongClick(Song song) {
            this.song = song;
        }

        @Override
        public void onClick(View v) {
            // Acts only when the row's context is a KtvActivity; other hosts ignore the click. It
            // assumes the current room fragment is a KtvLiveRoomFragment. The result is observed
            // on the main thread because the callback updates views.
            if (v.getContext() instanceof KtvActivity) {
                LiveRoomController.getInstance()
                        .checkRequestSong((KtvLiveRoomFragment) ((KtvActivity) v.getContext()).getCurrentRoomFragment(), "一键点歌")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new KTVSubscriber<Boolean>() {

                            @Override
                            public void onNext(Boolean success) {
                                onRequestResult(success);
                            }

                            // Calls the subscriber's own onNext first. On success with a song, it
                            // binds the song to requestSongView and starts a download whose
                            // listener reports back to that view.
                            public void onRequestResult(Boolean success) {
                                super.onNext(success);
                                if (success && song != null) {
                                    requestSongView.bindSong(presenter, song);
                                    SongManager.getInstance().downloadSong(song, new KtvRequestSongView.RequestDownloadListener(requestSongView));
                                }
                            }
                        });
            }
        }
    }

    /**
     * Replaces the parent's fixed 100 with this row's own type, so mic request rows report 101.
     */
    @Override
    protected void onContentClick(LiveMessage message) {
        if (presenter == null || message == null) {
            return;
        }
        presenter.handleMicAction(message, contentType);
    }


    /**
     * Inflates the shared item layout using parent for layout params without attaching it, then
     * sets the presenter that every click handler needs.
     */
    public static ChatContentHolder create(ViewGroup parent, int contentType, KtvRoomChatPresenter presenter) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_public_chat_item, parent, false);
        ChatContentHolder holder = new ChatContentHolder(view, contentType);
        holder.setPresenter(presenter);
        return holder;

    }

    /**
     * Opens the captured URL through the small browser fragment with FLAG_ACTIVITY_NEW_TASK. It
     * draws in the same color as the self-mention highlight and without an underline.
     */
    public class ClickSpan extends ClickableSpan {

        private String url;

        public ClickSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            SmallBrowserFragment.showActivity(widget.getContext(), url, Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FFFF5046"));
            ds.setUnderlineText(false);
        }
    }
}
