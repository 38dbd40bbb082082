/*
 * TextView that falls back to the plain-string form of its text, dropping any spans, when
 * measuring, changing gravity or setting text throws ArrayIndexOutOfBoundsException.
 */
package com.tortavio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiTextView extends TextView {

	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiTextView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}catch(ArrayIndexOutOfBoundsException e){
			this.setText(getText().toString());
			// The retry is not guarded, so a second failure propagates to the caller.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void setGravity(int gravity) {
		try {
			super.setGravity(gravity);
		}catch(ArrayIndexOutOfBoundsException e) {
			this.setText(getText().toString());
			super.setGravity(gravity);
		}		
	}
	@Override
	public void setText(CharSequence text, BufferType type) {
		try{
			super.setText(text, type);
		}catch(ArrayIndexOutOfBoundsException e){
			// setText(CharSequence) routes back into this override with a String, which carries no
			// spans.
			this.setText(text.toString());
		}
	}



}
