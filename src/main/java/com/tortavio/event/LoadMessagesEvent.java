/*
 * Event collecting message strings; getMessages returns the live backing list, which starts empty.
 */
package com.tortavio.event;

import java.util.ArrayList;
import java.util.List;

public class LoadMessagesEvent {
    private List<String> messages = new ArrayList<>();

    public void addMessage(String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }
}
