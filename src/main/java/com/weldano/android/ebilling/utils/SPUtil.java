/*
 * Keeps the app's small persisted settings in one private SharedPreferences file named "EBilling":
 * a saved string under "gwc", the login account and password, the device's own RSA key pair, and a
 * set of one-time flags for first visits to screens. Every setter opens an editor and calls
 * commit, so the write finishes before the method returns. Every getter supplies a default when
 * the key is absent, so a fresh install never yields null. The key pair is saved as four decimal
 * strings and rebuilt through RSAUtils.
 */
package com.weldano.android.ebilling.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldano.android.ebilling.login.model.UserAccount;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * SharedPreferences工具类
 */
public class SPUtil {
    /**
     * The one preferences handle shared by all accessors. It is bound once in the constructor, so
     * all instances read and write the same file.
     */
    private SharedPreferences sp;

    /**
     * MODE_PRIVATE limits the file to this app. Any Context of the app resolves to the same
     * "EBilling" file.
     */
    public SPUtil(Context context) {
        //Preference的文件名
        sp = context.getSharedPreferences("EBilling", Context.MODE_PRIVATE);
    }

    /**
     * 保存规格信息
     */
    public void setSpecificationInfo(String specification) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("gwc", specification);
        // commit writes synchronously and blocks the calling thread until the data is stored.
        editor.commit();
    }

    /**
     * 得到规格信息
     */
    public String getSpecification() {
        // Returns the empty string when nothing has been saved yet.
        return sp.getString("gwc", "");
    }

    /**
     * 保存用户账户信息
     */
    public void setAccountInfo(UserAccount userAccount) {
        SharedPreferences.Editor editor = sp.edit();
        // Both values are stored exactly as the UserAccount object returns them.
        editor.putString("UserAccount", userAccount.getUserAccount());
        editor.putString("Password", userAccount.getPassword());
        editor.commit();
    }

    /**
     * 得到用户账户信息
     */
    public UserAccount getUserAccount() {
        // Always builds a new object. After a clear or on first run, its account and password are
        // empty strings rather than null.
        UserAccount userAccount = new UserAccount();
        userAccount.setUserAccount(sp.getString("UserAccount", ""));
        userAccount.setPassword(sp.getString("Password", ""));
        return userAccount;
    }

    /**
     * 保存自己的密钥和公钥对
     */
    public void setKeyPair(KeyPair mKeyPair) {
        // The casts require RSA keys. A pair of any other key type throws ClassCastException here,
        // before anything is written.
        RSAPrivateKey privateKey = (RSAPrivateKey) mKeyPair.getPrivate();
        RSAPublicKey publicKey = (RSAPublicKey) mKeyPair.getPublic();
        SharedPreferences.Editor editor = sp.edit();
        // BigInteger.toString gives base-10 digits. For example, a modulus of 3233 is stored as
        // the string "3233".
        editor.putString("PrivateModulus", privateKey.getModulus().toString());
        editor.putString("PrivateExponent", privateKey.getPrivateExponent()
                .toString());
        editor.putString("PublicModulus", publicKey.getModulus().toString());
        editor.putString("PublicExponent", publicKey.getPublicExponent()
                .toString());
        editor.commit();
    }

    /**
     * 得到自己的密钥和公钥对
     */
    public KeyPair getKeyPair() throws Exception {
        String privateModulus = sp.getString("PrivateModulus", "");
        String privateExponent = sp.getString("PrivateExponent", "");
        String publicModulus = sp.getString("PublicModulus", "");
        String publicExponent = sp.getString("PublicExponent", "");
        // Rebuilds the keys from the decimal strings saved by setKeyPair. Any exception raised
        // during the rebuild reaches the caller through the throws clause.
        PrivateKey privateKey = RSAUtils.getPrivateKey(privateModulus,
                privateExponent);
        PublicKey publicKey = RSAUtils.getPublicKey(publicModulus,
                publicExponent);
        KeyPair mKeyPair = new KeyPair(publicKey, privateKey);
        return mKeyPair;
    }

    /**
     * 保存第一次启动推送设置
     */
    public void setFirstPushSetting() {
        SharedPreferences.Editor editor = sp.edit();
        // This flag is polarised the other way from the later ones: writing true marks it set, and
        // the getter defaults to false.
        editor.putBoolean("FirstStartPushSetting", true);
        editor.commit();
    }

    /**
     * 是否是第一次启动推送设置
     */
    public boolean isFirstPushSetting() {
        // Returns false until setFirstPushSetting has run once, and true after that.
        return sp.getBoolean("FirstStartPushSetting", false);
    }

    /**
     * 清除数据
     */
    public void clearUserAccountInfo() {
        SharedPreferences.Editor editor = sp.edit();
        // Overwrites the values with empty strings instead of removing the keys. getUserAccount
        // then returns the same empty fields it returns on a fresh install.
        editor.putString("UserAccount", "");
        editor.putString("Password", "");
        editor.commit();
    }

    /**
     * 保存第一次看单据
     */
    public void setFirstEBilling() {
        SharedPreferences.Editor editor = sp.edit();
        // Writing false records that the screen has been seen. The matching getter defaults to
        // true, so it reports a first visit until this runs.
        editor.putBoolean("ebilling_first", false);
        editor.commit();
    }

    /**
     * 是否是第一次看单据
     */
    public boolean isFirstEBilling() {
        return sp.getBoolean("ebilling_first", true);
    }

    /**
     * 保存第一次进入领货
     */
    public void setFirstChooseGoods() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("choosegoods_first", false);
        editor.commit();
    }

    /**
     * 是否是第一次领货
     */
    public boolean isFirstChooseGoods() {
        return sp.getBoolean("choosegoods_first", true);
    }

    /**
     * 保存第一次进入客户管理
     */
    public void setFirstCustomerManagement() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("FirstCustomerManagement", false);
        editor.commit();
    }

    /**
     * 是否是第一次点击客户管理
     */
    public boolean isFirstCustomerManagement() {
        return sp.getBoolean("FirstCustomerManagement", true);
    }

    /**
     * 保存第一次点击客户详情
     */
    public void setFirstCustomerDetail() {
        SharedPreferences.Editor editor = sp.edit();
        // Stored under the key "FirstProductManagement", which is the key isFirstCustomerDetail
        // reads back.
        editor.putBoolean("FirstProductManagement", false);
        editor.commit();
    }

    /**
     * 是否是第一次点击客户详情
     */
    public boolean isFirstCustomerDetail() {
        return sp.getBoolean("FirstProductManagement", true);
    }

    /**
     * 保存第一次添加商品页面点击
     */
    public void setFirstAddProduct() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("FirstAddProduct", false);
        editor.commit();
    }

    /**
     * 是否是第一次添加商品页面点击
     */
    public boolean isFirstAddProduct() {
        return sp.getBoolean("FirstAddProduct", true);
    }

    /**
     * 保存第一次添加订单详情
     */
    public void setFirstOrderDetail() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("FirstOrderDetail", false);
        editor.commit();
    }

    /**
     * 是否是第一次添加订单详情
     */
    public boolean isFirstOrderDetail() {
        return sp.getBoolean("FirstOrderDetail", true);
    }

    /**
     * 保存第一次进入精简版身影
     */
    public void setFirstBillingSimplify() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("FirstBillingSimplify", false);
        editor.commit();
    }

    /**
     * 是否是第一次进入精简版
     */
    public boolean isFirstBillingSimplify() {
        return sp.getBoolean("FirstBillingSimplify", true);
    }

    /**
     * 保存第一次进入退货管理
     */
    public void setFirstReturnManagement() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("FirstReturnManagement", false);
        editor.commit();
    }

    /**
     * 是否是第一次进入退货管理
     */
    public boolean isFirstReturnManagement() {
        return sp.getBoolean("FirstReturnManagement", true);
    }

    /**
     * 保存退货账号是否过期
     */
    public void setTaste(boolean isTaste) {
        SharedPreferences.Editor editor = sp.edit();
        // Unlike the first-visit flags, this value is caller-supplied and can be set back to true.
        editor.putBoolean("Taste", isTaste);
        editor.commit();
    }

    /**
     * 退货账号是否过期
     */
    public boolean isTaste() {
        // Returns true when the value has never been written.
        return sp.getBoolean("Taste", true);

    }

}
