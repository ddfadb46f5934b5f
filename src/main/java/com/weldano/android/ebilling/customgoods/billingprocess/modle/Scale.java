/*
 * A serializable pair of strings: a size name and its millimetre value. The fixed serialVersionUID
 * keeps serialized instances readable as long as the fields stay compatible.
 */
package com.weldano.android.ebilling.customgoods.billingprocess.modle;

import java.io.Serializable;

/**
 * 量尺信息：规格名称与尺寸（毫米），随 CustomOrder 在各步骤间传递。
 */
public class Scale implements Serializable {
	private static final long serialVersionUID = 1L;
	private String standard;
	private String millimetre;

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getMillimetre() {
		return millimetre;
	}

	public void setMillimetre(String millimetre) {
		this.millimetre = millimetre;
	}
}
