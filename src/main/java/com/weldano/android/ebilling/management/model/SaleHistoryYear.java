package com.weldano.android.ebilling.management.model;

import java.util.List;

/**
 * One year of the sales history: the year and its month rows.
 */
public class SaleHistoryYear {
	private String year;// 年份
	private List<SaleHistory> statics;// 该年各月销售

	public String getYear() {
		return year;
	}

	public List<SaleHistory> getStatics() {
		return statics;
	}

}
