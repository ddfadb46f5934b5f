package com.weldano.android.ebilling.billing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The cart's list: as tall as its rows, but never taller than the height set with
 * setListViewHeight.
 */
public class MyListView extends ListView {
	/**
	 * A quarter of MAX_VALUE fits MeasureSpec's 30-bit size field, so a value never set is
	 * effectively unbounded.
	 */
	private int maxHeight = Integer.MAX_VALUE >> 2;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListViewHeight(int maxPx) {
		maxHeight = maxPx;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height spec is ignored. AT_MOST lets all rows be measured up to maxHeight.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
	}
}
