package com.weldano.android.ebilling.marketing.modle;

/**
 * 历史文章：mobile/marketing/history 的一行（Gson 读入）。
 */
public class HistoricalArticles {
	private String id;
	private String name;
	private String createTime;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCreateTime() {
		return createTime;
	}
}
