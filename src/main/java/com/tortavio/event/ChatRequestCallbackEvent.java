/*
 * Immutable event delivering the messages returned for a chat request, tagged with the request id
 * and chat id the list belongs to. The list reference is stored as given, so later changes by the
 * sender are visible to receivers.
 */
package com.tortavio.event;

import com.tortavio.message.models.TopicMessage;

import java.util.List;

public class ChatRequestCallbackEvent {
    private final String requestId;
    private final List<? extends TopicMessage> messages;
    private final String chatId;

    public ChatRequestCallbackEvent(String requestId, String chatId, List<? extends TopicMessage> messages) {
        this.requestId = requestId;
        this.chatId = chatId;
        this.messages = messages;
    }

    public List<? extends TopicMessage> getMessages() {
        return messages;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getChatId() {
        return chatId;
    }
}
