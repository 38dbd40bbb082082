/*
 * Wraps family work set information inside a topic message. The info travels as Gson JSON in the
 * message content: builderTopicMessage writes it, parseContentJson reads it back, and
 * builderMessageModel makes a copy of the message that also holds the parsed object.
 */
package com.tortavio.message.models;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class MessageWorksetModel extends TopicMessage implements Serializable {

    private static final long serialVersionUID = 1L;
    private FamilyWorkSetInfo familyWorkSetInfo;

    /**
     * Overwrites the content of the given message with the JSON of the info and returns the same
     * object; with a null argument nothing changes and the input, possibly null, comes back.
     */
    public static TopicMessage builderTopicMessage(TopicMessage topicMessage, FamilyWorkSetInfo familyWorkSetInfo) {
        if (topicMessage != null && familyWorkSetInfo != null) {
            topicMessage.setContent(new Gson().toJson(familyWorkSetInfo));
        }
        return topicMessage;
    }

    /**
     * Returns null for null or empty content; otherwise Gson parses the text, and bad JSON makes
     * it throw instead of returning null.
     */
    public static FamilyWorkSetInfo parseContentJson(String content) {
        if (!TextUtils.isEmpty(content)) {
            return new Gson().fromJson(content, FamilyWorkSetInfo.class);
        }
        return null;
    }

    /**
     * Gives null when either input is null. The info object is kept in its own field and not
     * serialized into content, so the copy's content is the source's content unchanged.
     */
    public static MessageWorksetModel builderMessageModel(TopicMessage topicMessage, FamilyWorkSetInfo familyWorkSetInfo) {
        if (topicMessage != null && familyWorkSetInfo != null) {
            MessageWorksetModel model = new MessageWorksetModel();
            copyTopicMessageInfo(topicMessage, model);
            model.familyWorkSetInfo = familyWorkSetInfo;
            return model;
        }
        return null;
    }

    /**
     * Copies inherited fields by direct assignment rather than setters; any field not named here
     * keeps its default in the new model.
     */
    private static void copyTopicMessageInfo(TopicMessage topicMessage, MessageWorksetModel model) {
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

    public FamilyWorkSetInfo getFamilyWorkSetInfo() {
        return this.familyWorkSetInfo;
    }

    public void setFamilyWorkSetInfo(FamilyWorkSetInfo familyWorkSetInfo) {
        this.familyWorkSetInfo = familyWorkSetInfo;
    }

}
