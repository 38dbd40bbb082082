/*
 * Holds one nullable reference of any type that callers set, read and clear. It also checks
 * whether an activity is non-null and not finishing, a check that never touches the held item.
 */
package com.tortavio.context;

import android.app.Activity;

public class ContextManager<T> {

	private T item = null;

	public void setItem(T item) {
		this.item = item;
	}

	public T getItem() {
		return item;
	}

	public void clearItem() {
		this.item = null;
		System.gc();
	}

	public boolean isActivityAlive(Activity activity) {
		if (activity != null && !activity.isFinishing()) {
			return true;
		}
		return false;
	}
}
