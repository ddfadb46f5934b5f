/*
 * Event object that carries only a single message string.
 */
package com.weldano.android.ebilling.wapevents;

public class CustomerEvent {
    private String mMsg;
    public CustomerEvent(String msg){this.mMsg=msg;}

    public String getMsg() {
        return mMsg;
    }

}
