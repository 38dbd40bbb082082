package com.tortavio.songstudio.newplayer;

import com.tortavio.songstudio.video.postprocessor.MediaCodecLifeCycle;

/**
 * Base of the new native players: the engine reaches the MediaCodec decoder and encoder through
 * the calls MediaCodecLifeCycle answers.
 */
public class MCLifeCycle extends MediaCodecLifeCycle {
}
