package com.weldano.android.ebilling.view.draggrid;

import android.widget.BaseAdapter;

/**
 * Grid adapter whose items can be reordered by dragging; subclasses move the data in exchange.
 */
public abstract class DragGridAdapter extends BaseAdapter {
	/**
	 * 数据交换位置回调
	 * 
	 * @param startPoi
	 *            开始位置
	 * @param endPoi
	 *            结束位置
	 */
	public abstract void exchange(int startPoi, int endPoi);

	public abstract void setShowDropItem(boolean show);

}
