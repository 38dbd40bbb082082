package com.tortavio.record.download;

import com.tortavio.downloader.base.DownloadManager;

/**
 * 伴奏下载管理：歌曲下载都以同一个标签加入 DownloadManager，退出时一并停止。
 */
public class SongManager {
    /** The DownloadManager tag of every song download. */
    private static final String TAG_SONG_DOWNLOAD = "song_download";
    private static SongManager instance;

    public static synchronized SongManager getInstance() {
        if (instance == null) {
            instance = new SongManager();
        }
        return instance;
    }

    /**
     * Stops every song download still queued or running.
     */
    public void stopAll() {
        DownloadManager.getInstance().cancelTag(TAG_SONG_DOWNLOAD);
    }
}
