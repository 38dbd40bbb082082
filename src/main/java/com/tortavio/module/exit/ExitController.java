/*
 * Plays one audio path at a time on its own lazily built player and reports playback to a single
 * integer callback: -1 when stopped or paused, 0 when buffering starts, 3 while playing and 4 at
 * the end. play pauses the global player, builds the private player on first use, sends -1 to any
 * earlier callback, then stores the new callback and loads a one-item playlist. Events from the
 * attached view drive the callback and pause the player again at the end or on error. Separately
 * it fetches an ExitModel from the common user API and caches it.
 */
package com.tortavio.module.exit;

import android.text.TextUtils;

import com.tortavio.api.API;
import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.player.base.PlayerManager;
import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.plugin.cbmediaplayer.DefaultTortavioPlayerView;
import com.tortavio.plugin.cbmediaplayer.PlayListItem;
import com.tortavio.plugin.cbmediaplayer.PlayListItemUtil;
import com.tortavio.plugin.cbmediaplayer.playerextentions.AudioFocusManager;
import com.tortavio.plugin.cbmediaplayer.playermanager.GlobalPlayerManager;
import com.tortavio.plugin.cbmediaplayer.playlist.DefaultPlayListProvider;
import com.tortavio.utils.EmptyObjectUtil;
import com.tortavio.utils.NetworkState;
import com.tortavio.utils.Singleton;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class ExitController {
    /**
     * Created on the first getInstance call and never cleared, so controller state lasts for the
     * life of the process.
     */
    private static ExitController instance;
    /**
     * Null until the first play and again after release; each method that uses the player checks
     * it first, and play rebuilds it through initPlayer.
     */
    private Singleton<Contract.TortavioPlayer> playerSingleton;
    /**
     * The single listener for playback codes; play sends -1 to the current one before replacing
     * it.
     */
    private Action1<Integer> callback;
    private ExitModel exitModel;

    public static ExitController getInstance() {
        if(instance==null){
            instance=new ExitController();
        }
        return instance;
    }

    public void fetchExitModel() {
        Subscription subscription = API.getInstance().getCommonUserApi().getExitGuide().subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request clears any earlier cached model, so getExitModel returns null
                // after an error.
                updateExitModel(null);
            }

            @Override
            public void onNext(Object o) {
                updateExitModel((ExitModel) o);
            }
        });
        if (KTVApplication.getInstance().getSubscriptions() != null) {
            KTVApplication.getInstance().getSubscriptions().add(subscription);
        }
    }

    public ExitModel getExitModel() {
        return exitModel;
    }

    public void updateExitModel(ExitModel model) {
        exitModel=model;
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

        // The view is attached once, right after the player is built; its handlers read the
        // callback field when an event arrives, so they report to whichever listener was stored
        // last.
        playerSingleton.get().setView(new DefaultTortavioPlayerView(null) {

            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                super.onStateChanged(playWhenReady, playbackState);
                // the player reports 3 while playing and 4 once playback has ended
                boolean isPlaying = playbackState == 3;
                boolean isStop = playbackState == 4;
                if (isPlaying || isStop) {
                    callback.call(playbackState);

                    // At the end the player rewinds and pauses, so the listener hears 4 and then
                    // -1, and a later play starts from the beginning.
                    if (isStop) {
                        playerSingleton.get().seekTo(0.0F);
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
                // Any playback error is reported as -1 through the pause path before the message
                // is considered.
                pauseWithCallback(callback);
                if (NetworkState.isNetworkAvailable()) {
                    SnackbarMaker.showMessage("网络链接失败");
                }
            }

        });
    }


    public void play(String path, Action1<Integer> callback) {

        if (StringUtil.isBlank(path)) {
            return;
        }
        GlobalPlayerManager.getInstance().pause(true);
        if (playerSingleton == null) {
            initPlayer();
        }

        // The earlier caller learns through -1 that its playback was stopped, and the player
        // rewinds before the new path loads.
        if (this.callback != null) {
            this.callback.call(-1);
            playerSingleton.get().seekTo(0.0F);
        }

        // The unguarded this.callback.call(-1) in pauseWithCallback relies on the value stored
        // here being non-null.
        this.callback = EmptyObjectUtil.orEmpty(callback, Action1.class);
        playPath(path);
        playerSingleton.get().play();

    }


    public void pauseWithCallback(Action1<Integer> callback) {
        // The listener is replaced even when no player exists yet, but -1 is only sent when there
        // is a player to pause.
        this.callback = EmptyObjectUtil.orEmpty(callback, Action1.class);
        if (playerSingleton == null) return;
        playerSingleton.get().pause();
        this.callback.call(-1);
    }


    public void release() {
        // The listener is told -1 but kept, so a later play sends it -1 once more before replacing
        // it.
        if (this.callback != null) {
            this.callback.call(-1);
        }
        if (playerSingleton != null) {
            playerSingleton.get().release();
            // Dropping the holder makes the next play build a fresh player and view through
            // initPlayer.
            playerSingleton = null;
        }

    }


    private void playPath(String path) {
        if (TextUtils.isEmpty(path)) return;
        final PlayListItem item = PlayListItemUtil.createPlayListItem(path, null);
        // The provider hands the fetch listener the prebuilt item at once, so no lookup happens
        // before play.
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


    public boolean isPlaying() {
        // No player yet, or one already released, counts as not playing.
        if(playerSingleton==null)return false;
        return playerSingleton.get().getState().isPlaying();
    }


}
