/*
 * Read-only customer record: no constructor or setter fills its fields. The customer's type
 * travels with it as its name, id and discount, all strings.
 */
package com.weldano.android.ebilling.customer.modle;

/**
 * 客户（由服务器返回的 JSON 解析）。discount 为客户类型的折扣（1-100 的整数），无类型时为空。
 */
public class Customer {
	/**
	 * Only id is an int; every other field, numbers included, is a String.
	 */
	private int id;
	private String name;
	private String phone;
	private String staffname;
	private String groupName;
	private String groupId;
	private String company;
	private String address;
	private String remark;
	private String discount;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getStaffname() {
		return staffname;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getCompany() {
		return company;
	}

	public String getAddress() {
		return address;
	}

	public String getRemark() {
		return remark;
	}

	public String getDiscount() {
		return discount;
	}
}
