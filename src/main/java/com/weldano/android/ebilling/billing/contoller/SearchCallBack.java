/*
 * Receives customers found by a search, with the server status and group flag, or a failure
 * message.
 */
package com.weldano.android.ebilling.billing.contoller;

import com.weldano.android.ebilling.customer.modle.Customer;

import java.util.List;

public interface SearchCallBack {

	// 返回客户信息
	void onCustomerListLoaded(List<Customer> beans,String status,boolean group);

	// 请求失败
	void onLoadedFail(String msg);
}
