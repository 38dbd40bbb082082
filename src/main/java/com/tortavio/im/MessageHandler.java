/*
 * Base for a chain of handlers, each holding a reference to the next one.
 */
package com.tortavio.im;

public abstract class MessageHandler {

    protected MessageHandler next;

    public MessageHandler setNext(MessageHandler next) {
        this.next = next;
        // Returns the handler passed in, so calls can be chained: a.setNext(b).setNext(c).
        return next;
    }

    public abstract void handle(String topic, Object message);

}
