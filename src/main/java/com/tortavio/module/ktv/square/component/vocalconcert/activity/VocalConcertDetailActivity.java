/*
 * Shows one concert, given by the id and title in the launch intent. onCreate gets a new player
 * from PlayerManager, gives it a VocalConcertTitlePlayerView and an empty play list, then fetches
 * the concert's info and adds the song URLs to that list when they arrive. The play button plays
 * or pauses according to the playing flag, which only setPlaying changes; within this file only
 * onCreate calls it, with false. TitlePlayer pairs the progress bar with the concert player, and
 * onDestroy releases that player.
 */
package com.tortavio.module.ktv.square.component.vocalconcert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerix.R;
import com.tortavio.api.API;
import com.tortavio.framework.component.activity.parent.FragmentActivityParent;
import com.tortavio.module.ktv.square.component.vocalconcert.data.VocalConcertPlayListProvider;
import com.tortavio.module.ktv.square.component.vocalconcert.model.ConcertList;
import com.tortavio.module.ktv.square.component.vocalconcert.model.ConcertModel;
import com.tortavio.module.ktv.square.component.vocalconcert.view.VocalConcertTitlePlayerView;
import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.player.base.PlayerManager;

import rx.Observer;

/**
 * A concert's page: its songs (from the concert's info) play from the play button; the title bar's
 * player shows whether the concert plays and how far, and is told by VocalConcertTitlePlayerView
 * when the concert player's state changes.
 */
public class VocalConcertDetailActivity extends FragmentActivityParent {
    /**
     * Intent keys: launch writes them and onCreate reads them, with the id falling back to 0 when
     * absent.
     */
    private static final String EXTRA_ID = "concert_id";
    private static final String EXTRA_TITLE = "concert_title";

    private TitlePlayer player;
    private TextView playButton;
    private boolean playing;

    /**
     * Only the id and title travel in the intent. The songs are fetched again by id in onCreate.
     */
    public static void launch(Context context, ConcertList concert) {
        Intent intent = new Intent(context, VocalConcertDetailActivity.class);
        intent.putExtra(EXTRA_ID, concert.getConcertId());
        intent.putExtra(EXTRA_TITLE, concert.getTitle());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocal_concert_detail);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // Each page gets its own new player, and onDestroy releases it.
        Contract.TortavioPlayer concertPlayer = PlayerManager.getInstance().newPlayer();
        concertPlayer.setView(new VocalConcertTitlePlayerView(this));
        final VocalConcertPlayListProvider playList = new VocalConcertPlayListProvider();
        // The list starts empty and is filled later in onNext. The false is passed as it stands.
        concertPlayer.setPlayList(playList, false);
        // The concert's songs come with its info.
        bindSubscription(API.getInstance().getLiveApi().getConcertInfo(getIntent().getIntExtra(EXTRA_ID, 0))
                .subscribe(new Observer<ConcertModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the play button is disabled, so play cannot be started from
                        // it, and a short toast reports the load failure.
                        findViewById(R.id.concert_play_button).setEnabled(false);
                        Toast.makeText(VocalConcertDetailActivity.this, "演唱会加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ConcertModel concert) {
                        playList.addItems(concert.getSongUrls());
                    }
                }));
        // The field is set after the request is subscribed. The button listener reads it only when
        // clicked, by which time it is set.
        player = new TitlePlayer((ProgressBar) findViewById(R.id.concert_progress), concertPlayer);
        playButton = (TextView) findViewById(R.id.concert_play_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does not flip playing itself. It stays as setPlaying left it, so
                // clicks keep calling play until setPlaying(true) is called.
                if (playing) {
                    player.concertPlayer.pause();
                } else {
                    player.concertPlayer.play();
                }
            }
        });
        // The page starts in the stopped state: the button is not selected and shows the play
        // text.
        setPlaying(false);
    }

    @Override
    protected void onDestroy() {
        player.concertPlayer.release();
        super.onDestroy();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        playButton.setSelected(playing);
        playButton.setText(playing ? R.string.vocal_concert_pause : R.string.vocal_concert_play);
    }

    public TitlePlayer getPlayer() {
        return player;
    }

    /** The title bar's player: the progress it shows, over the concert's player. */
    public static class TitlePlayer {
        private final ProgressBar progressBar;
        private final Contract.TortavioPlayer concertPlayer;

        TitlePlayer(ProgressBar progressBar, Contract.TortavioPlayer concertPlayer) {
            this.progressBar = progressBar;
            this.concertPlayer = concertPlayer;
        }

        /** progress: the played part, 0 to 1. */
        public void setProgress(float progress) {
            // Maps 0 to 1 onto the bar's range, rounding. With a max of 100, 0.456 gives 46.
            progressBar.setProgress(Math.round(progress * progressBar.getMax()));
        }

        /** Back to the start: the concert's player is reset and waits to be played again. */
        public void reset() {
            // Only the player is reset. The bar keeps its progress until setProgress is called
            // again.
            concertPlayer.reset();
        }
    }
}
