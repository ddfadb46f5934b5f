/*
 * Keeps a user's permissions as boolean flags in a HashMap keyed by private role strings. The
 * constructor puts false under all nine keys, so a fresh instance denies everything until a setter
 * runs. Setters only overwrite entries, and the grouped setters write two or three flags in one
 * call.
 */
package com.weldano.android.ebilling.role;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户权限
 * 
 */
public class Jurisdiction {
	//所有权限
	private static final String ROLE_ALL="role_all";
//	是否可以查看所有业务员的订单和未收款以及回款
	private static final String ROLE_SEEALL="role_seeall";
	//	客户管理，新建客户分组，删除客户分组
	private static final String ROLE_CUSTOMER_ADD="role_customer_add";
	private static final String ROLE_CUSTOMER_DELETE="role_customer_delete";
//	新建商品，删除商品，查看商品成本价
	private static final String ROLE_COMMODITY_RELEASE="role_commodity_release";
	private static final String ROLE_COMMODITY_DELETE="role_commodity_delete";
	private static final String ROLE_COMMODITY_COST="role_commodity_cost";
//	开单，待确认开单
	private static final String ROLE_BILLING="role_billing";
	private static final String ROLE_BILLING_CONFIRM="role_billing_confirm";
	
	/**
	 * Every key holds a non-null Boolean from construction on, so the getters' unboxing never
	 * meets a missing entry.
	 */
	private Map<String ,Boolean >mAccessPool;
	
	public Jurisdiction(){
		mAccessPool=new HashMap<String, Boolean>();
		mAccessPool.put(ROLE_ALL,false);
		mAccessPool.put(ROLE_SEEALL,false);
		mAccessPool.put(ROLE_COMMODITY_RELEASE,false);
		mAccessPool.put(ROLE_COMMODITY_DELETE,false);
		mAccessPool.put(ROLE_COMMODITY_COST,false);
		mAccessPool.put(ROLE_BILLING,false);
		mAccessPool.put(ROLE_BILLING_CONFIRM,false);
		mAccessPool.put(ROLE_CUSTOMER_ADD,false);
		mAccessPool.put(ROLE_CUSTOMER_DELETE,false);
	}
	
	public void setSuperUser(boolean all){
		// Stored as a separate flag; no other getter reads it, so a super user still gets false
		// from the others unless they are set too.
		mAccessPool.put(ROLE_ALL,all);
	}
	public boolean isSuperUser(){
		return mAccessPool.get(ROLE_ALL);
	}
	/**
	 * 业务员订单查看权限
	 * @param seeAll  是否能查看所有订单
	 */
	public void  setSeeAll(boolean seeAll){
		mAccessPool.put(ROLE_SEEALL, seeAll);
	}
	public boolean  isSeeAll(){
		return mAccessPool.get(ROLE_SEEALL);
	}
	/**
	 * 商品权限 
	 * 新建商品，删除商品，查看商品成本价
	 */
	public void setCommodity(boolean release,boolean delete,boolean seeCost){
		// All three commodity flags are replaced together, so a caller changing one must pass the
		// current values of the other two.
		mAccessPool.put(ROLE_COMMODITY_RELEASE, release);
		mAccessPool.put(ROLE_COMMODITY_DELETE, delete);
		mAccessPool.put(ROLE_COMMODITY_COST, seeCost);
	}
	public boolean isCommodityRelease(){
		return mAccessPool.get(ROLE_COMMODITY_RELEASE);
	}
	public boolean isCommodityDelete(){
		return mAccessPool.get(ROLE_COMMODITY_DELETE);
	}
	public boolean isCommodityCost(){
		return mAccessPool.get(ROLE_COMMODITY_COST);
	}
	/**
	 * 开单权限 
	 * 业务员开单操作，是否显示开单按钮， 及开单后是否需要老板确认
	 */
	public void setBilling(boolean billing,boolean billingConfirm){
		// Both billing flags are written on every call; billingConfirm is stored whatever billing
		// is.
		mAccessPool.put(ROLE_BILLING, billing);
		mAccessPool.put(ROLE_BILLING_CONFIRM, billingConfirm);
	}
	public boolean isBilling(){
		return mAccessPool.get(ROLE_BILLING);
	}
	public boolean isBillingConfirm(){
		return mAccessPool.get(ROLE_BILLING_CONFIRM);
	}
	/**
	 * 客户权限 
	 */
	public void setCustomer(boolean customerAdd,boolean customerDelete){
		// Both customer flags are replaced together, as with setCommodity.
		mAccessPool.put(ROLE_CUSTOMER_ADD, customerAdd);
		mAccessPool.put(ROLE_CUSTOMER_DELETE, customerDelete);
	}
	public boolean isCustomerAdd(){
		return  mAccessPool.get(ROLE_CUSTOMER_ADD);
	}
	public boolean isCustomerDelete(){
		return  mAccessPool.get(ROLE_CUSTOMER_DELETE);
	}
}
