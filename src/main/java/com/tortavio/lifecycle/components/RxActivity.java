/*
 * Activity base class that turns each Android lifecycle callback into an ActivityEvent on a shared
 * BehaviorSubject, so lifecycle-bound streams can end at a chosen event. CREATE, START and RESUME
 * are emitted after the super call. PAUSE, STOP and DESTROY are emitted before it, so subscribers
 * react while the activity is still in its earlier state.
 */
package com.tortavio.lifecycle.components;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;

import com.tortavio.framework.component.activity.parent.ActivityParent;
import com.tortavio.lifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.LifecycleProvider;

import rx.subjects.BehaviorSubject;

public abstract class RxActivity extends ActivityParent implements LifecycleProvider<ActivityEvent> {

    /**
     * A BehaviorSubject replays its latest event to each new subscriber, so a late subscriber
     * still learns the current stage; before onCreate it holds no value.
     */
    protected final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @CallSuper
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @CallSuper
    @Override
    protected void onPause() {
        // Emitted before super.onPause so bound work stops while the activity is still resumed.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @CallSuper
    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
