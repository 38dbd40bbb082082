package com.tortavio.common.archi;

import android.support.annotation.NonNull;

import com.tortavio.lifecycle.RxLifecycleProvider;

/**
 * Keeps the lifecycle provider a view hands over; getTransformerProvider() gives its transformers.
 */
public abstract class BaseRxPresenter implements IRxPresenter {

    private RxLifecycleProvider<?> transformerProvider;

    @Override
    public <E> void setLifecycleProvider(@NonNull RxLifecycleProvider<E> lifecycleProvider) {
        this.transformerProvider = lifecycleProvider;
    }

    /**
     * Null until setLifecycleProvider has been called.
     */
    protected RxLifecycleProvider<?> getTransformerProvider() {
        return transformerProvider;
    }
}
