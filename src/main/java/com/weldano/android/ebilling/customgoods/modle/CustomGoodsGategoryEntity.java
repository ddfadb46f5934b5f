/*
 * Read-only id and name, both strings, with no setter or constructor to fill them.
 */
package com.weldano.android.ebilling.customgoods.modle;

/**
 * 定制商品类别（一级分类），由 mobile/customCategory/list 的 aaData 解析。
 */
public class CustomGoodsGategoryEntity {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
