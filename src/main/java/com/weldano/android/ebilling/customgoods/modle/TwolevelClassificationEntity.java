/*
 * Read-only album record of four strings. sum is a count kept as text, so callers must parse it
 * before doing arithmetic.
 */
package com.weldano.android.ebilling.customgoods.modle;

/**
 * 二级分类（相册）：封面 image 与样图张数 sum。空对象用作列表首位的添加格。
 */
public class TwolevelClassificationEntity {
	private String id;
	private String name;
	private String image;
	private String sum;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getSum() {
		return sum;
	}
}
