/*
 * Serializable holder that pairs a time string with a list of ReturnOrder entries, read and
 * written through plain getters and setters and printed by toString.
 */
package com.weldano.android.ebilling.returngoods.modle;

import java.io.Serializable;
import java.util.List;

public class OrderByTime2 implements Serializable{
	private static final long serialVersionUID = 1L;
	private String time;    //系统时间
	/**
	 * Neither setter copies or checks for null, and getList returns the stored reference itself.
	 */
	private List<ReturnOrder>  list;
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public List<ReturnOrder> getList() {
		return list;
	}
	public void setList(List<ReturnOrder> list) {
		this.list = list;
	}
	@Override
	public String toString() {
		return "OrderByTime [time=" + time + ", list=" + list + "]";
	}
	
	
	
}
