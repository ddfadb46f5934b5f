package com.weldano.android.ebilling.marketing.modle;

/**
 * 场景模板：mobile/scene/inquiryType 的一行（Gson 读入）。
 */
public class SceneMarketing {
	private String title;
	private String url;
	private String picture;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getPicture() {
		return picture;
	}
}
