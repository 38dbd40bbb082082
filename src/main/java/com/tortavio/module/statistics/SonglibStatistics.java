/*
 * Singleton that holds song-library reporting context, such as source, scene, position and a
 * history of earlier source ids, and sends song statistics through the song API. Every report
 * method ends in sendReport, which reads these shared fields, uses the newest history entry as the
 * previous id, and fires the request with a simple subscriber. It also keeps lists of song ids for
 * pending and done checks.
 */
package com.tortavio.module.statistics;

import com.tortavio.api.API;
import com.tortavio.library.commonUtils.ObjUtil;
import com.rx.SimpleKTVSubscriber;

import java.util.ArrayList;
import java.util.List;

public class SonglibStatistics {

    private String sourceId;
    private String sourceType;

    private String channel;
    private String page;
    private String scene;
    private String position;
    private String extraId;
    private ArrayList<String> history = new ArrayList<>();
    private static SonglibStatistics instance;

    private List<Integer> doneIds = new ArrayList<>();
    private List<Integer> pendingIds = new ArrayList<>();

    public static SonglibStatistics getInstance() {
        if (instance == null) {
            instance = new SonglibStatistics();
        }
        return instance;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void addHistory(String sourceId) {
        // Newest entry first, because sendReport reads index 0 as the previous source id.
        history.add(0, sourceId);
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Sets fields to empty strings rather than null. channel and page are not touched here, and
     * every sendReport overwrites them.
     */
    public void reset() {
        sourceId = "";
        sourceType = "";
        history.clear();
        scene = "";
        position = "";
        extraId = "";
    }

    public String getExtraId() {
        return extraId;
    }

    public boolean isPending(int songId) {
        for (Integer id : pendingIds) {
            // Each Integer is unboxed, so values are compared, not references.
            if (id == songId)
                return true;
        }
        return false;
    }

    public void markDone(int songId) {
        // Integer.valueOf selects remove(Object), which removes by value instead of by index.
        pendingIds.remove(Integer.valueOf(songId));
        // Duplicates are kept: marking an id twice adds it twice.
        doneIds.add(songId);
    }

    public boolean isDone(int songId) {
        for (Integer id : doneIds) {
            if (id == songId)
                return true;
        }
        return false;
    }

    public void reportSong(String songName, String songModel, String sourceType) {
        this.sourceId = songModel;
        // sourceType goes in as the action argument, and the sourceType field is not changed.
        reportSongEvent(songName, 0, sourceType, 0, 0, "");
    }

    public void reportSongDetail(String songName, String songModel, String sourceType, String position, String extraId) {
        this.sourceId = songModel;
        // position is passed in the channel slot and extraId in the page slot of sendReport.
        sendReport(songName, 0, sourceType, 0, 0, position, extraId, "0", "", "", null);
    }

    public void reportSongEvent(String songName, int workId, String action, int songId, int followSingerId, String type) {
        sendReport(songName, workId, action, songId, followSingerId, "", "", "0", "", type, null);
    }

    public void sendReport(String songName, int workId, String action, int songId, int followSingerId, String channel, String page, String percent, String playextrainfo, String scene, SongStatsParams params) {
        // Falls back to an empty string when there is no history.
        String preId = ObjUtil.isNotEmpty(history) ? history.get(0) : "";
        // Overwrites the stored channel and page with this call's values; for example,
        // reportSongEvent sets both to empty.
        setChannel(channel);
        setPage(page);
        // this.scene is the stored field, while the scene parameter is passed separately near the
        // end.
        API.getInstance().getSongApi()
                .reportSongStatistics(songName, workId, sourceId, action, sourceType, preId, this.scene, songId, followSingerId, channel, page, position, percent, playextrainfo, scene, params)
                .subscribe(new SimpleKTVSubscriber());
    }
}
