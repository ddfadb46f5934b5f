/*
 * One customer group with its id, name, discount and a local tag. Discount can only be read, while
 * id, name and tag can also be set.
 */
package com.weldano.android.ebilling.customer.modle;

/**
 * 客户类型（客户分组）。tag 为 "0" 表示当前选中的类型，只在本地使用。
 */
public class CustomerType {
	private String id;
	private String groupName;
	private String discount;
	private String tag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getDiscount() {
		return discount;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
