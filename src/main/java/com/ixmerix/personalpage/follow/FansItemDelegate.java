/*
 * Builds and binds RecyclerView rows that each show a user's display name and avatar, open that
 * user's personal page on tap, and carry a follow button. createViewHolder inflates the row and
 * caches its child views in an ItemViewHolder. bindViewHolder fills those views from the
 * SocializedUser item and wires the follow button through bindFollowButton. A tap on the button
 * runs toggleFollow, which writes the returned relation back into the item and its user, restyles
 * the button, and posts a FollowEvent on the RxBus so other listeners see the new status.
 */
package com.ixmerix.personalpage.follow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavio.event.FollowEvent;
import com.tortavio.friends.activity.FollowRelationHelper;
import com.tortavio.friends.controller.ContactController;
import com.tortavio.im.ContactsManager;
import com.tortavio.image.image.ImageManager;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.models.KTVUser;
import com.tortavio.module.me.social.SocializedUserAdapter;
import com.tortavio.module.me.social.model.SocializedUser;
import com.ixmerix.R;
import com.ixmerix.personalpage.otherpage.LHPersonalPageActivity;
import com.rx.KTVSubscriber;
import com.rx.RxBus;

public class FansItemDelegate implements View.OnClickListener,
        SocializedUserAdapter.SocializedUserItemDelegate<SocializedUser> {

    @Override
    public RecyclerView.ViewHolder createViewHolder(final int position, ViewGroup parent, View.OnClickListener onClickListener) {
        Context context = parent.getContext();
        View convertView = LayoutInflater.from(context).inflate(R.layout.lh_fans_item_layout,
                parent, false);


        // bindViews must run before the holder is returned, because bindViewHolder reads the
        // cached child views without checking them.
        ItemViewHolder mHolder = new ItemViewHolder(convertView);
        mHolder.bindViews();
        // This row-level listener is replaced on every bind by the listener set in bindViewHolder.
        convertView.setOnClickListener(this);
        return mHolder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder,
                               final int position, final SocializedUser item, boolean isSelected, boolean isSelected1, int position1, boolean isLastOne) {
        ItemViewHolder mHolder = (ItemViewHolder) holder;
        View convertView = mHolder.itemView;
        final Context context = convertView.getContext();

        final KTVUser ktvUser = item.ktvUser;
        // With no user on the item, the name and avatar are left untouched, so a recycled row
        // keeps the previous row's text and image.
        if (ktvUser != null) {
            mHolder.nameText.setText(ContactController.getInstance().getDisplayName(ktvUser));

            ImageManager.loadImage(context, ktvUser.getHeadphoto(),
                    mHolder.headPhoto, ImageManager.ImageType.SMALL,
                    R.drawable.default_avatar);
        }
        // The listener is set anew on each bind so that it captures the current item rather than
        // the one the recycled view last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getKtvUser() != null) {
                    LHPersonalPageActivity.launch(v.getContext(), item.getKtvUser(), item.getKtvUser().getUserId());
                }
            }
        });

        final Button followButton = mHolder.followButton;

        // The id arrives as a string and is parsed here, so a non-numeric id throws
        // NumberFormatException. A missing user gives 0.
        final int userId = ktvUser == null ? 0 : Integer.parseInt(ktvUser.getUserId());
        bindFollowButton(followButton, userId, item);
        // Both branches set visibility, so a recycled row never keeps a stale icon.
        if (isSelected) {
            mHolder.newIcon.setVisibility(View.VISIBLE);
        } else {
            mHolder.newIcon.setVisibility(View.GONE);
        }
    }

    private void bindFollowButton(final Button followButton, final int userId, final SocializedUser item) {
        int relation = item.relation;
        // Relations 2 and 3 are recorded in ContactsManager as followed before the button is
        // styled from the same relation value.
        if (relation == 2 || relation == 3) {
            ContactsManager.getInstance().addFollowedUser(userId);
        }
        FollowRelationHelper.updateFollowButtonStyle(followButton, userId, relation);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again at click time, so the relation stored by an earlier
                // toggle is the one sent.
                toggleFollow(followButton, userId, item);
            }
        });
    }

    private void toggleFollow(final Button followButton, final int userId, final SocializedUser item) {
        // The current relation goes to the follow call, and onNext receives the relation after the
        // change.
        int relation = item.relation;
        FollowRelationHelper.follow(followButton.getContext(), userId, relation, "clksrc").subscribe(new KTVSubscriber<Integer>() {
            @Override
            public void onNext(Integer relation) {
                super.onNext(relation);
                // Storing the new relation on the item and on its user means the next bind or the
                // next tap starts from the changed state.
                item.relation = relation;
                item.getKtvUser().setRelation(relation);
                FollowRelationHelper.updateFollowButtonStyle(followButton, userId, relation);
                DataStats.onEvent("ranklist_newcomer_follow_click");
                postFollowEvent(userId, relation);
            }
        });
    }

    /**
     * Other subscribers learn the change through a FollowEvent carrying the user id and the new
     * relation as its status.
     */
    private void postFollowEvent(int userId, int status) {
        FollowEvent followEvent = new FollowEvent();
        followEvent.setStatus(status);
        followEvent.setUserId(userId);
        RxBus.getInstance().post(followEvent);
    }

    /**
     * The four view fields stay null until bindViews runs; createViewHolder calls it right after
     * construction.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView headPhoto;
        TextView nameText;
        ImageView newIcon;
        Button followButton;

        ItemViewHolder(View itemView) {
            super(itemView);
        }

        public void bindViews() {
            // A holder without an item view keeps all fields null.
            if (itemView == null) {
                return;
            }
            headPhoto = (ImageView) itemView.findViewById(R.id.fans_user_head_photo_iv);
            nameText = (TextView) itemView.findViewById(R.id.fans_user_name_tv);
            newIcon = (ImageView) itemView.findViewById(R.id.fans_user_new_iv);
            followButton = (Button) itemView.findViewById(R.id.fans_user_follow_btn);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }
}
