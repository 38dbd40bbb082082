package com.tortavio.message.models;

/**
 * The kinds of message topics the message list tells apart.
 */
public enum TopicType {
    NOTICE_BIZ_ENTRANCE,
    NOTICE_AGGREGATION_ENTRANCE
}
