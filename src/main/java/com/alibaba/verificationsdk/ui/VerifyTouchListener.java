/*
 * Tracks a drag of the finger view toward a boundary area. A press counts only if it starts inside
 * the finger view's initial bounds, and this is stored in the activity's fingerValid flag. Valid
 * moves then draw the finger view at the touch point and add each event to the captcha client's
 * trace record. They also call onEnterBoundary or onLeaveBoundary as the point crosses the
 * boundary, with the state tracked in inBoundary. Releasing or cancelling inside the boundary
 * after a valid press calls onVerifySuccess; releasing elsewhere resets the finger view.
 */
package com.alibaba.verificationsdk.ui;

import android.view.MotionEvent;
import android.view.View;

import com.alibaba.verificationsdk.utils.Logger;

class VerifyTouchListener implements View.OnTouchListener {
    final VerifyActivity activity;

    VerifyTouchListener(VerifyActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        Logger.d("VerifyActivity", "x: " + event.getX() + " y: " + event.getY());
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.d("VerifyActivity", "draw:  left: " + this.activity.fingerView.getLeft() + " right: " + this.activity.fingerView.getRight() + " top: " + this.activity.fingerView.getTop() + " bottom: " + this.activity.fingerView.getBottom());
                // The hit test uses the getInit bounds, not the current bounds logged above.
                if(event.getX() >= this.activity.fingerView.getInitLeft() && event.getX() <= this.activity.fingerView.getInitRight() && event.getY() >= this.activity.fingerView.getInitTop() && event.getY() <= this.activity.fingerView.getInitBottom()) {
                    this.activity.fingerValid = true;
                    Logger.d("VerifyActivity", "isFingerValid = " + this.activity.fingerValid);
                } else {
                    this.activity.fingerValid = false;
                    Logger.d("VerifyActivity", "isFingerValid = " + this.activity.fingerValid);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(event.getX() >= this.activity.boundaryView.getBoundaryLeft() && event.getX() <= this.activity.boundaryView.getBoundaryRight() && event.getY() >= this.activity.boundaryView.getBoundaryTop() && event.getY() <= this.activity.boundaryView.getBoundaryBottom()) {
                    // An invalid press released inside the boundary is consumed with no success
                    // call and no reset.
                    if(!this.activity.fingerValid) {
                        return true;
                    }

                    this.activity.onVerifySuccess();
                    return true;
                }

                this.activity.fingerView.reset();
                this.activity.fingerView.invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves closer than the touch radius to the screen sides, the top, or the
                // container's height are ignored; for example, with radius 40 and screenWidth
                // 1080, x must lie within 40 to 1040.
                if(event.getX() < this.activity.fingerView.getRadiusTouch() || event.getX() > VerifyActivity.screenWidth - this.activity.fingerView.getRadiusTouch() || event.getY() < this.activity.fingerView.getRadiusTouch() || event.getY() > this.activity.container.getBottom() - this.activity.container.getTop() - this.activity.fingerView.getRadiusTouch()) {
                    return true;
                }

                if(!this.activity.fingerValid) {
                    return true;
                }

                this.activity.fingerView.moveTo(event.getX(), event.getY());
                this.activity.fingerView.invalidate();

                try {
                    // A failure to record the trace is only printed, so the drag still proceeds.
                    this.activity.captchaClient.putNoCaptchaTraceRecord(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(event.getX() >= this.activity.boundaryView.getBoundaryLeft() && event.getX() <= this.activity.boundaryView.getBoundaryRight() && event.getY() >= this.activity.boundaryView.getBoundaryTop() && event.getY() <= this.activity.boundaryView.getBoundaryBottom()) {
                    if(!this.activity.fingerValid) {
                        return true;
                    }

                    // The inBoundary flag makes onEnterBoundary fire once per entry and
                    // onLeaveBoundary once per exit.
                    if(!this.activity.inBoundary) {
                        this.activity.onEnterBoundary();
                        this.activity.inBoundary = true;
                    }
                } else if(this.activity.inBoundary) {
                    this.activity.inBoundary = false;
                    this.activity.onLeaveBoundary();
                }
        }

        // Every event is consumed, including ACTION_DOWN and any unhandled action.
        return true;
    }
}
