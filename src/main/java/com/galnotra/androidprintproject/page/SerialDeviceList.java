/*
 * Lists the serial devices that can be chosen: the /dev entries starting with "tty" and every
 * /dev/pts entry except ptmx, sorted by path. A tap returns the path and the text shown in the
 * baud rate spinner. Nothing is opened or checked for access here.
 */
package com.galnotra.androidprintproject.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.galnotra.androidprintproject.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Serial picker: lists the tty devices under /dev (with the pseudo-terminals of /dev/pts) and
 * returns the chosen one as "path" with the chosen baud rate as "baudrate".
 */
public class SerialDeviceList extends Activity implements AdapterView.OnItemClickListener {

    private final ArrayList<String> mPaths = new ArrayList<>();
    private Spinner mBaudrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial_device_list);
        setResult(RESULT_CANCELED);
        mBaudrate = findViewById(R.id.spinner_baudrate);
        // The prefix matches names such as ttyS0 and ttyUSB0.
        addDevices(new File("/dev"), "tty");
        // An empty prefix matches every name, so all of /dev/pts is listed except ptmx.
        addDevices(new File("/dev/pts"), "");
        // The sort runs before the adapter is built, so positions index mPaths. It is plain string
        // order, so "/dev/ttyS10" comes before "/dev/ttyS2".
        Collections.sort(mPaths);
        ListView list = findViewById(R.id.lv_devices);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mPaths));
        list.setOnItemClickListener(this);
    }

    private void addDevices(File dir, String prefix) {
        String[] names = dir.list();
        // list() returns null when the directory is missing or cannot be read; that source then
        // adds nothing.
        if (names == null) {
            return;
        }
        for (String name : names) {
            if (name.startsWith(prefix) && !name.equals("ptmx")) {
                mPaths.add(new File(dir, name).getPath());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("path", mPaths.get(position));
        // The baud rate goes back as the spinner item's text, so the receiver must parse it as a
        // number.
        intent.putExtra("baudrate", mBaudrate.getSelectedItem().toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
