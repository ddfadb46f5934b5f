/*
 * Event object wrapping a single message string, which is set once in the constructor.
 */
package com.weldano.android.ebilling.wapevents;

public class SampleManagementEvent {
    private String mMsg;
    public SampleManagementEvent(String mMsg) {
        this.mMsg = mMsg;
    }
    public String getMsg() {
        return mMsg;
    }

}
