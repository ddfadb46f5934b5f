package com.weldano.android.ebilling.publicview.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface
 */
public interface WheelViewAdapter {

	/**
	 * 获得对应item数据的view
	 * 
	 * @param index
	 *            项目索引
	 * @param convertView
	 *            view
	 * @param parent
	 *            父view
	 * @return item 数据的view
	 */
	public abstract View getItem(int index, View convertView, ViewGroup parent);

	/**获得项目数
	 *  @return the count of wheel items
	 */
	public abstract int getItemsCount();

	/**
	 *根据内容进行匹配或者使用空白view 填充
	 */
	public abstract View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册数据源
	 * 
	 * @param observer
	 *            数据源
	 */
	public abstract void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 去掉注册的数据源
	 * 
	 * @param observer
	 *           数据源
	 */
	public abstract void unregisterDataSetObserver(DataSetObserver observer);
}
