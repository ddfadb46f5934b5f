/*
 * Plain holder of home-screen management figures: an integer order count, plus strings for the
 * unreceived total, a date and the received payment flow. AccessManager.setHomeInfor stores one in
 * the current User.
 */
package com.weldano.android.ebilling.role;

public class HomeManagementBean {
	private int orderNum;// 订单数量
	private String notReceiveAmout;// 未收款总额
	private String dateStr;// 日期
	private String receivedAmout;// 货款流水

	public String getReceivedAmout() {
		return receivedAmout;
	}

	public void setReceivedAmout(String receivedAmout) {
		this.receivedAmout = receivedAmout;
	}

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

}
