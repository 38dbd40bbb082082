package com.tortavio.lifecycle;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * On an error, tells onError and then waits for the provider's next retry() to subscribe to the
 * source again. The error itself does not reach the subscriber.
 */
public class RetryTransformer<T> implements Observable.Transformer<T, T> {

    private final RxLifecycleProvider<?> provider;
    private final Action1<Throwable> onError;

    public RetryTransformer(RxLifecycleProvider<?> provider, Action1<Throwable> onError) {
        this.provider = provider;
        this.onError = onError;
    }

    @Override
    public Observable<T> call(Observable<T> source) {
        return source.retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
            @Override
            public Observable<?> call(Observable<? extends Throwable> errors) {
                return errors.flatMap(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable throwable) {
                        onError.call(throwable);
                        return provider.retryEvents().take(1);
                    }
                });
            }
        });
    }
}
