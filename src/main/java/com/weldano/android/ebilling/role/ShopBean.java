package com.weldano.android.ebilling.role;

/**
 * The user's shop, as the "shop" object of the login payload.
 */
public class ShopBean {
	/**
	 * No setters: only parsing the login payload fills these fields.
	 */
	private String id;
	private String name;// 店铺名称
	private String logo;// 店铺logo

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

}
