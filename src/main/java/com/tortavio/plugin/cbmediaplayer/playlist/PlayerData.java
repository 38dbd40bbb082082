package com.tortavio.plugin.cbmediaplayer.playlist;

import com.tortavio.models.UserWork;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表及当前播放位置。应用只有一个播放器，getInstance 返回全局播放器的数据。
 */
public class PlayerData {
    private final List<UserWork> playList = new ArrayList<>();
    private int position = -1;

    protected PlayerData() {
    }

    public static PlayerData getInstance() {
        return GlobalPlayerData.getInstance();
    }

    /**
     * Replaces the list with a copy of works; position is the work to play, clamped to the list.
     */
    public synchronized void setPlayList(List<UserWork> works, int position) {
        playList.clear();
        if (works != null) {
            playList.addAll(works);
        }
        this.position = playList.isEmpty() ? -1 : Math.max(0, Math.min(position, playList.size() - 1));
    }

    public synchronized void clearPlayList() {
        playList.clear();
        position = -1;
    }

    public synchronized List<UserWork> getPlayList() {
        return new ArrayList<>(playList);
    }

    /**
     * The index of the work being played, or -1 with an empty list.
     */
    public synchronized int getPosition() {
        return position;
    }
}
