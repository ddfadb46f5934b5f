package com.weldano.android.ebilling.home.model;

/**
 * One push-setting switch: the "sound" object and each "pushlist" entry.
 */
public class SwitchInfo {

	private int id;// 开关id, 切换时作为pid提交

	private String name;// 开关名称

	private boolean flag;// 是否开启

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
