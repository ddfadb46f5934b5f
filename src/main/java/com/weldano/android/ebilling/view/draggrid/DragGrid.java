package com.weldano.android.ebilling.view.draggrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid shown at its full height (it sits in scrolling pages) whose items, after a long press,
 * follow the finger: each cell crossed swaps places through DragGridAdapter.exchange.
 */
public class DragGrid extends GridView implements AdapterView.OnItemLongClickListener {

	/** The position of the item being dragged, or INVALID_POSITION. */
	private int mDragPosition = INVALID_POSITION;

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The grid listens to its own long presses. A listener set later replaces this one, and
		// dragging then never starts.
		setOnItemLongClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 30-bit MeasureSpec size limit, as in NoScrollGridView, so all rows are measured.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		mDragPosition = position;
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPosition == INVALID_POSITION) {
			// Without a drag, the grid scrolls and clicks as usual.
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// The adapter must be a DragGridAdapter. A gap or the dragged cell itself swaps
			// nothing. Each other cell crossed swaps once and becomes the drag position.
			if (position != INVALID_POSITION && position != mDragPosition) {
				((DragGridAdapter) getAdapter()).exchange(mDragPosition, position);
				mDragPosition = position;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			mDragPosition = INVALID_POSITION;
		}
		// During a drag every event is taken here, so the grid does not scroll.
		return true;
	}
}
