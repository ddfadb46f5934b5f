/*
 * A serializable data holder for a custom order, with plain getters and setters and no validation.
 * Many of its field names match the form keys AddCustomOrderController posts. It also holds order
 * bookkeeping such as status, shop, timestamps and image references, plus boolean flags that
 * default to false. toString prints every instance field, which makes a whole order easy to log.
 */
package com.weldano.android.ebilling.customgoods.billingprocess.modle;

import java.io.Serializable;
import java.util.List;

/**
 * Instances can be passed wherever Java serialization is used. This works only if every non-null
 * field is serializable, including the elements of both lists.
 */
public class CustomOrder implements Serializable {
	/**
	 * Fixed at 1, so serialized copies stay readable after compatible changes. Changing it makes
	 * older serialized instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String minimalFlag;
	/**
	 * Null until set. Serialization of a CustomOrder fails with NotSerializableException if this
	 * list holds elements that are not serializable.
	 */
	private List<Scale> mScaleList;
	private String image;
	private String description;// 描述
	/**
	 * Starts as "" so a fresh instance returns an empty string here rather than null.
	 */
	private String budget = "";

	private String receiceAmoun;// 做单应收金额（开单应收金额）
	private String amountAdvanced;// 已收金额
	private String customer;// 客户名称
	private String customerId;// 客户Id
	private String phone;// 联系电话
	private String contactWith;// 联系人
	private String salesman;
	private String expectedDeliveryDate;// 预计交付日期
	private String signatureFlag;// 签名标识
	
	/**
	 * Starts as "0", so an order whose type is never set reads as the value the existing note
	 * describes.
	 */
	private String customerType = "0";// 是否是线上客户，0是线下客户



	private String customProductId;// 订单类型

	public String getMinimalFlag() {
		return minimalFlag;
	}

