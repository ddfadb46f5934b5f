package com.weldano.android.ebilling.role;

/**
 * Today's figures of the login payload ("todayStatics"); the same fields as the overall figures.
 */
public class HomeTodayStaticsBean extends HomeManagementBean {
}
