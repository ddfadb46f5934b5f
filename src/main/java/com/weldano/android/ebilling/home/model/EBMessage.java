/*
 * Holds one message record as plain fields with getters and setters, and has no logic of its own.
 * Int fields default to 0 and String fields to null until a setter runs. The two booleans,
 * detailFalg and print, start as false.
 */
package com.weldano.android.ebilling.home.model;

public class EBMessage {

	private int id;
	
	private int userId; 
	
	private String content;
	
	private String linkParameter;
	
	private int messageType;
	
	/**
	 * unread, homeread and receive are ints, not booleans, so callers compare their values
	 * themselves.
	 */
	private int unread;
	
	/**
	 * Both timestamps are kept as strings exactly as set, with no parsing or formatting in this
	 * class.
	 */
	private String createtime;
	
	private String updatetime;
	
	private String detailName;
	
	private String link;
	
	private int homeread;
	
	private int receive;
	
	private int label;
	
	
	/**
	 * The field and accessor names use this spelling, so any reflective or name-based mapping must
	 * match it as written.
	 */
	private boolean detailFalg;

	/**
	 * print has no link to the other fields here; only setPrint changes it.
	 */
	private boolean print;
	
	
	
	public boolean isPrint() {
		return print;
	}

	public void setPrint(boolean print) {
		this.print = print;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLinkParameter() {
		return linkParameter;
	}

	public void setLinkParameter(String linkParameter) {
		this.linkParameter = linkParameter;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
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

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getHomeread() {
		return homeread;
	}

	public void setHomeread(int homeread) {
		this.homeread = homeread;
	}

	public int getReceive() {
		return receive;
	}

	public void setReceive(int receive) {
		this.receive = receive;
	}

	public int getLabel() {
		return label;
	}

	public void setLabel(int label) {
		this.label = label;
	}
	
	
}
