package com.weldano.android.ebilling.management.model;

/**
 * One row of the search result by goods; amounts in fen as strings.
 */
public class SearchGoods {
	private String productName;// 商品名称
	private String number;// 数量
	private String total;// 销售金额

	public String getProductName() {
		return productName;
	}

	public String getNumber() {
		return number;
	}

	public String getTotal() {
		return total;
	}

}
