package com.weldano.android.ebilling.staff.model;

import java.io.Serializable;

/**
 * A staff account, from the "aaData" list and the "user" object; passed between screens as an
 * intent extra.
 */
public class Staff implements Serializable {
	/**
	 * Kept fixed, so a Staff serialized into an intent extra reads back while the fields match.
	 */
	private static final long serialVersionUID = 1L;
	private int id;// 员工id (uid)
	private String staffname;// 员工姓名
	private String username;// 登录账号

	public int getId() {
		return id;
	}

	/**
	 * The field, and so the JSON key, is staffname.
	 */
	public String getStaffName() {
		return staffname;
	}

	public String getUsername() {
		return username;
	}

}
