/*
 * Lets the user pick a BLE device by scanning for as long as the screen lives. onCreate starts an
 * unfiltered scan, and the callback adds each device it has not seen to mDevices and one row to
 * mNames, so a list position indexes both. A tap returns that device's address and name with
 * RESULT_OK, and onDestroy stops the scan.
 */
package com.galnotra.androidprintproject.page;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galnotra.androidprintproject.R;

import java.util.ArrayList;

/**
 * BLE picker: lists what a BluetoothLeScanner scan finds and returns the chosen address and name.
 */
public class DeviceListBleBluetooth extends Activity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_BLE_DEVICE_ADDRESS = "ble_device_address";
    public static final String EXTRA_BLE_DEVICE_NAME = "ble_device_name";

    private BluetoothLeScanner mScanner;
    private ArrayAdapter<String> mNames;
    private final ArrayList<BluetoothDevice> mDevices = new ArrayList<>();

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // BluetoothDevice.equals compares addresses, so a device that advertises many times
            // still gets only one row.
            if (!mDevices.contains(device)) {
                mDevices.add(device);
                // When the device has no name, string concatenation writes "null" above the
                // address.
                mNames.add(device.getName() + "\n" + device.getAddress());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        // Set first so that leaving with back, without a tap, reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        mNames = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.lv_devices);
        list.setAdapter(mNames);
        list.setOnItemClickListener(this);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, or with a null scanner (as when Bluetooth is off), nothing is scanned
        // and the list stays empty.
        mScanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (mScanner != null) {
            // No filters or settings are given, so every advertiser in range is reported.
            mScanner.startScan(mScanCallback);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothDevice device = mDevices.get(position);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_BLE_DEVICE_ADDRESS, device.getAddress());
        intent.putExtra(EXTRA_BLE_DEVICE_NAME, device.getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScanner != null) {
            // stopScan must get the same callback instance that startScan got, which is why the
            // callback is kept in a field.
            mScanner.stopScan(mScanCallback);
        }
    }
}
