package com.weldano.android.ebilling.billing.modle;

/**
 * One uploaded image, as mobile/upload/avatars answers it: the address it is served at.
 */
public class PhotoBean {

	/**
	 * There is no setter. The value comes only from parsing the response.
	 */
	private String path;

	public String getPath() {
		return path;
	}
}
