package com.tortavio.songstudio.recording.service.factory;

import android.os.Handler;

import com.tortavio.songstudio.recording.RecordingImplType;
import com.tortavio.songstudio.recording.service.PlayerService;
import com.tortavio.songstudio.recording.service.impl.AudioTrackPlayerServiceImpl;

/**
 * Builds the accompaniment player for a studio: an AudioTrack player that reports the end of the
 * song to the studio's listener and its progress to the studio's handler.
 */
public class PlayerServiceFactory {

    private static final PlayerServiceFactory instance = new PlayerServiceFactory();

    private PlayerServiceFactory() {
    }

    public static PlayerServiceFactory getInstance() {
        return instance;
    }

    public PlayerService getPlayerService(final PlayerService.OnCompletionListener onCompletionListener,
                                          RecordingImplType recordingImplType, Handler timeHandler) {
        PlayerService playerService = new AudioTrackPlayerServiceImpl() {
            @Override
            public void onCompletion() {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        };
        playerService.setHandler(timeHandler);
        return playerService;
    }
}
