/*
 * Immutable value of one chat error notice: the constructor sets all four strings once, and each
 * getter returns its field unchanged, nulls included.
 */
package com.tortavio.event;

/**
 * 聊天错误通知：标题、发送时间、错误描述和详情链接
 */
public class ChatErrorEvent {
    private final String title;
    /**
     * Stored as the given text; nothing here parses it.
     */
    private final String sendTime;
    private final String errorDes;
    private final String url;

    public ChatErrorEvent(String title, String sendTime, String errorDes, String url) {
        this.title = title;
        this.sendTime = sendTime;
        this.errorDes = errorDes;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getErrorDes() {
        return errorDes;
    }

    public String getUrl() {
        return url;
    }
}
