/*
 * Holds a message, an integer tag and a CustomOrder as one event. Only the order can be replaced
 * after construction, through setmCustomOrder, while the message and tag stay fixed.
 */
package com.weldano.android.ebilling.wapevents;

import com.weldano.android.ebilling.customgoods.billingprocess.modle.CustomOrder;

public class ProcessEvent {
    private String mMsg;
    private int mTag;
    private CustomOrder mCustomOrder;
    public ProcessEvent(String msg,int tag,CustomOrder customOrder){
        this.mMsg=msg;
        this.mTag=tag;
        this.mCustomOrder=customOrder;
    }

    public String getMsg() {
        return mMsg;
    }
    public int getTag(){return mTag;}

    public CustomOrder getmCustomOrder() {
        return mCustomOrder;
    }

    public void setmCustomOrder(CustomOrder mCustomOrder) {
        this.mCustomOrder = mCustomOrder;
    }
}
