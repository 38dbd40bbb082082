/*
 * Holds a RecordPlayer on a thread named RecordPlayer and passes calls from the controller to it.
 * It keeps the callback and the surface holder so they can be applied to the player later.
 * startPlayer must run first, because open, pause, seekTo, release and clearSurface use the player
 * without checking it.
 */
package com.tortavio.record.player;

import android.content.Context;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

/**
 * 视频录像播放
 */
public class RecordPlayerService extends HandlerThread {

    private final String tag = "RecordPlayerService";

    private Context context;
    private SurfaceHolder surfaceHolder;
    private RecordPlayer player;
    private PlayerCallback callback;

    public RecordPlayerService(Context context) {
        super("RecordPlayer");
        this.context = context;
    }

    public void startPlayer() {
        // The player is created before the thread starts.
        player = new RecordPlayer(this.context);
        this.start();
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
        // The callback is stored even with no player yet, so getCallback still returns it.
        if (player != null) {
            player.setCallback(callback);
        }
    }

    public PlayerCallback getCallback() {
        return callback;
    }

    public void open(String recordfile, int startTime, int endTime) {
        player.open(recordfile, startTime, endTime);
        // A holder stored earlier is attached only if its surface is still valid when the file
        // opens.
        if (surfaceHolder != null && surfaceHolder.getSurface().isValid()) {
           player.setSurfaceHolder(surfaceHolder);
        }
    }

    public void play() {
        if (player != null) {
            player.play();
        }
    }

    public void pause() {
        player.pause();
    }

    public void release() {
        player.release();
        // release clears the surface, drops the callback and then quits the thread.
        clearSurface();
        callback = null;
        quit();
    }

    public void seekTo(int second) {
        // The argument is multiplied by 1000 before it reaches the player, so 100 becomes 100000.
        player.seekTo(second * 1000);
    }

    /**
     * Implemented by the caller and forwarded to the player, which reports time, seek, info, total
     * time, status and completion through it.
     */
    public interface PlayerCallback {
        void onTimeUpdate(int timeMillis);

        void onSeekComplete(int second);

        void onInfo(int what, int extra, String data);

        void onTotalTime(int totalTimeMillis);

        void onStatusChanged(int status);

        void onCompletion();
    }

    public void setSurfaceHolder(SurfaceHolder surface) {
        if(surface!= null && surface.getSurface().isValid()){
            player.setSurfaceHolder(surface);
        }else{
            // An invalid surface detaches the player from any surface. The holder is still stored
            // below, so open can attach it later once it becomes valid.
            player.setSurfaceHolder(null);
        }
        surfaceHolder = surface;
    }

    public void clearSurface() {
        player.setSurfaceHolder(null);
        surfaceHolder = null;
    }
}
