package com.weldano.android.ebilling.management.model;

/**
 * One row of the search result by salesman; keys as in SaleHistory, amounts in fen as strings.
 */
public class SearchSalesman {
	private String staff;// 业务员
	private String orderNum;// 订单量
	private String total;// 销售金额

	public String getStaff() {
		return staff;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getTotal() {
		return total;
	}

}
