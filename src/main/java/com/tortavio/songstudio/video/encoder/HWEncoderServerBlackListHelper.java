package com.tortavio.songstudio.video.encoder;

/**
 * Switches the server hands out per device model: the AudioTrack warm-up path, pitch correction
 * and the video bitrate. The values here are the ones used until the server says otherwise.
 */
public class HWEncoderServerBlackListHelper {

    public static boolean isOpenAudioTrackAdvance = false;
    public static boolean isUsePitchCorrection = false;
    public static int videoBitrate = 800 * 1000;
}
