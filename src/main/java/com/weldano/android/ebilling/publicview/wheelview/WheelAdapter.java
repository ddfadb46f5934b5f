package com.weldano.android.ebilling.publicview.wheelview;

/**
 * 数据适配器
 * <p>Data adapter class
 */
public interface WheelAdapter {
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * 为某一项目提供字符串值
	 * Gets a wheel item by index.
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);
	
	/**
	 * 获得显示中最大值有多少的像素数
	 */
	int getMaximumLength();
}
