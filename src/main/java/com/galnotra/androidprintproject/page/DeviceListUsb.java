/*
 * Lists the USB devices attached when the screen opens and returns the tapped one. The list is
 * built once in onCreate and never refreshed, so a device plugged in later shows only after the
 * screen is reopened. mDevices and the rows are filled in the same loop, so a position indexes
 * both.
 */
package com.galnotra.androidprintproject.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galnotra.androidprintproject.R;

import java.util.ArrayList;

/**
 * USB picker: lists UsbManager's devices and returns the chosen UsbDevice as "device".
 */
public class DeviceListUsb extends Activity implements AdapterView.OnItemClickListener {

    private final ArrayList<UsbDevice> mDevices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        setResult(RESULT_CANCELED);
        ArrayAdapter<String> names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            mDevices.add(device);
            // Each row is the device node name, then the IDs as four hex digits. For example,
            // vendor 1155 shows as "VID 0483".
            names.add(device.getDeviceName() + String.format("\nVID %04X PID %04X", device.getVendorId(), device.getProductId()));
        }
        ListView list = findViewById(R.id.lv_devices);
        list.setAdapter(names);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The whole Parcelable UsbDevice goes back, not only its name.
        intent.putExtra("device", mDevices.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}
