/*
 * Implements ValueAnimatorCompat.Impl on top of a single platform ValueAnimator owned by the
 * instance. Most calls go straight to that animator. The two listener setters first remove every
 * listener already registered and then add at most one adapter that forwards to the compat proxy.
 * As a result, each setter keeps only the latest proxy, and passing null leaves no listener at
 * all.
 */
package com.tortavio.me.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * Description: Wraps ValueAnimator
 */
public class ValueAnimatorCompatImplHoneycombMr extends ValueAnimatorCompat.Impl {

    /**
     * Created eagerly and never replaced, so duration, values and listeners persist across start
     * and cancel calls.
     */
    private final ValueAnimator animator = new ValueAnimator();

    @Override
    public void start() {
        // ValueAnimator.start needs a thread with a Looper, and callbacks then run on that thread.
        animator.start();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    @Override
    public void setUpdateListenerProxy(final AnimatorUpdateListenerProxy listener) {
        // Removing first keeps at most one update proxy; without it, repeated setUpdateListener
        // calls would deliver every frame to each old listener too.
        animator.removeAllUpdateListeners();
        if (listener == null) {
            return;
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onAnimationUpdate();
            }
        });
    }

    @Override
    public void setListenerProxy(final AnimatorListenerProxy listener) {
        // removeAllListeners also drops listeners added to this animator by any other path, since
        // only the proxy is meant to be attached.
        animator.removeAllListeners();
        if (listener == null) {
            return;
        }
        // The platform adapter supplies an empty onAnimationRepeat, so repeat events are not
        // forwarded to the proxy.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel();
            }
        });
    }

    @Override
    public void setFloatValues(float from, float to) {
        animator.setFloatValues(from, to);
    }

    @Override
    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public float getAnimatedFraction() {
        return animator.getAnimatedFraction();
    }

    @Override
    public long getDuration() {
        return animator.getDuration();
    }
}
