/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it has focus
 * and holds text. The focus and text listeners decide when the icon shows, and the touch handler
 * treats an up event inside the icon's area as a clear. Emptying the text runs the text listener
 * again, which hides the icon.
 */
package com.tortavio.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.tortavio.R;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text; a tap on the
 * icon empties the field.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * The icon's bounds are set once in the constructor. They are used both to draw it and to
     * measure the hit zone.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle rather than 0 keeps the usual EditText look when the view is built
        // from code or from XML without a style.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.clear_edit_icon);
        // setCompoundDrawables draws at the drawable's own bounds, so without this call the icon
        // would be zero-sized.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // A View holds one focus listener, so a caller who sets another replaces this one, and the
        // icon then stops following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * At most length characters can be entered.
     */
    public void setLimitLength(int length) {
        // Replaces any filters already set on the field instead of adding to them.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Slot 2 is the right drawable. The left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit zone is one icon width ending at the right padding edge. For example, width
            // 600, paddingRight 20 and icon width 48 give x from 532 to 580.
            if (event.getX() >= right - clearDrawable.getBounds().width() && event.getX() <= right) {
                setText("");
                // Consuming the up event keeps EditText from moving the cursor or opening the
                // keyboard for this tap.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(hasFocus() && s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