	public void setMinimalFlag(String minimalFlag) {
		this.minimalFlag = minimalFlag;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this order.
	 */
	public List<Scale> getmScaleList() {
		return mScaleList;
	}

	/**
	 * Keeps the caller's list reference without copying it, so later changes by the caller affect
	 * this order.
	 */
	public void setmScaleList(List<Scale> mScaleList) {
		this.mScaleList = mScaleList;
	}

	

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBudget() {
		return budget;
	}

	/**
	 * No check is made, so passing null replaces the "" default with null.
	 */
	public void setBudget(String budget) {
		this.budget = budget;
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

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContactWith() {
		return contactWith;
	}

	public void setContactWith(String contactWith) {
		this.contactWith = contactWith;
	}

	public String getSalesman() {
		return salesman;
	}

	public void setSalesman(String salesman) {
		this.salesman = salesman;
	}

	public String getExpectedDeliveryDate() {
		return expectedDeliveryDate;
	}

	public void setExpectedDeliveryDate(String expectedDeliveryDate) {
		this.expectedDeliveryDate = expectedDeliveryDate;
	}

	public String getSignatureFlag() {
		return signatureFlag;
	}

	public void setSignatureFlag(String signatureFlag) {
		this.signatureFlag = signatureFlag;
	}

	public String getCustomerType() {
		return customerType;
	}

	/**
	 * Any string is accepted; nothing restricts the value to "0" or another code.
	 */
	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	public String getCustomProductId() {
		return customProductId;
	}

	public void setCustomProductId(String customProductId) {
		this.customProductId = customProductId;
	}

	/**
	 * These fields are declared after the first getters; field order in the source has no effect
	 * on behavior.
	 */
	private String id;// 定做单Id
	private String orderStatus;// 定做单状态
	private String userId;// 用户id（卖家Id）
	private String shopId;// 店铺id

	private String orderDate;
	private String cancelReason;
	private String signatureImg;

	private String invoiceImg;// 交付upstamp
	private String adjunctImg;// 开单upstamp
	private String proof;
	private String createtime;
	private String updatetime;
	private String orderNumber;
	private String orderInfoId;
	private String name;
	private String measureInfo;// upstamp
	/**
	 * Held independently of the single adjunctImg string; no code in this class keeps the two in
	 * step.
	 */
	private List<String> adjunctImgs;// 开单复数的upstamp（类型UpStamp）
	/**
	 * These boolean flags default to false until their setters are called.
	 */
	private boolean print;// 打印（true或false）
	private boolean saveandconfirm;// "true":具备这个功能/"false":不具备这个功能
	private boolean nullify;

	private boolean done;// 是否开单完成（true或false）

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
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

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	public String getSignatureImg() {
		return signatureImg;
	}

	public void setSignatureImg(String signatureImg) {
		this.signatureImg = signatureImg;
	}

	public String getInvoiceImg() {
		return invoiceImg;
	}

	public void setInvoiceImg(String invoiceImg) {
		this.invoiceImg = invoiceImg;
	}

	public String getAdjunctImg() {
		return adjunctImg;
	}

	public void setAdjunctImg(String adjunctImg) {
		this.adjunctImg = adjunctImg;
	}

	public String getProof() {
		return proof;
	}

	public void setProof(String proof) {
		this.proof = proof;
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

	

	public String getOrderInfoId() {
		return orderInfoId;
	}

	public void setOrderInfoId(String orderInfoId) {
		this.orderInfoId = orderInfoId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMeasureInfo() {
		return measureInfo;
	}

	public void setMeasureInfo(String measureInfo) {
		this.measureInfo = measureInfo;
	}

	/**
	 * Like getmScaleList, this returns the live list and may be null if never set.
	 */
	public List<String> getAdjunctImgs() {
		return adjunctImgs;
	}

	public void setAdjunctImgs(List<String> adjunctImgs) {
		this.adjunctImgs = adjunctImgs;
	}

	public boolean isPrint() {
		return print;
	}

	public void setPrint(boolean print) {
		this.print = print;
	}

	public boolean isSaveandconfirm() {
		return saveandconfirm;
	}

	public void setSaveandconfirm(boolean saveandconfirm) {
		this.saveandconfirm = saveandconfirm;
	}

	public boolean isNullify() {
		return nullify;
	}

	public void setNullify(boolean nullify) {
		this.nullify = nullify;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	/**
	 * Concatenates all 37 instance fields. Null values print as "null" and the lists print through
	 * their own toString, so with a null list the output shows "mScaleList=null".
	 */
	@Override
	public String toString() {
		return "CustomOrder [minimalFlag=" + minimalFlag + ", mScaleList="
				+ mScaleList + ", image=" + image + ", description="
				+ description + ", budget=" + budget + ", receiceAmoun="
				+ receiceAmoun + ", amountAdvanced=" + amountAdvanced
				+ ", customer=" + customer + ", customerId=" + customerId
				+ ", phone=" + phone + ", contactWith=" + contactWith
				+ ", salesman=" + salesman + ", expectedDeliveryDate="
				+ expectedDeliveryDate + ", signatureFlag=" + signatureFlag
				+ ", customerType=" + customerType + ", customProductId="
				+ customProductId + ", id=" + id + ", orderStatus="
				+ orderStatus + ", userId=" + userId + ", shopId=" + shopId
				+ ", orderDate=" + orderDate + ", cancelReason=" + cancelReason
				+ ", signatureImg=" + signatureImg + ", invoiceImg="
				+ invoiceImg + ", adjunctImg=" + adjunctImg + ", proof="
				+ proof + ", createtime=" + createtime + ", updatetime="
				+ updatetime + ", orderNumber=" + orderNumber
				+ ", orderInfoId=" + orderInfoId + ", name=" + name
				+ ", measureInfo=" + measureInfo + ", adjunctImgs="
				+ adjunctImgs + ", print=" + print + ", saveandconfirm="
				+ saveandconfirm + ", nullify=" + nullify + ", done=" + done
				+ "]";
	}

	

}
