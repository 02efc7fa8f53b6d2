/*
 * Drives a printer link over Bluetooth Low Energy GATT through the PortObjects open, close, write
 * and read calls. OpenPort treats portObject's text as a device address, starts connectGatt with
 * mBleCallback and reports success at once. The callback, on its own thread, stores the connected
 * BluetoothGatt, pauses 600 ms, starts service discovery, and clears portOpened on an error status
 * or disconnect. WriteToPort and ReadFromPort look up the UUID_SERVICE service and UUID_WRITE
 * characteristic afresh on each call, so they return -1 until discovery has finished. Reads hand
 * the value from the callback thread back to the caller through readLock and readValue.
 */
package com.galnotra.printlib.printdeviceorganizer.interacion;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.galnotra.printlib.export.preDefiniation;
import com.galnotra.printlib.utils.log.LogOut;

import java.util.Arrays;
import java.util.UUID;

public class BleBluetoothPort extends PortObjects {
    private static final UUID UUID_CHARACTERISTICS_SERVICE = UUID.fromString("0000eee0-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_CONTROL = UUID.fromString("0000eee1-0000-1000-8000-00805f9b34fb");
    /**
     * The service and the single characteristic used for both writes and reads come from shared
     * constants.
     */
    private static UUID UUID_SERVICE = UUID.fromString(preDefiniation.BLE_UUID.SERVICE);
    private static UUID UUID_WRITE = UUID.fromString(preDefiniation.BLE_UUID.CHARACTERISTIC);

    private Activity mParent;
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothDevice mBluetoothDevice;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Upper bound, in milliseconds, on how long ReadFromPort waits for onCharacteristicRead.
     */
    private static long READ_TIMEOUT = 2000L;
    private BluetoothGattCharacteristic mCharacteristic;
    private BluetoothManager mBluetoothManager;
    // The value of the last characteristic read, handed from onCharacteristicRead to ReadFromPort.
    private final Object readLock = new Object();
    private byte[] readValue;

    public BleBluetoothPort(Activity activity) {
        mParent = activity;
        getLocalAdapter();
    }

    /**
     * Caches the default adapter on first call but re-checks isEnabled every time, so a disabled
     * adapter gives false without being fetched again.
     */
    private boolean getLocalAdapter() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    private final BluetoothGattCallback mBleCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // A non-success status ends the attempt whatever newState says: the gatt is closed and
            // portOpened cleared, so the next OpenPort starts a new connection.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                String errorMessage = "Cannot connect device with error status: " + status;
                gatt.close();
                portOpened = false;
                Log.e("ContentValues", errorMessage);
                return;
            }
            // The 600 ms pause comes before discoverServices on the callback thread; until
            // discovery reports, getService returns null and writes and reads give -1.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mBluetoothGatt = gatt;
                try {
                    Thread.sleep(600);
                    //开启服务发现
                    mBluetoothGatt.discoverServices();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("mBleCallback", "STATE_CONNECTED");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                close();
                portOpened = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // Only logs; nothing waits for discovery, so callers notice it only when getService
            // starts succeeding.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i("ContentValues", "发现设备");
            } else {
                System.out.println("onServicesDiscovered fail-->" + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed read stores and notifies nothing, so ReadFromPort waits the full
            // READ_TIMEOUT and returns 0.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d("ContentValues", "read value: " + characteristic.getValue());
                synchronized (readLock) {
                    readValue = characteristic.getValue();
                    readLock.notifyAll();
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.e("ContentValues", "***write value: -------" + characteristic.getValue().length);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.e("ContentValues", "onDescriptorWrite: status=" + status + "   uuid=" + descriptor.getUuid().toString());
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            Log.e("ContentValues", "" + rssi);
        }

    };


    /**
     * Returns 1 while portOpened is set, 0 when the adapter is missing or disabled or an exception
     * occurs, and -1 only if getRemoteDevice gives null. portObject's text goes straight to
     * getRemoteDevice, so it must be an address; an ill-formed one throws and ends as 0.
     */
    @Override
    public int OpenPort() {


        String sDeviceName = portObject.toString();
        if (portOpened) {
            return 1;
        }
        boolean sendStatus = false;
        try {
            if (sDeviceName == null) {
                throw new Exception("MAC addr is null");
            }

            if (getLocalAdapter() == false) {
                // TODO,需要新策略，显示到蓝牙设置处
            } else {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(sDeviceName);
                if (mBluetoothDevice == null) {
                    return -1;
                }
                // Releases any earlier GATT before connecting. portOpened turns true as soon as
                // connectGatt is issued, before the link is up, and the callback clears it if the
                // connection fails; autoConnect is false, so a direct connection is attempted.
                close();
                mBluetoothGatt = mBluetoothDevice.connectGatt(mParent, false, mBleCallback);
                portOpened = true;
                sendStatus = true;
            }
        } catch (Exception ex) {
            Log.e("BleBluetoothPort", ex.getLocalizedMessage());
        }
        return sendStatus ? 1 : 0;
    }

    /**
     * Does nothing when no GATT exists; otherwise disconnects and closes it and clears
     * mBluetoothDevice, leaving portOpened for the caller to reset.
     */
    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothDevice = null;
        }
    }

    /**
     * Returns 1 whenever nothing throws, including when the port was not open; if disconnecting
     * throws, the result is 0 and portOpened stays set.
     */
    @Override
    public int ClosePort() {
        boolean bConnected = false;
        try {
            if (portOpened == true) {
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
            }
            portOpened = false;
            bConnected = true;
        } catch (Exception ex) {
            LogOut.e("RONGDA_LIB", "Ble ClosePort " + ex.getMessage());
        }
        return bConnected ? 1 : 0;
    }


    @Override
    public int WriteToPort(byte[] arrData, int nDataBegin, int nDataSize) {
        // A service that is not found leaves no characteristic from an earlier connection.
        mCharacteristic = null;
        try {
            // Before discovery getService gives null, so getCharacteristic throws, the exception
            // is caught and the -1 branch follows.
            BluetoothGattService gattService = mBluetoothGatt.getService(UUID_SERVICE);
            Thread.sleep(10);
            //获取特征值
            mCharacteristic = gattService.getCharacteristic(UUID_WRITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.mCharacteristic == null) {
            return -1;
        }

        int nWrite = 0;
        boolean writeFlag = false;

        try {
            // The whole slice goes in one writeCharacteristic call. copyOfRange pads with zeros
            // past the end of arrData: length 4, begin 2, size 5 sends two data bytes and three
            // zeros. It throws when nDataBegin is outside the array. WRITE_TYPE_DEFAULT asks for a
            // write with response.
            this.mCharacteristic.setValue(Arrays.copyOfRange(arrData, nDataBegin, nDataBegin + nDataSize));
            this.mCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            Thread.sleep(5L);
            // A true result means the write was started, not confirmed; the method then reports
            // the full length of the value it set, and 0 when starting fails or anything throws.
            writeFlag = this.mBluetoothGatt.writeCharacteristic(this.mCharacteristic);
            nWrite = mCharacteristic.getValue().length;
            Log.e("BleBluetoothPort", "writeFlag------" + writeFlag);
        } catch (Exception ex) {
            LogOut.e("BLEPort", "WriteToPort " + ex.getMessage());
        }
        if (writeFlag) {
            return nWrite;
        } else {
            return 0;
        }
    }

    @Override
    public int ReadFromPort(byte[] buffer, int offset, int length) {
        mCharacteristic = null;
        try {
            // Reads from the same UUID_WRITE characteristic that WriteToPort uses.
            BluetoothGattService gattService = mBluetoothGatt.getService(UUID_SERVICE);
            mCharacteristic = gattService.getCharacteristic(UUID_WRITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCharacteristic == null) {
            return -1;
        }
        // The read answers in onCharacteristicRead; its value is awaited up to READ_TIMEOUT
        // and copied to buffer at offset, at most length bytes.
        synchronized (readLock) {
            // readLock is held from clearing readValue until wait() releases it, so a callback
            // arriving early blocks on the lock instead of notifying before this thread waits;
            // false from readCharacteristic means no read was started and gives 0.
            readValue = null;
            if (!mBluetoothGatt.readCharacteristic(mCharacteristic)) {
                return 0;
            }
            try {
                if (readValue == null) readLock.wait(READ_TIMEOUT);
            } catch (InterruptedException e) {
                return 0;
            }
            // A timeout, an interrupt or a wakeup without a value all end as 0.
            if (readValue == null) {
                return 0;
            }
            // Copies at most length bytes and drops the rest: a 20-byte value with length 8
            // returns 8. buffer needs room for n bytes from offset, since this copy is not inside
            // a try.
            int n = Math.min(readValue.length, length);
            System.arraycopy(readValue, 0, buffer, offset, n);
            return n;
        }
    }


}
