package com.tortavio.plugin.cbmediaplayer;

import com.tortavio.models.UserWork;

/**
 * Makes the player's play list items.
 */
public class PlayListItemUtil {

    /**
     * An item that plays url; extra is kept on the item for whoever made it (may be null).
     */
    public static PlayListItem createPlayListItem(String url, Object extra) {
        return new PlayListItem(url, extra);
    }

    /**
     * An item that plays the work's recording, with the work as its extra.
     */
    public static PlayListItem fromUserWork(UserWork work) {
        return new PlayListItem(work.getWorkPath(), work);
    }
}
