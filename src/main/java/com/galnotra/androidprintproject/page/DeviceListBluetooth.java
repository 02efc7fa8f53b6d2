/*
 * Lets the user pick a classic Bluetooth device. onCreate registers for ACTION_FOUND, lists the
 * bonded devices and starts discovery, and both sources go through addDevice. addDevice keeps
 * mDevices and the adapter rows in step and drops duplicates. A tap stops discovery and returns
 * the address, the name and whether the device is bonded, so the caller can tell which chosen
 * devices still need pairing. onDestroy cancels discovery and undoes the registration made in
 * onCreate.
 */
package com.galnotra.androidprintproject.page;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galnotra.androidprintproject.R;

import java.util.ArrayList;

/**
 * Classic Bluetooth picker: the bonded devices, then those that discovery finds. Returns the
 * chosen device's address, name and whether it is bonded.
 */
public class DeviceListBluetooth extends Activity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
    public static final String EXTRA_DEVICE_NAME = "device_name";
    public static final String EXTRA_PAIRED = "paired";

    private BluetoothAdapter mBtAdapter;
    private ArrayAdapter<String> mNames;
    private final ArrayList<BluetoothDevice> mDevices = new ArrayList<>();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                // The device extra may be absent; addDevice ignores null.
                addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        setResult(RESULT_CANCELED);
        mNames = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.lv_devices);
        list.setAdapter(mNames);
        list.setOnItemClickListener(this);

        // The receiver is registered before discovery starts, so no early result is lost.
        registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter != null) {
            // Bonded devices are added first, so they take the top positions before any found
            // ones.
            for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
                addDevice(device);
            }
            mBtAdapter.startDiscovery();
        }
    }

    private void addDevice(BluetoothDevice device) {
        // contains matches by address, so a bonded device that discovery reports again is not
        // listed twice.
        if (device != null && !mDevices.contains(device)) {
            mDevices.add(device);
            mNames.add(device.getName() + "\n" + device.getAddress());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothDevice device = mDevices.get(position);
        // Discovery is stopped before returning because it keeps running after the activity
        // finishes and slows the connection that follows.
        mBtAdapter.cancelDiscovery();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
        intent.putExtra(EXTRA_DEVICE_NAME, device.getName());
        // Only BOND_BONDED counts as paired; a device still in BOND_BONDING is returned as not
        // paired.
        intent.putExtra(EXTRA_PAIRED, device.getBondState() == BluetoothDevice.BOND_BONDED);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
        // This must match the registerReceiver call in onCreate, or the receiver leaks with the
        // activity.
        unregisterReceiver(mReceiver);
    }
}
