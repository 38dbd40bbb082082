/*
 * Database-mapped topic message for family conversations with no fields of its own. It has the
 * same two ways of being built as the club variant: empty, or copied from an existing
 * TopicMessage, so each kind can be kept in its own ORMLite table.
 */
package com.tortavio.message.models;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class FamilyMessage extends TopicMessage {
    private static final long serialVersionUID = 7594750262883144534L;

    public FamilyMessage() {
    }

    /**
     * Builds the family copy property by property through the setters, so anything not named here
     * keeps its default. Read status crosses over as getReadedStatus to setReadStatus, and the
     * source object is not modified.
     */
    public FamilyMessage(TopicMessage topicMessage) {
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
