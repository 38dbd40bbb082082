/*
 * Plays downloaded GIF videos in a loop on a transparent surface through one shared MediaPlayer,
 * and downloads them to a cache path built from the URL key. getInstance creates the instance and
 * the player together, and release clears both, so the next getInstance builds new ones. startPlay
 * resets the player and prepares it asynchronously, then starts it in the prepared callback. Any
 * error releases and recreates the player.
 */
package com.tortavio.module.userwork.utils;

import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.tortavio.downloader.BatchDownloaderUtil;
import com.tortavio.player.util.VideoSurfaceTransformUtils;
import com.tortavio.player.widget.VideoSurfaceView;
import com.tortavio.utils.KTVUtility;

import rx.Observable;

public class WorkGifPlayer {

    private static WorkGifPlayer instance;

    private static MediaPlayer player;

    private WorkGifPlayer() {
    }

    public static WorkGifPlayer getInstance() {
        if (instance == null) {
            instance = new WorkGifPlayer();
            // The player is created only together with the instance, so after release both stay
            // null until getInstance runs again.
            player = new MediaPlayer();
        }

        return instance;
    }

    public String getFilePath(String url) {
        // The same URL always maps to the same file; for example, key abc gives the gif dir plus
        // /abc.mp4.
        String fileName = KTVUtility.getUrlKey(url) + ".mp4";
        return KTVUtility.getGifDir().getAbsolutePath() + "/" + fileName;
    }

    public void release() {
        BatchDownloaderUtil.release();
        player.release();
        player = null;
        instance = null;
    }

    public void startPlay(final VideoSurfaceView surfaceView, String path) {
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        surfaceView.setVisibility(View.VISIBLE);
        surfaceView.setNeedReLayout(false);

        try {
            Log.w("WorkGifPlayer", "-----startPlay: " + path);
            // reset returns the player to idle, so setDataSource is allowed even after an earlier
            // playback.
            player.reset();
            player.setDataSource(path);
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The display is attached only once preparation finishes, just before start.
                    player.setLooping(true);
                    player.setDisplay(surfaceView.getHolder());
                    player.start();
                }
            });

            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    // Refits the surface to the video's reported size each time the size changes.
                    VideoSurfaceTransformUtils.transform(surfaceView, mp.getVideoWidth(), mp.getVideoHeight(), 1);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    handleError();
                    Log.d("WorkGifPlayer", "-----mediaPlayer onError: ");
                    return false;
                }
            });
        } catch (Exception e) {
            Log.d("WorkGifPlayer", "-----mediaPlayer catch: ");
            e.printStackTrace();
            handleError();
        }

    }

    private void handleError() {
        // Releasing and then calling getInstance replaces the failed player with a new one for the
        // next startPlay.
        release();
        getInstance();
    }

    public void stopPlay() {
        // Acts only while playing, so a paused or still-preparing player keeps its state and
        // display.
        if (player.isPlaying()) {
            player.stop();
            Log.w("WorkGifPlayer", "-----stopPlay: ");
            player.setDisplay(null);
        }
    }

    public Observable<Integer> downloadGif(String url) {
        // A fixed tag lets cancelGifDownload cancel exactly these downloads.
        return downloadWithTag("tag_gif_download", url);
    }

    public Observable<Integer> downloadWithTag(String tag, String url) {
        // Path and key both come from getUrlKey, so the file lands where getFilePath looks for it.
        return BatchDownloaderUtil.download(tag, url, getFilePath(url), KTVUtility.getUrlKey(url));
    }

    public void cancelGifDownload() {
        cancelDownloadByTag("tag_gif_download");
    }

    public void cancelDownloadByTag(String tag) {
        BatchDownloaderUtil.cancel(tag);
    }
}
