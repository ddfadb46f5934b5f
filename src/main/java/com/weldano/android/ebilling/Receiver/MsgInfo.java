/*
 * Plain mutable holder for the fields EBMsgReceiver.parseData reads from a push's extras JSON.
 * getURL reads the sound code, and setIntent reads the rest to choose and fill the screen opened
 * from the notification.
 */
package com.weldano.android.ebilling.Receiver;

public class MsgInfo {
	private int sound; // 声音
	private String linkParameter; // 跳转连接
	/**
	 * Chooses the target in setIntent: 1 and 3 open order details, 2 search, 7 returns, 8
	 * products, 4 and 6 the message centre, and the rest depend on detailFalg.
	 */
	private int type; // 消息类型
	private int label; // 标签类型
	private boolean print; // 对应线下纸质

	private String detailName; // 标题名字
	private boolean detailFalg; // 是否存在详情，webView

	public int getSound() {
		return sound;
	}

	public void setSound(int sound) {
		this.sound = sound;
	}

	public String getLinkParameter() {
		return linkParameter;
	}

	public void setLinkParameter(String linkParameter) {
		this.linkParameter = linkParameter;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDetailName() {
		return detailName;
	}

	public void setDetailName(String detailName) {
		this.detailName = detailName;
	}

	public boolean isDetailFalg() {
		return detailFalg;
	}

	public void setDetailFalg(boolean detailFalg) {
		this.detailFalg = detailFalg;
	}

	public int getLabel() {
		return label;
	}

	public void setLabel(int label) {
		this.label = label;
	}

	public boolean isPrint() {
		return print;
	}

	public void setPrint(boolean print) {
		this.print = print;
	}

}
