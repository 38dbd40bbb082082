/*
 * Accompaniment flag event whose setter returns the event itself so calls chain.
 */
package com.tortavio.event;

public class SwitchAccompanyEvent {
    boolean accompany;

    public SwitchAccompanyEvent setAccompany(boolean accompany) {
        this.accompany = accompany;
        return this;
    }
}
