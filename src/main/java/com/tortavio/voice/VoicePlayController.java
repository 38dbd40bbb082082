/*
 * Routes playback to one of two players by codec. play records which one was chosen so isPlaying
 * and stop address the same player, while the handler and listener go to both so either is ready.
 */
package com.tortavio.voice;

import android.os.Handler;

import com.tortavio.speex.core.OnCompletionListener;

import java.io.File;

public class VoicePlayController implements IVoicePlayer {

    private boolean useOpus = false;

    private IVoicePlayer speexPlayer = new SpeexPlayerController();
    private IVoicePlayer opusPlayer = new OpusPlayerController();

    @Override
    public void setHandler(Handler handler) {
        speexPlayer.setHandler(handler);
        opusPlayer.setHandler(handler);
    }

    @Override
    public void play(File audioFile, boolean isOpus) {
        // Before any play, useOpus is false, so isPlaying and stop query the Speex player.
        useOpus = isOpus;
        if (useOpus) {
            // The second parameter means Opus here; Opus files play with decryption on, Speex
            // files with it off.
            opusPlayer.play(audioFile, true);
        } else {
            speexPlayer.play(audioFile, false);
        }
    }

    @Override
    public boolean isPlaying() {
        if (useOpus) {
            return opusPlayer.isPlaying();
        }
        return speexPlayer.isPlaying();
    }

    @Override
    public void stop() {
        if (useOpus) {
            opusPlayer.stop();
        } else {
            speexPlayer.stop();
        }
    }

    @Override
    public void setCompletionListener(OnCompletionListener onCompletionListener) {
        speexPlayer.setCompletionListener(onCompletionListener);
        opusPlayer.setCompletionListener(onCompletionListener);
    }



}
