/*
 * Row model for SalesHistoryAdapter's pinned-section list, where tag picks the kind of row. ITEM
 * rows show only year, and SECTION rows show dateStr, total and orderNum. showDivider toggles the
 * row's divider, and amounts and counts are plain strings that the adapter formats.
 */
package com.weldano.android.ebilling.management.model;

public class SaleHistory {
	private String dateStr;
	private String notReceiveAmout;
	private String orderNum;
	private String productName;
	private String receivedAmout;
	private String staff;
	private String total;
	/**
	 * Defaults to SECTION (1), so a row renders as a month row unless setTag(ITEM) is called. The
	 * adapter returns this value unchanged as the view type, so it must stay 0 or 1.
	 */
	private int tag = 1;
	private String year;
	public static final int SECTION = 1;
	public static final int ITEM=0;
	/**
	 * Defaults to true, so every row shows its divider unless this is turned off.
	 */
	private boolean showDivider=true;
	
	/**
	 * Static accessor for ITEM that the adapter uses to decide which view type is pinned.
	 */
	public static int getItem() {
		return ITEM;
	}
	public String getDateStr() {
		return dateStr;
	}
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}
	public String getNotReceiveAmout() {
		return notReceiveAmout;
	}
	public void setNotReceiveAmout(String notReceiveAmout) {
		this.notReceiveAmout = notReceiveAmout;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getReceivedAmout() {
		return receivedAmout;
	}
	public void setReceivedAmout(String receivedAmout) {
		this.receivedAmout = receivedAmout;
	}
	public String getStaff() {
		return staff;
	}
	public void setStaff(String staff) {
		this.staff = staff;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public boolean isShowDivider() {
		return showDivider;
	}
	public void setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
	}
	@Override
	public String toString() {
		return "SaleHistory [dateStr=" + dateStr + ", notReceiveAmout="
				+ notReceiveAmout + ", orderNum=" + orderNum + ", productName="
				+ productName + ", receivedAmout=" + receivedAmout + ", staff="
				+ staff + ", total=" + total + ", tag=" + tag + ", year="
				+ year + ", showDivider=" + showDivider + "]";
	}
	
	
	}
