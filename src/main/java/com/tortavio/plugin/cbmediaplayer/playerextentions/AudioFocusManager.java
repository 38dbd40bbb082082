/*
 * Tracks the app's audio focus in static state shared by every bound player. bind hooks a player
 * so that starting playback calls requestFocus, which remembers that player and asks the system
 * for music focus unless an earlier request still holds it. When the focus is lost, the listener
 * clears the request flag and pauses the remembered player, so the next start asks again.
 */
package com.tortavio.plugin.cbmediaplayer.playerextentions;

import android.content.Context;
import android.media.AudioManager;

import com.tortavio.context.KTVApplication;
import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.plugin.cbmediaplayer.DefaultTortavioPlayerView;

/**
 * Asks for the audio focus when a bound player starts playing and pauses it when another app takes
 * the focus.
 */
public class AudioFocusManager {
    private static boolean focusRequested;
    private static boolean hasFocus;
    private static Contract.TortavioPlayer focusedPlayer;

    /**
     * Any change other than a full gain counts as losing the focus, transient losses included.
     */
    private static final AudioManager.OnAudioFocusChangeListener FOCUS_LISTENER =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    hasFocus = focusChange == AudioManager.AUDIOFOCUS_GAIN;
                    if (!hasFocus) {
                        focusRequested = false;
                        if (focusedPlayer != null && focusedPlayer.isPlayingNow()) {
                            focusedPlayer.pause();
                        }
                    }
                }
            };

    /**
     * The player asks for the focus each time it starts playing.
     */
    public static void bind(final Contract.TortavioPlayer player) {
        player.setView(new DefaultTortavioPlayerView(null) {
            @Override
            public void onPlayingChanged(boolean playing) {
                if (playing) {
                    requestFocus(player);
                }
            }
        });
    }

    public static boolean hasAudioFocus() {
        return hasFocus;
    }

    /**
     * False makes the next start ask for the focus again.
     */
    public static void setFocusRequested(boolean requested) {
        focusRequested = requested;
    }

    static void requestFocus(Contract.TortavioPlayer player) {
        focusedPlayer = player;
        // A request is skipped only when one was made and is still granted; a refused request or a
        // loss makes the next start ask again.
        if (focusRequested && hasFocus) {
            return;
        }
        AudioManager audioManager = (AudioManager) KTVApplication.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        focusRequested = true;
        // With no AudioManager the request flag stays set but hasFocus is false, so the next call
        // retries.
        hasFocus = audioManager != null && audioManager.requestAudioFocus(FOCUS_LISTENER,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
