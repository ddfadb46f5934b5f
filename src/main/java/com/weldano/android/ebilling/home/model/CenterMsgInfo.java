package com.weldano.android.ebilling.home.model;

/**
 * One message-center category row, filled by Gson from the "category" array.
 */
public class CenterMsgInfo {

	private int category;// 1 订单助手, 2 商品消息, 3 系统消息

	private boolean newMessage;// 有未读消息

	private String dateStr;// 最新消息时间

	public int getCategory() {
		return category;
	}

	public boolean isNewMessage() {
		return newMessage;
	}

	public String getDateStr() {
		return dateStr;
	}

}
