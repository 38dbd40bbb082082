/*
 * Immutable event carrying a command string and the chat topic message it concerns, both fixed at
 * construction.
 */
package com.tortavio.event;

import com.tortavio.message.models.TopicMessage;

public class ChatCmdEvent {
    private final String cmd;
    private final TopicMessage message;

    public ChatCmdEvent(String cmd, TopicMessage message) {
        this.cmd = cmd;
        this.message = message;
    }

    public TopicMessage getMessage() {
        return message;
    }
}
