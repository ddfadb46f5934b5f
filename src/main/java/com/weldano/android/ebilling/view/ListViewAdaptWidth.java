package com.weldano.android.ebilling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView as wide as its widest row (for pop-up menus), no higher than setListViewHeight allows.
 */
public class ListViewAdaptWidth extends ListView {

	/** Highest the list may be, in pixels; 0 leaves the height to the layout. */
	private int listViewHeight;

	public ListViewAdaptWidth(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListViewHeight(int listViewHeight) {
		this.listViewHeight = listViewHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		ListAdapter adapter = getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Every row is built afresh on each measure, so the cost grows with the item count.
			View row = adapter.getView(i, null, this);
			// UNSPECIFIED lets each row report its natural width.
			row.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			width = Math.max(width, row.getMeasuredWidth());
		}
		width += getPaddingLeft() + getPaddingRight();
		if (listViewHeight > 0) {
			// AT_MOST lets a short list stay shorter than the cap.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.AT_MOST);
		}
		// EXACTLY forces the widest row plus padding, whatever the parent offers.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
	}
}
