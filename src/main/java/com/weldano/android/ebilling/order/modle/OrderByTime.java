package com.weldano.android.ebilling.order.modle;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder pairing a time string with a list of orders; both fields stay null
 * until set.
 */
public class OrderByTime implements Serializable{
	private static final long serialVersionUID = 1L;
	private String time;    //系统时间
	private List<Order>  list;
	public String getTime() {
		return time;
	}
	/**
	 * Returns the stored list, not a copy; null while unset, since no setter exists here.
	 */
	public List<Order> getList() {
		return list;
	}
}
