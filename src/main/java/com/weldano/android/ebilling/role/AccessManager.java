/*
 * Holds the signed-in User in a lazily created, process-wide singleton. setUser must run first: it
 * builds a new User with an all-false Jurisdiction, and the setHome and setUserModel methods then
 * write into that User without a null check. destroyUser drops the User.
 */
package com.weldano.android.ebilling.role;

import com.weldano.android.ebilling.home.model.UserModel;

import java.util.List;

public class AccessManager {
	private User mUser;
	private static AccessManager mAccessManager;

	private AccessManager() {
	}

	public static AccessManager getInstance() {
		if (mAccessManager == null) {
			mAccessManager = new AccessManager();
		}
		return mAccessManager;
	}

	public void setUser(UserBean userBean, ShopBean shopBean) {
		mUser = new User();
		Jurisdiction jurisdiction = new Jurisdiction();
		mUser.setJurisdiction(jurisdiction);
		mUser.setUserBean(userBean);
		mUser.setShopBean(shopBean);
	}

	public void setHomeInfor(HomeManagementBean homeManagementBean,
			boolean newMsg, String newSystemMessage) {
		mUser.setHomeManagementBean(homeManagementBean);
		mUser.setNewMsg(newMsg);
		mUser.setNewSystemMessage(newSystemMessage);
	}

	public void setHomeTodayStaticsInfor(
			HomeTodayStaticsBean homeManagementBean, boolean newMsg,
			String newSystemMessage) {
		mUser.setHomeTodayStaticsBean(homeManagementBean);
		mUser.setNewMsg(newMsg);
		mUser.setNewSystemMessage(newSystemMessage);
	}

	public void setUserModel(List<UserModel> userModels) {
		mUser.setUserModels(userModels);
	}

	public User getmUser() {
		// After destroyUser, this hands back an empty User whose getJurisdiction returns null.
		if (mUser == null) {
			mUser = new User();
		}
		return mUser;
	}

	public void destroyUser() {
		this.mUser = null;
	}
}
