package com.tortavio.module.personalize.playerview;

import com.tortavio.plugin.cbmediaplayer.playlist.DefaultPlayListProvider;

/**
 * The play list of personalised works; it always moves on, so a single-loop mode does not hold it.
 */
public class PersonalizePlayListProvider extends DefaultPlayListProvider {
}
