package com.weldano.android.ebilling.product.control.modle;

/**
 * A custom attribute of a product: its name and its value (info).
 */
public class Custom {

	/**
	 * Both fields stay null until their setters are called.
	 */
	private String name;
	private String info;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
