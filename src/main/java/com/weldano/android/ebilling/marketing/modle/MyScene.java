package com.weldano.android.ebilling.marketing.modle;

/**
 * 我的场景：mobile/scene/inquiryScene 的一行（Gson 读入）。
 */
public class MyScene {
	private String id;
	private String title;
	private String url;
	private String picture;
	private String createTime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getPicture() {
		return picture;
	}

	public String getCreateTime() {
		return createTime;
	}
}
