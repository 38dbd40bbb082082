package com.tortavio.player.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.tortavio.models.UserWork;

/**
 * 作品播放页：打开 Intent 中 "userwork" 的作品（"from"、"sub_from"、"gift_id" 为来源）
 */
public class UserWorkPlayerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserWork userWork = (UserWork) getIntent().getSerializableExtra("userwork");
        TextView title = new TextView(this);
        if (userWork != null && userWork.getSinger() != null) {
            title.setText(userWork.getSinger().getNickname());
        }
        setContentView(title);
    }
}
