/*
 * Carries a room's new mic mode as an int, fixed at construction.
 */
package com.tortavio.module.ktv.square.model;

public class RoomMicModeChangeEvent {

    private int mode;

    public RoomMicModeChangeEvent(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
