package com.weldano.android.ebilling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text until it fits its width, down to a third of the size
 * given in the layout.
 */
public class AutoFitTextView extends TextView {

	private float maxTextSize;

	public AutoFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout's size in px is kept as the upper bound, because fit later overwrites the
		// text size.
		maxTextSize = getTextSize();
		setSingleLine();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fit(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit(w);
	}

	private void fit(int width) {
		int available = width - getPaddingLeft() - getPaddingRight();
		// There is no size from the layout, or no width yet. onSizeChanged calls fit again once
		// the width is known.
		if (maxTextSize == 0 || available <= 0) {
			return;
		}
		float size = maxTextSize;
		getPaint().setTextSize(size);
		// Shrinks on the paint one px at a time and sets the view once. Starting from 42 px, it
		// stops at 14 px at the least.
		while (size > maxTextSize / 3 && getPaint().measureText(getText().toString()) > available) {
			size -= 1;
			getPaint().setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
