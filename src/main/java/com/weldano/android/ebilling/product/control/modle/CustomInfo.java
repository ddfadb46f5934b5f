/*
 * Holds two mutable strings, tv_name and et_info, with plain getters and setters and a toString
 * that prints both inside square brackets.
 */
package com.weldano.android.ebilling.product.control.modle;

/**
 * 客户信息实体类
 *
 */
public class CustomInfo {
	private String tv_name;
	private String et_info;
	public String getTv_name() {
		return tv_name;
	}
	public void setTv_name(String tv_name) {
		this.tv_name = tv_name;
	}
	public String getEt_info() {
		return et_info;
	}
	public void setEt_info(String et_info) {
		this.et_info = et_info;
	}
	@Override
	public String toString() {
		return "CustomInfo [tv_name=" + tv_name + ", et_info=" + et_info + "]";
	}
	
	
	
	
}
