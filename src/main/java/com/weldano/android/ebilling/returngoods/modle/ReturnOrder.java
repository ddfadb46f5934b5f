/*
 * Holds one return as plain fields with accessors and no logic. Money amounts, times and statuses
 * are all kept as the server's strings, detail carries the returned goods, and the flag and tag
 * fields steer how a row is shown. Some fields have only a setter and others only a getter, so the
 * missing side is filled or read only through the fields themselves, as the JSON mapping does.
 */
package com.weldano.android.ebilling.returngoods.modle;

import com.weldano.android.ebilling.order.modle.OrderGoods;

import java.io.Serializable;
import java.util.List;

/**
 * A return as the server sends it: a list row (Gson-mapped, so the fields are named after the JSON
 * keys) or the detail; tag 1 marks a date header row.
 */
public class ReturnOrder implements Serializable {
	/**
	 * Pinned, so adding or removing fields doesn't by itself stop older serialized copies from
	 * loading.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String orderInfoId;
	private String number;
	private String refundNum;
	private String orderNumber;
	private String customerId;
	private String customer;
	private String phone;
	private String status;
	private String orderStatus;
	private String contactWith;
	/**
	 * Amounts stay strings and nothing here parses them, so any number formatting or arithmetic
	 * happens in the callers.
	 */
	private String refundTotal;
	/**
	 * The odd spelling is the JSON key, and renaming the field would stop it from being filled.
	 */
	private String receiceAmoun;
	private String refundFee;
	private String refundDescription;
	private String userId;
	private String refundSalesman;
	private String createtime;
	private String invoiceImg;
	private String minimalFlag;
	private String updatetime;
	private String salesman;
	private String refundUid;
	private String expectedDate;
	private String time;
	private String productName;
	private String productNum;
	private boolean power;
	private boolean power_nullify;
	/**
	 * Starts true, and a JSON without this key leaves it true, since Gson runs the no-argument
	 * constructor's field initializers.
	 */
	private boolean showDivide = true;
	/**
	 * Has no setter, so only the mapped JSON value or its false default sets it.
	 */
	private boolean finish;
	/**
	 * Stays 0 unless set; 1 marks a date header row rather than a return.
	 */
	private int tag;
	/**
	 * Serializing this object also serializes the list, so the list and its OrderGoods items must
	 * be Serializable at that point, or writing fails with NotSerializableException.
	 */
	private List<OrderGoods> detail;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Write-only here, since no getter reads orderInfoId back.
	 */
	public void setOrderInfoId(String orderInfoId) {
		this.orderInfoId = orderInfoId;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getRefundNum() {
		return refundNum;
	}
	public void setRefundNum(String refundNum) {
		this.refundNum = refundNum;
	}
	/**
	 * Read-only here: orderNumber has no setter, so it comes only from the mapped data.
	 */
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getCustomer() {
		return customer;
	}
	public void setCustomer(String customer) {
		this.customer = customer;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public String getContactWith() {
		return contactWith;
	}
	public void setContactWith(String contactWith) {
		this.contactWith = contactWith;
	}
	public String getRefundTotal() {
		return refundTotal;
	}
	public void setRefundTotal(String refundTotal) {
		this.refundTotal = refundTotal;
	}
	public String getReceiceAmoun() {
		return receiceAmoun;
	}
	public void setReceiceAmoun(String receiceAmoun) {
		this.receiceAmoun = receiceAmoun;
	}
	public String getRefundFee() {
		return refundFee;
	}
	public void setRefundFee(String refundFee) {
		this.refundFee = refundFee;
	}
	public String getRefundDescription() {
		return refundDescription;
	}
	public void setRefundDescription(String refundDescription) {
		this.refundDescription = refundDescription;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setRefundSalesman(String refundSalesman) {
		this.refundSalesman = refundSalesman;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getInvoiceImg() {
		return invoiceImg;
	}
	public void setInvoiceImg(String invoiceImg) {
		this.invoiceImg = invoiceImg;
	}
	public String getMinimalFlag() {
		return minimalFlag;
	}
	public void setMinimalFlag(String minimalFlag) {
		this.minimalFlag = minimalFlag;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getSalesman() {
		return salesman;
	}
	public void setSalesman(String salesman) {
		this.salesman = salesman;
	}
	public void setRefundUid(String refundUid) {
		this.refundUid = refundUid;
	}
	public String getExpectedDate() {
		return expectedDate;
	}
	public void setExpectedDate(String expectedDate) {
		this.expectedDate = expectedDate;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getProductName() {
		return productName;
	}
	public String getProductNum() {
		return productNum;
	}
	public boolean isPower() {
		return power;
	}
	public void setPower(boolean power) {
		this.power = power;
	}
	public boolean isPower_nullify() {
		return power_nullify;
	}
	public void setPower_nullify(boolean power_nullify) {
		this.power_nullify = power_nullify;
	}
	public boolean isShowDivide() {
		return showDivide;
	}
	public void setShowDivide(boolean showDivide) {
		this.showDivide = showDivide;
	}
	public boolean isFinish() {
		return finish;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	/**
	 * Returns the stored list itself, so changes made through it show up in this order.
	 */
	public List<OrderGoods> getDetail() {
		return detail;
	}
	public void setDetail(List<OrderGoods> detail) {
		this.detail = detail;
	}
}
