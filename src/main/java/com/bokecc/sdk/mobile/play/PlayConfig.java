package com.bokecc.sdk.mobile.play;

import java.util.HashSet;
import java.util.Set;

/**
 * Play settings of the video SDK: the user ids whose videos may be played while still
 * transcoding, straight from the express server.
 */
public class PlayConfig {
    public static final Set<String> REALTIME_UIDS = new HashSet<>();
}
