package com.tortavio.songstudio;

import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.decoder.Mp3Decoder;
import com.tortavio.songstudio.engine.MixingRealTimeEchoMerger;
import com.tortavio.songstudio.engine.PcmFileDecoder;
import com.tortavio.songstudio.engine.VocalFileRecordProcessor;
import com.tortavio.songstudio.live.statistics.LivePacketPullStat;
import com.tortavio.songstudio.merger.RealTimeEchoMerger;
import com.tortavio.songstudio.recorder.RecordProcessor;
import com.tortavio.songstudio.recording.exception.StartRecordingException;

import java.io.IOException;

/**
 * The recording engine. The real engine is the native songstudio library, which this build does
 * not hold and can't have; this is a plain Java stand-in for it that lets the Java code around it
 * run: it hands out Java decoders and mergers (WAV and raw PCM only, no reverb), writes the
 * captured voice of a take to its files, keeps the vocal-detection, headset and live-publisher
 * state (nothing is pushed to a server), and works out the earphone alignment offset by
 * cross-correlation.
 */
public class Songstudio {

    /**
     * Share of a second one decode buffer holds.
     */
    public enum PacketBufferTime {
        DEFAULT(0.2f);

        private final float percent;

        PacketBufferTime(float percent) {
            this.percent = percent;
        }

        public float getPercent() {
            return percent;
        }
    }

    private static final Songstudio instance = new Songstudio();

    private final VocalFileRecordProcessor recordProcessor = new VocalFileRecordProcessor();
    private volatile boolean isVocalDetecting = false;
    private volatile int vocalDetectFromMills = 0;
    private volatile boolean isHeadset = false;
    private volatile float earphoneVolume = 1f;
    private volatile String livePublishUrl;
    private volatile AudioEffect liveAudioEffect;

    private Songstudio() {
    }

    public static Songstudio getInstance() {
        return instance;
    }

    public Mp3Decoder getMp3Decoder() {
        return new PcmFileDecoder();
    }

    public RealTimeEchoMerger getRealTimeEachoMerger() {
        return new MixingRealTimeEchoMerger();
    }

    /**
     * The Lenovo wet track is mixed like any other take here.
     */
    public RealTimeEchoMerger getLenovoRealTimeEachoMerger(int mergerId, String tmpFilePath) {
        return new MixingRealTimeEchoMerger();
    }

    public PacketBufferTime getPacketBufferTime() {
        return PacketBufferTime.DEFAULT;
    }

    /**
     * The sink the recorders push the voice into.
     */
    public RecordProcessor getRecordProcessor() {
        return recordProcessor;
    }

    /**
     * Starts writing the take: the voice goes to vocalPcmPath as raw 16-bit mono PCM at the
     * recorder's rate and, if wavPath is given, also into that WAV file. The accompaniment the
     * native engine would mix in the same pass is left to the merger here.
     */
    public void startRecording(boolean isNeedVocalDetect, String accompanyPath, String vocalTempPath,
                               String vocalPcmPath, String wavPath, boolean isUnAccom,
                               int accompanySampleRate, int recordSampleRate, AudioEffect audioEffect) throws StartRecordingException {
        isVocalDetecting = isNeedVocalDetect;
        vocalDetectFromMills = 0;
        try {
            recordProcessor.open(vocalPcmPath, wavPath, recordSampleRate);
        } catch (IOException e) {
            isVocalDetecting = false;
            throw new StartRecordingException();
        }
    }

    /**
     * Auto-rap fits the voice to a beat in the native engine; here the voice is kept as sung.
     */
    public void startAutoRapRecording(boolean isNeedVocalDetect, String accompanyPath, String vocalTempPath,
                                      String vocalPcmPath, String wavPath, boolean isUnAccom,
                                      int accompanySampleRate, int recordSampleRate, AudioEffect audioEffect) throws StartRecordingException {
        startRecording(isNeedVocalDetect, accompanyPath, vocalTempPath, vocalPcmPath, wavPath, isUnAccom,
                accompanySampleRate, recordSampleRate, audioEffect);
    }

    /**
     * Finishes the files of the take.
     */
    public void stopRecording() {
        isVocalDetecting = false;
        recordProcessor.close();
    }

    public void startVocalDetect() {
        vocalDetectFromMills = 0;
    }

    public void pauseVocalDetect() {
        isVocalDetecting = false;
    }

    public void continueVocalDetect(int fromMills) {
        vocalDetectFromMills = fromMills;
        isVocalDetecting = true;
    }

    public void setHeadset(boolean isHeadset) {
        this.isHeadset = isHeadset;
    }

    public void setEarphoneVolume(float earphoneVolume) {
        this.earphoneVolume = earphoneVolume;
    }

    /**
     * Returns 0 when the publisher is set up, -1 when the address or bitrate is unusable.
     */
    public int initLivePublisher(String publishUrl, int bitRate, int audioChannels, int sampleRate,
                                 boolean useHardwareEncoder) {
        if (publishUrl == null || publishUrl.trim().length() == 0 || bitRate <= 0 || audioChannels <= 0
                || sampleRate <= 0) {
            return -1;
        }
        livePublishUrl = publishUrl;
        return 0;
    }

    public void destroyLivePublisher() {
        livePublishUrl = null;
        liveAudioEffect = null;
    }

    public void setLiveAudioEffect(AudioEffect audioEffect) {
        liveAudioEffect = audioEffect;
    }

    /**
     * Figures of the last live pull; null as no stream is pulled by this engine.
     */
    public LivePacketPullStat getLivePacketPullStat() {
        return null;
    }

    /**
     * Finds where the calibration clip lies in the recorded window and returns how many ms later
     * than its playing position it was recorded: clip found windowStartMills + lag into the
     * recording, played at clipPlayMills. Every lag is tried; the sums take every 4th sample.
     */
    public int calAlignOffset(short[] clip, short[] recorded, int sampleRate, int windowStartMills, int clipPlayMills) {
        int maxLag = recorded.length - clip.length;
        if (maxLag < 0 || clip.length == 0) {
            return 0;
        }
        int best = 0;
        double bestScore = Double.NEGATIVE_INFINITY;
        for (int lag = 0; lag <= maxLag; lag++) {
            double score = correlate(clip, recorded, lag, 4);
            if (score > bestScore) {
                bestScore = score;
                best = lag;
            }
        }
        return windowStartMills + (int) (best * 1000L / sampleRate) - clipPlayMills;
    }

    private static double correlate(short[] clip, short[] recorded, int lag, int step) {
        double sum = 0;
        for (int i = 0; i < clip.length; i += step) {
            sum += (double) clip[i] * recorded[lag + i];
        }
        return sum;
    }
}
