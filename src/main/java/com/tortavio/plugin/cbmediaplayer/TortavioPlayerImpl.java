/*
 * Drives one Contract.Player from a play list and fans its events out to any number of views. A
 * request for the next or previous item goes to the list through fetch; the list answers on
 * onFetchSuccess, which passes the item through prepareItem to the player, whose state and error
 * callbacks come back here and pass through ViewDispatcher. Shared state ties the calls together:
 * preparedItem and the failed flag decide whether play() resumes or prepares again, and
 * playingSince with playedTime add up the time spent playing.
 */
package com.tortavio.plugin.cbmediaplayer;

import android.net.Uri;
import android.text.TextUtils;

import com.tortavio.models.UserWork;
import com.tortavio.player.interfaces.IMediaPlayerListener;
import com.tortavio.plugin.cbmediaplayer.playlist.DefaultPlayListProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The play-list driven player: plays the play list's items on one Contract.Player and reports to
 * the attached views. The play list hands out the next item through addFetchListener and the
 * previous one through removeFetchListener.
 */
public class TortavioPlayerImpl implements Contract.TortavioPlayer, IMediaPlayerListener,
        Contract.PlayListItemFetchListener {

    private final Contract.Player player;
    /**
     * Copy-on-write, so views can attach or detach while a callback is being sent.
     */
    private final List<Contract.View> views = new CopyOnWriteArrayList<>();
    private final Contract.View dispatcher = new ViewDispatcher();
    /**
     * Gets the dispatcher, so its progress reaches every attached view.
     */
    private final ProgressCounter progressCounter;
    private Contract.PlayListProvider playList;
    /**
     * The item last handed to the player; play() compares the list's current item with it.
     */
    private PlayListItem preparedItem;
    private boolean autoPlay = true;
    /**
     * Remembered by fetch and read when the list answers in onFetchSuccess.
     */
    private boolean playOnFetch;
    private boolean failed;
    /**
     * Player position taken at the last error, where play() seeks after preparing again.
     */
    private int resumePosition;
    /**
     * Starts at 1 so a first report of state 3 counts as a change.
     */
    private int lastState = 1;
    private int repeatMode;
    private long playedTime;
    /**
     * Wall-clock start of the current playing stretch; 0 means none is open.
     */
    private long playingSince;

    public TortavioPlayerImpl(Contract.Player player) {
        this.player = player;
        this.player.addListener(this);
        this.progressCounter = new ProgressCounter(player, dispatcher);
    }

    public Contract.Player getPlayer() {
        return player;
    }

    @Override
    public Contract.PlayListProvider getPlayList() {
        return playList;
    }

    /**
     * Attaches the list; with autoPlay its current item is prepared and plays once ready.
     */
    @Override
    public void setPlayList(Contract.PlayListProvider playList, boolean autoPlay) {
        // Only a replaced list is reloaded; passing the same list again leaves it as it is.
        if (this.playList != null && this.playList != playList) {
            this.playList.reload();
        }
        this.playList = playList;
        // Cleared so the next play() prepares the new list's item instead of resuming.
        this.preparedItem = null;
        this.autoPlay = autoPlay;
        // A null list leaves the player with no list; calls that need one return early.
        if (playList == null) {
            return;
        }
        // Attached before anything is fetched, since the list answers through this object.
        playList.attach(this);
        if (autoPlay) {
            PlayListItem item = playList.getCurrentItem();
            if (item != null) {
                prepareItem(item, true);
            } else {
                // With no current item the list is asked for the next one, to play once it
                // arrives.
                fetch(true, true);
            }
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public boolean isPlayingNow() {
        return player.isPlaying();
    }

    @Override
    public void setView(Contract.View view) {
        // A view attached twice is kept once, so it hears each callback once.
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    @Override
    public void removeView(Contract.View view) {
        views.remove(view);
    }

    @Override
    public void setVideoView(Contract.VideoView videoView) {
        // A null video view takes the display away from the player.
        player.setDisplay(videoView == null ? null : videoView.getSurfaceHolder());
    }

    @Override
    public void playNext() {
        fetch(true, true);
    }

    @Override
    public void playPrevious() {
        fetch(false, true);
    }

    /**
     * Resumes the prepared item; after an error, or when nothing is prepared, the current item is
     * prepared again (from where the error stopped it).
     */
    @Override
    public void play() {
        if (playList == null) {
            return;
        }
        PlayListItem item = playList.getCurrentItem();
        if (item == null) {
            fetch(true, true);
        } else if (failed || item != preparedItem || player.getState() == 1) {
            int position = failed ? resumePosition : 0;
            prepareItem(item, true);
            if (position > 0) {
                player.seekTo(position);
            }
        } else {
            // Otherwise the same item resumes where it paused, and progress reporting starts
            // again.
            player.start();
            progressCounter.start();
        }
    }

    @Override
    public void pause() {
        player.pause();
        // Closes the open playing stretch, so paused time is not counted.
        countPlayedTime();
    }

    @Override
    public void stop() {
        player.stop();
        progressCounter.stop();
        // The progress counter is stopped, so the views are told directly.
        dispatcher.onPlayingChanged(false);
        countPlayedTime();
    }

    /**
     * The views hear that it no longer plays: the stopped progress counter would not tell them.
     */
    @Override
    public void reset() {
        player.reset();
        // Forgotten so the next play() prepares the item again.
        preparedItem = null;
        progressCounter.stop();
        dispatcher.onPlayingChanged(false);
        countPlayedTime();
    }

    @Override
    public void seekTo(float position) {
        // position is a fraction of the duration: 0.25 of a 200000 ms item seeks to 50000 ms; the
        // cast drops any fraction of a millisecond.
        player.seekTo((int) (position * player.getDuration()));
    }

    /**
     * Mode 1 repeats the current item once it ends; any other mode leaves the end to the views.
     */
    @Override
    public void setRepeatMode(int mode) {
        this.repeatMode = mode;
    }

    @Override
    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    @Override
    public void release() {
        progressCounter.stop();
        countPlayedTime();
        // The listener goes before release, so callbacks fired while releasing are not handled
        // here.
        player.removeListener(this);
        player.release();
        if (playList != null) {
            playList.reload();
        }
        playList = null;
        preparedItem = null;
        // As on reset, the views hear that nothing plays before they are dropped.
        dispatcher.onPlayingChanged(false);
        views.clear();
    }

    @Override
    public PlayerState getState() {
        return new PlayerState(player);
    }

    /**
     * Plays the given work as a one-item list.
     */
    public void setUserWork(final UserWork work) {
        final PlayListItem item = PlayListItemUtil.fromUserWork(work);
        // The provider answers a fetch at once with the same item, so playNext replays the work.
        setPlayList(new DefaultPlayListProvider() {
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

    /**
     * @return the work of the current item, or null when it is not a work
     */
    public UserWork getUserWork() {
        PlayListItem item = playList == null ? null : playList.getCurrentItem();
        return item != null && item.getExtra() instanceof UserWork ? (UserWork) item.getExtra() : null;
    }

    /**
     * @return milliseconds spent playing since this player was made
     */
    public long getPlayedTime() {
        // Adds the open stretch: 60000 ms counted plus 5000 ms of current playing gives 65000.
        return playedTime + (playingSince > 0 ? System.currentTimeMillis() - playingSince : 0);
    }

    private void countPlayedTime() {
        if (playingSince > 0) {
            // playingSince goes back to 0 so one stretch is never counted twice.
            playedTime += System.currentTimeMillis() - playingSince;
            playingSince = 0;
        }
    }

    private void fetch(boolean next, boolean play) {
        if (playList == null) {
            return;
        }
        // Set before asking, because a list may answer inside the call, as setUserWork's does.
        playOnFetch = play;
        if (next) {
            playList.addFetchListener(this);
        } else {
            playList.removeFetchListener(this);
        }
    }

    private void prepareItem(PlayListItem item, boolean playWhenReady) {
        failed = false;
        // Set before the url check, so even an item without a url counts as prepared.
        preparedItem = item;
        dispatcher.onItemChanged(item);
        if (TextUtils.isEmpty(item.getUrl())) {
            // An empty url is reported as a failure; nothing is prepared and progress is not
            // started.
            dispatcher.onFailure(new IllegalArgumentException("no url"));
            return;
        }
        player.prepare(Uri.parse(item.getUrl()), playWhenReady);
        // Progress state is reset before the counter starts for the new item.
        progressCounter.resetPlayingState();
        progressCounter.start();
    }

    @Override
    public void onFetchStart() {
        dispatcher.onBufferingStart();
    }

    @Override
    public void onFetchSuccess(PlayListItem item) {
        // Plays once ready if the fetch asked for it or auto play is on.
        prepareItem(item, playOnFetch || autoPlay);
    }

    @Override
    public void onFetchFailed(Throwable error) {
        dispatcher.onError(error);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only a change into state 3 reports the item as prepared, so repeated reports of 3
        // announce it once.
        if (playbackState == 3 && lastState != 3 && preparedItem != null) {
            dispatcher.onItemPrepared(preparedItem);
        }
        lastState = playbackState;
        // A playing report opens a stretch only if none is open; any other report closes it.
        if (player.isPlaying()) {
            if (playingSince == 0) {
                playingSince = System.currentTimeMillis();
            }
        } else {
            countPlayedTime();
        }
        dispatcher.onStateChanged(playWhenReady, playbackState);
        // The views get the state before the completion; in repeat mode 1 the item then starts
        // again from 0.
        if (playbackState == 4) {
            dispatcher.onCompletion();
            if (repeatMode == 1) {
                player.seekTo(0);
                player.start();
            }
        }
    }

    @Override
    public void onPlayerError(Exception error) {
        failed = true;
        // The position at the error is kept for play(), which prepares again and seeks there.
        resumePosition = player.getCurrentPosition();
        dispatcher.onError(error);
    }

    /**
     * Dropped frames are ignored; no view hears of them.
     */
    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        dispatcher.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }

    /**
     * Sends each callback to every attached view, in the order they were attached.
     */
    private class ViewDispatcher implements Contract.View {
        private List<Contract.View> all() {
            // Each callback walks a copy taken as it starts, so a view added or removed during it
            // is seen from the next callback on.
            return new ArrayList<>(views);
        }

        @Override
        public void onItemPrepared(PlayListItem item) {
            for (Contract.View v : all()) v.onItemPrepared(item);
        }

        @Override
        public void onProgress(PlayProgress progress) {
            for (Contract.View v : all()) v.onProgress(progress);
        }

        @Override
        public void onPlayingChanged(boolean playWhenReady) {
            for (Contract.View v : all()) v.onPlayingChanged(playWhenReady);
        }

        @Override
        public void onBufferingStart() {
            for (Contract.View v : all()) v.onBufferingStart();
        }

        @Override
        public void onBufferingEnd() {
            for (Contract.View v : all()) v.onBufferingEnd();
        }

        @Override
        public void onCompletion() {
            for (Contract.View v : all()) v.onCompletion();
        }

        @Override
        public void onStateChanged(boolean playWhenReady, int mPlaybackState) {
            for (Contract.View v : all()) v.onStateChanged(playWhenReady, mPlaybackState);
        }

        @Override
        public void onItemChanged(PlayListItem item) {
            for (Contract.View v : all()) v.onItemChanged(item);
        }

        @Override
        public void onError(Throwable error) {
            for (Contract.View v : all()) v.onError(error);
        }

        @Override
        public void onFailure(Exception e) {
            for (Contract.View v : all()) v.onFailure(e);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            for (Contract.View v : all()) v.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }

        @Override
        public void onBufferUpdate(int percent, long total) {
            for (Contract.View v : all()) v.onBufferUpdate(percent, total);
        }

        @Override
        public void onMessage(String what, String extra) {
            for (Contract.View v : all()) v.onMessage(what, extra);
        }
    }
}
