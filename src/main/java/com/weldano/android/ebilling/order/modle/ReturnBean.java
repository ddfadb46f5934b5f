package com.weldano.android.ebilling.order.modle;

import java.io.Serializable;

/** A return made against an order, as listed in the order's detail (refundBean). */
public class ReturnBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Getters only; each field stays null unless filled from data, so check before parsing
	 * refundNum.
	 */
	private String id;
	private String refundNum;
	private String status;

	public String getId() {
		return id;
	}
	public String getRefundNum() {
		return refundNum;
	}
	public String getStatus() {
		return status;
	}
}
