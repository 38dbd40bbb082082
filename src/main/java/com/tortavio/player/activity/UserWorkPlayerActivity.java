/*
 * Plays a work together with the list it was opened from. onCreate makes a new player and
 * registers it as the global current player. It then hooks auto control, audio focus, the
 * notification and the headset buttons to the player, and finally hands it a play list. The view
 * callbacks keep the title, singer and play button in step with the playing item and record each
 * prepared item in the listening history. onDestroy removes the headset listener and releases the
 * player, through the global manager while this player is still the current one.
 */
package com.tortavio.player.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.framework.component.activity.parent.FragmentActivityParent;
import com.tortavio.models.UserWork;
import com.tortavio.module.me.userworkhistory.model.HistoryUserWorkOpenHelper;
import com.tortavio.module.notificationplayer.NotificationPlayerView;
import com.tortavio.player.base.PlayerManager;
import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.plugin.cbmediaplayer.DefaultTortavioPlayerView;
import com.tortavio.plugin.cbmediaplayer.PlayListItem;
import com.tortavio.plugin.cbmediaplayer.playerextentions.AudioFocusManager;
import com.tortavio.plugin.cbmediaplayer.playerextentions.DefaultHeadSetListener;
import com.tortavio.plugin.cbmediaplayer.playerextentions.PlayerAutoCtrl;
import com.tortavio.plugin.cbmediaplayer.playermanager.GlobalPlayerManager;
import com.tortavio.plugin.cbmediaplayer.playlist.DefaultPlayListProvider;
import com.tortavio.plugin.cbmediaplayer.playlist.GlobalPlayerData;
import com.tortavio.utils.HeadSetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 作品播放页：播放 Intent 中 "userwork" 的作品（"from"、"sub_from"、"gift_id" 为来源），显示作品名和演唱者，
 * 可播放/暂停、下一首；开始播放的作品记入收听历史。
 */
public class UserWorkPlayerActivity extends FragmentActivityParent {
    private Contract.TortavioPlayer player;
    /**
     * Kept so that onDestroy removes the same instance it added.
     */
    private DefaultHeadSetListener headSetListener;
    private TextView nameView;
    private TextView singerView;
    private TextView playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_work_player);
        nameView = (TextView) findViewById(R.id.user_work_name);
        singerView = (TextView) findViewById(R.id.user_work_singer);
        playButton = (TextView) findViewById(R.id.user_work_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles on isPlayingNow, and its label follows onPlayingChanged
                // rather than this click.
                if (player.isPlayingNow()) {
                    player.pause();
                } else {
                    player.play();
                }
            }
        });
        findViewById(R.id.user_work_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.playNext();
            }
        });

        // Both click listeners above use player before it is assigned here. This works because
        // clicks are dispatched only after onCreate returns.
        player = PlayerManager.getInstance().newPlayer();
        GlobalPlayerManager.getInstance().setCurrentPlayer(player);
        PlayerAutoCtrl.install(player);
        AudioFocusManager.bind(player);
        NotificationPlayerView.attach(player);
        player.setView(new DefaultTortavioPlayerView(null) {
            @Override
            public void onItemChanged(PlayListItem item) {
                showWork((UserWork) item.getExtra());
            }

            @Override
            public void onItemPrepared(PlayListItem item) {
                // History is added when an item is prepared, not when it merely becomes the
                // current item.
                HistoryUserWorkOpenHelper.getInstance().add((UserWork) item.getExtra());
            }

            @Override
            public void onPlayingChanged(boolean playing) {
                playButton.setText(playing ? R.string.user_work_pause : R.string.user_work_play);
            }
        });
        headSetListener = new DefaultHeadSetListener(player);
        HeadSetUtil.getInstance().addListener(headSetListener);

        // A work list puts its works in GlobalPlayerData before it opens one of them; a work opened
        // alone plays alone.
        UserWork userWork = (UserWork) getIntent().getSerializableExtra("userwork");
        List<UserWork> works = GlobalPlayerData.getInstance().getPlayList();
        int position = GlobalPlayerData.getInstance().getPosition();
        // For example, a list [A, B, C] at position 1 with the Intent work B plays from B within
        // that list. A position of -1, or an Intent work D, gives the single list [D]. Works are
        // matched with equals.
        if (position < 0 || !works.get(position).equals(userWork)) {
            // Wrapped in an ArrayList so the list can be changed, which a singletonList cannot.
            works = new ArrayList<>(Collections.singletonList(userWork));
            position = 0;
        }
        DefaultPlayListProvider playList = new DefaultPlayListProvider();
        playList.replaceWorks(works, position);
        player.setPlayList(playList, true);
    }

    private void showWork(UserWork work) {
        // A missing song or singer passes null, which leaves that TextView empty.
        nameView.setText(work.getSong() != null ? work.getSong().getName() : null);
        singerView.setText(work.getSinger() != null ? work.getSinger().getNickname() : null);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the release, so headset events no longer reach this
        // player.
        HeadSetUtil.getInstance().removeListener(headSetListener);
        // If another page has since made its own player current, only this one is released, and
        // the global player keeps playing.
        if (GlobalPlayerManager.getInstance().getPlayer() == player) {
            GlobalPlayerManager.getInstance().release();
        } else {
            player.release();
        }
        super.onDestroy();
    }
}
