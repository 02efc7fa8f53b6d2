/*
 * Opens a classic Bluetooth RFCOMM link on the Serial Port Profile UUID to a paired device picked
 * by name or address. Bytes then move through the socket's streams, kept in the inherited
 * mInputStream and mOutputStream. OpenPort tries a secure socket first and, after a failure and a
 * 2-second pause, makes one retryConnect attempt. portOpened makes OpenPort return 1 without
 * reconnecting once connected, and decides whether ClosePort closes the socket. WriteToPort and
 * ReadFromPort assume OpenPort succeeded and report 0 otherwise.
 */
package com.galnotra.printlib.printdeviceorganizer.interacion;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import com.galnotra.printlib.utils.log.LogOut;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

public class BluetoothPort extends PortObjects {
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothSocket mSocket = null;
    private BluetoothDevice mDevice = null;

    public BluetoothPort() {
        getLocalAdapter();
    }

    private boolean getLocalAdapter() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }


    /**
     * Returns 1 when already open or newly connected with both streams obtained, and 0 for every
     * failure.
     */
    @Override
    public int OpenPort() {
        boolean bConnected = false;

        String sDeviceName = portObject.toString();

        if (portOpened == true) {
            return 1;
        }

        try {
            // sDeviceName may be a paired device's name or its address; a missing match or an
            // unusable adapter throws into the outer catch, giving 0.
            String sBTAddress = GetBTDevicesMAC(sDeviceName);
            if (sBTAddress == null) {
                throw new Exception("MAC addr is null");
            }
            if (getLocalAdapter() == false) {
                throw new Exception("Bluetooth adapter get error");
            }

            mDevice = mBluetoothAdapter.getRemoteDevice(sBTAddress);
            boolean needRetry = false;
            try {
                mSocket = mDevice.createRfcommSocketToServiceRecord(MY_UUID);
                mBluetoothAdapter.cancelDiscovery();
                mSocket.connect();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    if (mSocket != null)
                        mSocket.close();
                    Thread.sleep(2000);
                } catch (IOException | InterruptedException e1) {
                    e1.printStackTrace();
                }
                needRetry = retryConnect();
            }
            if (needRetry) return 0;

            try {
                // Streams are taken only from a connected socket, whichever attempt produced it.
                mInputStream = mSocket.getInputStream();
                mOutputStream = mSocket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("Bluetooth Port", "Get Stream failed");
                return 0;
            }
            portOpened = true;
            bConnected = true;
        } catch (Exception ex) {
            LogOut.e("RONGDA_LIB", "OpenPort " + ex.getMessage());
        }
        return bConnected ? 1 : 0;
    }

    /**
     * Makes one more connection: an insecure service-record socket on API 21 and later, otherwise
     * createRfcommSocket on channel 1 through reflection. Returns false on success and true after
     * any failure, closing the socket it made.
     */
    private boolean retryConnect() {
        Log.i("BluetoothPort", "android SDK version is:" + Build.VERSION.SDK_INT);
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                mSocket = mDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);
            } else {
                Method m = mDevice.getClass().getMethod("createRfcommSocket", int.class);
                mSocket = (BluetoothSocket) m.invoke(mDevice, 1);
            }
            mSocket.connect();
            return false;
        } catch (Exception e) {
            Log.i("BluetoothPort", "connect failed:");
            if (mSocket != null) {
                Log.e("fdh", "close3");
                try {
                    mSocket.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            e.printStackTrace();
            return true;
        }

    }

    /**
     * Closes the socket only when portOpened is set; returns 1 unless close throws, in which case
     * portOpened stays set and 0 is returned.
     */
    @Override
    public int ClosePort() {
        boolean bConnected = false;
        try {
            if (portOpened == true) {
                mSocket.close();
            }
            portOpened = false;
            bConnected = true;
        } catch (IOException ex) {
            LogOut.e("RONGDA_LIB", "ClosePort " + ex.getMessage());
        }
        return bConnected ? 1 : 0;
    }


    /**
     * Blocks until the stream takes the bytes, then reports nDataSize; any exception, including a
     * missing stream before OpenPort, gives 0.
     */
    @Override
    public int WriteToPort(byte[] arrData, int nDataBegin, int nDataSize) {
        int nWrite = nDataSize;
        try {
            mOutputStream.write(arrData, nDataBegin, nDataSize);
        } catch (Exception ex) {
            LogOut.e("RONGDA_LIB", "WriteToPort " + ex.getMessage());
            nWrite = 0;
        }
        return nWrite;
    }

    /**
     * Reads only when bytes are already buffered, so it returns 0 at once instead of blocking;
     * with data present and nDataSize above 0, read returns between 1 and nDataSize bytes,
     * possibly fewer than are available.
     */
    @Override
    public int ReadFromPort(byte[] arrBuf, int nDataBegin, int nDataSize) {
        int nRead = 0;
        try {
            if (mInputStream.available() > 0)
            {
                nRead = mInputStream.read(arrBuf, nDataBegin, nDataSize);
            }
        } catch (Exception ex) {
            LogOut.e("RONGDA_LIB", "ReadFromPort " + ex.getMessage());
        }
        return nRead;
    }


    //通过蓝牙名称获取MAC地址
    public String GetBTDevicesMAC(String bluetoothName) {
        // The argument is also compared with each device's address, ignoring case, so passing an
        // address returns it in the bonded list's spelling. The first match in set iteration order
        // wins. null means no adapter, no bonded devices or no match.
        if (mBluetoothAdapter != null) {
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    String name = device.getName();
                    if ((name != null && name.equalsIgnoreCase(bluetoothName)) || device.getAddress().equalsIgnoreCase(bluetoothName)) {
                        return device.getAddress();
                    }
                }
            }
        }
        return null;
    }
}
