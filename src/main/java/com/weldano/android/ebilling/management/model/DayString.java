/*
 * Bean holding one day's figures as text: order count, pending amount, received amount, total and
 * a date string. MyMarkerView reads the three amount strings by list index and passes each to
 * FormatUtil.parseEBHomePrice for display.
 */
package com.weldano.android.ebilling.management.model;

public class DayString {

	private int orderNum;
	/**
	 * Amounts are kept as String rather than numbers, so any number formatting is left to whoever
	 * reads the getters.
	 */
	private String notReceiveAmout;
	private String dateStr;
	private String receivedAmout;
	private String total;

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public String getNotReceiveAmout() {
		return notReceiveAmout;
	}

	public void setNotReceiveAmout(String notReceiveAmout) {
		this.notReceiveAmout = notReceiveAmout;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public String getReceivedAmout() {
		return receivedAmout;
	}

	public void setReceivedAmout(String receivedAmout) {
		this.receivedAmout = receivedAmout;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	@Override
	public String toString() {
		return "DayString [orderNum=" + orderNum + ", notReceiveAmout="
				+ notReceiveAmout + ", dateStr=" + dateStr
				+ ", receivedAmout=" + receivedAmout + ", total=" + total + "]";
	}

}
