/*
 * Holds a message, an integer tag and a list of paths together as one event object.
 */
package com.weldano.android.ebilling.wapevents;

import java.util.ArrayList;

public class ConfirmOrderEvent {
    private String mMsg;
    private int mTag;
    private ArrayList<String> mPaths;

    /**
     * The paths list is stored as given, not copied.
     */
    public ConfirmOrderEvent(String msg,int tag,ArrayList<String> paths){
        this.mMsg=msg;
        this.mTag=tag;
        this.mPaths=paths;
    }

    public String getMsg() {
        return mMsg;
    }
    public int getTag(){return mTag;}
    public ArrayList<String> getPaths(){return  mPaths;}

}
