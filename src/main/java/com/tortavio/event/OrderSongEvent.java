/*
 * Song-ordering event whose mode is fixed at construction while position and song ids are set
 * later; mode 1 means single mode, and every other value does not.
 */
package com.tortavio.event;

public class OrderSongEvent {
    private final int mode;
    private int position;
    private int[] songIds;

    public void setPosition(int position) {
        this.position = position;
    }

    public OrderSongEvent(int mode) {
        this.mode = mode;
    }

    public boolean isSingleMode() {
        return mode == 1;
    }

    public void setSongIds(int[] songIds) {
        this.songIds = songIds;
    }

    public int[] getSongIds() {
        return songIds;
    }
}
