/*
 * Native bindings that create an audio recorder writing to a given path, then start and stop
 * recording.
 */
package com.tortavio.songstudio.media;

import com.tortavio.songstudio.SongstudioInitor;

public class AudioRecordController {
    static {
        SongstudioInitor.loadSongstudioLibrary();
    }

    public native void createAudioRecorder(String outPath);

    public native void startRecording();

    public native void stopRecording();
}
