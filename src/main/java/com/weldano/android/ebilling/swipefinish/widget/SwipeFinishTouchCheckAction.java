/*
 * Callbacks that decide whether a touch point lies in a child, and whether scrolling closes.
 */
package com.weldano.android.ebilling.swipefinish.widget;

import android.graphics.Point;
import android.graphics.Rect;

public interface SwipeFinishTouchCheckAction {
	boolean inChild(Rect startRect, Point touchPoint);
	/**
	 * 让它滑着关
	 */
	boolean onScrollToClose();
}
