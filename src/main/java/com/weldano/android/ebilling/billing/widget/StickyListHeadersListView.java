package com.weldano.android.ebilling.billing.widget;

import android.view.View;

/**
 * The sticky-header list's listener types, which the goods pickers implement; the pickers show
 * their goods in a ZListView, so only these interfaces are needed.
 */
public class StickyListHeadersListView {

	/**
	 * Nothing in this class calls these listeners. They exist only as types that the pickers can
	 * implement.
	 */
	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
	}

	public interface OnStickyHeaderOffsetChangedListener {
		void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
	}

	public interface OnStickyHeaderChangedListener {
		void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
	}
}
