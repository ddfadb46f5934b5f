package com.weldano.android.ebilling.product.control.modle;

/**
 * A product search term kept on the device (DBManager table SearchInfo).
 */
public class SearchInfo {

	/**
	 * No setter, so id stays 0 on an object built with new.
	 */
	private int id;
	private String content;

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
