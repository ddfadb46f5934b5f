/*
 * Holds a user id as a string and a haveModel flag. toString prints both fields for logging.
 */
package com.weldano.android.ebilling.home.model;

public class UserModel {

	private String id;
	
	private boolean haveModel;

	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isHaveModel() {
		return haveModel;
	}

	public void setHaveModel(boolean haveModel) {
		this.haveModel = haveModel;
	}

	@Override
	public String toString() {
		// A null id prints as "null" through string concatenation.
		return "UserModel [id=" + id + ", haveModel=" + haveModel + "]";
	}
	
	
}
