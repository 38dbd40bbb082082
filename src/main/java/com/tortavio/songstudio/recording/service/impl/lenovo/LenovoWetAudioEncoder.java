/*
 * JNI bindings to a native encoder; the library is loaded once when the class initialises, and
 * each method runs in native code.
 */
package com.tortavio.songstudio.recording.service.impl.lenovo;

import com.tortavio.songstudio.SongstudioInitor;

public class LenovoWetAudioEncoder {

    static {
        SongstudioInitor.loadSongstudioLibrary();
    }

    public native void init(int sampleRate, int channelNum, int bitRate,
                            String outputPath);

    public native void write(byte[] buf, int size);

    public native void close();
}
