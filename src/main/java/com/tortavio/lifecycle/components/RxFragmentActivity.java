/*
 * Pushes the activity's callbacks into a BehaviorSubject so RxLifecycle can end streams bound to
 * it. CREATE, START and RESUME are sent after super, and PAUSE, STOP and DESTROY before it, so a
 * stream ending at a closing event stops before the activity leaves that state. bindToLifecycle
 * reads the latest event when a stream subscribes and maps it to the event that ends it.
 */
package com.tortavio.lifecycle.components;

import android.os.Bundle;
import android.support.annotation.CallSuper;

import com.tortavio.framework.component.activity.parent.FragmentActivityParent;
import com.tortavio.lifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * FragmentActivityParent that sends its lifecycle as ActivityEvents, so streams can be bound to it.
 */
public abstract class RxFragmentActivity extends FragmentActivityParent implements LifecycleProvider<ActivityEvent> {

    /**
     * Empty before onCreate; replays its latest event to each new subscriber.
     */
    protected final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    public Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    /**
     * Ends the stream at the event that closes the current state (create ends at destroy, start at
     * stop, resume at pause).
     */
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // A stream bound in onResume after super sees RESUME as the latest event and ends at
        // PAUSE. Bound while paused it ends at STOP, and bound while stopped it ends at DESTROY.
        return RxLifecycle.bind(lifecycleSubject, new Func1<ActivityEvent, ActivityEvent>() {
            @Override
            public ActivityEvent call(ActivityEvent event) {
                switch (event) {
                    case CREATE:
                        return ActivityEvent.DESTROY;
                    case START:
                        return ActivityEvent.STOP;
                    case RESUME:
                        return ActivityEvent.PAUSE;
                    case PAUSE:
                        return ActivityEvent.STOP;
                    case STOP:
                        return ActivityEvent.DESTROY;
                    // Only DESTROY reaches here, since every other event has a case.
                    default:
                        throw new IllegalStateException("Cannot bind to activity lifecycle after destroy");
                }
            }
        });
    }

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        // Sent before super so streams ending at PAUSE stop while the activity is still resumed.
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
        // Sent before super, so streams bound until DESTROY end before the activity's own teardown
        // runs.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
