package com.tortavio.models;

import com.google.gson.annotations.SerializedName;
import com.tortavio.record.download.SongManager;

import java.io.File;
import java.io.Serializable;

/**
 * A song of the song library, as the server sends it. downloadState and localPath are the app's
 * own and are not read from the reply.
 */
public class Song implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("chorus")
    private boolean chorus;
    private int downloadState;
    private String localPath;
    /** The address of the song's audio file, in the song info the server gives. */
    @SerializedName("mp3")
    private String mp3;
    @SerializedName("name")
    private String name;
    @SerializedName("songid")
    private int songId;
    @SerializedName("standardsong")
    private boolean standardSong;

    public int getDownloadState() {
        return downloadState;
    }

    public String getMp3() {
        return mp3;
    }

    public String getName() {
        return name;
    }

    public int getSongId() {
        return songId;
    }

    public boolean isChorus() {
        return chorus;
    }

    public boolean isStandardSong() {
        return standardSong;
    }

    /**
     * Stores the state's number, which getDownloadState() returns.
     */
    public void setDownloadState(DOWNLOADSTATE state) {
        this.downloadState = state.getState();
    }

    /**
     * Marks the song downloaded when its local file, where SongManager downloads it, exists,
     * otherwise not downloaded.
     */
    public void checkDownload() {
        localPath = SongManager.songFile(songId).getPath();
        boolean exists = new File(localPath).exists();
        downloadState = exists ? DOWNLOADSTATE.FINISHED.getState() : DOWNLOADSTATE.NONE.getState();
    }

    public enum DOWNLOADSTATE {
        NONE(0), DOWNLOADING(1), FINISHED(2), FAILED(3);

        private final int state;

        DOWNLOADSTATE(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
