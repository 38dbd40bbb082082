/*
 * Gives Java code access to a native recording and post-processing library, and passes calls
 * through to a MediaCodec-based in-memory video encoder. Each public start* overload fills in
 * fixed arguments and calls the matching native method. Those fixed arguments are quality 0, the
 * duet flag and a hardware-encoder flag read from CodecPolicyHelper at call time, plus an audio
 * path made by swapping a file path's extension. Progress, stop and post-process calls go straight
 * to native code. The encoder helpers share one field that stays null until isInNotSupportedList()
 * creates it, so that call must come before createVideoEncoder, videoEncodeFromBuffer and
 * clearUpVideoEncoder, in that order.
 */
package com.tortavio.songstudio;

import android.os.Build;

import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.duet.model.VocalSegment;
import com.tortavio.songstudio.recording.camera.preview.CodecPolicyHelper;
import com.tortavio.songstudio.recording.camera.preview.OfficialVideoRecorderImpl;
import com.tortavio.songstudio.video.encoder.MediaCodecMemoryEncoder;

import java.util.ArrayList;
import java.util.List;

/**
 * A single instance is built when the class loads and handed out by getInstance(); the private
 * constructor blocks other instances, so every caller shares the one encoder field below.
 */
public class Videostudio {

    static {
        // Runs once when the class is first loaded, before any native method of this class can be
        // invoked, so every native call here relies on this load having succeeded.
        SongstudioInitor.loadSongstudioLibrary();
    }

    /**
     * Stays null until isInNotSupportedList() assigns it; every encoder helper further down
     * dereferences it without a check.
     */
    private MediaCodecMemoryEncoder videoMediaCodecMemoryEncoder;

    private static Videostudio instance = new Videostudio();

    private Videostudio() {
    }

    public static Videostudio getInstance() {
        return instance;
    }

    public native int startUnAccomVideoRecord(boolean isDuet,
                                              int quality,
                                              String accompanyFilePath,
                                              int width,
                                              int height,
                                              int videoFrameRate,
                                              int videoBitRate,
                                              int surfaceRotation,
                                              int outWidth,
                                              int outHeight,
                                              String outputAudioFile,
                                              int videoQuality,
                                              int fps,
                                              boolean isDriedCut,
                                              boolean useHwEncoder);

    public int startUnAccomVideoRecord(String outputVideoFile,
                                       int width,
                                       int height,
                                       int videoFrameRate,
                                       int videoBitRate,
                                       int surfaceRotation,
                                       int outWidth,
                                       int outHeight,
                                       AudioEffect audioEffect,
                                       int videoQuality,
                                       int fps,
                                       boolean isDriedCut) {
        // Passes outputVideoFile into the native accompanyFilePath slot and derives the audio
        // output from it, so "/rec/take.mp4" records audio to "/rec/take.wav"; quality is fixed at
        // 0 and isDuet at false.
        return startUnAccomVideoRecord(false, 0, outputVideoFile, width, height, videoFrameRate, videoBitRate, surfaceRotation, outWidth, outHeight,
                getAudioPathFromVideoPath(outputVideoFile), videoQuality, fps, isDriedCut,
                CodecPolicyHelper.getInstance().IsSupportMediaCodec());
    }


    public int startDuetUnAccomVideoRecord(String outputVideoFile,
                                           int width,
                                           int height,
                                           int videoFrameRate,
                                           int videoBitRate,
                                           int surfaceRotation,
                                           int outWidth,
                                           int outHeight,
                                           AudioEffect audioEffect,
                                           int videoQuality,
                                           int fps,
                                           boolean isDriedCut) {
        // Same argument mapping as the overload above; only the leading isDuet flag differs, set
        // to true here.
        return startUnAccomVideoRecord(true, 0, outputVideoFile, width, height, videoFrameRate, videoBitRate, surfaceRotation, outWidth, outHeight,
                getAudioPathFromVideoPath(outputVideoFile), videoQuality, fps, isDriedCut,
                CodecPolicyHelper.getInstance().IsSupportMediaCodec());
    }

    public static String getAudioPathFromVideoPath(String videoPath) {
        // Keeps everything up to and including the last dot and appends "wav", so "a/take.mp4"
        // becomes "a/take.wav". With no dot, lastIndexOf gives -1, substring(0, 0) is empty and
        // the result is just "wav". A dot found only in a directory name, as in "a.b/take", cuts
        // there and gives "a.wav".
        return videoPath.substring(0, videoPath.lastIndexOf(".") + 1) + "wav";
    }

    public static String getMuteVideoPathFromVideoPath(String videoPath) {
        // Same cut as the audio path with "mp4" appended, so "take.wav" becomes "take.mp4" and a
        // path already ending in ".mp4" comes back unchanged.
        return videoPath.substring(0, videoPath.lastIndexOf(".") + 1) + "mp4";
    }

