/*
 * Marks only the types whose tag equals "0". A null tag counts as unmarked because the constant is
 * the receiver of equals.
 */
package com.weldano.android.ebilling.customer.view;

import android.app.Activity;

import com.weldano.android.ebilling.customer.modle.CustomerType;

import java.util.List;

/**
 * 按客户类型筛选的弹出列表；正在使用的类型（tag 为 "0"）打勾。
 */
public class MyCustomerTypeAdapterCustomer extends MyCustomerTypeAdapter {

	public MyCustomerTypeAdapterCustomer(List<CustomerType> list, Activity activity) {
		super(list, activity);
	}

	@Override
	protected boolean isMarked(CustomerType type) {
		return "0".equals(type.getTag());
	}
}
