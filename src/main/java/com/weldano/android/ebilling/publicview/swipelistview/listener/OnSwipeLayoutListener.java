/*
 * Callback interface that receives the ZSwipeItem whose layout pass is being reported.
 */
package com.weldano.android.ebilling.publicview.swipelistview.listener;

import com.weldano.android.ebilling.publicview.swipelistview.widget.ZSwipeItem;

public interface OnSwipeLayoutListener {

	void onLayout(ZSwipeItem view);

}
