package com.weldano.android.ebilling.login.model;

/**
 * The saved account: its name and its password, Base64 text of the RSA-encrypted bytes.
 */
public class UserAccount {
	private String userAccount;
	private String password;

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
