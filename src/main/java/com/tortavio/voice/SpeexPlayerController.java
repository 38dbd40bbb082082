package com.tortavio.voice;

/**
 * Plays Speex voice messages.
 */
public class SpeexPlayerController extends FrameVoicePlayer {
}
