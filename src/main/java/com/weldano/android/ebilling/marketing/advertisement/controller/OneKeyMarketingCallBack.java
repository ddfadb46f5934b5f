/*
 * Receives the marketing article strings that OneKeyMarketingController parses from a successful
 * response.
 */
package com.weldano.android.ebilling.marketing.advertisement.controller;

import java.util.ArrayList;

public interface OneKeyMarketingCallBack {
	public void requestSuccess (ArrayList<String> dataList);
}
