/*
 * Database-mapped topic message for club conversations that adds no fields of its own. It exists
 * as its own ORMLite table class, filled either empty or by copying an existing TopicMessage.
 */
package com.tortavio.message.models;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ClubMessage extends TopicMessage {
    private static final long serialVersionUID = -148638618747973549L;

    public ClubMessage() {
    }

    /**
     * Copies each listed property through the setters into the new instance. The source is left
     * untouched, and its read status comes from getReadedStatus into setReadStatus. Any property
     * of TopicMessage not listed here keeps its default in the copy.
     */
    public ClubMessage(TopicMessage topicMessage) {
        setId(topicMessage.getId());
        setLastId(topicMessage.getLastId());
        setMsgid(topicMessage.getMsgid());
        setMsgtype(topicMessage.getMsgtype());
        setSourceid(topicMessage.getSourceid());
        setTargetid(topicMessage.getTargetid());
        setContent(topicMessage.getContent());
        setImage(topicMessage.getImage());
        setUrl(topicMessage.getUrl());
        setType(topicMessage.getType());
        setTimestamp(topicMessage.getTimestamp());
        setExtra(topicMessage.getExtra());
        setTargetHeadPhoto(topicMessage.getTargetHeadPhoto());
        setTargetUserName(topicMessage.getTargetUserName());
        setReadStatus(topicMessage.getReadedStatus());
        setSendStatus(topicMessage.getSendStatus());
        setSkinid(topicMessage.getSkinid());
        setIsAtBySomeone(topicMessage.getIsAtBySomeone());
    }
}