    public static String getMuteTmpVideoPathFromVideoPath(String videoPath) {
        // Drops the dot itself before appending "_tmp.mp4", so "take.mp4" becomes "take_tmp.mp4";
        // a path with no dot makes substring(0, -1) throw StringIndexOutOfBoundsException.
        return videoPath.substring(0, videoPath.lastIndexOf(".")) + "_tmp.mp4";
    }

    public native int
    startCommonVideoRecord(boolean isDuet, int quality, String accompanyFilePath, int width, int height, int videoFrameRate, int videoBitRate, int surfaceRotation, int outWidth, int outHeight, String inputAudioFile, int videoQuality, String outputAudioFile, int fps, int audioSampleRate, boolean isDriedCut, boolean useHwEncoder);


    public int startCommonVideoRecord(String inputAudioFile,
                                      int width,
                                      int height,
                                      int videoFrameRate,
                                      int videoBitRate,
                                      int surfaceRotation,
                                      int outWidth,
                                      int outHeight,
                                      String audioOutputFile,
                                      int videoQuality,          //下面是AAC录音所需参数
                                      AudioEffect audioEffect,
                                      int fps,
                                      int audioSampleRate,
                                      boolean isDriedCut) {
        // The mapping is crossed. inputAudioFile fills the native accompanyFilePath slot,
        // audioOutputFile fills the native inputAudioFile slot, and the native outputAudioFile is
        // inputAudioFile with its extension swapped for "wav". All three are Strings, so
        // reordering them still compiles; keep the order when editing either signature.
        return startCommonVideoRecord(false, 0, inputAudioFile, width, height, videoFrameRate, videoBitRate, surfaceRotation, outWidth, outHeight,
                audioOutputFile, videoQuality, getAudioPathFromVideoPath(inputAudioFile), fps, audioSampleRate, isDriedCut, CodecPolicyHelper.getInstance().IsSupportMediaCodec());
    }

    /**
     * 迭加原音视频接口
     */
    public native int
    startCommonAdditionVideoRecord(int quality, String videoPath, int width, int height, int videoFrameRate, int videoBitRate, int surfaceRotation, int outWidth, int outHeight, String originVideoPath, int fps, String outputAudioFile, int videoQuality, int audioSampleRate, boolean isDriedCut, boolean useHwEncoder);


    public int startCommonAdditionVideoRecord(String videoPath,
                                              int width,
                                              int height,
                                              int videoFrameRate,
                                              int videoBitRate,
                                              int surfaceRotation,
                                              int outWidth,
                                              int outHeight,
                                              String originVideoPath,
                                              int fps,
                                              int videoQuality,      //下面是AAC录音所需参数
                                              int audioSampleRate,
                                              boolean isDriedCut) {
        // The audio output is derived from videoPath, not originVideoPath, so "v/out.mp4" gives
        // "v/out.wav" whatever the origin file is called.
        return startCommonAdditionVideoRecord(0, videoPath, width, height, videoFrameRate, videoBitRate, surfaceRotation,
                outWidth, outHeight, originVideoPath, fps,
                getAudioPathFromVideoPath(videoPath), videoQuality, audioSampleRate, isDriedCut, CodecPolicyHelper.getInstance().IsSupportMediaCodec()
        );
    }

    /**
     * Java picks between the two native overloads by argument count. This one takes four extra
     * trailing arguments: two chain strings, an AudioEffect and a float.
     */
    public native int
    startCommonAdditionVideoRecord(int quality, String videoPath, int width, int height, int videoFrameRate, int videoBitRate, int surfaceRotation, int outWidth, int outHeight, String originVideoPath, int fps, String outputAudioFile, int videoQuality, int audioSampleRate, boolean isDriedCut, boolean useHwEncoder, String beautifyChainStr, String funnyChainStr, AudioEffect mAudioEffect, float percent);

    /**
     * 迭加原音视频接口 + 美化滤镜
     */
    public int startCommonAdditionVideoRecord(String videoPath,
                                              int width,
                                              int height,
                                              int videoFrameRate,
                                              int videoBitRate,
                                              int surfaceRotation,
                                              int outWidth,
                                              int outHeight,
                                              String originVideoPath,
                                              int fps,
                                              int videoQuality,      //下面是AAC录音所需参数
                                              int audioSampleRate,
                                              boolean isDriedCut,
                                              String beautifyChainStr,
                                              String funnyChainStr,
                                              AudioEffect mAudioEffect,
                                              float percent) {
        // Uses the same mapping as the shorter overload and passes the four extra arguments
        // unchanged to the longer native overload.
        return startCommonAdditionVideoRecord(0, videoPath, width, height, videoFrameRate, videoBitRate, surfaceRotation,
                outWidth, outHeight, originVideoPath, fps,
                getAudioPathFromVideoPath(videoPath), videoQuality, audioSampleRate, isDriedCut, CodecPolicyHelper.getInstance().IsSupportMediaCodec(),
                beautifyChainStr, funnyChainStr, mAudioEffect, percent
        );
    }


