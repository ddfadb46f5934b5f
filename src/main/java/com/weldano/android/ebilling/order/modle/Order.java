/*
 * Holds one order as plain state with no logic: strings for ids, amounts, dates and flags,
 * booleans for the switches, an int tag, and lists of goods lines, returns and image paths. Each
 * getter returns its field as stored and each setter replaces it, with no checks or conversion, so
 * an Order holds exactly what the server or a caller put in, and no call order is needed. Unset
 * fields stay null, false or 0, except showDivide, which starts true. OrderGoods and ReturnBean
 * are Serializable too, so a whole Order, lists included, can go through Java serialization, as in
 * an Intent or Bundle extra.
 */
package com.weldano.android.ebilling.order.modle;

import java.io.Serializable;
import java.util.List;

/** An order as the server sends it (list rows, detail, buy-again); tag 1 marks a date header row. */
public class Order implements Serializable {
	/**
	 * Fixed at 1, so if a field changes type, Orders serialized in the old form fail to read back;
	 * change this value whenever the form changes in such a way.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String number;
	private String customerId;
	private String customer;
	private String phone;
	private String orderStatus;
	private String contactWith;
	/**
	 * Amounts such as total, discount and refundedFee are kept as text, so code doing arithmetic
	 * must parse them and handle null or non-numeric values itself.
	 */
	private String total;
	private String cancelReason;
	private String receiceAmoun;
	private String amountAdvanced;
	private String discount;
	private String userId;
	private String shopId;
	private String salesman;
	/**
	 * Dates and times, like orderDate and createtime, are also plain strings; nothing here parses
	 * or orders them.
	 */
	private String orderDate;
	private String expectedDeliveryDate;
	private String invoiceImg;
	private String description;
	private String createtime;
	private String updatetime;
	private String orderNumber;
	private String signatureImg;
	/**
	 * minimalFlag and signatureFlag are flags held as strings, so compare them with equals on the
	 * expected text, not as booleans.
	 */
	private String minimalFlag;
	private String detailNum;
	private String refundedFee;
	private String time;
	private String productName;
	private String productNum;
	private String signatureFlag;
	/**
	 * The boolean switches start false, so an Order that was never given them reads as off for
	 * each.
	 */
	private boolean print;
	private boolean power;
	private boolean power_nullify;
	private boolean power_return;
	private boolean editAdjunct;
	private boolean finish;
	private boolean againBuy;
	private boolean refundFlag;
	/**
	 * The only field with a non-default start value: it stays true unless setShowDivide(false) is
	 * called.
	 */
	private boolean showDivide = true;
	/**
	 * Starts at 0, so an Order is not a header row until setTag(1) is called.
	 */
	private int tag;
	/**
	 * detail and details are two separate lists of the same type; setting one leaves the other
	 * untouched, and either may be null.
	 */
	private List<OrderGoods> detail;
	private List<OrderGoods> details;
	private List<ReturnBean> refundBean;
	private List<String> adjunctImgs;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getCustomerId() {
		return customerId;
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
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getContactWith() {
		return contactWith;
	}
	public void setContactWith(String contactWith) {
		this.contactWith = contactWith;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getCancelReason() {
		return cancelReason;
	}
	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}
	public String getReceiceAmoun() {
		return receiceAmoun;
	}
	public void setReceiceAmoun(String receiceAmoun) {
		this.receiceAmoun = receiceAmoun;
	}
	public String getAmountAdvanced() {
		return amountAdvanced;
	}
	public void setAmountAdvanced(String amountAdvanced) {
		this.amountAdvanced = amountAdvanced;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getSalesman() {
		return salesman;
	}
	public void setSalesman(String salesman) {
		this.salesman = salesman;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public String getExpectedDeliveryDate() {
		return expectedDeliveryDate;
	}
	public void setExpectedDeliveryDate(String expectedDeliveryDate) {
		this.expectedDeliveryDate = expectedDeliveryDate;
	}
	public String getInvoiceImg() {
		return invoiceImg;
	}
	public void setInvoiceImg(String invoiceImg) {
		this.invoiceImg = invoiceImg;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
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
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getSignatureImg() {
		return signatureImg;
	}
	public void setSignatureImg(String signatureImg) {
		this.signatureImg = signatureImg;
	}
	public String getMinimalFlag() {
		return minimalFlag;
	}
	public void setMinimalFlag(String minimalFlag) {
		this.minimalFlag = minimalFlag;
	}
	public String getDetailNum() {
		return detailNum;
	}
	public void setDetailNum(String detailNum) {
		this.detailNum = detailNum;
	}
	public String getRefundedFee() {
		return refundedFee;
	}
	public void setRefundedFee(String refundedFee) {
		this.refundedFee = refundedFee;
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
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductNum() {
		return productNum;
	}
	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}
	public String getSignatureFlag() {
		return signatureFlag;
	}
	public void setSignatureFlag(String signatureFlag) {
		this.signatureFlag = signatureFlag;
	}
	public boolean isPrint() {
		return print;
	}
	public void setPrint(boolean print) {
		this.print = print;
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
	public boolean isPower_return() {
		return power_return;
	}
	public void setPower_return(boolean power_return) {
		this.power_return = power_return;
	}
	public boolean isEditAdjunct() {
		return editAdjunct;
	}
	public void setEditAdjunct(boolean editAdjunct) {
		this.editAdjunct = editAdjunct;
	}
	public boolean isFinish() {
		return finish;
	}
	public void setFinish(boolean finish) {
		this.finish = finish;
	}
	public boolean isAgainBuy() {
		return againBuy;
	}
	public void setAgainBuy(boolean againBuy) {
		this.againBuy = againBuy;
	}
	public boolean isRefundFlag() {
		return refundFlag;
	}
	public void setRefundFlag(boolean refundFlag) {
		this.refundFlag = refundFlag;
	}
	public boolean isShowDivide() {
		return showDivide;
	}
	public void setShowDivide(boolean showDivide) {
		this.showDivide = showDivide;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through it show in this Order.
	 */
	public List<OrderGoods> getDetail() {
		return detail;
	}
	/**
	 * Keeps the caller's list by reference; later changes the caller makes to it show here, and
	 * passing null clears it.
	 */
	public void setDetail(List<OrderGoods> detail) {
		this.detail = detail;
	}
	public List<OrderGoods> getDetails() {
		return details;
	}
	public void setDetails(List<OrderGoods> details) {
		this.details = details;
	}
	/**
	 * Null until set; callers need a null check before iterating, as with every list field here.
	 */
	public List<ReturnBean> getRefundBean() {
		return refundBean;
	}
	public void setRefundBean(List<ReturnBean> refundBean) {
		this.refundBean = refundBean;
	}
	public List<String> getAdjunctImgs() {
		return adjunctImgs;
	}
	/**
	 * Its elements are Strings, so whether it serializes depends only on the list class passed in.
	 */
	public void setAdjunctImgs(List<String> adjunctImgs) {
		this.adjunctImgs = adjunctImgs;
	}
}
