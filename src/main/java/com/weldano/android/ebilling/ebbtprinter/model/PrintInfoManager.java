/*
 * Holds one lazily created shared instance with the current print model, a rendered bitmap and the
 * chosen Bluetooth device, so separate callers can pass them along through getInstance().
 * destroyPrintModel drops the model and recycles the bitmap.
 */
package com.weldano.android.ebilling.ebbtprinter.model;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

public class PrintInfoManager {
    private static PrintInfoManager mPrintInfoManager = null;
    private PrintModel mPrintModel;
    private Bitmap mBitmap = null;
    private BluetoothDevice device;

    private PrintInfoManager() {
    }

    public static PrintInfoManager getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (mPrintInfoManager == null) {
            mPrintInfoManager = new PrintInfoManager();
        }
        return mPrintInfoManager;
    }

    public PrintModel getmPrintModel() {
        // Never returns null: a fresh empty PrintModel is made when none was set, or after
        // destroyPrintModel cleared it.
        if (mPrintModel == null) {
            mPrintModel = new PrintModel();
        }
        return mPrintModel;
    }

    public void setmPrintModel(PrintModel mPrintModel) {
        this.mPrintModel = mPrintModel;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }


    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    //清除掉mPrintModel
    public void destroyPrintModel(){
        mPrintModel = null;
        if (mBitmap!=null){
            // recycle frees the pixel memory, so any caller still holding this bitmap must not
            // draw it afterwards.
            mBitmap.recycle();
        }
        mBitmap = null;
    }
}
