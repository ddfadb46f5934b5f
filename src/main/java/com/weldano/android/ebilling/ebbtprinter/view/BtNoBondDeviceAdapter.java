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
 * The unpaired devices the search found, each once; tapping one pairs it.
 */
public class BtNoBondDeviceAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<BluetoothDevice> mDevices;

    public BtNoBondDeviceAdapter(Context context, List<BluetoothDevice> devices) {
        mContext = context;
        mDevices = devices;
    }

    public void addDevices(BluetoothDevice device) {
        if (!mDevices.contains(device)) {
            mDevices.add(device);
            notifyDataSetChanged();
        }
    }

    public void removeBluetoothDevice(BluetoothDevice device) {
        mDevices.remove(device);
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
        ((TextView) convertView.findViewById(R.id.tv_state)).setText(state(device));
        return convertView;
    }

    /** What the row says under the device's name. */
    protected String state(BluetoothDevice device) {
        return device.getAddress();
    }
}
