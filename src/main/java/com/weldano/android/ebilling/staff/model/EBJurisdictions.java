package com.weldano.android.ebilling.staff.model;

import java.util.List;

/**
 * One permission group of the "permissions" array; type is the group title.
 */
public class EBJurisdictions {
	private int id;// 分组id
	private String type;// 分组名称, 如 商品权限
	/**
	 * Null when the group in the JSON has no list key.
	 */
	private List<Jurisdictions> list;// 组内权限

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public List<Jurisdictions> getList() {
		return list;
	}

}
