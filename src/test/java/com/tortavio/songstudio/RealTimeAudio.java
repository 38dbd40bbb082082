package com.tortavio.songstudio;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test host for the audio jobs: Robolectric's AudioTrack counts byte writes only, so this shadow
 * passes 16-bit writes on as bytes, and every write lasts as long as its audio, as on a device.
 * Also a microphone that hears a steady tone in real time, a WAV writer and a handler that keeps
 * its messages.
 */
@Implements(AudioTrack.class)
public class RealTimeAudio extends ShadowAudioTrack {

    @RealObject
    private AudioTrack track;

    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        byte[] bytes = new byte[size * 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(data, offset, size);
        int written = native_write_byte(bytes, 0, bytes.length, format, blocking);
        return written < 0 ? written : written / 2;
    }

    @Override
    @Implementation
    protected int native_write_byte(byte[] data, int offset, int size, int format, boolean blocking) {
        int written = super.native_write_byte(data, offset, size, format, blocking);
        sleepFor(written / 2 / track.getChannelCount(), track.getSampleRate());
        return written;
    }

    /** The microphone hears a tone of the given frequency from now on. */
    public static void microphoneTone(final int hz, final int sampleRate) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long at = 0;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++, at++) {
                    buffer[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * hz * at / sampleRate));
                }
                sleepFor(size, sampleRate);
                return size;
            }
        });
    }

    /** Writes 16-bit PCM with a WAV header. */
    public static File writeWav(File file, int sampleRate, int channels, short[] samples) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt(samples.length * 2);
        b.asShortBuffer().put(samples);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    /** A handler that keeps what is sent to it, from any thread, as {what, arg1, arg2}. */
    public static class Messages extends Handler {
        public final List<int[]> sent = new CopyOnWriteArrayList<int[]>();

        public Messages() {
            super(Looper.getMainLooper());
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            sent.add(new int[]{msg.what, msg.arg1, msg.arg2});
            return true;
        }

        public List<int[]> of(int what) {
            List<int[]> found = new ArrayList<int[]>();
            for (int[] m : sent) {
                if (m[0] == what) {
                    found.add(m);
                }
            }
            return found;
        }
    }

    public static void sleepFor(int frames, int sampleRate) {
        try {
            Thread.sleep(frames * 1000L / sampleRate);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
