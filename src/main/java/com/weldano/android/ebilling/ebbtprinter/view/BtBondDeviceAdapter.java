package com.weldano.android.ebilling.ebbtprinter.view;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.ebilling.R;

import java.util.List;

/**
 * The paired printers, each once; the connected one is marked "已连接".
 */
public class BtBondDeviceAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<BluetoothDevice> mDevices;
    private String mSelected = "";

    public BtBondDeviceAdapter(Context context, List<BluetoothDevice> devices) {
        mContext = context;
        mDevices = devices;
    }

    public void addDevices(BluetoothDevice device) {
        if (!mDevices.contains(device)) {
            mDevices.add(device);
            notifyDataSetChanged();
        }
    }

    /** The address of the connected printer, "" for none. */
    public void setSelectedDevice(String mac) {
        mSelected = mac;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public BluetoothDevice getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bt_device, parent, false);
        }
        BluetoothDevice device = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(device.getName());
        ((TextView) convertView.findViewById(R.id.tv_state))
                .setText(device.getAddress().equals(mSelected) ? "已连接" : device.getAddress());
        return convertView;
    }
}
