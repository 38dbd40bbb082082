package com.tortavio.voice;

/**
 * Plays Opus voice messages. The Opus codec is native and can't be had; the messages this build
 * records use the frames of the Java Speex stand-in.
 */
public class OpusPlayerController extends FrameVoicePlayer {
}
