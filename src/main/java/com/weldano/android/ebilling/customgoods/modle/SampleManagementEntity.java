/*
 * Read-only sample-image record of three strings that nothing here sets. serialVersionUID is fixed
 * at 1 for Java serialization.
 */
package com.weldano.android.ebilling.customgoods.modle;

import java.io.Serializable;

/**
 * 样图：图片地址与描述。随 Intent 传给样图浏览页，故可序列化。
 */
public class SampleManagementEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String image;
	private String description;

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getDescription() {
		return description;
	}
}
