/*
 * Mutable event carrying a list position and a recent chat, both set after construction; position
 * defaults to zero.
 */
package com.tortavio.event;

import com.tortavio.message.models.RecentlyChat;

public class MultiSelectEvent {
    private int position;
    private RecentlyChat chat;

    public void setChat(RecentlyChat chat) {
        this.chat = chat;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
