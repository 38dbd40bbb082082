/*
 * Bridges a network request to an RxJava subscriber: results, errors and completion all go through
 * one stored subscriber, which can be re-routed onto the Android main thread. Chainable setters
 * record per-request flags, and the code that runs the request reads them back through the
 * getters. deliverResult may be called any number of times. complete, finish, cancel and an error
 * each end the exchange by clearing the stored subscriber, and after that any later delivery is
 * dropped. On an error, a snackbar may also be posted after a short delay, separately from the
 * subscriber.
 */
package com.tortavio.api.base;

import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.tortavio.R;
import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.AQUtility;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ApiWorkCallback<T> {
    protected boolean showErrorToast;
    private boolean notifyEnabled = true;
    private boolean emptyResultAllowed;
    private boolean resultIgnored;
    private boolean errorShown = true;
    private boolean cacheIgnored;
    /**
     * Target of every delivery, and null once the exchange has ended. With forMainThread it holds
     * the observeOn stage rather than the caller's own subscriber.
     */
    private Subscriber<? super T> subscriber;

    public ApiWorkCallback(Subscriber<? super T> subscriber, boolean forMainThread) {
        if (forMainThread) {
            // Subscribing below runs call() at once, which stores the subscriber handed in by
            // observeOn. Events sent to it are then re-emitted to the caller's subscriber on the
            // main thread.
            Observable.create(new Observable.OnSubscribe<T>() {

                @Override
                public void call(Subscriber<? super T> subscriber) {
                    this.setSubscriber(subscriber);
                }

                public void setSubscriber(Subscriber<? super T> subscriber) {
                    ApiWorkCallback.this.subscriber = subscriber;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        } else {
            // Without the main-thread hop, events reach the subscriber on whatever thread calls
            // the deliver methods.
            this.subscriber = subscriber;
        }

    }

    /**
     * Defaults to main-thread delivery.
     */
    public ApiWorkCallback(Subscriber<? super T> subscriber) {
        this(subscriber, true);
    }

    public ApiWorkCallback enableErrorToast() {
        this.showErrorToast = true;
        return this;
    }

    /** With false no snackbar at all follows an error; true is enableErrorToast(). */
    public ApiWorkCallback<T> setShowError(boolean show) {
        this.errorShown = show;
        this.showErrorToast = show;
        return this;
    }

    /** The request this callback serves asks the server even when a fresh reply is cached. */
    public ApiWorkCallback<T> setIgnoreCache() {
        this.cacheIgnored = true;
        return this;
    }

    public boolean isCacheIgnored() {
        return cacheIgnored;
    }

    public void onErrorResponse(final VolleyError error) {
        error.printStackTrace();
        // The snackbar is posted 100 ms later on the main thread, but the error is delivered at
        // once. A NoConnectionError shows the network message; other errors show only after
        // enableErrorToast(). After setShowError(false) neither shows.
        AQUtility.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the delayed task runs, so setShowError(false) called
                // within those 100 ms still suppresses the snackbar.
                if (!errorShown) {
                    return;
                }
                if (error instanceof NoConnectionError) {
                    SnackbarMaker.showMessage(KTVApplication.getApplicationContext().getString(R.string.network_error));
                } else if (showErrorToast) {
                    SnackbarMaker.showError(VolleyErrorHelper.getMessage((Throwable) error));
                }
            }
        }, 100L);

        // This runs before the snackbar task. It also clears the subscriber, so no result can
        // reach the caller after an error.
        deliverError(error);
    }

    /** An empty result is delivered as null instead of failing the request. */
    public ApiWorkCallback<T> allowEmptyResult() {
        this.emptyResultAllowed = true;
        return this;
    }

    public boolean isEmptyResultAllowed() {
        return emptyResultAllowed;
    }

    /** The reply is not mapped to a model: the raw body is delivered. */
    public ApiWorkCallback<T> ignoreResult() {
        this.resultIgnored = true;
        return this;
    }

    public boolean isResultIgnored() {
        return resultIgnored;
    }

    public ApiWorkCallback<T> setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
        return this;
    }

    public boolean getNotifyEnabled() {
        return notifyEnabled;
    }

    public void complete() {
        if (this.subscriber != null && !this.subscriber.isUnsubscribed()) {
            this.subscriber.onCompleted();
        }
        this.subscriber = null;

    }

    /**
     * Does not clear the subscriber, so several results can be pushed before complete or finish.
     */
    public void deliverResult(T result) {
        if (this.subscriber != null && !this.subscriber.isUnsubscribed()) {
            this.subscriber.onNext(result);
        }
    }

    private void deliverError(VolleyError error) {
        if (this.subscriber != null && !this.subscriber.isUnsubscribed()) {
            this.subscriber.onError(error);
        }
        this.subscriber = null;

    }

    public void cancel() {
        try {
            // Unsubscribing stops the caller from receiving anything further, and neither
            // onCompleted nor onError is sent.
            if (this.subscriber != null && !subscriber.isUnsubscribed()) {
                this.subscriber.unsubscribe();
            }
            this.subscriber = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finish() {
        if (this.subscriber != null && !this.subscriber.isUnsubscribed()) {
            this.subscriber.onCompleted();
        }
        this.subscriber = null;
    }
}
