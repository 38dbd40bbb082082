package com.tortavio.lifecycle.android;

/**
 * Lifecycle events of a fragment, as sent by RxFragment and RxDialogFragment.
 */
public enum FragmentEvent {
    ATTACH,
    CREATE,
    CREATE_VIEW,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY_VIEW,
    DESTROY,
    DETACH;

    /**
     * The event that ends what was started at the given one; bindToLifecycle stops there.
     */
    public static FragmentEvent closingEventOf(FragmentEvent event) {
        switch (event) {
            case ATTACH:
                return DETACH;
            case CREATE:
                return DESTROY;
            case CREATE_VIEW:
                return DESTROY_VIEW;
            case START:
                return STOP;
            case RESUME:
                return PAUSE;
            case PAUSE:
                return STOP;
            case STOP:
                return DESTROY_VIEW;
            case DESTROY_VIEW:
                return DESTROY;
            case DESTROY:
                return DETACH;
            default:
                throw new IllegalStateException("Cannot bind to fragment lifecycle after detach");
        }
    }
}
