/*
 * Wraps a wish card inside a topic message. The card travels as Gson JSON in the message content:
 * builderTopicMessage writes it there, parseContentJson reads it back, and builderMessageModel
 * makes a copy of the message that also keeps the parsed card object.
 */
package com.tortavio.message.models;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class MessageWishCardModel extends TopicMessage implements Serializable {

    private static final long serialVersionUID = 1L;
    private WishCardMessage wishCardMessage;

    /**
     * Changes the given message in place and returns that same object; if either argument is null
     * nothing is written and the message, possibly null, is returned as is.
     */
    public static TopicMessage builderTopicMessage(TopicMessage topicMessage, WishCardMessage wishCardMessage) {
        if (topicMessage != null && wishCardMessage != null) {
            topicMessage.setContent(new Gson().toJson(wishCardMessage));
        }
        return topicMessage;
    }

    /**
     * Null or empty content gives null; otherwise Gson parses it, which throws if the text is not
     * valid JSON for the card type.
     */
    public static WishCardMessage parseContentJson(String content) {
        if (!TextUtils.isEmpty(content)) {
            return new Gson().fromJson(content, WishCardMessage.class);
        }
        return null;
    }

    /**
     * Returns null when either argument is null. The card is stored beside the copied fields and
     * is not written into content, so content keeps whatever the source message had.
     */
    public static MessageWishCardModel builderMessageModel(TopicMessage topicMessage, WishCardMessage wishCardMessage) {
        if (topicMessage != null && wishCardMessage != null) {
            MessageWishCardModel model = new MessageWishCardModel();
            copyTopicMessageInfo(topicMessage, model);
            model.wishCardMessage = wishCardMessage;
            return model;
        }
        return null;
    }

    /**
     * Assigns the inherited fields directly instead of through setters; fields left out here keep
     * their defaults in the new model.
     */
    private static void copyTopicMessageInfo(TopicMessage topicMessage, MessageWishCardModel model) {
        model.id = topicMessage.id;
        model.content = topicMessage.content;
        model.msgid = topicMessage.msgid;
        model.timestamp = topicMessage.timestamp;
        model.targetid = topicMessage.targetid;
        model.msgtype = topicMessage.msgtype;
        model.type = topicMessage.type;
        model.sendStatus = topicMessage.sendStatus;
        model.readStatus = topicMessage.readStatus;
        model.extra = topicMessage.extra;
        model.sourceid = topicMessage.sourceid;
        model.lastId = topicMessage.lastId;
        model.image = topicMessage.image;
        model.url = topicMessage.url;
        model.targetHeadPhoto = topicMessage.targetHeadPhoto;
        model.targetUserName = topicMessage.targetUserName;
        model.skinid = topicMessage.skinid;
    }

    public WishCardMessage getWishCardMessage() {
        return this.wishCardMessage;
    }

    public void setWishCardMessage(WishCardMessage wishCardMessage) {
        this.wishCardMessage = wishCardMessage;
    }


}
