package com.tortavio.module.personalize.playerview;

import com.tortavio.models.UserWork;

import java.util.HashMap;
import java.util.Map;

/**
 * The params that tell the recommendation service which work is playing.
 */
public class PersonalizeUtil {

    /** workid, and the singer's userid and the songid when the work carries them; empty for null. */
    public static Map<String, String> getRecommendParams(UserWork work) {
        Map<String, String> params = new HashMap<>();
        if (work == null) {
            return params;
        }
        params.put("workid", String.valueOf(work.getWorkId()));
        if (work.getSinger() != null) {
            params.put("userid", String.valueOf(work.getSinger().getUserid()));
        }
        if (work.getSong() != null) {
            params.put("songid", String.valueOf(work.getSong().getSongId()));
        }
        return params;
    }
}
