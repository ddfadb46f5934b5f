package com.weldano.android.ebilling.publicview.swipelistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Row of the swipe list, the view that SwipeListener and OnSwipeLayoutListener report on. Nothing
 * in the app creates one or drags it open, so it is only the row container.
 */
public class ZSwipeItem extends FrameLayout {

	public ZSwipeItem(Context context) {
		super(context);
	}

	public ZSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
