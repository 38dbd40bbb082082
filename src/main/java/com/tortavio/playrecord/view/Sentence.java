/*
 * All three fields are final and set only by the constructor, so a Sentence never changes; no
 * check ties fromTime to toTime.
 */
package com.tortavio.playrecord.view;

/**
 * 一行普通（逐行）歌词：文字和起止时间（毫秒）
 */
public class Sentence {
    private final String content;
    private final long fromTime;
    private final long toTime;

    public Sentence(String content, long fromTime, long toTime) {
        this.content = content;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }

    public String getContent() {
        return content;
    }

    public long getFromTime() {
        return fromTime;
    }

    public long getToTime() {
        return toTime;
    }
}
