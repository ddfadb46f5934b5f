/*
 * Event object that carries only a single message string.
 */
package com.weldano.android.ebilling.wapevents;

public class HistoryEvent {
    private String mMsg;
    public HistoryEvent(String  msg){ this.mMsg=msg;}

    public String getMsg() {
        return mMsg;
    }

}
