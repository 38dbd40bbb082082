package com.tortavio.songstudio.engine;

import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.decoder.Mp3Decoder;
import com.tortavio.songstudio.recording.MusicSourceFlag;

import java.io.IOException;

/**
 * Stand-in for the native songstudio decoder (MusicDecoder), which can't be had: decodes WAV and
 * raw 16-bit PCM instead of MP3. It hands NativeMp3Player interleaved stereo samples of the
 * accompaniment, or of the original track when the music source flag says so (both tracks advance
 * together), scaled by the music volume and the effect's accompaniment volume. Times are seconds.
 */
public class PcmFileDecoder implements Mp3Decoder {

    private PcmSource accompany;
    private PcmSource original;
    private PcmSource mixIn;
    private float mixInRatio = 0f;
    private volatile MusicSourceFlag sourceFlag = MusicSourceFlag.ACCOMPANY;
    private volatile float leftGain = 1f;
    private volatile float rightGain = 1f;
    private volatile float effectGain = 1f;
    private short[] other = new short[0];

    @Override
    public int getMusicMetaByPath(String path, float[] meta) {
        PcmSource source = PcmSource.open(path, 44100, 2);
        if (source == null) {
            return -1;
        }
        // meta[0] is the sample rate, meta[1] the bitrate in bits per second.
        meta[0] = source.getSampleRate();
        meta[1] = source.getSampleRate() * source.getChannels() * 16;
        source.close();
        return 0;
    }

    @Override
    public int getMusicMetaByPath(String path, String plugInPath, float[] meta) {
        PcmSource plugIn = PcmSource.open(plugInPath, 44100, 2);
        if (plugIn == null) {
            return -1;
        }
        plugIn.close();
        return getMusicMetaByPath(path, meta);
    }

    @Override
    public void init(String path, int startTime, float packetRatio, int startMills, float[] reached) {
        init(path, null, startTime, packetRatio, startMills, reached);
    }

    /**
     * Opens the accompaniment and, if given, the original track and moves both to startMills;
     * reached[0] gets the position reached, in seconds.
     */
    @Override
    public synchronized void init(String path, String plugInPath, int startTime, float packetRatio,
                                  int startMills, float[] reached) {
        destory();
        accompany = PcmSource.open(path, 44100, 2);
        if (plugInPath != null && plugInPath.trim().length() > 0) {
            original = PcmSource.open(plugInPath, 44100, 2);
        }
        float at = moveTo(Math.max(0, startMills) / 1000f);
        if (reached != null && reached.length > 0) {
            reached[0] = at;
        }
    }

    /**
     * Plays the raw stereo PCM the recorder wrote for a video take.
     */
    @Override
    public synchronized void initAdditionVideo(String pcmPath, int sampleRate, float packetRatio, AudioEffect effect) {
        destory();
        accompany = PcmSource.open(pcmPath, sampleRate, 2);
        setAudioEffect(effect);
    }

    /**
     * Plays the video take's PCM with the music PCM mixed in at the given volume ratio.
     */
    @Override
    public synchronized void initAdditionVideo(String pcmPath, String musicPcmPath, int sampleRate,
                                               float volumeRatio, float packetRatio, AudioEffect effect) {
        initAdditionVideo(pcmPath, sampleRate, packetRatio, effect);
        mixIn = PcmSource.open(musicPcmPath, sampleRate, 2);
        mixInRatio = volumeRatio;
    }

    /**
     * The player starts the given delay before the wanted position, never before the song.
     */
    @Override
    public float seekToPosition(float startTime, float endTime, float delayTime) {
        return Math.max(startTime - delayTime, 0f);
    }

    @Override
    public synchronized void pushSeekMusicPacketToQueue(float expectTime, float startTime, float endTime) {
        moveTo(expectTime);
    }

    /**
     * Samples are only read when the player asks, so there is no decode ahead to stop.
     */
    @Override
    public void pauseDecode() {
    }

    @Override
    public synchronized void destory() {
        for (PcmSource s : new PcmSource[]{accompany, original, mixIn}) {
            if (s != null) {
                s.close();
            }
        }
        accompany = null;
        original = null;
        mixIn = null;
    }

    /**
     * Fills samples with interleaved stereo; returns the shorts written, -1 at the end of the
     * song or when nothing is open.
     */
    @Override
    public synchronized int readSamples(short[] samples, int[] headerSize) {
        if (headerSize != null && headerSize.length > 0) {
            headerSize[0] = 0;
        }
        if (accompany == null) {
            return -1;
        }
        try {
            int frames = samples.length / 2;
            if (other.length < samples.length) {
                other = new short[samples.length];
            }
            int read = accompany.readStereo(samples, 0, frames);
            if (read == 0) {
                return -1;
            }
            if (original != null) {
                int got = original.readStereo(other, 0, read);
                if (sourceFlag == MusicSourceFlag.ORIGINAL) {
                    java.util.Arrays.fill(other, got * 2, read * 2, (short) 0);
                    System.arraycopy(other, 0, samples, 0, read * 2);
                }
            }
            int mixed = mixIn != null ? mixIn.readStereo(other, 0, read) : 0;
            for (int i = 0; i < read * 2; i++) {
                float v = samples[i] * ((i & 1) == 0 ? leftGain : rightGain) * effectGain;
                if (i < mixed * 2) {
                    v += other[i] * mixInRatio;
                }
                samples[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
            }
            return read * 2;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public void setMusicVolume(float left, float right) {
        leftGain = left;
        rightGain = right;
    }

    @Override
    public void setMusicFromSourceFlag(MusicSourceFlag flag) {
        if (flag != null) {
            sourceFlag = flag;
        }
    }

    @Override
    public void setAudioEffect(AudioEffect effect) {
        if (effect != null) {
            effectGain = effect.getAccompanyVolume();
        }
    }

    /** Returns the position reached, in seconds. */
    private float moveTo(float seconds) {
        if (accompany == null) {
            return 0f;
        }
        try {
            long frame = (long) (seconds * accompany.getSampleRate());
            accompany.seekFrame(frame);
            if (original != null) {
                original.seekFrame(frame);
            }
            return accompany.getFramePosition() / (float) accompany.getSampleRate();
        } catch (IOException e) {
            return 0f;
        }
    }
}
