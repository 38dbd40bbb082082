/*
 * Puts one animator API in front of a backend Impl chosen at construction; each public method
 * passes straight to that Impl. The two listener methods wrap the caller's listener in an Impl
 * proxy, so callbacks reach the caller with this wrapper, not the backend, and can read values
 * back from it. Creator lets code ask for a new wrapper without naming the backend. Values are
 * read with the getter matching the setter used, since the backend decides how the animated value
 * is returned.
 */
package com.tortavio.widget.tablayout;

import android.support.annotation.NonNull;
import android.view.animation.Interpolator;

class ValueAnimatorCompat {

    interface Creator {
        @NonNull
        ValueAnimatorCompat create();
    }

    /**
     * Contract for a backend; its proxy callbacks carry no animator, so the wrapper supplies
     * itself when it builds them.
     */
    static abstract class Impl {
        interface AnimatorUpdateListenerProxy {
            void onAnimationUpdate();
        }

        interface AnimatorListenerProxy {
            void onAnimationStart();

            void onAnimationEnd();

            void onAnimationCancel();
        }

        abstract void startAnimation();

        abstract boolean isAnimationRunning();

        abstract void setInterpolator(Interpolator interpolator);

        abstract void addUpdateListener(AnimatorUpdateListenerProxy animatorUpdateListener);

        abstract void addListener(AnimatorListenerProxy animatorListener);

        abstract void setIntValues(int from, int to);

        abstract int getIntValue();

        abstract void setFloatValues(float from, float to);

        abstract float getFloatValue();

        abstract void setDuration(long duration);

        abstract void cancelAnimation();

        abstract float getAnimatedFraction();

        abstract long getDuration();
    }

    /**
     * Callbacks get the wrapper, so a listener can call getIntValue or getAnimatedFraction on the
     * argument.
     */
    interface AnimatorListener {
        void onAnimationStart(ValueAnimatorCompat animator);

        void onAnimationEnd(ValueAnimatorCompat animator);

        void onAnimationCancel(ValueAnimatorCompat animator);
    }

    interface AnimatorUpdateListener {
        void onAnimationUpdate(ValueAnimatorCompat animator);
    }

    /**
     * Empty bodies let a subclass override only the callbacks it needs.
     */
    static class AnimatorListenerAdapter implements AnimatorListener {
        public void onAnimationStart(ValueAnimatorCompat animator) {
        }

        public void onAnimationEnd(ValueAnimatorCompat animator) {
        }

        public void onAnimationCancel(ValueAnimatorCompat animator) {
        }
    }

    /**
     * Set once in the constructor; every call on the wrapper goes to this object.
     */
    private final Impl impl;

    ValueAnimatorCompat(Impl impl) {
        this.impl = impl;
    }

    public void startAnimation() {
        impl.startAnimation();
    }

    public boolean isAnimationRunning() {
        return impl.isAnimationRunning();
    }

    public void setInterpolator(Interpolator interpolator) {
        impl.setInterpolator(interpolator);
    }

    public void addUpdateListener(final AnimatorUpdateListener animatorUpdateListener) {
        // A listener is wrapped so the callback passes ValueAnimatorCompat.this; null is handed on
        // as null and its handling is left to the Impl.
        if (animatorUpdateListener != null) {
            impl.addUpdateListener(new Impl.AnimatorUpdateListenerProxy() {
                public void onAnimationUpdate() {
                    animatorUpdateListener.onAnimationUpdate(ValueAnimatorCompat.this);
                }
            });
        } else { // null listener
            impl.addUpdateListener(null);
        }
    }

    public void addListener(final AnimatorListener animatorListener) {
        if (animatorListener != null) {
            // Each of the three callbacks forwards to the caller's listener with this wrapper as
            // the argument.
            impl.addListener(new Impl.AnimatorListenerProxy() {
                public void onAnimationStart() {
                    animatorListener.onAnimationStart(ValueAnimatorCompat.this);
                }

                public void onAnimationEnd() {
                    animatorListener.onAnimationEnd(ValueAnimatorCompat.this);
                }

                public void onAnimationCancel() {
                    animatorListener.onAnimationCancel(ValueAnimatorCompat.this);
                }
            });
        } else { // null listener
            impl.addListener(null);
        }
    }

    public void setIntValues(int from, int to) {
        impl.setIntValues(from, to);
    }

    public int getIntValue() {
        return impl.getIntValue();
    }

    public void setFloatValues(float from, float to) {
        impl.setFloatValues(from, to);
    }

    public float getFloatValue() {
        return impl.getFloatValue();
    }

    public void setDuration(long duration) {
        impl.setDuration(duration);
    }

    public void cancelAnimation() {
        impl.cancelAnimation();
    }

    /**
     * Progress of the running animation as reported by the Impl.
     */
    public float getAnimatedFraction() {
        return impl.getAnimatedFraction();
    }

    public long getDuration() {
        return impl.getDuration();
    }

}
