/*
 * Fills one ZmqMessage through chained setters and returns it as a BaseMessage; Gson writes each
 * field under the name in its SerializedName annotation. A builder wraps a single message, so
 * build returns the same object every time, and setters called after build still change it.
 */
package com.tortavio.im;

import com.google.gson.annotations.SerializedName;
import com.tortavio.message.models.BaseMessage;

/**
 * Builds the message a group request sends over ZMQ.
 */
public class ZmqMessageBuilder {
    private final ZmqMessage message = new ZmqMessage();

    /** A group request with the fields ZMQ requests carry beyond BaseMessage. */
    static class ZmqMessage extends BaseMessage {
        @SerializedName("flag")
        String flag;
        @SerializedName("uniqueid")
        String uniqueId;
        /**
         * Stays 0 unless setMessageId is called; ZmqProcessor.sendMessage never sets it.
         */
        @SerializedName("msgid")
        long messageId;
        @SerializedName("groupid")
        String groupId;
        @SerializedName("content")
        String content;
    }

    public ZmqMessageBuilder setAction(String action) {
        message.setAction(action);
        return this;
    }

    public ZmqMessageBuilder setFlag(String flag) {
        message.flag = flag;
        return this;
    }

    public ZmqMessageBuilder setUniqueId(String uniqueId) {
        message.uniqueId = uniqueId;
        return this;
    }

    public ZmqMessageBuilder setMessageId(long messageId) {
        message.messageId = messageId;
        return this;
    }

    public ZmqMessageBuilder setGroupId(String groupId) {
        message.groupId = groupId;
        return this;
    }

    public ZmqMessageBuilder setContent(String content) {
        message.content = content;
        return this;
    }

    public BaseMessage build() {
        return message;
    }
}
