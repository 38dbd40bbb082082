/*
 * Transformers that show a LoadingDialog while an Observable runs. The dialog is built when the
 * transformer is applied and shown on subscribe. Completion, error or unsubscription each dismiss
 * it, so whichever ends the stream first closes it.
 */
package com.rx;

import android.content.Context;
import android.support.annotation.Nullable;

import com.tortavio.framework.component.widget.LoadingDialog;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public final class RxLoadingDialog {
    public static <U> Observable.Transformer<U, U> loadingTransformer(final Context context,
                                                                      @Nullable final CharSequence message) {
        // The default dialog can be cancelled by the user.
        return loadingTransformerWithCancel(context, message , true);
    }

    public static <U> Observable.Transformer<U, U> loadingTransformerWithCancel(final Context context,
                                                                                @Nullable final CharSequence message,
                                                                                final boolean cancelable) {
        return new Observable.Transformer<U, U>() {
            @Override
            public Observable<U> call(Observable<U> tObservable) {
                // With no context, no dialog is made and the stream passes through unchanged.
                if (context == null) {
                    return tObservable;
                }
                // One dialog is created per compose call and shared by every subscription to the
                // returned Observable. Two subscribers show and dismiss the same dialog.
                final LoadingDialog dialog = new LoadingDialog(context);
                dialog.initView();
                dialog.setCancelable(cancelable);
                dialog.setMessage(message);

                return tObservable.doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        dialog.show();
                    }
                }).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        dialog.dismiss();
                    }
                }).doOnError(new Action1() {
                    @Override
                    public void call(Object throwable) {
                        dismissOnError((Throwable) throwable);
                    }

                    public void dismissOnError(Throwable throwable) {
                        dialog.dismiss();
                    }
                }).doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        dialog.dismiss();
                    }
                });
            }
        };
    }
}