    public int startDuetCommonVideoRecord(String inputAudioFile,
                                          int width,
                                          int height,
                                          int videoFrameRate,
                                          int videoBitRate,
                                          int surfaceRotation,
                                          int outWidth,
                                          int outHeight,
                                          String audioOutputFile,
                                          int videoQuality,
                                          AudioEffect audioEffect,
                                          int fps,
                                          int audioSampleRate,
                                          boolean isDriedCut) {
        // Matches the non-duet startCommonVideoRecord, including its crossed placement of the two
        // audio paths, except that isDuet is true.
        return startCommonVideoRecord(true, 0, inputAudioFile, width, height, videoFrameRate, videoBitRate, surfaceRotation, outWidth, outHeight,
                audioOutputFile, videoQuality, getAudioPathFromVideoPath(inputAudioFile), fps, audioSampleRate, isDriedCut, CodecPolicyHelper.getInstance().IsSupportMediaCodec());
    }

    /**
     * Returns the native merge progress during recording; isFinishedMergeInRecording() below gives
     * the boolean completion state separately.
     */
    public native int getMergeProgressInRecording();

    public native boolean isFinishedMergeInRecording();

    public native void postUnAccomProcessVideo(int videoWith, int surfaceRotation, String tempVideoPath, AudioEffect audioEffect, String outputPath);

    public native void postCommonProcessVideo(int videoWith, float capture_fps, int surfaceRotation, String tempVideoPath, String audioPath, AudioEffect audioEffect, String outputPath);

    public native void postLenovoProcessVideo(int videoWith, int surfaceRotation, String tempVideoPath, String audioPath, String outputPath);

    public native void stopRecord();

    public native float getActualFps(String path);

    public native int getPostProcessProgress();

    public native ArrayList<VocalSegment> getVocalSegment(boolean isSmallBar, int targetBeatIndex);

    /**
     * Throws NullPointerException unless isInNotSupportedList() has already assigned the encoder
     * field.
     */
    public int getMediaCodecSupportedColorFormat() {
        return videoMediaCodecMemoryEncoder.GetSupportedColorFormat();
    }

    public boolean isInWrongColorFormatList() {
        // Depends on the same encoder instance as the color-format query, so
        // isInNotSupportedList() must have run first.
        return videoMediaCodecMemoryEncoder.IsInWrongColorFormatList();
    }

    /* 是否属于不支持列表 */
    public boolean isInNotSupportedList() {
        // Each call replaces the shared encoder with a new one, so calling this after
        // createVideoEncoder drops the configured encoder. The returned answer comes from a static
        // method and does not use this instance.
        videoMediaCodecMemoryEncoder = new MediaCodecMemoryEncoder();
        return MediaCodecMemoryEncoder.IsInNotSupportedList();
    }

    public boolean isIn480WhiteList() {
        String brand = Build.MANUFACTURER;
        String model = Build.MODEL;
        // A case-sensitive substring match anywhere in Build.MODEL; any model string that contains
        // the literal passes.
        return model.indexOf("A7600") != -1;
    }

    public boolean createVideoEncoder(int width,
                                      int height,
                                      int videoFrameRate,
                                      int videoBitRate,
                                      int quality, int previewRotationDegree) {
        // Configures the instance created by isInNotSupportedList() and returns the encoder's own
        // success flag unchanged.
        return videoMediaCodecMemoryEncoder.CreateVideoEncoder(width, height, videoFrameRate, videoBitRate, quality, previewRotationDegree);
    }

    public long videoEncodeFromBuffer(byte[] sourceYV12Frame, long pts, byte[] videoEncodeBuffer) {
        // Passes a YV12 frame, its timestamp and a caller-owned output buffer to the encoder, and
        // returns the encoder's long result without interpreting it.
        return videoMediaCodecMemoryEncoder.VideoEncodeFromBuffer(sourceYV12Frame, pts, videoEncodeBuffer);
    }

    public void clearUpVideoEncoder() {
        // Calls ClearUp on the current encoder but leaves the field pointing at that same object.
        videoMediaCodecMemoryEncoder.ClearUp();
    }

    public native int getVideoDuration(String videoPath);

    public native int getVideoWidth(String videoPath);

    public List<String> getSubVideoFilePathListFromNative(){
        List<String> tempList = new ArrayList<String>();
        // Copies the recorder's static list into a new ArrayList, so callers can change the result
        // without touching the source; later additions to the source do not show up in the copy.
        tempList.addAll(OfficialVideoRecorderImpl.listSubVideoFilePath);
        return tempList;
    }
}
