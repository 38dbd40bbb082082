package com.tortavio.songstudio.recording;

/**
 * Which recorder a studio asks RecorderServiceFactory for.
 */
public enum RecordingImplType {
    /** The plain AudioRecord recorder. */
    ANDROID_PLATFORM,
    /** The recorder that keeps draining the microphone while a short video has no vocal. */
    SHORT_VIDEO,
    /** The recorder that also writes Lenovo's wet track. */
    LENOVO
}
