package com.weldano.android.ebilling.management.model;

/**
 * One row of the search result by date; keys as in SaleHistory, amounts in fen as strings.
 */
public class SearchDate {
	private String dateStr;// 日期
	private String total;// 销售金额

	public String getDateStr() {
		return dateStr;
	}

	public String getTotal() {
		return total;
	}

}
