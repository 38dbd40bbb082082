package com.tortavio.im;

import com.tortavio.message.models.TopicMessage;

import java.util.List;

/**
 * Called from TortavioIM.handleMessage2 on the caller's thread. No callback runs while no listener
 * is set.
 */
public interface TortavioIMListener {

    void onHistoryLoaded(String groupId, String topicId, List<TopicMessage> topicMessages);

    void onMoreHistoryLoaded(String groupId, String topicId, List<TopicMessage> topicMessages);

    void onNotice(String title, String sendTime, String errorDes, String url);

    void onMessageReceipt(String groupId, String topicId, long messageId);

    void onTopicMessage(String topicId, TopicMessage topicMessage);

}
