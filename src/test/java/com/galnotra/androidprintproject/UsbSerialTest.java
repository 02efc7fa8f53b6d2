/*
 * Connects the app to a printer two ways and checks the start of the test page that each
 * connection receives. The first way is USB, with devices built by printer() and registered in
 * Robolectric's UsbManager shadow. The second is a serial line through a pseudo-terminal pair that
 * socat creates, so that test needs socat to be runnable. picker selects an interface on the
 * Connect screen and opens its device list. choose clicks a row and hands the result back to
 * ConnectActivity under CONNECT_DEVICE. testPageStart reads exactly as many bytes as
 * TEST_PAGE_START holds.
 */
package com.galnotra.androidprintproject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Parcelable;
import android.widget.ListView;
import android.widget.Spinner;

import com.galnotra.androidprintproject.page.ConnectActivity;
import com.galnotra.androidprintproject.page.DeviceListUsb;
import com.galnotra.androidprintproject.page.SerialDeviceList;
import com.galnotra.androidprintproject.print.PrintJobService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** USB through Robolectric's USB shadows, and a serial line through a socat pseudo-terminal pair. */
public class UsbSerialTest extends AppTestSupport {

    /**
     * Holds only the opening bytes of the test page: ESC @, ESC a 1, then the first characters of
     * its text. These are the only bytes the tests compare.
     */
    private static final byte[] TEST_PAGE_START = {0x1B, 0x40, 0x1B, 0x61, 1, '*', '*', '*', '*', '*', 'F', 'O', 'N', 'T'};

    /**
     * Builds one printer-class interface with two 64-byte bulk endpoints. 0x81 is IN, since bit 7
     * set means device to host, and 0x01 is OUT.
     */
    private static UsbDevice printer(int vendorId, int productId) {
        UsbInterface printing = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printing.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "printing", 0, 50);
        configuration.setInterfaces(new Parcelable[]{printing});
        // The device name ends in vendorId % 7, so the two test devices get different names.
        // 0x1234 (4660) gives 5 and 0x0483 (1155) gives 0.
        return new UsbDevice.Builder("/dev/bus/usb/001/00" + (vendorId % 7), vendorId, productId, 0, 0, 0, "maker", "printer",
                "1.0", new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

    /** Launcher, Connect screen, the interface, then the picker that its button opens. */
    private static <T extends Activity> T picker(ConnectActivity connect, int interfaceType, Class<T> screen) {
        ((Spinner) connect.findViewById(R.id.spinner_interface_type)).setSelection(interfaceType);
        // Lets the spinner selection be handled before the button opens the picker for that
        // interface.
        idle();
        return open(connect, R.id.btn_conn_devices, screen);
    }

    private static void choose(Activity picker, ConnectActivity connect, int position) {
        ListView list = (ListView) picker.findViewById(R.id.lv_devices);
        // Clicks the row at position with a freshly built row view, then passes the picker's
        // result back to the Connect screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        returnResult(picker, connect, ConnectActivity.CONNECT_DEVICE);
    }

    private static byte[] testPageStart(java.io.InputStream printed) throws Exception {
        byte[] head = new byte[TEST_PAGE_START.length];
        // read may return fewer bytes than asked, so the loop keeps reading until head is full.
        for (int n = 0; n < head.length; ) n += printed.read(head, n, head.length - n);
        return head;
    }

    @Test
    public void aListedUsbPrinterConnectsWithPermissionOrOnceItIsGranted() throws Exception {
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        UsbDevice other = printer(0x1234, 0x5678), listed = printer(0x0483, 0x5720);
        shadowOf(usb).addOrUpdateUsbDevice(other, true);
        ConnectActivity connect = open(launch(), R.id.btn_connect, ConnectActivity.class);
        choose(picker(connect, 2, DeviceListUsb.class), connect, 0);
        // Choosing the device at 0x1234 / 0x5678 ends in the "Not connected" toast and no
        // connection, even though it has permission.
        idleUntil(() -> "Not connected".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ConnectActivity.isConnected);
        PrintJobService.getObject(null, null).doInvoke(PrintJobService.COMMAND_TYPE.CMD_NONE);

        shadowOf(usb).removeUsbDevice(other);
        // This device is added without permission, so choosing it must not connect yet.
        shadowOf(usb).addOrUpdateUsbDevice(listed, false);
        choose(picker(connect, 2, DeviceListUsb.class), connect, 0);
        idle();
        assertFalse(ConnectActivity.isConnected);
        // Both the shadow's permission and the USB_PERMISSION broadcast with
        // EXTRA_PERMISSION_GRANTED true are set before the connection is expected.
        shadowOf(usb).addOrUpdateUsbDevice(listed, true);
        connect.sendBroadcast(new Intent("com.android.usb.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, listed)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        idleUntil(() -> ConnectActivity.isConnected);

        connect.findViewById(R.id.btn_print_test).performClick();
        // Reads the port's private mConnection by reflection. The shadow's outgoing stream then
        // holds every byte written to the USB connection.
        UsbDeviceConnection connection = (UsbDeviceConnection) field(port(), "mConnection");
        assertArrayEquals(TEST_PAGE_START, testPageStart(shadowOf(connection).getOutgoingDataStream()));
        connect.findViewById(R.id.btn_conn_devices).performClick();
        // Pressing the devices button again leaves PrintJobService disconnected.
        assertFalse(PrintJobService.getObject(null, null).getConnect());
    }

    @Test
    public void aSerialLineConnectsPrintsAndReadsTheStatus() throws Exception {
        // With -d -d, socat logs each pseudo-terminal it opens as a line containing "PTY is " on
        // stderr. The loop below collects the two names.
        Process socat = new ProcessBuilder("socat", "-d", "-d", "pty,raw,echo=0", "pty,raw,echo=0").start();
        try {
            BufferedReader log = new BufferedReader(new InputStreamReader(socat.getErrorStream()));
            List<String> ptys = new ArrayList<>();
            while (ptys.size() < 2) {
                String line = log.readLine();
                if (line.contains("PTY is ")) ptys.add(line.substring(line.indexOf("PTY is ") + 7).trim());
            }
            ConnectActivity connect = open(launch(), R.id.btn_connect, ConnectActivity.class);
            // Interface position 4 opens the serial device list, and baud rate position 4 is
            // selected on that list.
            SerialDeviceList serial = picker(connect, 4, SerialDeviceList.class);
            ((Spinner) serial.findViewById(R.id.spinner_baudrate)).setSelection(4);
            ListView list = (ListView) serial.findViewById(R.id.lv_devices);
            int line = 0;
            while (!ptys.get(0).equals(list.getItemAtPosition(line))) line++;
            choose(serial, connect, line);
            idleUntil(() -> ConnectActivity.isConnected);

            try (FileInputStream printed = new FileInputStream(ptys.get(1)); FileOutputStream reply = new FileOutputStream(ptys.get(1))) {
                connect.findViewById(R.id.btn_print_test).performClick();
                assertArrayEquals(TEST_PAGE_START, testPageStart(printed));
                // The byte 0x01 is written as the printer's reply before the status test, which
                // then shows the OK toast.
                reply.write(0x01);
                connect.findViewById(R.id.btn_status_test0).performClick();
                assertEquals("Print job or printer status OK", ShadowToast.getTextOfLatestToast());
            }
            PrintJobService.getObject(null, null).close();
        } finally {
            // Runs in finally so socat is stopped even when an assertion fails.
            socat.destroy();
        }
    }
}
