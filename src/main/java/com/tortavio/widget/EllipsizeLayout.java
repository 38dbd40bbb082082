/*
 * Horizontal LinearLayout that, before its normal measure, caps the width of a single ellipsizing
 * TextView so the children's total width fits an exact parent width.
 */
package com.tortavio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 具有省略功能的weight测量
 * 
 * 完全测量子元素后，只要超出superWidth，就对该ellipsize的元素进行缩减<br>
 *     如果该元素是weight为n，因为length="0dp"，会对weight大于0的项视为不进行测量的限制就撤销了<br>
 */
public class EllipsizeLayout extends LinearLayout {
	public EllipsizeLayout(Context context) {
		super(context);
	}

	public EllipsizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only an exact width gives a fixed budget to compare against; other cases measure as a
		// plain LinearLayout.
		if (getOrientation() == HORIZONTAL && 
				MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			boolean skippedMeasure = false;
			int childCount = getChildCount();
			TextView majorViewMin = null;
			float totalLength = 0;
			
			for (int i = 0; i < childCount && !skippedMeasure; ++i) {
				final View child = getChildAt(i);
				if (child == null || child.getVisibility() == View.GONE) {
					continue;
				}
				LayoutParams lp = (LayoutParams) child.getLayoutParams();

				if (child instanceof TextView && ((TextView)child).getEllipsize()!=null) {
					if(majorViewMin==null){
						// Resetting the cap first lets the child report its natural width, so a
						// cap from an earlier pass does not carry over.
						majorViewMin=(TextView) child;
						((TextView)child).setMaxWidth(Integer.MAX_VALUE);
					}else{
						// A second ellipsizing TextView ends the scan and, like a weighted child
						// below, disables shrinking; the child that triggers this is still
						// measured and counted.
						skippedMeasure=true;
					}
				}
				if (lp.weight > 0) {//如果像EditText被设置了weight的情况，只将weight>0的计为skipped
					skippedMeasure = true;
				} 

				measureChildWithMargins(child, widthMeasureSpec, 0,heightMeasureSpec, 0);
				totalLength+=child.getMeasuredWidth()+lp.leftMargin+lp.rightMargin;
			}
			
			skippedMeasure = skippedMeasure || majorViewMin==null || totalLength==0;

			if (!skippedMeasure && totalLength > MeasureSpec.getSize(widthMeasureSpec)) {
				// The candidate loses exactly the overflow, floored at 0: with an exact width of
				// 300, a total of 360 and a candidate measured at 200, its max width becomes 140.
				int newWidth=majorViewMin.getMeasuredWidth()-(int)(totalLength-MeasureSpec.getSize(widthMeasureSpec));
				majorViewMin.setMaxWidth(newWidth<0?0:newWidth);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
