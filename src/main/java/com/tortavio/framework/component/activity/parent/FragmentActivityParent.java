package com.tortavio.framework.component.activity.parent;

import rx.subscriptions.CompositeSubscription;

/**
 * Base activity of the screens that host fragments. Same as ActivityParent; its subscriptions are
 * also reachable as mSubscriptions.
 */
public class FragmentActivityParent extends ActivityParent {

    protected final CompositeSubscription mSubscriptions = subscriptions;
}
