package com.tortavio.presenter;

import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter of one fragment. It holds the fragment weakly: getFragment() gives null once the
 * fragment is gone or no longer added, so callbacks check it before touching the view.
 */
public class BaseFragmentPresenter<F extends Fragment> {

    private final WeakReference<F> fragmentRef;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public BaseFragmentPresenter(F fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public F getFragment() {
        F fragment = fragmentRef.get();
        if (fragment == null || fragment.isDetached() || fragment.isRemoving()) {
            return null;
        }
        return fragment;
    }

    /**
     * Shares the fragment's subscriptions, so that requests end with the fragment.
     */
    public void setSubscriptions(CompositeSubscription subscriptions) {
        this.subscriptions = subscriptions;
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }
}
