package com.weldano.android.ebilling.staff.model;

/**
 * One entry of "mapids": a permission id and whether the staff member holds it.
 */
public class StaffPerModel {
	/**
	 * Text here, where the other permission classes keep an int id.
	 */
	private String id;// 权限id
	private boolean flag;// 是否拥有

	public void setId(String id) {
		this.id = id;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
