/*
 * A two-state switch drawn from bitmaps: a track image that swaps between an off and an on
 * version, and a square thumb that slides across it. A touch either counts as a tap, which
 * animates the thumb to the opposite end, or as a drag, after which the thumb animates to
 * whichever end its centre is nearer. The animation steps every 16 ms through a private Handler.
 * Only when it reaches an end does it schedule setChecked, which updates the bitmaps and notifies
 * the two listeners. The checked state lives in this class's own field, not in the CheckBox base
 * class.
 */
package com.tortavio.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tortavio.R;
import com.tortavio.library.commonUtils.ui.KTVUIUtility2;

public class UISwitchButton extends CheckBox {
    /**
     * Opacity used while enabled; setEnabled swaps it for 85 (one third of 255) when disabled, and
     * onDraw applies it to the whole switch.
     */
    private final int enabledAlpha;
    /**
     * Animation speed in dp per second, converted to pixels into animDistance when the attributes
     * are loaded.
     */
    private final float animDistanceDp;
    private final int defaultTrackWidth, defaultTrackHeight;
    private int alpha;
    /**
     * Starts true, so a new switch is drawn in the on position until setChecked says otherwise.
     */
    private boolean checked;
    /**
     * thumbX is the thumb's current left edge in pixels; offX and onX are its two resting
     * positions, 0 and track width minus thumb width.
     */
    private float thumbX, offX, onX;
    private boolean animating;
    /**
     * Pixels per second the thumb moves while animating; animStep holds the same magnitude with
     * the sign of the direction.
     */
    private float animDistance;
    private float animStep;
    private Paint paint;

    private Bitmap trackOffBitmap, trackOnBitmap, trackBitmap;
    private Bitmap thumbNormalBitmap, thumbPressedBitmap, thumbBitmap;
    private float trackWidth, trackHeight, thumbWidth;
    private RectF trackRect;
    private OnCheckedChangeListener checkedListener;
    private OnCheckedChangeListener widgetCheckedListener;
    /**
     * Thumb position at ACTION_DOWN; each MOVE adds the finger's horizontal travel to it.
     */
    private float dragStartX;
    /**
     * State the switch settles in if the gesture ends as a drag.
     */
    private boolean pendingChecked;
    private float touchDownX;
    private float touchDownY;
    /**
     * Longest press, in ms, that an UP still treats as a tap.
     */
    private int tapTimeout;
    private int touchSlop;
    private PerformClick performClickTask;
    /**
     * Set while listeners run, so a setChecked call made from inside a listener changes state
     * without notifying a second time.
     */
    private boolean notifying;
    /**
     * Running thumb position during an animation, copied into thumbX after each step.
     */
    private float animPosition;
    private Handler handler;

