package com.tortavio.lifecycle;

import com.trello.rxlifecycle.LifecycleProvider;

import rx.Observable;

/**
 * A lifecycle that hands out the transformers the presenters put on their requests, and a retry
 * signal for streams that failed (see RetryTransformer).
 */
public interface RxLifecycleProvider<E> extends LifecycleProvider<E> {

    /**
     * Ends the stream when the lifecycle ends (the fragment is destroyed).
     */
    <T> Observable.Transformer<T, T> bindLifecycle();

    /**
     * Ends the stream when the resources it fills go away (the fragment's view is destroyed).
     */
    <T> Observable.Transformer<T, T> bindResourceEvent();

    /**
     * Subscribes on the io scheduler and delivers on the main thread.
     */
    <T> Observable.Transformer<T, T> applySchedulers();

    /**
     * Asks the streams waiting under a RetryTransformer to subscribe again.
     */
    void retry();

    /**
     * Emits once per retry() call.
     */
    Observable<Object> retryEvents();
}
