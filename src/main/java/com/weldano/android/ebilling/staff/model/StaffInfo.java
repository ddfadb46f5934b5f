package com.weldano.android.ebilling.staff.model;

import java.io.Serializable;

/**
 * The "userInfo" object of a staff account; passed between screens as an intent extra.
 */
public class StaffInfo implements Serializable {
	/**
	 * Changing this makes a StaffInfo serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String mobile;// 手机号
	private String position;// 职务
	private String remark;// 备注

	public String getMobile() {
		return mobile;
	}

	public String getPosition() {
		return position;
	}

	public String getRemark() {
		return remark;
	}

}
