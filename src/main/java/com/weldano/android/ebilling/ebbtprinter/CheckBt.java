package com.weldano.android.ebilling.ebbtprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * The device's Bluetooth as the printer screen uses it: whether it is on, searching for devices
 * (found ones arrive as broadcasts), pairing, and the broadcasts to listen to.
 */
public class CheckBt {

    private final BluetoothAdapter mAdapter;

    public CheckBt(Context context) {
        // getAdapter returns null on a device without Bluetooth.
        mAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Whether the device has Bluetooth and it is on, so that a search can start. */
    public boolean isCheckPermission() {
        // Checks for null first, because isOpen would throw on a device without an adapter; call
        // isOpen directly only where Bluetooth is known to exist.
        return mAdapter != null && isOpen();
    }

    public boolean isOpen() {
        return mAdapter.isEnabled();
    }

    public void searchDevices() {
        // Cancel first so a search that is already running starts over rather than carrying on.
        mAdapter.cancelDiscovery();
        mAdapter.startDiscovery();
    }

    public void cancelDiscovery() {
        mAdapter.cancelDiscovery();
    }

    public void pairBt(BluetoothDevice device) {
        // Pairing runs in the background; the outcome arrives as ACTION_BOND_STATE_CHANGED to the
        // registered receiver.
        device.createBond();
    }

    public void registerBluetoothReceiver(BroadcastReceiver receiver, Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Pairing requests are matched by their literal action name.
        filter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        // The receiver gets all six actions and must tell them apart by the intent's action.
        context.registerReceiver(receiver, filter);
    }

    public void unregisterBluetoothReceiver(BroadcastReceiver receiver, Context context) {
        // Throws IllegalArgumentException if the receiver is not registered. Register and
        // unregister it on the same context.
        context.unregisterReceiver(receiver);
    }
}
