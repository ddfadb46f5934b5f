package com.weldano.android.ebilling.role;

/**
 * The signed-in staff member, as the "user" object of the login payload.
 */
public class UserBean {
	/**
	 * Read-only. Values come only from parsing the "user" object.
	 */
	private int id;
	private String staffname;// 员工姓名
	private String logo;// 头像
	private int belongs;// 0 为店主

	public int getId() {
		return id;
	}

	public String getStaffname() {
		return staffname;
	}

	public String getLogo() {
		return logo;
	}

	public int getBelongs() {
		return belongs;
	}

}
