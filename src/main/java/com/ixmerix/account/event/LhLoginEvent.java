/*
 * Wraps a logged-in flag and posts it as an event on the shared RxBus instance.
 */
package com.ixmerix.account.event;

import com.rx.RxBus;

public class LhLoginEvent {
    public boolean loggedIn;

    public LhLoginEvent(boolean loggedIn){
        this.loggedIn = loggedIn;
    }

    public static void postLoginEvent(boolean loggedIn){
        RxBus.getInstance().post(new LhLoginEvent(loggedIn));
    }
}
