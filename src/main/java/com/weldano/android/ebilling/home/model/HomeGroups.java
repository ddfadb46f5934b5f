package com.weldano.android.ebilling.home.model;

import com.weldano.android.ebilling.navigation.modle.Modular;

/**
 * A tile of the older hub grids: Modular's icon and name, plus the id that picks the screen a tap
 * opens.
 */
public class HomeGroups extends Modular {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroupName() {
		return name;
	}

	public void setGroupName(String groupName) {
		this.name = groupName;
	}

	public int getDrawable() {
		return drawable_id;
	}

	public void setDrawable(int drawable) {
		this.drawable_id = drawable;
	}

}
