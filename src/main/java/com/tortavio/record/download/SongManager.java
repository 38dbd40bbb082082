package com.tortavio.record.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.error.VolleyError;
import com.tortavio.api.API;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.downloader.base.DownloadManager;
import com.tortavio.downloader.base.DownloadRequest;
import com.tortavio.downloader.base.DownloadResponse;
import com.tortavio.downloader.task.Mp3DownloadTask;
import com.tortavio.models.Song;
import com.tortavio.utils.KTVUtility;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 伴奏下载管理：歌曲下载都以同一个标签加入 DownloadManager，退出时一并停止。
 * A download first asks the server for the song's info (its file address), then queues the file.
 * The caller's listener hears onRequestComplete once the file request is queued, then onProgress
 * (on the download thread), and one of onComplete (the File), onError or onCancel; all but
 * onProgress on the main thread.
 */
public class SongManager {
    /** The DownloadManager tag of every song download. */
    private static final String TAG_SONG_DOWNLOAD = "song_download";
    /** The song info could not be had, or it names no file. */
    public static final int ERROR_SONG_INFO = 3;
    private static SongManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The downloads not yet ended, by song id. */
    private final Map<Integer, SongDownload> downloads = Collections.synchronizedMap(new HashMap<Integer, SongDownload>());

    public static synchronized SongManager getInstance() {
        if (instance == null) {
            instance = new SongManager();
        }
        return instance;
    }

    /**
     * Downloads the song's audio into the app's song folder.
     */
    public void downloadSong(Song song, DownloadResponse.Listener listener) {
        final SongDownload download = new SongDownload(song.getSongId(), listener);
        downloads.put(song.getSongId(), download);
        API.getInstance().getSongApi().getSong(this, song.getSongId(), "", new ApiCallback<Song>() {
            @Override
            public void handleResult(Song info, VolleyError error) {
                download.start(info);
            }
        });
    }

    /**
     * Stops the song's download; its listener hears onCancel.
     */
    public void cancelDownload(Song song) {
        SongDownload download = downloads.get(song.getSongId());
        if (download != null) {
            download.cancel();
        }
    }

    /**
     * True from downloadSong until the download completes, fails or is cancelled.
     */
    public boolean isDownloading(int songId) {
        return downloads.containsKey(songId);
    }

    /**
     * Stops every song download still queued or running.
     */
    public void stopAll() {
        synchronized (downloads) {
            for (SongDownload download : downloads.values()) {
                download.canceled = true;
            }
        }
        DownloadManager.getInstance().cancelTag(TAG_SONG_DOWNLOAD);
    }

    /** Where the song's audio is downloaded. */
    public static File songFile(int songId) {
        return new File(new File(KTVUtility.getStorageDir(), "song"), songId + ".mp3");
    }

    /**
     * One song's download: hands the queue's callbacks to the caller's listener and leaves the
     * table when it ends.
     */
    private class SongDownload implements DownloadResponse.Listener {
        private final int songId;
        private final DownloadResponse.Listener listener;
        private DownloadRequest request;
        private boolean canceled;

        SongDownload(int songId, DownloadResponse.Listener listener) {
            this.songId = songId;
            this.listener = listener;
        }

        /** Runs on the main thread with the server's song info (null when it failed). */
        void start(Song info) {
            if (canceled) {
                onCancel();
            } else if (info == null || TextUtils.isEmpty(info.getMp3())) {
                onError(ERROR_SONG_INFO);
            } else {
                request = new DownloadRequest(info.getMp3(), songFile(songId).getPath(), new Mp3DownloadTask(), this);
                DownloadManager.getInstance().addWithTag(TAG_SONG_DOWNLOAD, request);
                listener.onRequestComplete(request);
            }
        }

        void cancel() {
            canceled = true;
            if (request != null) {
                request.cancel();
            }
        }

        private void end() {
            synchronized (downloads) {
                if (downloads.get(songId) == this) {
                    downloads.remove(songId);
                }
            }
        }

        @Override
        public void onComplete(final Object res) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    end();
                    listener.onComplete(res);
                }
            });
        }

        /**
         * Arrives on the download thread, as the queue reports it.
         */
        @Override
        public void onProgress(int total) {
            listener.onProgress(total);
        }

        @Override
        public void onError(final int code) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    end();
                    listener.onError(code);
                }
            });
        }

        @Override
        public void onCancel() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    end();
                    listener.onCancel();
                }
            });
        }

        /**
         * The queue's word that the request has left it; the caller heard onRequestComplete when
         * it was queued.
         */
        @Override
        public void onRequestComplete(DownloadRequest request) {
        }
    }
}
