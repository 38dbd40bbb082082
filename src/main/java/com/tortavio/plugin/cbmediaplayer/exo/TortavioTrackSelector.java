package com.tortavio.plugin.cbmediaplayer.exo;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/**
 * The player's track selector: the mapping selector's default choice of one audio and one video
 * track.
 */
public class TortavioTrackSelector extends MappingTrackSelector {
}
