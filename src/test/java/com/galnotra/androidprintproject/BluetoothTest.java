/*
 * Drives the Connect screen through the classic Bluetooth and BLE pickers and checks what reaches
 * the printer. Each test sets up its devices through Robolectric shadows on the default adapter.
 * It hands the picker's result back with returnResult and then waits on
 * ConnectActivity.isConnected, which the app sets from other threads or callbacks. The tests check
 * connection, printed bytes, status reading and the off line state after the link drops.
 */
package com.galnotra.androidprintproject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnotra.androidprintproject.page.ConnectActivity;
import com.galnotra.androidprintproject.page.DeviceListBleBluetooth;
import com.galnotra.androidprintproject.page.DeviceListBluetooth;
import com.galnotra.androidprintproject.page.TextPrintActivity;
import com.galnotra.printlib.export.errorCodes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.HashSet;
import java.util.UUID;

/** Classic Bluetooth and BLE connections; Robolectric's shadows stand in for the radio and printer. */
public class BluetoothTest extends AppTestSupport {
    private BluetoothAdapter adapter;

    @Before
    public void radio() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled before each test so the pickers see Bluetooth as on.
        shadowOf(adapter).setEnabled(true);
    }

    private BluetoothDevice device(String address, int bondState) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // The name comes from the address tail: substring(15) of "00:11:22:33:44:55" is "55",
        // giving "RD printer 55".
        shadowOf(device).setName("RD printer " + address.substring(15));
        shadowOf(device).setBondState(bondState);
        return device;
    }

    private static void choose(Activity picker, int position) {
        ListView list = (ListView) picker.findViewById(R.id.lv_devices);
        // Builds the row view and clicks it as a tap would, so the picker's onItemClick gets this
        // position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String state(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_header_state)).getText().toString();
    }

    @Test
    public void aBondedDeviceConnectsPrintsAndDropsItsLink() throws Exception {
        BluetoothDevice printer = device("00:11:22:33:44:55", BluetoothDevice.BOND_BONDED);
        // The bonded set is filled before the picker opens, because DeviceListBluetooth reads it
        // only in onCreate; the printer is row 0.
        shadowOf(adapter).setBondedDevices(new HashSet<>(java.util.Collections.singleton(printer)));
        ConnectActivity connect = open(launch(), R.id.btn_connect, ConnectActivity.class);
        DeviceListBluetooth picker = open(connect, R.id.btn_conn_devices, DeviceListBluetooth.class);
        choose(picker, 0);
        returnResult(picker, connect, ConnectActivity.CONNECT_DEVICE);
        // The connection completes asynchronously, so the test waits for the flag before checking
        // the toast and labels.
        idleUntil(() -> ConnectActivity.isConnected);
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());
        assertEquals("Printer name: RD printer 55", ((TextView) connect.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("Printer address: 00:11:22:33:44:55", ((TextView) connect.findViewById(R.id.tv_printer_address)).getText().toString());

        connect.findViewById(R.id.btn_print_test).performClick();
        // Reads back what the app wrote on the socket of the port the library opened last.
        InputStream sink = shadowOf((android.bluetooth.BluetoothSocket) field(port(), "mSocket")).getOutputStreamSink();
        byte[] head = new byte[14];
        // read may return fewer bytes than asked, so the loop repeats until all 14 arrive.
        for (int n = 0; n < head.length; ) n += sink.read(head, n, head.length - n);
        // Fourteen bytes are expected: five command bytes (ESC @, then ESC a 1, which centers)
        // plus the nine characters of "*****FONT".
        assertArrayEquals(bytes(0x1B, 0x40, 0x1B, 0x61, 1, "*****FONT"), head);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("00:11:22:33:44:66", BluetoothDevice.BOND_BONDED)));
        idle();
        assertEquals("on line", state(connect));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        // Only the connected printer's disconnect clears the flag and turns the header to "off
        // line".
        idleUntil(() -> !ConnectActivity.isConnected);
        assertEquals("off line", state(connect));
        assertFalse((Boolean) port().getClass().getMethod("IsConnected").invoke(port()));
    }

    @Test
    public void aFoundDeviceIsPairedFirst() throws Exception {
        ConnectActivity connect = open(launch(), R.id.btn_connect, ConnectActivity.class);
        DeviceListBluetooth picker = open(connect, R.id.btn_conn_devices, DeviceListBluetooth.class);
        BluetoothDevice printer = device("00:11:22:33:44:77", BluetoothDevice.BOND_NONE);
        // The picker has no bonded devices, so this found device becomes row 0.
        picker.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        idle();
        choose(picker, 0);
        returnResult(picker, connect, ConnectActivity.CONNECT_DEVICE);
        // Choosing an unbonded device does not connect it right away.
        assertFalse(ConnectActivity.isConnected);

        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(new HashSet<>(java.util.Collections.singleton(printer)));
        // Bonding finishes; the broadcast to the Connect screen is what lets the connection go
        // ahead.
        connect.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        idleUntil(() -> ConnectActivity.isConnected);
        assertEquals("on line", state(connect));
    }

    @Test
    public void aScannedBleDeviceConnectsAndPrintsToTheCharacteristic() throws Exception {
        BluetoothDevice printer = device("00:11:22:33:44:88", BluetoothDevice.BOND_NONE);
        ConnectActivity connect = open(launch(), R.id.btn_connect, ConnectActivity.class);
        ((Spinner) connect.findViewById(R.id.spinner_interface_type)).setSelection(1);
        idle();
        DeviceListBleBluetooth picker = open(connect, R.id.btn_conn_devices, DeviceListBleBluetooth.class);
        // The scan results are fed straight to the callbacks that the picker registered with
        // startScan.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            // A single result for the printer is given, with RSSI -50.
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(printer, null, -50, 0));
        }
        choose(picker, 0);
        returnResult(picker, connect, ConnectActivity.CONNECT_DEVICE);
        idleUntil(() -> ConnectActivity.isConnected);
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());

        BluetoothGatt gatt = shadowOf(printer).getBluetoothGatts().get(0);
        // These UUID strings match preDefiniation.BLE_UUID, so the port finds the service and
        // characteristic it writes to.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        // Service discovery and the connection callback run only now, after the GATT has the
        // service to offer.
        shadowOf(gatt).notifyConnection(printer.getAddress());

        // The print comes from a fresh launcher and Text screen; the connection is shared across
        // the whole app, so it still reaches this GATT.
        open(launch(), R.id.btn_text_print, TextPrintActivity.class).findViewById(R.id.btn_send).performClick();
        idleUntil(() -> shadowOf(gatt).getLatestWrittenBytes() != null);
        // The text goes out as GB2312 in one write, followed by CR LF.
        assertArrayEquals(bytes("打印测试print test\r\n"), shadowOf(gatt).getLatestWrittenBytes());

        // the printer answers the status request on the characteristic, which is read next
        BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // The printer's answer is stored in the characteristic on write, so the read that
                // follows returns these three bytes.
                c.setValue(new byte[]{0x1B, 0, 0});
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
                // Reads are passed on to the app's own callback so that it receives the answer.
                app.onCharacteristicRead(g, c, value, status);
            }
        });
        connect.findViewById(R.id.btn_status_test1).performClick();
        // The error that the app reports for those three bytes is shown as a toast.
        assertEquals(errorCodes.ERR_PAPER_OUT_AND_STATUS_ERROR_AND_BUSY.toString(), ShadowToast.getTextOfLatestToast());
        // the link drops, reported once as a device does (the shadow's disconnect() would report it again)
        shadowOf(gatt).notifyDisconnection(printer.getAddress());
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, android.bluetooth.BluetoothProfile.STATE_DISCONNECTED);
        // After the disconnect callback, the port reports itself closed.
        assertFalse((Boolean) port().getClass().getMethod("IsConnected").invoke(port()));
    }
}
