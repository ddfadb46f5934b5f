package com.weldano.android.ebilling.billing.modle;

/**
 * A product as the goods lists and the cart hold it. Parsed from the server's product JSON, where
 * id is the product's id; the lists move it into gid. producenum is the quantity in the cart and
 * changePrice a price changed for this order (null when unchanged).
 */
public class Goods {
	private String id;
	/**
	 * Cart lines are matched on gid, so two Goods with the same gid are one line.
	 */
	private String gid;
	private String name;
	/**
	 * Shown as text after "¥" and never parsed here.
	 */
	private String salePrice;
	/**
	 * canAdd parses this as an integer, so it must hold a whole number.
	 */
	private String inventory;
	/**
	 * Parsed with Integer.valueOf when a row is drawn, so it must hold a whole number and never be
	 * null.
	 */
	private String producenum;
	private String changePrice;
	private String code;
	private String standard;
	private String groupId;
	private String image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getInventory() {
		return inventory;
	}

	public void setInventory(String inventory) {
		this.inventory = inventory;
	}

	public String getProducenum() {
		return producenum;
	}

	public void setProducenum(String producenum) {
		this.producenum = producenum;
	}

	public String getChangePrice() {
		return changePrice;
	}

	public void setChangePrice(String changePrice) {
		this.changePrice = changePrice;
	}

	public String getCode() {
		return code;
	}

	public String getStandard() {
		return standard;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getImage() {
		return image;
	}
}
