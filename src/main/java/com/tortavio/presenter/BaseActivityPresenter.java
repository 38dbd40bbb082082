package com.tortavio.presenter;

import android.app.Activity;

import java.lang.ref.WeakReference;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter of one activity, held weakly: getActivity() gives null once it is gone or finishing.
 */
public class BaseActivityPresenter<A extends Activity> {

    private final WeakReference<A> activityRef;
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    public BaseActivityPresenter(A activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public A getActivity() {
        A activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Called by the activity's onDestroy: ends the presenter's requests.
     */
    public void onDestroy() {
        subscriptions.clear();
    }
}
