/*
 * Plays a UserWork's audio on its own lazily built player and reports progress to one integer
 * callback: -1 when stopped or paused, 0 when buffering starts, 3 while playing and 4 at the end.
 * play pauses the global player, builds the private player on first use, sends -1 to the previous
 * callback, then loads the work's path as a one-item playlist and starts it. It remembers the last
 * loaded path so isPlayingWork can tell whether a given work is the one sounding. release frees
 * the player and the shared instance together.
 */
package com.tortavio.module.feed.recommenddialog;

import android.text.TextUtils;

import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.models.UserWork;
import com.tortavio.player.base.PlayerManager;
import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.plugin.cbmediaplayer.DefaultTortavioPlayerView;
import com.tortavio.plugin.cbmediaplayer.PlayListItem;
import com.tortavio.plugin.cbmediaplayer.PlayListItemUtil;
import com.tortavio.plugin.cbmediaplayer.PlayProgress;
import com.tortavio.plugin.cbmediaplayer.playerextentions.AudioFocusManager;
import com.tortavio.plugin.cbmediaplayer.playermanager.GlobalPlayerManager;
import com.tortavio.plugin.cbmediaplayer.playlist.DefaultPlayListProvider;
import com.tortavio.utils.EmptyObjectUtil;
import com.tortavio.utils.NetworkState;
import com.tortavio.utils.Singleton;

import rx.functions.Action1;

public class RecommendPlayerHelper {
    private static RecommendPlayerHelper instance;
    /**
     * Null until the first play and again after release; play rebuilds it through initPlayer.
     */
    private Singleton<Contract.TortavioPlayer> playerSingleton;
    private Action1<Integer> callback;
    /**
     * Path of the last work loaded; it is only set when that path is non-empty and is not cleared
     * by release or pause.
     */
    private String workPath;

    public static RecommendPlayerHelper getInstance() {

        // Creation happens under the class lock so concurrent callers share one helper.
        synchronized (RecommendPlayerHelper.class) {
            if (instance == null) {
                instance = new RecommendPlayerHelper();
            }
            return instance;
        }

    }

    private void initPlayer() {
        playerSingleton = new Singleton<Contract.TortavioPlayer>() {
            @Override
            protected Contract.TortavioPlayer create() {
                Contract.TortavioPlayer player = PlayerManager.getInstance().newPlayer();
                AudioFocusManager.bind(player);
                return player;
            }
        };

        // The view handlers read the callback field when an event fires, so they report to
        // whichever listener was stored last.
        playerSingleton.get().setView(new DefaultTortavioPlayerView(null) {

            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                super.onStateChanged(playWhenReady, playbackState);
                // the player reports 3 while playing and 4 once playback has ended
                boolean isPlaying = playbackState == 3;
                boolean isStop = playbackState == 4;
                if (isPlaying || isStop) {
                    callback.call(playbackState);

                    // Unlike play's replacement path this does not rewind, so the listener hears 4
                    // and then -1 while the position stays at the end.
                    if (isStop) {
                        pauseWithCallback(callback);
                    }
                }
            }

            @Override
            public void onBufferingStart() {
                super.onBufferingStart();
                if (PlayerManager.isPlayerReady() && callback != null) {
                    callback.call(0);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Errors are reported as -1 by pausing through the same callback before any
                // message is shown.
                pauseWithCallback(callback);
                if (NetworkState.isNetworkAvailable()) {
                    SnackbarMaker.showMessage("网络链接失败");
                }
            }

            @Override
            public void onProgress(PlayProgress progress) {


            }
        });
    }

    private void playWork(UserWork work) {
        playWorkPath(work);
    }


    private void playWorkPath(UserWork work) {
        String path = work.getWorkPath();
        // Returns before workPath is touched, so an empty path keeps the previous work recorded.
        if (TextUtils.isEmpty(path)) return;
        this.workPath = path;
        final PlayListItem item = PlayListItemUtil.createPlayListItem(path, null);
        playerSingleton.get().setPlayList(new DefaultPlayListProvider() {
            @Override
            public PlayListItem getCurrentItem() {
                return item;
            }

            @Override
            public void addFetchListener(Contract.PlayListItemFetchListener listener) {
                listener.onFetchSuccess(item);
            }
        }, true);
    }


    public void play(UserWork work, Action1<Integer> callback) {

        // A null work or an empty path leaves playback, callback and workPath untouched.
        if (work == null || TextUtils.isEmpty(work.getWorkPath())) {
            return;
        }

        GlobalPlayerManager.getInstance().pause(true);
        if (playerSingleton == null) {
            initPlayer();
        }

        // The previous listener learns through -1 that its work was interrupted, and the player
        // rewinds before the new path loads.
        if (this.callback != null) {
            this.callback.call(-1);
            playerSingleton.get().seekTo(0.0F);
        }

        // The unguarded this.callback.call(-1) in pauseWithCallback relies on the value stored
        // here being non-null.
        this.callback = EmptyObjectUtil.orEmpty(callback, Action1.class);
        playWork(work);
        playerSingleton.get().play();

    }


    public void pauseWithCallback(Action1<Integer> callback) {
        // The listener is replaced even without a player; -1 is only sent when there is a player
        // to pause.
        this.callback = EmptyObjectUtil.orEmpty(callback, Action1.class);
        if (playerSingleton == null) return;
        playerSingleton.get().pause();
        this.callback.call(-1);
    }


    public boolean isPlayingWork(UserWork work) {
        if (playerSingleton == null || work == null) return false;
        // A work counts only when its path equals the last one loaded and the player reports
        // playing; a paused player with the same path gives false.
        return TextUtils.equals(work.getWorkPath(), workPath) && playerSingleton.get().getState().isPlaying();
    }

    public void setCallback(Action1 callback) {
        // Swaps the listener without sending -1 to the old one, unlike play.
        this.callback = EmptyObjectUtil.orEmpty(callback, Action1.class);
    }


    public void release() {
        if (this.callback != null) {
            // The listener is told -1 before the player is freed.
            this.callback.call(-1);
        }
        if (playerSingleton != null) {
            playerSingleton.get().release();
            playerSingleton = null;
        }

        // Clearing the instance makes the next getInstance return a new helper with no callback or
        // workPath.
        instance=null;
    }

}
