/*
 * Event object wrapping a single message string, which is set once in the constructor.
 */
package com.weldano.android.ebilling.wapevents;

public class ProductWapEvent {
    private String mMsg;
    public ProductWapEvent(String mMsg) {
        this.mMsg = mMsg;
    }
    public String getMsg() {
        return mMsg;
    }

}
