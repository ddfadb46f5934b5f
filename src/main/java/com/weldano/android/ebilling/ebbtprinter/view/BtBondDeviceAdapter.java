package com.weldano.android.ebilling.ebbtprinter.view;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.List;

/**
 * The paired printers, each once; the connected one is marked "已连接".
 */
public class BtBondDeviceAdapter extends BtNoBondDeviceAdapter {

    private String mSelected = "";

    public BtBondDeviceAdapter(Context context, List<BluetoothDevice> devices) {
        super(context, devices);
    }

    /** The address of the connected printer, "" for none. */
    public void setSelectedDevice(String mac) {
        mSelected = mac;
        notifyDataSetChanged();
    }

    @Override
    protected String state(BluetoothDevice device) {
        return device.getAddress().equals(mSelected) ? "已连接" : device.getAddress();
    }
}
