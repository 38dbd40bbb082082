package com.tortavio.message.models;

import com.google.gson.annotations.SerializedName;

/**
 * A request to the group chat server: its address and the message to send.
 */
public class ZMQRequest {
    @SerializedName("url")
    private String url;
    @SerializedName("zmqmessage")
    private BaseMessage zmqMessage;

    public String getUrl() {
        return url;
    }

    public BaseMessage getZmqMessage() {
        return zmqMessage;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setZmqMessage(BaseMessage zmqMessage) {
        this.zmqMessage = zmqMessage;
    }
}
