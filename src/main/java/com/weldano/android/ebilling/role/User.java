/*
 * Mutable per-session record holding the user and shop beans, the Jurisdiction, the two
 * home-screen beans, the message state and the user model list behind plain accessors.
 * AccessManager creates it in setUser and fills the home fields later. Each reference field stays
 * null until set, and newMsg and taste start false.
 */
package com.weldano.android.ebilling.role;

import com.weldano.android.ebilling.home.model.UserModel;

import java.util.List;

public class User {
	private UserBean userBean;
	private ShopBean shopBean;
	private Jurisdiction jurisdiction;
	private HomeManagementBean homeManagementBean;
	private HomeTodayStaticsBean homeTodayStaticsBean;
	private String newSystemMessage;
	/**
	 * AccessManager never sets this; it stays false unless setTaste is called.
	 */
	private boolean taste;
	private List<UserModel> userModels;

	private boolean newMsg = false;

	public UserBean getUserBean() {
		return userBean;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

	public Jurisdiction getJurisdiction() {
		return jurisdiction;
	}

	public void setJurisdiction(Jurisdiction jurisdiction) {
		this.jurisdiction = jurisdiction;
	}

	public ShopBean getShopBean() {
		return shopBean;
	}

	public void setShopBean(ShopBean shopBean) {
		this.shopBean = shopBean;
	}

	public HomeManagementBean getHomeManagementBean() {
		return homeManagementBean;
	}

	public void setHomeManagementBean(HomeManagementBean homeManagementBean) {
		this.homeManagementBean = homeManagementBean;
	}

	public HomeTodayStaticsBean getHomeTodayStaticsBean() {
		return homeTodayStaticsBean;
	}

	public void setHomeTodayStaticsBean(
			HomeTodayStaticsBean homeManagementBean) {
		// Despite the parameter's name, this stores the today-statistics bean, not the management
		// bean.
		this.homeTodayStaticsBean = homeManagementBean;
	}

	public boolean isNewMsg() {
		return newMsg;
	}

	public void setNewMsg(boolean newMsg) {
		this.newMsg = newMsg;
	}

	public String getNewSystemMessage() {
		return newSystemMessage;
	}

	public void setNewSystemMessage(String newSystemMessage) {
		this.newSystemMessage = newSystemMessage;
	}

	public boolean isTaste() {
		return taste;
	}

	public void setTaste(boolean taste) {
		this.taste = taste;
	}

	public List<UserModel> getUserModels() {
		return userModels;
	}

	public void setUserModels(List<UserModel> userModels) {
		// Keeps the caller's list object itself, so later changes to that list show here too.
		this.userModels = userModels;
	}
}
