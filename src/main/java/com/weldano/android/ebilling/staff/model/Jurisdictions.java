package com.weldano.android.ebilling.staff.model;

/**
 * One permission checkbox; flag is changed in place while the user edits.
 */
public class Jurisdictions {
	private int id;// 权限id
	private String name;// 权限名称
	private boolean flag;// 是否勾选

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isFlag() {
		return flag;
	}

	/**
	 * Only flag has a setter. id and name come only from parsing.
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
