package com.weldano.android.ebilling.staff.model;

import android.widget.CheckBox;

/**
 * A permission id with the checkbox that shows it on the older permission screen.
 */
public class EBCheckView {
	/**
	 * ischeck is kept apart from checkBox.isChecked(). Nothing here keeps the two in step.
	 */
	private int id;// 权限id
	private boolean ischeck;// 是否拥有
	private CheckBox checkBox;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

}
