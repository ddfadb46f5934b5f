/*
 * Callback interface for a ZSwipeItem's open and close stages, its position updates as left and
 * top offsets, and its release velocities.
 */
package com.weldano.android.ebilling.publicview.swipelistview.listener;

import com.weldano.android.ebilling.publicview.swipelistview.widget.ZSwipeItem;

public interface SwipeListener {

	void onStartOpen(ZSwipeItem swipe);

	void onOpen(ZSwipeItem swipe);

	void onStartClose(ZSwipeItem swipe);

	void onClose(ZSwipeItem swipe);

	void onUpdate(ZSwipeItem swipe, int leftOffset, int topOffset);

	void onHandRelease(ZSwipeItem swipe, float xvel, float yvel);
}
