/*
 * Numeric per-day record that carries an id and a keys field alongside order count, pending,
 * received and total amounts as doubles and a date string. MyMarkerView takes dateStr and orderNum
 * from it at the same list index it uses for the matching DayString.
 */
package com.weldano.android.ebilling.management.model;

public class Days {
	private int id;
	private String keys;
	private int orderNum;
	/**
	 * The amount fields here are double, while DayString holds fields of the same names as String.
	 */
	private double notReceiveAmout;
	private String dateStr;
	private double receivedAmout;
	private double total;
	public int getId() {
		return id;
	}
	public String getKeys() {
		return keys;
	}
	public void setKeys(String keys) {
		this.keys = keys;
	}
	public int getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
	public double getNotReceiveAmout() {
		return notReceiveAmout;
	}
	public void setNotReceiveAmout(double notReceiveAmout) {
		this.notReceiveAmout = notReceiveAmout;
	}
	public String getDateStr() {
		return dateStr;
	}
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}
	public double getReceivedAmout() {
		return receivedAmout;
	}
	public void setReceivedAmout(double receivedAmout) {
		this.receivedAmout = receivedAmout;
	}
	public void setId(int id) {
		this.id = id;
	}
	public double getTotal() {
		return total;
	}
	public void setTotal(double total) {
		this.total = total;
	}
	@Override
	public String toString() {
		return "Days [id=" + id + ", keys=" + keys + ", orderNum=" + orderNum
				+ ", notReceiveAmout=" + notReceiveAmout + ", dateStr="
				+ dateStr + ", receivedAmout=" + receivedAmout + ", total="
				+ total + "]";
	}


}
