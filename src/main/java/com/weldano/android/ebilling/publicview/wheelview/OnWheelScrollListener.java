package com.weldano.android.ebilling.publicview.wheelview;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when the wheel picker's scrolling
 * is started. The onScrollingFinished() method is called when the wheel
 * picker's scrolling is finished.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * 
	 * @param wheel
	 *            the wheel vie whose scrolling was started.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel
	 *            the wheel vie whose scrolling was ended.
	 */
	void onScrollingFinished(WheelView wheel);
}
