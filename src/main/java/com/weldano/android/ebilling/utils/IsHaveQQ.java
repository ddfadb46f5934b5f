/*
 * Checks the context's package manager for one fixed package name.
 */
package com.weldano.android.ebilling.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Tells whether the QQ client (package com.tencent.mobileqq) is installed.
 */
public class IsHaveQQ {
	private Context mContext;

	public IsHaveQQ(Context context) {
		mContext = context;
	}

	public boolean isQQClientAvailable() {
		// Walks the full installed list on each call and stops at the first exact name match,
		// otherwise answers false.
		for (PackageInfo info : mContext.getPackageManager().getInstalledPackages(0)) {
			if (info.packageName.equals("com.tencent.mobileqq")) {
				return true;
			}
		}
		return false;
	}
}
