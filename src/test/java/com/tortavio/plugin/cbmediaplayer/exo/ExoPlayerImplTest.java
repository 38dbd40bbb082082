/*
 * Tests the ExoPlayer back end and two of its parts directly. The player test registers an
 * IOException for a URI to make the first prepare fail, then clears it and registers 8000 ms media
 * so start() plays the same URI. The load control test checks the buffered amounts at which
 * playback may start and loading stops, with and without the flag, and after setPlaying. The ADTS
 * test builds one frame by hand and feeds it in two pieces, checking the format, the sample bytes
 * and the skipped byte.
 */
package com.tortavio.plugin.cbmediaplayer.exo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.tortavio.player.interfaces.IMediaPlayerListener;
import com.tortavio.plugin.cbmediaplayer.context.CbMediaPlayerRuntimeContext;
import com.tortavio.plugin.cbmediaplayer.exo.extractor.aac.TortavioAdtsReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The ExoPlayer back end: playing a URI, retrying after an error, the load control's start
 * thresholds and the ADTS reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerImplTest {

    @Test
    public void playsReportsStatesAndRetriesAfterAnError() {
        // The runtime context is initialised with the application before any player is built.
        CbMediaPlayerRuntimeContext.getInstance().init(RuntimeEnvironment.getApplication(), null);
        Uri uri = Uri.parse("/videos/short.mp4");
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        ShadowMediaPlayer.addException(source, new IOException("offline"));
        final List<Integer> states = new ArrayList<>();
        final List<Exception> errors = new ArrayList<>();
        ExoPlayerImpl player = new ExoPlayerImpl();
        player.addListener(new IMediaPlayerListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                states.add(playbackState);
            }

            @Override
            public void onPlayerError(Exception error) {
                errors.add(error);
            }

            @Override
            public void onDroppedFrames(int count, long elapsedMs) {
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float ratio) {
            }
        });

        // With the exception registered, prepare reports exactly one error and leaves the player
        // in state 1.
        player.prepare(uri, true);
        assertEquals(1, errors.size());
        assertEquals(1, player.getState());

        // resetStaticState clears the registered exception, and the 8000 ms media lets the start()
        // that follows succeed on the same URI.
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(8000, 0));
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(player.isPlaying());
        assertEquals(uri, player.getDataSource());
        assertEquals(8000, player.getDuration());
        // The last reported state must be 3, and 2 must appear somewhere in the list.
        assertEquals(Integer.valueOf(3), states.get(states.size() - 1));
        assertTrue(states.contains(2));
        player.pause();
        assertFalse(player.isPlaying());
        player.release();
    }

    @Test
    public void loadControlStartsAtItsThresholds() {
        // With the flag false, playback may start at 2 500 000 µs buffered; with it true, at 5 000
        // 000 µs. One microsecond less is refused in each case.
        TortavioLoadControl control = new TortavioLoadControl();
        control.onPrepared();
        assertFalse(control.shouldStartPlayback(2_499_999L, false));
        assertTrue(control.shouldStartPlayback(2_500_000L, false));
        assertFalse(control.shouldStartPlayback(4_999_999L, true));
        assertTrue(control.shouldStartPlayback(5_000_000L, true));
        // Loading continues at 10 s buffered and has stopped by 31 s, so the upper limit lies
        // between them.
        assertTrue(control.shouldContinueLoading(10_000_000L));
        assertFalse(control.shouldContinueLoading(31_000_000L));

        // An audio-only stream waits for 20 s on its first load, then the set thresholds apply.
        control.onPrepared();
        // setPlaying(true) after a fresh onPrepared makes the 20 s first-load wait apply.
        control.setPlaying(true);
        assertFalse(control.shouldStartPlayback(19_999_999L, false));
        // Loading must still continue at 29 s so the buffer can reach the 20 s start point.
        assertTrue(control.shouldContinueLoading(29_000_000L));
        assertTrue(control.shouldStartPlayback(20_000_000L, false));
        // Once a start at 20 s has been allowed, 2.5 s is enough again.
        assertTrue(control.shouldStartPlayback(2_500_000L, false));
    }

    @Test
    public void adtsReaderReadsTheHeaderAndTheFrame() {
        byte[] payload = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        // sync 0xFFF, MPEG-4, layer 0, no CRC; AAC LC, 44.1 kHz (index 4), 2 channels; frame 17 bytes.
        long header = (0xFFFL << 44) | (1L << 40) | (1L << 38) | (4L << 34) | (2L << 30)
                | (17L << 13) | (0x7FFL << 2);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The leading 0x42 is not a sync byte, so the reader must skip it, which is why
        // getSkippedBytes reports 1.
        stream.write(0x42);
        // Writes the header big-endian in 7 bytes; i = 6 shifts out bits 48 to 55 first.
        for (int i = 6; i >= 0; i--) {
            stream.write((int) (header >> (8 * i)) & 0xFF);
        }
        stream.write(payload, 0, payload.length);

        final List<Format> formats = new ArrayList<>();
        final ByteArrayOutputStream samples = new ByteArrayOutputStream();
        final List<Integer> sizes = new ArrayList<>();
        final TrackOutput output = new TrackOutput() {
            @Override
            public void format(Format format) {
                formats.add(format);
            }

            @Override
            public void sampleData(ParsableByteArray data, int length) {
                byte[] bytes = new byte[length];
                data.readBytes(bytes, 0, length);
                samples.write(bytes, 0, length);
            }

            @Override
            public void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] encryptionKey) {
                sizes.add(size);
            }
        };
        TortavioAdtsReader reader = new TortavioAdtsReader(false);
        reader.createTracks(new ExtractorOutput() {
            @Override
            public TrackOutput track(int id, int type) {
                return output;
            }
        }, new TsPayloadReader.TrackIdGenerator(0, 1));
        // The packet must be started before consume so the reader has a timestamp for the sample.
        reader.packetStarted(0, true);
        byte[] bytes = stream.toByteArray();
        // The two-argument ParsableByteArray limits the first read to 5 bytes, splitting the
        // header across two calls so the reader must carry its partial header over.
        reader.consume(new ParsableByteArray(bytes, 5));
        reader.consume(new ParsableByteArray(java.util.Arrays.copyOfRange(bytes, 5, bytes.length)));

        // Sampling index 4 gives 44100 Hz and the channel field gives 2; the sample size of 10 is
        // 17 less the 7 header bytes.
        assertEquals(44100, formats.get(0).sampleRate);
        assertEquals(2, formats.get(0).channelCount);
        assertEquals("audio/mp4a-latm", formats.get(0).sampleMimeType);
        assertEquals(Integer.valueOf(10), sizes.get(0));
        assertArrayEquals(payload, samples.toByteArray());
        assertEquals(1, reader.getSkippedBytes());
    }
}
