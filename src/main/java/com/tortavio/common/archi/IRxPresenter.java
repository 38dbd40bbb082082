package com.tortavio.common.archi;

import android.support.annotation.NonNull;

import com.tortavio.lifecycle.RxLifecycleProvider;

/**
 * A presenter whose requests are bound to the lifecycle the view hands it.
 */
public interface IRxPresenter {
    <E> void setLifecycleProvider(@NonNull RxLifecycleProvider<E> lifecycleProvider);
}
