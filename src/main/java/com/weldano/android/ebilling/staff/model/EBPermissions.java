package com.weldano.android.ebilling.staff.model;

import java.util.List;

/**
 * One entry of the older "permissions" array: rows of permissions.
 */
public class EBPermissions {
	/**
	 * Null when the entry in the JSON has no list key.
	 */
	private List<List<Jurisdictions>> list;// 权限行

	public List<List<Jurisdictions>> getList() {
		return list;
	}

}
