package com.weldano.android.ebilling.publicview.pickerview;

import java.util.ArrayList;

/**
 * 自定义的异步请求回调接口
 *
 */
public interface MyExtendAsyncCallback {

	/**
	 * 根据不同的id，回调不同的返回结果
	 * 
	 * @param id
	 * @param list
	 */
    void onDataReceived(int id, ArrayList<String> list);
}
