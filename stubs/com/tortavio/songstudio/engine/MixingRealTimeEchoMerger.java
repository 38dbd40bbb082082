package com.tortavio.songstudio.engine;

import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.merger.MergeMusicInfo;
import com.tortavio.songstudio.merger.RealTimeEchoMerger;

import java.io.IOException;

/**
 * Stand-in for the native songstudio mergers (NativeRealTimeEchoMerger and the Lenovo one), which
 * can't be had: mixes the recorded vocal (raw 16-bit mono PCM at the take's rate) with the
 * accompaniment (WAV or raw stereo PCM) by the effect's volumes and output gain, without the
 * reverb. mergeMusic writes the whole mix as a 16-bit stereo WAV to the output path. A take
 * without accompaniment (unaccompanied, auto-rap) is the vocal alone.
 */
public class MixingRealTimeEchoMerger implements RealTimeEchoMerger {

    private MergeMusicInfo info;
    private PcmSource vocal;
    private PcmSource accompany;
    private volatile float accompanyVolume = 1f;
    private volatile float vocalVolume = 1f;
    private volatile float outputGain = 1f;
    /** Frames the vocal is moved earlier against the accompaniment. */
    private volatile long vocalShiftFrames = 0;
    private volatile int mergeProgress = 0;
    private long position = 0;
    private short[] vocalBuffer = new short[0];

    @Override
    public synchronized int init(MergeMusicInfo mergeMusicInfo, int crashCount, int bufferSize) {
        destory();
        info = mergeMusicInfo;
        vocal = PcmSource.open(info.getAudioPath(), info.getSampleRate(), 1);
        boolean withAccompany = !info.isUnAccom()
                && (info.getAudioInfo() == null || !info.getAudioInfo().getIsAutoRap());
        if (withAccompany) {
            accompany = PcmSource.open(info.getAccompayPath(), info.getSampleRate(), 2);
        }
        if (vocal == null || (withAccompany && accompany == null)) {
            destory();
            return -1;
        }
        setAudioEffect(info.getAudioEffect());
        position = 0;
        return 0;
    }

    @Override
    public synchronized void destory() {
        if (vocal != null) {
            vocal.close();
        }
        if (accompany != null) {
            accompany.close();
        }
        vocal = null;
        accompany = null;
    }

    @Override
    public synchronized int seekTo(int timeInMills) {
        if (vocal == null) {
            return 0;
        }
        long frames = Math.min(Math.max(0, timeInMills) * (long) vocal.getSampleRate() / 1000, totalFrames());
        position = frames;
        return (int) (frames * 1000 / vocal.getSampleRate());
    }

    @Override
    public synchronized int readSamples(short[] samples) {
        if (vocal == null) {
            return -1;
        }
        try {
            int n = mix(position, samples, samples.length / 2);
            if (n <= 0) {
                return -1;
            }
            position += n;
            return n * 2;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public int getTotalTimeMills() {
        return vocal == null ? 0 : (int) (totalFrames() * 1000 / vocal.getSampleRate());
    }

    @Override
    public int getByteCountPerSecond() {
        return info == null ? 0 : info.getSampleRate() * 2 * 2;
    }

    /**
     * Renders the take from its start to the output path; progress runs from 0 to 100.
     */
    @Override
    public synchronized void mergeMusic() {
        if (vocal == null) {
            return;
        }
        mergeProgress = 0;
        long total = Math.max(1, totalFrames());
        short[] block = new short[2 * 4096];
        try {
            WavWriter out = new WavWriter(info.getOutputPath(), vocal.getSampleRate(), 2, true);
            long at = 0;
            int n;
            while ((n = mix(at, block, block.length / 2)) > 0) {
                out.write(block, 0, n * 2);
                at += n;
                mergeProgress = (int) (at * 100 / total);
            }
            out.close();
            mergeProgress = 100;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAudioEffect(AudioEffect effect) {
        if (effect != null) {
            accompanyVolume = effect.getAccompanyVolume();
            vocalVolume = effect.getAudioVolume();
            outputGain = effect.getOutputGainParam();
        }
    }

    /**
     * Reads happen on demand, so there is nothing running to stop.
     */
    @Override
    public void stopReadSamples() {
    }

    @Override
    public int getMergeProgress() {
        return mergeProgress;
    }

    /**
     * A take whose samples are all zero came from a muted microphone.
     */
    @Override
    public boolean checkAudioFile(String audioPath) {
        int rate = info != null ? info.getSampleRate() : 44100;
        PcmSource source = PcmSource.open(audioPath, rate, 1);
        if (source == null) {
            return false;
        }
        try {
            short[] block = new short[2 * 4096];
            int n;
            while ((n = source.readStereo(block, 0, block.length / 2)) > 0) {
                for (int i = 0; i < n * 2; i++) {
                    if (block[i] != 0) {
                        return true;
                    }
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            source.close();
        }
    }

    @Override
    public void moveAudioTrack(float offsetMills) {
        if (info != null) {
            vocalShiftFrames = (long) (offsetMills * info.getSampleRate() / 1000);
        }
    }

    private long totalFrames() {
        return vocal.getFrameCount();
    }

    /**
     * Mixes up to frames stereo frames of the take starting at frame at; returns the frames mixed.
     */
    private int mix(long at, short[] dst, int frames) throws IOException {
        int n = (int) Math.max(0, Math.min(frames, totalFrames() - at));
        if (n == 0) {
            return 0;
        }
        if (vocalBuffer.length < n * 2) {
            vocalBuffer = new short[n * 2];
        }
        java.util.Arrays.fill(vocalBuffer, 0, n * 2, (short) 0);
        java.util.Arrays.fill(dst, 0, n * 2, (short) 0);
        long vocalAt = at + vocalShiftFrames;
        int skip = (int) Math.max(0, Math.min(n, -vocalAt));
        if (skip < n) {
            vocal.seekFrame(vocalAt + skip);
            vocal.readStereo(vocalBuffer, skip * 2, n - skip);
        }
        if (accompany != null) {
            accompany.seekFrame(at);
            accompany.readStereo(dst, 0, n);
        }
        for (int i = 0; i < n * 2; i++) {
            float v = (dst[i] * accompanyVolume + vocalBuffer[i] * vocalVolume) * outputGain;
            dst[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
        }
        return n;
    }
}
