package com.tortavio.lifecycle.android;

/**
 * Lifecycle events of an activity, as sent by RxActivity.
 */
public enum ActivityEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
