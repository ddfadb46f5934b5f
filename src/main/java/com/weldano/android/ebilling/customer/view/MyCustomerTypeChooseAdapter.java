/*
 * Uses the base rows unchanged and overrides nothing, so no row is ever marked.
 */
package com.weldano.android.ebilling.customer.view;

import android.app.Activity;

import com.weldano.android.ebilling.customer.modle.CustomerType;

import java.util.List;

/**
 * 新增、编辑客户时选择客户类型的列表。
 */
public class MyCustomerTypeChooseAdapter extends MyCustomerTypeAdapter {

	public MyCustomerTypeChooseAdapter(List<CustomerType> list, Activity activity) {
		super(list, activity);
	}
}
