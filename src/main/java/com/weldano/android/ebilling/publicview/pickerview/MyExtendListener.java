/*
 * Callback that takes the previous and the new int value on each change.
 */
package com.weldano.android.ebilling.publicview.pickerview;

/**
 * 自定义匹配监听器
 * 
 *
 */
public interface MyExtendListener {
	void onWheelChanged( int oldValue,  int newValue);
}
