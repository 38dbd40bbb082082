/*
 * Maps the provider's transformers onto RxFragment's lifecycle: bindLifecycle stops a stream at
 * DESTROY, and bindResourceEvent stops it earlier at DESTROY_VIEW. So view-filling work ends while
 * the fragment itself lives on.
 */
package com.tortavio.lifecycle;

import com.tortavio.lifecycle.android.FragmentEvent;
import com.tortavio.lifecycle.components.RxFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * RxFragment that is also the RxLifecycleProvider its presenters bind their requests to.
 */
public abstract class BaseRxFragment extends RxFragment implements RxLifecycleProvider<FragmentEvent> {

    /**
     * A PublishSubject keeps no past value, so a retry() with no stream waiting is lost rather
     * than replayed to a later one.
     */
    private final PublishSubject<Object> retrySubject = PublishSubject.create();

    @Override
    public <T> Observable.Transformer<T, T> bindLifecycle() {
        return bindUntilEvent(FragmentEvent.DESTROY);
    }

    @Override
    public <T> Observable.Transformer<T, T> bindResourceEvent() {
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    @Override
    public <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    @Override
    public void retry() {
        // The null item serves only as a signal; its value is never read.
        retrySubject.onNext(null);
    }

    @Override
    public Observable<Object> retryEvents() {
        return retrySubject.asObservable();
    }
}
