/*
 * Facade over a pluggable animator: every call is delegated to the Impl given at construction.
 * Listeners are wrapped in proxies, so an Impl reports bare no-argument events and the facade
 * passes itself back to the caller's listener. Passing null for a listener hands null to the Impl,
 * which in the Honeycomb implementation clears the previous listener. A Creator returns instances,
 * and the package-private constructor keeps creation inside this package.
 */
package com.tortavio.me.view;

import android.support.annotation.NonNull;
import android.view.animation.Interpolator;

/**
 * Description: Provides compat layer for each API level
 */
public class ValueAnimatorCompat {
    private final Impl impl;

    /**
     * Package-private, so code outside this package obtains instances through a Creator.
     */
    ValueAnimatorCompat(Impl impl) {
        this.impl = impl;
    }

    public void start() {
        impl.start();
    }

    public boolean isRunning() {
        return impl.isRunning();
    }

    public void setInterpolator(Interpolator interpolator) {
        impl.setInterpolator(interpolator);
    }

    /**
     * The callback receives this facade rather than the underlying animator, so listeners can call
     * getAnimatedFraction on it. Each call replaces the proxy given to the Impl.
     */
    public void setUpdateListener(AnimatorUpdateListener listener) {
        if (listener != null) {
            impl.setUpdateListenerProxy(new Impl.AnimatorUpdateListenerProxy() {
                @Override
                public void onAnimationUpdate() {
                    listener.onAnimationUpdate(ValueAnimatorCompat.this);
                }
            });
        } else {
            impl.setUpdateListenerProxy(null);
        }
    }


    /**
     * Same wrapping as setUpdateListener, for the start, end and cancel events.
     */
    public void setListener(AnimatorListener listener) {
        if (listener != null) {
            impl.setListenerProxy(new Impl.AnimatorListenerProxy() {
                @Override
                public void onAnimationStart() {
                    listener.onAnimationStart(ValueAnimatorCompat.this);
                }

                @Override
                public void onAnimationEnd() {
                    listener.onAnimationEnd(ValueAnimatorCompat.this);
                }

                @Override
                public void onAnimationCancel() {
                    listener.onAnimationCancel(ValueAnimatorCompat.this);
                }
            });
        } else {
            impl.setListenerProxy(null);
        }
    }

    /**
     * Sets the start and end of the animated float range; the current value is not exposed here,
     * only the fraction.
     */
    public void setFloatValues(float from, float to) {
        impl.setFloatValues(from, to);
    }

    public void setDuration(long duration){
        impl.setDuration(duration);
    }

    public void cancel() {
        impl.cancel();
    }

    public float getAnimatedFraction() {
        return impl.getAnimatedFraction();
    }

    public long getDuration() {
        return impl.getDuration();
    }

    /*****************
     * Inner Classes
     ********************/
    public abstract static class Impl {
        /**
         * Proxies take no arguments, so an Impl never needs a reference to the facade.
         */
        interface AnimatorUpdateListenerProxy {
            void onAnimationUpdate();
        }

        interface AnimatorListenerProxy {
            void onAnimationStart();

            void onAnimationEnd();

            void onAnimationCancel();
        }


        abstract void start();

        abstract boolean isRunning();

        abstract void setInterpolator(Interpolator interpolator);

        abstract void setUpdateListenerProxy(AnimatorUpdateListenerProxy updateListenerProxy);

        abstract void setListenerProxy(AnimatorListenerProxy listenerProxy);

        abstract void setFloatValues(float from, float to);

        abstract void setDuration(long duration);

        abstract void cancel();

        abstract float getAnimatedFraction();

        abstract long getDuration();
    }

    /**
     * Must return a non-null animator, as the annotation states.
     */
    interface Creator {
        @NonNull
        ValueAnimatorCompat create();
    }

    /**
     * 接口类
     */
    public interface AnimatorUpdateListener {
        void onAnimationUpdate(ValueAnimatorCompat animation);
    }

    interface AnimatorListener {
        void onAnimationStart(ValueAnimatorCompat animation);

        void onAnimationEnd(ValueAnimatorCompat animation);

        void onAnimationCancel(ValueAnimatorCompat animation);
    }


    /**
     * Empty defaults, so a listener overrides only the events it needs.
     */
    public static class AnimatorListenerAdapter implements AnimatorListener {
        @Override
        public void onAnimationStart(ValueAnimatorCompat animation) {

        }

        @Override
        public void onAnimationEnd(ValueAnimatorCompat animation) {

        }

        @Override
        public void onAnimationCancel(ValueAnimatorCompat animation) {

        }
    }
}
