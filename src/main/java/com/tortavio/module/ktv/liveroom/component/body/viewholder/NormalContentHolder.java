/*
 * Shared base for chat rows. The constructor looks up every child view once, and bindMessage fills
 * the avatar, personal tag image, VIP and noble badges, and the sender name with its role icon.
 * bindMessage also wires the avatar, gift, row and long-press handlers. Every user action goes
 * through the presenter from setPresenter, and each handler returns quietly while it is null.
 * Subclasses call super.bindMessage first and then adjust visibility, or override onContentClick
 * to change the content type sent to the presenter.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder;

import android.content.Context;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.context.KTVApplication;
import com.tortavio.image.image.ImageManager;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatPresenter;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.liveroom.utils.LiveMessageHelper;

/**
 * 公聊和公屏上麦申请Item的公用部分
 */
public class NormalContentHolder extends RecyclerView.ViewHolder {

    protected ImageView senderHeadImg;
    protected TextView usernameView;
    protected TextView contentView;
    /**
     * giftImg and spaceView are null-checked in bindMessage, so layouts without them still bind.
     * The other views used there are accessed directly and must exist in the layout.
     */
    protected ImageView giftImg;
    protected ImageView vipIcon;
    protected ImageView personalFlag;
    protected ImageView nobleIcon;

    /**
     * 守护标签
     */
    protected TextView guardView;
    protected Space spaceView;
    /**
     * Null until setPresenter is called; every handler that uses it checks for null first.
     */
    protected KtvRoomChatPresenter presenter;
    protected View layout;

