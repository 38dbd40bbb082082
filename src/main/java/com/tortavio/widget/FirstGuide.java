/*
 * Marks a one-time guide done: complete notifies the listener and stores true under key.
 */
package com.tortavio.widget;

import com.tortavio.library.commonUtils.preference.KTVPrefs;

public class FirstGuide{
	protected String key;
	private boolean shown;
	private GuideListener listener;
	
	public FirstGuide(String key,
					  boolean shown,
					  GuideListener listener){
		this.key = key;
		this.shown = shown;
		this.listener = listener;
	}
	
	public void complete(){
		if(!shown){
			if(listener!=null){
				listener.onComplete();
			}
			// shown is not updated here, so each further call on this instance repeats both steps.
			KTVPrefs.getDefault().putBoolean(key,!shown);
		}
	}
	
	
	public static interface GuideListener {
		public void onComplete();
	}
}
