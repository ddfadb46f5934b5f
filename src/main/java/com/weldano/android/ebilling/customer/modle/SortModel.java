/*
 * A phone contact as plain mutable fields. Every value, the number included, is a String, and
 * nothing is checked or normalised.
 */
package com.weldano.android.ebilling.customer.modle;

/**
 * 手机联系人：姓名、号码；photoId 存的是联系人 ID。
 */
public class SortModel {
	private String name;
	private String num;
	private String photoId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}
}
