/*
 * Declares callbacks for lists of topic messages that are added or removed.
 */
package com.tortavio.message.controller;

import com.tortavio.message.models.TopicMessage;

import java.util.List;

public interface UnreadMessageObserver {
	public void onMessagesAdded(List<? extends TopicMessage> topicMessage);

	public void onMessagesRemoved(List<? extends TopicMessage> topicMessage);
}
