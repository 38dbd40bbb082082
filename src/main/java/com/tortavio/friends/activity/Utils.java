package com.tortavio.friends.activity;

import android.content.res.Resources;
import android.widget.Button;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.models.UserRelation;

/**
 * Follow labels and buttons for the relation codes of UserRelation: 0 neither follows, 1 the
 * other user follows me, 2 I follow them, 3 both follow.
 */
public class Utils {

    /** 关注 for 0 and 1, 已关注 for 2, 互相关注 for 3. */
    public static void setRelationText(Resources res, TextView view, int relation) {
        int text = R.string.follow;
        if (relation == UserRelation.FOLLOWED) {
            text = R.string.followed;
        } else if (relation == UserRelation.FOLLOW_EACH) {
            text = R.string.follow_each_other;
        }
        view.setText(res.getString(text));
    }

    /** The label, and the button selected while the user is followed. */
    public static void setFollowButtonState(Resources res, Button button, int relation) {
        setRelationText(res, button, relation);
        button.setSelected(UserRelation.isFollowed(relation));
    }

    /** The state, drawn: a followed user's button is grey, the others red. */
    public static void setFollowButtonStyle(Resources res, Button button, int relation) {
        setFollowButtonState(res, button, relation);
        boolean followed = UserRelation.isFollowed(relation);
        button.setBackgroundResource(followed ? R.drawable.follow_btn_followed_bg : R.drawable.follow_btn_bg);
        button.setTextColor(res.getColor(followed ? R.color.base_color_gray2 : R.color.white));
    }
}
