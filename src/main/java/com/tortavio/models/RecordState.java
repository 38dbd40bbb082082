/*
 * Stages of a recording, each with a stored int code and a display label; getState turns a stored
 * code back into a stage.
 */
package com.tortavio.models;

public enum RecordState {
    MERGE(0, "正在合成"),
    SAVE(1, "分享"),
    UPLOADING(2, "正在上传"),
    UPLOADED(3, "已上传");

    private int value;
    /**
     * This label is separate from the enum's own name(), which returns the constant name such as
     * "MERGE"; getName returns the label.
     */
    private String name;

    RecordState(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Unknown codes fall back to SAVE, so getState(7) and getState(-1) both return SAVE rather
     * than failing.
     */
    public static RecordState getState(int value) {
        switch (value) {
            case 0:
                return MERGE;
            case 1:
                return SAVE;
            case 2:
                return UPLOADING;
            case 3:
                return UPLOADED;
            default:
                return SAVE;
        }
    }
}
