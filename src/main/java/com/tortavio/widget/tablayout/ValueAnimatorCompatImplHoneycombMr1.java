/*
 * Backs ValueAnimatorCompat with the framework ValueAnimator, which the annotations limit to API
 * 12 and up. Each method forwards to the single animator made with this instance. The listener
 * methods adapt framework callbacks to the proxy interfaces, dropping the Animator argument.
 * Animated values come back by casting getAnimatedValue, so the getter must match whichever of
 * setIntValues or setFloatValues was called last.
 */
package com.tortavio.widget.tablayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.animation.Interpolator;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
@RequiresApi(Build.VERSION_CODES.HONEYCOMB_MR1)
class ValueAnimatorCompatImplHoneycombMr1 extends ValueAnimatorCompat.Impl {

    /**
     * One animator for the life of the object; setters change it in place, and listeners added
     * pile up on it.
     */
    private final ValueAnimator animator = new ValueAnimator();

    @Override
    public void startAnimation() {
        animator.start();
    }

    @Override
    public boolean isAnimationRunning() {
        return animator.isRunning();
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    @Override
    public void addUpdateListener(final AnimatorUpdateListenerProxy listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onAnimationUpdate();
            }
        });
    }

    @Override
    public void addListener(final AnimatorListenerProxy listener) {
        // AnimatorListenerAdapter means onAnimationRepeat needs no override, so repeats are not
        // passed on.
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }

            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel();
            }
        });
    }

    @Override
    public void setIntValues(int from, int to) {
        animator.setIntValues(from, to);
    }

    @Override
    public int getIntValue() {
        // Unboxes the Integer produced by setIntValues; after setFloatValues this cast throws
        // ClassCastException.
        return (Integer)animator.getAnimatedValue();
    }

    @Override
    public void setFloatValues(float from, float to) {
        animator.setFloatValues(from, to);
    }

    @Override
    public float getFloatValue() {
        // Unboxes the Float produced by setFloatValues; after setIntValues this cast throws
        // ClassCastException.
        return (Float) animator.getAnimatedValue();
    }

    @Override
    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    @Override
    public void cancelAnimation() {
        // On a running animator the framework sends onAnimationCancel and then onAnimationEnd, so
        // listener proxies see both.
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