    /**
     * Views are found only here. Each bind just updates them, so every visibility and listener
     * must be reset on each bind, or a recycled row keeps the previous message's state.
     */
    public NormalContentHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        layout = itemView.findViewById(R.id.public_item_layout);
        senderHeadImg = itemView.findViewById(R.id.live_room_pubic_chat_item_sender_head_img);
        usernameView = itemView.findViewById(R.id.live_room_pubic_chat_item_username);
        contentView = itemView.findViewById(R.id.live_room_pubic_chat_item_down_txt);
        giftImg = itemView.findViewById(R.id.live_room_pubic_chat_item_gift);
        vipIcon = itemView.findViewById(R.id.vip_icon);
        personalFlag = itemView.findViewById(R.id.personal_flag);
        guardView = itemView.findViewById(R.id.live_room_guard);
        spaceView = itemView.findViewById(R.id.live_room_space);
        nobleIcon = itemView.findViewById(R.id.noble_degree);

    }

    public void bindMessage(LiveMessage message) {
        // The avatar falls back to the default drawable. The personal tag image is loaded
        // unconditionally, even though a subclass may hide it right after.
        ImageManager.loadImage(senderHeadImg.getContext(), senderHeadImg, message.getSenderHeadPhoto(), ImageManager.ImageType.SMALL, com.ixmerix.R.drawable.default_avatar);
        ImageManager.loadImage(personalFlag.getContext(), (Object) message.getPersonalTag(), personalFlag);
        // vipInfo
        if (message.getVipLevel() == 1) {
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageResource(R.drawable.add_v_icon);
        } else if (message.getVipLevel() == 2) {
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageResource(R.drawable.add_star_icon);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
        // 用户名与角色图标
        setRoleIcon(usernameView, message, usernameView.getTextSize());

        // Reset to visible on every bind because a subclass may have hidden it for an earlier
        // message.
        contentView.setVisibility(View.VISIBLE);
        // 礼物图标
        if (giftImg != null) {
            giftImg.setVisibility(View.GONE);
            giftImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAvatarAction(message);
                }
            });
        }

        if (spaceView != null) {
            spaceView.setVisibility(View.GONE);
        }
        // 点击头像的动作
        senderHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.onUserClicked(message.getSenderId(), message.getSenderName(), message.getRoomID());
                }
            }
        });
        // 点击条目的动作
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClick(message);
            }
        });
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onItemLongClick(message);
            }
        });
        // Noble levels 11, 12 and 13 each map to their own drawable. Any other id hides the icon
        // and also clears its drawable.
        switch (message.getNobleLevelId()) {
            case 11:
                nobleIcon.setVisibility(View.VISIBLE);
                nobleIcon.setImageResource(R.drawable.ktv_icon_noble_degree_11);
                break;
            case 12:
                nobleIcon.setVisibility(View.VISIBLE);
                nobleIcon.setImageResource(R.drawable.ktv_icon_noble_degree_12);
                break;
            case 13:
                nobleIcon.setVisibility(View.VISIBLE);
                nobleIcon.setImageResource(R.drawable.ktv_icon_noble_degree_13);
                break;
            default:
                nobleIcon.setVisibility(View.GONE);
                nobleIcon.setImageDrawable(null);
                break;

        }
    }

    public void setPresenter(KtvRoomChatPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * A personal tag takes priority over a guard tag. A guard label shows only when its tagName is
     * non-blank, and its background is looked up by name from guardLevel; for example, level 3
     * gives live_room_guard2_level3. getIdentifier returns 0 when no such drawable exists, which
     * leaves no background.
     */
    protected void bindGuardTag(ImageView personalFlag, TextView guardView, Context context, LiveMessage message) {
        if (!StringUtil.isBlank(message.getPersonalTag())) {
            ImageManager.loadImage(context, (Object) message.getPersonalTag(), personalFlag);
            personalFlag.setVisibility(View.VISIBLE);
            guardView.setVisibility(View.GONE);
        } else if (message.getGuardTag() != null) {
            String tagName = message.getGuardTag().tagName;
            if (!StringUtil.isBlank(tagName)) {
                String gifName = "live_room_guard2_level" + message.getGuardTag().guardLevel;
                int id = KTVApplication.getApplicationContext().getResources().getIdentifier(gifName, "drawable", KTVApplication.getApplicationContext().getPackageName());
                guardView.setBackgroundResource(id);
                guardView.setText(tagName);
                personalFlag.setVisibility(View.GONE);
                guardView.setVisibility(View.VISIBLE);
            } else {
                personalFlag.setVisibility(View.GONE);
                guardView.setVisibility(View.GONE);
            }
        } else {
            personalFlag.setVisibility(View.GONE);
            guardView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置用户的角色
     *
     * @param usernameView
     * @param message
     * @param roleTextSize
     */
    protected void setRoleIcon(TextView usernameView, LiveMessage message, float roleTextSize) {
        // The role is looked up by sender id. Roles 1 to 5 each set their own left drawable, and
        // any other role clears all compound drawables so a recycled row loses its old icon.
        usernameView.setText(LiveMessageHelper.getSenderNameText(message, roleTextSize));
        switch (LiveMessageHelper.getUserRole(message.getSenderId())) {
            case 1:
                usernameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.signanchor_icon, 0, 0, 0);
                break;
            case 2:
                usernameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.manager_icon, 0, 0, 0);
                break;
            case 3:
                usernameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.presenter_icon, 0, 0, 0);
                break;
            case 4:
                usernameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.viceowner_icon, 0, 0, 0);
                break;
            case 5:
                usernameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.admin_icon, 0, 0, 0);
                break;
            default:
                usernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
    }

    /**
     * 设置聊天消息用户名的点击样式
     *
     * @param spanText  the text which need set span
     * @param userId    the clicked user id
     * @param userName  the clicked user name
     * @param nikName   userName to show
     * @param start     start position
     * @param end       end position
     * @param clickable if OK to click it
     */
    protected void setSpanText(final SpannableString spanText, final String userId, final String userName, final String nikName,
                               int start, int end, boolean clickable) {
        // Clickable ranges call onSpanClick, while non-clickable ranges only get the color. The
        // range is [start, end); an index outside the text throws, and the exception is caught
        // here, leaving the text without that span.
        try {
            if (clickable) {
                spanText.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        applyTextColor(ds, com.ixmerix.R.color.base_txt_gray1);
                    }

                    @Override
                    public void onClick(View widget) {
                        onSpanClick(userId, userName, nikName);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanText.setSpan(new CharacterStyle() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        applyTextColor(ds, com.ixmerix.R.color.base_txt_gray1);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户名字文字颜色
     *
     * @param ds
     * @param colorResId
     */
    protected void applyTextColor(TextPaint ds, int colorResId) {
        // Resolves the color through the application context, so the result does not depend on the
        // row's own context. It also turns off the underline that ClickableSpan draws by default.
        ds.setColor(KTVApplication.getApplicationContext().getResources().getColor(colorResId));
        ds.setUnderlineText(false);
    }

    /**
     * 点击用户名字动作
     *
     * @param userId
     * @param userName
     * @param nikName
     */
    protected void onSpanClick(final String userId, final String userName, final String nikName) {
        if (presenter == null) {
            return;
        }
        presenter.onUserClicked(userId, userName, nikName);
    }

    /**
     * Called from the gift icon listener and forwards the message to the presenter's gift handler.
     */
    private void onAvatarAction(LiveMessage message) {
        if (presenter == null) {
            return;
        }
        // 点击礼物动作
        presenter.handleGiftClick(message);
    }

    /**
     * Base rows report content type 100; ChatContentHolder overrides this to pass its own type.
     */
    protected void onContentClick(LiveMessage message) {
        if (presenter == null || message == null) {
            return;
        }
        // 点击内容区域，按公聊类型处理
        presenter.handleMicAction(message, 100);
    }

    /**
     * 长按消息
     *
     * @param message the message to copy
     * @return
     */
    protected boolean onItemLongClick(LiveMessage message) {
        // Returns the presenter's copy result as the long-press result, which tells the view
        // whether the press was consumed. It returns false when there is no presenter or no
        // message.
        if (presenter == null || message == null) {
            return false;
        }
        return presenter.copyMessage(message);
    }
}
