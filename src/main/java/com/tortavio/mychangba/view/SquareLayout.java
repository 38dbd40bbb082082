/*
 * Relative layout measured as a square whose side is the width it is given.
 */
package com.tortavio.mychangba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures the children. getDefaultSize then takes each spec's size, or 0
        // when the spec is UNSPECIFIED.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSize = getMeasuredWidth();
        //高度和宽度一样
        int height_tmp = getMeasuredHeight();

        // The width becomes an EXACTLY spec used for both dimensions, so a width of 600 and a
        // height of 400 end as 600 by 600, with the children remeasured to fit.
        childWidthSize = View.MeasureSpec.makeMeasureSpec(childWidthSize,
                View.MeasureSpec.EXACTLY);
        super.onMeasure(childWidthSize, childWidthSize);
    }
}