    public UISwitchButton(Context context) {
        this(context, null);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public UISwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        enabledAlpha = 255;
        alpha = 255;
        checked = true;
        animDistanceDp = 350.0f;
        defaultTrackWidth = KTVUIUtility2.dip2px(getContext(), 46);
        defaultTrackHeight = KTVUIUtility2.dip2px(getContext(), 28);
        // Handler bound to the constructing thread's looper; it runs any Runnable sent through
        // postRunnable with message code 1000 and ignores other messages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1000 && msg.obj != null) {
                    Runnable runnable = (Runnable) msg.obj;
                    runnable.run();
                }
            }
        };
        try {
            loadAttributes(context, attrs);
        } catch (Exception e) {
            // attribute loading failures are ignored
        }
        setAccessibilityDelegate(accessibilityDelegate);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setColor(Color.WHITE);

        Resources res = context.getResources();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);

        int trackWidth = ta.getDimensionPixelSize(0, 0);
        int trackHeight = ta.getDimensionPixelSize(1, 0);
        int trackOffResId = ta.hasValue(2) ? ta.getResourceId(2, R.drawable.switch_btn_bg_white) : R.drawable.switch_btn_bg_white;
        int trackOnResId = ta.hasValue(3) ? ta.getResourceId(3, R.drawable.switch_btn_bg_green) : R.drawable.switch_btn_bg_green;
        ta.recycle();

        if (trackWidth > 0 && trackHeight > 0) {
            // Fits the requested size into the default 46:28 proportions by shrinking the longer
            // side: with an aspect near 1.64, a 100x40 request becomes about 65x40 and a 50x40
            // request about 50x30.
            float defaultAspect = (float) defaultTrackWidth / defaultTrackHeight;
            float viewAspect = (float) trackWidth / trackHeight;
            if (viewAspect > defaultAspect) {
                trackWidth = (int) (trackHeight * defaultAspect);
            } else if (viewAspect < defaultAspect) {
                trackHeight = (int) (trackWidth / defaultAspect);
            }
        } else {
            trackWidth = defaultTrackWidth;
            trackHeight = defaultTrackHeight;
        }

        // A tap must end within the pressed-state duration plus the tap timeout, and must stay
        // inside the scaled touch slop on both axes.
        tapTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        this.trackOffBitmap = BitmapFactory.decodeResource(res, trackOffResId);
        this.trackOnBitmap = BitmapFactory.decodeResource(res, trackOnResId);
        this.thumbNormalBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_btn_normal);
        this.thumbPressedBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_btn_pressed);

        this.trackOnBitmap = Bitmap.createScaledBitmap(trackOnBitmap, trackWidth, trackHeight, true);
        this.trackOffBitmap = Bitmap.createScaledBitmap(trackOffBitmap, trackWidth, trackHeight, true);
        // The thumb is scaled to a square as tall as the track, so its travel is the track width
        // minus the track height.
        this.thumbNormalBitmap = Bitmap.createScaledBitmap(thumbNormalBitmap, trackHeight, trackHeight, true);
        this.thumbPressedBitmap = Bitmap.createScaledBitmap(thumbPressedBitmap, trackHeight, trackHeight, true);

        thumbBitmap = this.thumbNormalBitmap;
        trackBitmap = checked ? trackOnBitmap : trackOffBitmap;

        this.trackWidth = this.trackOnBitmap.getWidth();
        this.trackHeight = this.trackOnBitmap.getHeight();
        this.thumbWidth = thumbNormalBitmap.getWidth();

        offX = 0;
        onX = this.trackWidth - thumbWidth;

        this.thumbX = checked ? onX : offX;

        float density = res.getDisplayMetrics().density;
        // Rounded to whole pixels; at density 2 the 350 dp/s speed becomes 700 px/s.
        this.animDistance = (int) (animDistanceDp * density + 0.5f);

        trackRect = new RectF(0, 0, this.trackWidth, this.trackHeight);
    }

    @Override
    public void setEnabled(boolean enabled) {
        alpha = enabled ? enabledAlpha : 85;
        super.setEnabled(enabled);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Deferred by 10 ms through the view's message queue, so the state change and the listener
     * calls run after the animation step that reached the end has returned.
     */
    private void setCheckedDelayed(final boolean isChecked) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setChecked(isChecked);
            }
        }, 10);
    }

    @Override
    public void setChecked(boolean checked) {
        // A call with the current state does nothing, so listeners fire only on a real change;
        // this override never calls the base class setChecked.
        if (this.checked != checked) {
            this.checked = checked;
            thumbX = checked ? onX : offX;
            trackBitmap = checked ? trackOnBitmap : trackOffBitmap;
            invalidate();

            if (notifying) return;

            notifying = true;
            if (checkedListener != null) {
                checkedListener.onCheckedChanged(this, this.checked);
            }
            if (widgetCheckedListener != null) {
                widgetCheckedListener.onCheckedChanged(this, this.checked);
            }
            notifying = false;
        }
    }

    /**
     * Works like setChecked, but when isPreCheck is true the switch moves to the new state
     * silently and neither listener is called.
     */
    public void setCheckedNotify(boolean checked, boolean isPreCheck) {
        if (this.checked != checked) {
            this.checked = checked;
            thumbX = checked ? onX : offX;
            trackBitmap = checked ? trackOnBitmap : trackOffBitmap;
            invalidate();

            // skip listener notification when requested
            if (isPreCheck) return;

            if (notifying) return;

            notifying = true;
            if (checkedListener != null) {
                checkedListener.onCheckedChanged(this, this.checked);
            }
            if (widgetCheckedListener != null) {
                widgetCheckedListener.onCheckedChanged(this, this.checked);
            }
            notifying = false;
        }
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    /**
     * Second listener slot with package access; on every change it is notified after the public
     * listener.
     */
    void setOnCheckedChangeWidgetListener(OnCheckedChangeListener checkedListener) {
        this.widgetCheckedListener = checkedListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        // Distances from the last recorded DOWN point; only ACTION_UP reads them.
        float deltaX = Math.abs(x - touchDownX);
        float deltaY = Math.abs(y - touchDownY);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps scrolling parents from taking over the gesture while the thumb is
                    // being dragged.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                touchDownX = x;
                touchDownY = y;
                // A disabled switch keeps the normal thumb image, so it shows no pressed feedback.
                thumbBitmap = isEnabled() ? thumbPressedBitmap : thumbNormalBitmap;
                dragStartX = checked ? onX : offX;
                pendingChecked = checked;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                event.getEventTime();
                event.getDownTime();
                // Follows the finger from where the thumb sat at DOWN, clamped to the two ends: on
                // a 46 dp track with a 28 dp thumb, a 30 dp drag to the right from off stops at 18
                // dp.
                thumbX = dragStartX + event.getX() - touchDownX;
                if (thumbX >= onX) {
                    thumbX = onX;
                }
                if (thumbX <= offX) {
                    thumbX = offX;
                }
                // True once the thumb's centre passes the track's centre. It starts at the current
                // state on DOWN and is updated on MOVE.
                pendingChecked = thumbX > (trackWidth / 2 - thumbWidth / 2);
                break;
            }
            case MotionEvent.ACTION_UP: {
                thumbBitmap = thumbNormalBitmap;
                float eventDeltaTime = event.getEventTime() - event.getDownTime();
                // A short, nearly still press is a tap. The click is posted so that handling of
                // the UP event finishes first, and it runs directly if posting fails.
                if (deltaY < touchSlop && deltaX < touchSlop && eventDeltaTime < tapTimeout) {
                    if (performClickTask == null) {
                        performClickTask = new PerformClick();
                    }
                    if (!post(performClickTask)) {
                        performClick();
                    }
                } else {
                    // Any other gesture is a drag; the thumb animates from where it was released
                    // to the side chosen during ACTION_MOVE. A long press without movement keeps
                    // the state from DOWN, so the thumb returns to its end.
                    animateToState(pendingChecked);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                thumbBitmap = thumbNormalBitmap;
                // A cancelled gesture snaps the thumb back to the end for the current state,
                // without animating.
                thumbX = checked ? onX : offX;
                break;
            }
        }
        invalidate();
        // Returning false while disabled leaves the gesture unconsumed, so the rest of its events
        // do not reach this view.
        return isEnabled();
    }

    @Override
    public boolean performClick() {
        // A click starts the animation toward the opposite state; the checked state itself changes
        // only when the animation reaches the end.
        animateToState(!checked);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws into a layer at the current alpha, so track and thumb fade together when disabled
        // instead of showing through each other at partial opacity.
        canvas.saveLayerAlpha(trackRect, alpha, Canvas.ALL_SAVE_FLAG);
        {
            canvas.drawBitmap(trackBitmap, 0f, 0f, paint);
            canvas.drawBitmap(thumbBitmap, thumbX, 0f, paint);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always measures to the scaled track size.
        setMeasuredDimension((int) trackWidth, (int) trackHeight);
    }

    private void animateToState(boolean state) {
        animating = true;
        // Each run advances the thumb by animStep times 16 ms: at 350 dp/s that is 5.6 dp per
        // tick, so an 18 dp travel takes four ticks, about 64 ms.
        animStep = state ? animDistance : -animDistance;
        animPosition = thumbX;
        SwitchAnimation an = new SwitchAnimation();
        // The first step runs at once; later steps are posted every 16 ms until stepAnimation
        // stops the animation.
        an.run();
    }

    private void stopAnimation() {
        animating = false;
    }

    private void stepAnimation() {
        animPosition += animStep * 16 / 1000;
        // Reaching or passing an end clamps the thumb there, ends the animation and schedules the
        // matching state; if the switch already holds that state, setChecked leaves it unchanged.
        if (animPosition <= offX) {
            stopAnimation();
            animPosition = offX;
            setCheckedDelayed(false);
        } else if (animPosition >= onX) {
            stopAnimation();
            animPosition = onX;
            setCheckedDelayed(true);
        }
        thumbX = animPosition;
        invalidate();
    }

    private final class SwitchAnimation implements Runnable {
        @Override
        public void run() {
            // After stopAnimation, the next posted run returns here without reposting, which ends
            // the loop.
            if (!animating) {
                return;
            }
            stepAnimation();
            postRunnable(this);
        }
    }

    private AccessibilityDelegate accessibilityDelegate = new AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(host, event);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            // Reports the checked field kept in this class, since setChecked here does not update
            // the base CheckBox state.
            info.setChecked(checked);
        }
    };

    /**
     * Queues the runnable for the constructor's Handler with a 16 ms delay, about one frame at 60
     * Hz.
     */
    public void postRunnable(Runnable runnable) {
        Message message = new Message();
        message.what = 1000;
        message.obj = runnable;
        handler.sendMessageDelayed(message, 16);
    }

    private class PerformClick implements Runnable {
        @Override
        public void run() {
            performClick();
        }
    }
}
