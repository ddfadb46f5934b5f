/*
 * Serializable holder for a name and a changed price, both kept as strings, with an isBackground
 * flag that defaults to "0"; toString prints all three fields.
 */
package com.weldano.android.ebilling.billing.modle;

import java.io.Serializable;

public class ModifyPrice implements Serializable{

	private static final long serialVersionUID = 1L;

	private String name;
	
	private String changePrice;
	
	private String isBackground = "0";
	
	
	public String getIsBackground() {
		return isBackground;
	}
	public void setIsBackground(String isBackground) {
		this.isBackground = isBackground;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getChangePrice() {
		return changePrice;
	}
	public void setChangePrice(String changePrice) {
		this.changePrice = changePrice;
	}
	@Override
	public String toString() {
		return "ModifyPrice [name=" + name + ", changePrice=" + changePrice
				+ ", isBackground=" + isBackground + "]";
	}
	
	
	
}
