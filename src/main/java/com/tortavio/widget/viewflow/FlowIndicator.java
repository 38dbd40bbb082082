package com.tortavio.widget.viewflow;

/**
 * An indicator attached to a {@link ViewFlow}. It also receives the
 * ViewFlow's view switch callbacks.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	/**
	 * Sets the {@link ViewFlow} this {@link FlowIndicator} belongs to.
	 * 
	 * @param view
	 *            the {@link ViewFlow}
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Called on scroll changes with the current and previous scroll
	 * positions.
	 * 
	 * @param h
	 *            the current horizontal scroll position
	 * @param v
	 *            the current vertical scroll position
	 * @param oldh
	 *            the previous horizontal scroll position
	 * @param oldv
	 *            the previous vertical scroll position
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
}
