/*
 * One row of search history: id is filled from the database and has no setter, and content is the
 * searched text.
 */
package com.weldano.android.ebilling.customer;

/**
 * 客户搜索历史的一条记录，存在本地数据库（DBManager）中，id 为自增主键。
 */
public class SearchContent {
	private int id;
	private String content;

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
