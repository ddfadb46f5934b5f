/*
 * Callback for how a share ended: success, failure with a message, cancel, or WeChat not
 * installed.
 */
package com.weldano.android.ebilling.share;

public interface ShareActionListener {
	/**
	 * 分享成功
	 */
	void onShareSuccess();
	/**
	 * 分享失败
	 */
	void onShareFailed(String msg);
	/**
	 * 分享取消
	 */
	void onShareCancel();

	void onWechatUninstalled();
}
