/*
 * Adds scroll callbacks to the touch checks: start a scroll, touch down, and scrolling.
 */
package com.weldano.android.ebilling.swipefinish.widget;

public interface SwipeFinishAction extends SwipeFinishTouchCheckAction {
	
	public void startScroll(int startX, int dx, boolean needScrollWhenOpenUp);
	public void onTouchDown();
	public void onScroll();
}
