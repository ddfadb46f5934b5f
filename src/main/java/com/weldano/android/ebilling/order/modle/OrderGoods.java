/*
 * Holds one goods line: its fields are private, with getters only and no setters or constructor,
 * so their values arrive only through deserialization or reflection, while returnNum is public and
 * written directly by callers.
 */
package com.weldano.android.ebilling.order.modle;

import java.io.Serializable;

/** One goods line of an order (detail / details); returnNum is the quantity chosen to return. */
public class OrderGoods implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String productId;
	private String name;
	private String price;
	private String number;
	private String refundNum;
	private String inventory;
	private String salePrice;
	/**
	 * Starts at 0; nothing here bounds it.
	 */
	public int returnNum;

	public String getId() {
		return id;
	}
	public String getProductId() {
		return productId;
	}
	public String getName() {
		return name;
	}
	public String getPrice() {
		return price;
	}
	public String getNumber() {
		return number;
	}
	public String getRefundNum() {
		return refundNum;
	}
	public String getInventory() {
		return inventory;
	}
	public String getSalePrice() {
		return salePrice;
	}
}
