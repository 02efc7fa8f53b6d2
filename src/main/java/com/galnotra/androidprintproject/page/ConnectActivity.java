/*
 * Lets the user pick a printer interface (classic Bluetooth, BLE, USB, network or serial) and a
 * printer model, open a connection through PrintJobService, and then run test prints, status
 * queries and file sends. The connect button starts a picker screen for the chosen interface.
 * onActivityResult turns its answer into a port object and starts a worker thread that sends the
 * open command. The result comes back to mHandler as message 0, which sets the static isConnected
 * flag, registers a disconnect receiver for the two Bluetooth interfaces and refreshes the buttons
 * and labels. An unpaired classic device goes through bondStateReceiver first, and a USB device
 * without permission goes through mUsbReceiver first. The interface choice and the printer index
 * are saved with PrefUtils and restored when the screen is created.
 */
package com.galnotra.androidprintproject.page;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galnotra.androidprintproject.R;
import com.galnotra.androidprintproject.print.PrintJobService;
import com.galnotra.androidprintproject.utils.PrefUtils;
import com.galnotra.printlib.export.errorCodes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ConnectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    protected static final String TAG = "ConnectActivity";
    private PrintJobService printJobService;
    private Context mContext;
    /**
     * interfaceType is the position in the interface spinner, which connectDevice and
     * onActivityResult read as 0 classic Bluetooth, 1 BLE, 2 USB, 3 network, and any other value
     * as serial.
     */
    private int interfaceType = 0, printerType = 0;
    /**
     * Static, so the flag outlives this screen, and a newly created instance shows an open
     * connection through updateButtonState in initWnd.
     */
    public static boolean isConnected = false;
    public static int connectMains;
    /**
     * The port handed to the open command. Its type depends on the interface: a MAC address
     * string, a UsbDevice, an "ip:port" string or a serial "path:baud:0:0" string. It is set just
     * before each connect thread starts.
     */
    private Object printPortObject;
    private LinearLayout header;
    private static final int SCANNING_REQUEST_CODE = 2;
    private Spinner spinner_interface_type, spinner_printer_type;
    private TextView tv_device_name, tv_printer_address;
    private static Button btn_conn_devices, btn_conn_ble_bluetooth, btn_print_test, btn_status_test0;
    private static Button btn_status_test1, btn_advance_print, btn_file_transfer, btn_bin_send;
    public static final int CONNECT_DEVICE = 1, CONNECT_BLE_DEVICE = 10, ENABLE_BT = 3, FILE_UPDATE_BIN = 12;
    private ArrayAdapter<CharSequence> arr_adapter;
    private ArrayAdapter<CharSequence> printType_adapter;
    private static UsbDevice mUSBDevice;
    private List<UsbDevice> deviceList;
    private static final String ACTION_USB_PERMISSION = "com.android.usb.USB_PERMISSION";
    public static String devicesName = "未知设备";
    /**
     * devicesAddress holds a Bluetooth MAC for interfaces 0 and 1 and an IP address for the
     * network interface. It is shown by updateButtonState.
     */
    private static String devicesAddress;
    private BluetoothAdapter mBtAdapter;
    /**
     * The remote device that bondStateReceiver and both disconnect receivers compare incoming
     * broadcasts against.
     */
    private static BluetoothDevice mDevice;
    /**
     * Filled from the classic device list, it decides in connect2Bluetooth between opening
     * directly and bonding first.
     */
    public static Boolean paired = false;
    private IntentFilter btDisconnectFilter;
    private IntentFilter ble_btDisconnectFilter;
    // The disconnect receiver that this screen registered, classic or BLE.
    private BroadcastReceiver regDisconnectReceiver;
    // The bond receiver is registered while a bonding that this screen started goes on.
    private boolean bonding;
    // The chosen file, opened afresh for each bin send.
    private Uri fileUri;
    private ProgressDialog dialogH;
    private String path;

    /**
     * Created while the activity is constructed on the main thread, so the handler runs on the
     * main looper and may touch views. PrintJobService gets it in onCreate and posts results to
     * it.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // what 0 carries the open result from PrintJobService; only code 1 counts as
                    // connected. The disconnect receiver below is registered whether or not the
                    // open succeeded, in place of one that an earlier result registered.
                    isConnected = msg.getData().getInt("code") == 1;
                    unregisterDisconnectReceiver();
                    Log.d("PRINT_DEMO", "Connect result is:" + isConnected);
                    if (interfaceType == 0)
                    {
                        btDisconnectFilter = new IntentFilter();
                        btDisconnectFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                        mContext.registerReceiver(btDisconnectReceiver, btDisconnectFilter);
                        regDisconnectReceiver = btDisconnectReceiver;
                        // mDevice is resolved from the stored address so that the disconnect
                        // receiver can match the ACL broadcast to the connected printer. USB,
                        // network and serial connections get no disconnect receiver.
                        mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(devicesAddress);
                    }
                    else if (interfaceType == 1)
                    {
                        btDisconnectFilter = new IntentFilter();
                        btDisconnectFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                        mContext.registerReceiver(ble_btDisconnectReceiver, btDisconnectFilter);
                        regDisconnectReceiver = ble_btDisconnectReceiver;
                        mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(devicesAddress);
                    }
                    // The buttons and labels follow the result whether it succeeded or failed. On
                    // success, updateButtonState also moves the printer spinner to the model the
                    // service reports.
                    updateButtonState(isConnected);
                    if (isConnected)
                    {
                        Toast.makeText(mContext, ConnectActivity.this.getString(R.string.connect_success), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(mContext, ConnectActivity.this.getString(R.string.no_connected), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    isConnected = false;
                    unregisterDisconnectReceiver();
                    break;
            }
        }
    };

    /**
     * Waits for the bond that connect2Bluetooth started. Broadcasts for other devices are ignored.
     * On BOND_BONDED it opens the printer by MAC address on a connectThread, and on BOND_NONE it
     * only stops listening.
     */
    private BroadcastReceiver bondStateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
            {
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // mDevice is set in connect2Bluetooth before createBond runs, so bond changes for
                // the chosen device match here.
                if (!mDevice.equals(btDevice))
                    return;
                // The receiver unregisters itself only on the two end states, so it stays
                // registered while bonding is in progress.
                switch (btDevice.getBondState())
                {
                    case BluetoothDevice.BOND_NONE:
                        Log.i(TAG, "执行顺序----4");
                        mContext.unregisterReceiver(bondStateReceiver);
                        bonding = false;
                        Log.i(TAG, "bound cancel");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Log.i(TAG, "bound success");
                        mContext.unregisterReceiver(bondStateReceiver);
                        bonding = false;
                        printPortObject = devicesAddress;
                        new connectThread().start();
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        Log.i(TAG, "bounding......");
                        break;
                }
            }
        }
    };


    /**
     * Answers the request made in onActivityResult for a USB printer that lacked permission. The
     * receiver unregisters itself on the first permission broadcast, so each request registers it
     * anew. A refusal, or a broadcast for another device, is only logged and no connection is
     * tried.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Log.w(TAG, "receiver action: " + action);
            if (ACTION_USB_PERMISSION.equals(action))
                synchronized (this)
                {
                    mContext.unregisterReceiver(mUsbReceiver);
                    UsbDevice usb = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // The granted device must be the one stored when permission was asked,
                    // otherwise a grant for another device would open the wrong port.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && mUSBDevice.equals(usb))
                    {
                        printPortObject = mUSBDevice;
                        new connectThread().start();
                    }
                    else
                    {
                        Log.e(TAG, "permission denied for device " + usb);
                    }
                }
        }
    };



    /**
     * Opens a BLE printer away from the main thread. Unlike connectThread, it also passes this
     * activity to the service together with the model name and port. The result reaches mHandler
     * as message 0.
     */
    private class connectThread_ble extends Thread
    {
        public void run()
        {
            String printName = spinner_printer_type.getSelectedItem().toString();
            Log.i(TAG, "printName" + printName);
            printJobService.doInvoke(PrintJobService.COMMAND_TYPE.CMD_OPEN_BLE, ConnectActivity.this, new Object[]{printName, printPortObject});
        }
    }
    /**
     * Runs the blocking open command off the main thread, with the selected model name and the
     * current printPortObject. The result comes back through mHandler.
     */
    private class connectThread extends Thread
    {
        public void run()
        {
            String printName = spinner_printer_type.getSelectedItem().toString();
            Log.i(TAG, "printName" + printName);
            printJobService.doInvoke(PrintJobService.COMMAND_TYPE.CMD_OPEN, printName, printPortObject);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        // Must come before initWnd, which fills the printer spinner from getSupportPrinters.
        // Passing mHandler is how open and close results reach this screen.
        printJobService = PrintJobService.getObject(this, mHandler);
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        initWnd();
    }

    private void initWnd()
    {
        this.mContext = this;
        this.header = findViewById(R.id.ll_headerview_settingactivity);
        this.initHeader(this.header);
        spinner_interface_type = findViewById(R.id.spinner_interface_type);
        btn_conn_devices = findViewById(R.id.btn_conn_devices);
        btn_print_test = findViewById(R.id.btn_print_test);
        btn_status_test0 = findViewById(R.id.btn_status_test0);
        btn_status_test1 = findViewById(R.id.btn_status_test1);
        btn_advance_print = findViewById(R.id.btn_advance_test);
        btn_file_transfer = findViewById(R.id.btn_file_transfer);
        btn_bin_send = findViewById(R.id.btn_bin_send);

        btn_conn_devices.setOnClickListener(this);
        btn_print_test.setOnClickListener(this);
        btn_status_test0.setOnClickListener(this);
        btn_status_test1.setOnClickListener(this);
        btn_advance_print.setOnClickListener(this);
        btn_file_transfer.setOnClickListener(this);
        btn_bin_send.setOnClickListener(this);
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_printer_address = findViewById(R.id.tv_printer_address);
        // The order of the supported-printer list fixes the spinner indices that are saved under
        // "printer_type".
        String[] printerNames = new String[this.printJobService.getSupportPrinters().size()];
        this.printJobService.getSupportPrinters().toArray(printerNames);
        final ArrayAdapter<String> printName_adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, printerNames);
        spinner_printer_type = findViewById(R.id.spinner_printer_type);
        printName_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_printer_type.setAdapter(printName_adapter);


        printType_adapter = ArrayAdapter.createFromResource(this, R.array.interface_type, android.R.layout.simple_spinner_item);
        printType_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_interface_type.setAdapter(printType_adapter);
        spinner_interface_type.setOnItemSelectedListener(this);


        // Runs with the static flag, so reopening the screen while connected shows the disconnect
        // button and the device labels at once. getSaveState follows because setSelection needs
        // the adapters already set.
        updateButtonState(isConnected);
        getSaveState();

        // A horizontal progress dialog that cannot be dismissed by Back or by a touch outside.
        dialogH = new ProgressDialog(this);
        dialogH.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialogH.setCancelable(false);// 设置是否可以通过点击Back键取消
        dialogH.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
    }

    private void initHeader(LinearLayout header)
    {
        this.setHeaderLeftText(this.header, this.getString(R.string.back), new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ConnectActivity.this.finish();
            }
        });
        // Shows the header state text last stored through setTitleState, which connectDevice and
        // updateButtonState keep current.
        headerConnectedState.setText(getTitleState());
        this.setHeaderLeftImage(this.header, new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ConnectActivity.this.finish();
            }
        });
        this.setHeaderCenterText(this.header, this.getString(R.string.headview_setting));
    }

    /**
     * Restores the last interface and printer indices, defaulting to 0. Later interface choices
     * are saved again by onItemSelected, and the printer index by updateButtonState when a
     * connection opens.
     */
    private void getSaveState()
    {
        int interfaceType = PrefUtils.getInt(mContext, "interface_type", 0);
        this.interfaceType = interfaceType;
        spinner_interface_type.setSelection(interfaceType);
        int printerType = PrefUtils.getInt(mContext, "printer_type", 0);
        this.printerType = printerType;
        spinner_printer_type.setSelection(printerType);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The receivers that this screen registered go with it.
        unregisterDisconnectReceiver();
        // The bond receiver is registered only while bonding is true, and unregistering it at any
        // other time would throw.
        if (bonding)
        {
            unregisterReceiver(bondStateReceiver);
            bonding = false;
        }
    }

    /**
     * Removes the disconnect receiver that this screen registered, classic or BLE, if any.
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    private void unregisterDisconnectReceiver()
    {
        if (regDisconnectReceiver != null)
        {
            mContext.unregisterReceiver(regDisconnectReceiver);
            regDisconnectReceiver = null;
        }
    }

    /**
     * Works as a toggle. When the service reports a connection it closes it and resets the screen.
     * Otherwise it starts the picker screen for the current interface under CONNECT_DEVICE, and
     * onActivityResult continues the connection from that screen's answer.
     */
    private void connectDevice()
    {
        if (printJobService.getConnect())
        {
            printJobService.close();
            isConnected = false;
            updateButtonState(false);
        }
        else
        {
            setTitleState(mContext.getResources().getString(R.string.connecting));
            headerConnectedState.setText(R.string.connecting);
            Intent serverIntent = null;
            if (interfaceType == 0)
            {
                serverIntent = new Intent(this.mContext, DeviceListBluetooth.class);
                // A 256 packet size is set for classic Bluetooth and USB only. BLE, network and
                // serial leave the service's packet size as it stands.
                printJobService.setPacketSize(256);
            }
            else if(interfaceType==1){
                serverIntent = new Intent(this.mContext, DeviceListBleBluetooth.class);
            }
            else if (interfaceType == 2)
            {
                serverIntent = new Intent(this.mContext, DeviceListUsb.class);
                printJobService.setPacketSize(256);
            }
            else if (interfaceType == 3)
            {
                serverIntent = new Intent(this.mContext, IpEditActivity.class);
                // The network picker gets the current Wi-Fi name and this device's dotted IP
                // address, and both calls may switch Wi-Fi on.
                serverIntent.putExtra("WIFI_NAME", getWiFiName());
                serverIntent.putExtra("WIFI_ADDR", getIpAddr());
            }
            else
            {
                serverIntent = new Intent(this.mContext, SerialDeviceList.class);
            }

            this.startActivityForResult(serverIntent, CONNECT_DEVICE);
        }
    }

    /**
     * Opens the advanced print screen. There is no connection check here, unlike the test and
     * status buttons.
     */
    private void advancePrint()
    {
        Intent advancePrintTest = new Intent(this.mContext, advancePrint.class);
        startActivity(advancePrintTest);
    }
    private void fileTransfer(){
        // Sending needs an open connection and a chosen file, and runs on a worker thread. The
        // file is read afresh each time, so a second send sends it again. Read failures are only
        // logged.
        if (isConnected && fileUri != null)
        {
            final Uri uri = fileUri;
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try (InputStream in = getInputStreamThroughUri(uri)) {
                        byte[] data=PrefUtils.readAllBytes(in);
                        printJobService.printBuffer(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void file_choose_update() {
        String path= PrefUtils.uriToFile(this,getIntent().getData());
        PrefUtils.startWeiXinApp(this);
        finish();
        Log.d(TAG,"---------wechat---------"+path);
    }

    /**
     * Opens the system content picker for any openable file of any type. The chosen Uri comes back
     * under FILE_UPDATE_BIN and is kept by importFile.
     */
    private void file_update_direct(String path) {
        //启动文件管理器，选择想要升级的文件。
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");// 设置任意类型文件均可展示
        startActivityForResult(intent, FILE_UPDATE_BIN);
    }

    private void bin_send(){
        File file =new File(path);
        Log.d(TAG,"--------bin_send--------"+path);
        if (!file.exists()){
            return;
        }
        FileInputStream fis;
        InputStreamReader isr;
        BufferedReader  br = null;
        try {
            fis = new FileInputStream(file);
            isr =new InputStreamReader(fis);
            br=new BufferedReader(isr);

            try {
                byte[] data;
                data=new byte[fis.available()];
                fis.read(data);
                printJobService.printBuffer(data);

            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                try {
                    if (br!=null){
                        br.close();
                    }
                    if (isr!=null){
                        isr.close();
                    }
                    if (fis!=null){
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Print test and status queries need isConnected. The print test runs on a worker thread,
     * while the two status queries run on the main thread and show the returned errorCodes as a
     * toast.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_conn_devices:
                connectDevice();
                break;
            case R.id.btn_print_test:
                if (isConnected)
                {
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            printJobService.printNormal_2();
                        }
                    }).start();
                }
                break;
            case R.id.btn_advance_test:
                advancePrint();
                break;
            case R.id.btn_status_test0:
                if (isConnected)
                {
                    errorCodes code = printJobService.getStatus0();
                    Log.d(TAG, code.toString());
                    Toast.makeText(this.mContext, code.toString(), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(this.mContext, getString(R.string.no_connected), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_status_test1:
                if (isConnected)
                {
                    errorCodes code = printJobService.getStatus1();
                    Log.d(TAG, code.toString());
                    Toast.makeText(this.mContext, code.toString(), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(this.mContext, getString(R.string.no_connected), Toast.LENGTH_SHORT).show();
                }
                break;
            // This only picks the file. The bin send button sends it later through fileTransfer.
            case R.id.btn_file_transfer:
                file_update_direct(Environment.getDataDirectory().getPath());
                Log.e(TAG, "-------btn_file_transfer-------" + Environment.getDataDirectory().getPath());
                break;
            case R.id.btn_bin_send:
                fileTransfer();
                break;
        }
    }

    /**
     * Finishes both flows started from this screen: a connection picker under CONNECT_DEVICE, read
     * according to the interfaceType current at return time, and the file picker under
     * FILE_UPDATE_BIN.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return early, so data is only read on success.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode){
            case CONNECT_DEVICE:
            {
                if (interfaceType == 0)
                {
                    // When the device list returns with a device to connect
                    // Get the device MAC address
                    devicesAddress = data.getExtras().getString(DeviceListBluetooth.EXTRA_DEVICE_ADDRESS);
                    // The device name and address are kept in static fields, so updateButtonState
                    // can show them once the open result arrives.
                    devicesName = data.getExtras().getString(DeviceListBluetooth.EXTRA_DEVICE_NAME);
                    paired = data.getExtras().getBoolean(DeviceListBluetooth.EXTRA_PAIRED);
                    connect2Bluetooth();
                }
                else if(interfaceType==1){
                    // A BLE device needs no bonding step here, so the open starts at once with the
                    // MAC address as the port.
                    devicesAddress = data.getExtras().getString(DeviceListBleBluetooth.EXTRA_BLE_DEVICE_ADDRESS);
                    devicesName = data.getExtras().getString(DeviceListBleBluetooth.EXTRA_BLE_DEVICE_NAME);
                    printPortObject = devicesAddress;
                    new connectThread_ble().start();

                }else if (interfaceType == 2)
                {
                    // The USB picker returns the UsbDevice itself under "device". Without
                    // permission, the open is postponed to mUsbReceiver.
                    mUSBDevice = data.getParcelableExtra("device");
                    UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
                    if (!usbManager.hasPermission(mUSBDevice))
                    {
                        // The receiver is registered before requestPermission, so the permission
                        // broadcast cannot arrive while nothing is listening.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(ConnectActivity.this, 0, new Intent(ACTION_USB_PERMISSION), 0);
                        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
                        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                        registerReceiver(mUsbReceiver, filter);
                        usbManager.requestPermission(mUSBDevice, pendingIntent);
                    }
                    else
                    {
                        // 开启新线程，连接设备
                        printPortObject = mUSBDevice;
                        new connectThread().start();
                    }

                }
                else if (interfaceType == 3)
                {
                    devicesName = "Net device";
                    devicesAddress = data.getStringExtra("ip_address");
                    printPortObject = devicesAddress + ":" + "9100";
                    new connectThread().start();
                }
                else
                {
                    // The serial port string joins the picker's path and baud rate with two zero
                    // fields. A path of /dev/ttyS1 at 115200 gives "/dev/ttyS1:115200:0:0".
                    printPortObject = data.getStringExtra("path") + ":" + data.getStringExtra("baudrate") + ":0:0";
                    new connectThread().start();
                }
            }
            break;
            // A failed open of the chosen file is shown as a toast with the exception message.
            case FILE_UPDATE_BIN:{
                try {
                    // Only the file is kept here. Nothing is sent until the bin send button runs
                    // fileTransfer.
                    importFile(data.getData());
                    Log.e(TAG,"-------FILE_UPDATE_BIN-------"+data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Keeps the file for bin send once it is seen to open; one that does not open is not kept.
     */
    public void importFile(Uri uri) throws IOException {
        fileUri = null;
        getInputStreamThroughUri(uri).close();
        fileUri = uri;
    }

    //获取文件名
    private String getFileName(Uri uri) throws IllegalArgumentException {
        // Obtain a cursor with information regarding this uri
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            throw new IllegalArgumentException("Can't obtain file name, cursor is empty");
        }

        cursor.moveToFirst();

        String fileName = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
        cursor.close();
        return fileName;
    }

    //将文件复制到临时文件夹
    private File copyToTempFile(Uri uri, File tempFile) throws IOException {
        InputStream inputStream = null;
        inputStream = getContentResolver().openInputStream(uri);

        if (inputStream == null) throw new IOException("Unable to obtain input stream from URI");
        FileUtils.copyInputStreamToFile(inputStream, tempFile);
        return tempFile;
    }

    /**
     * Opens the content behind the Uri through the ContentResolver, and the caller closes the
     * stream. importFile opens and closes it at once as a check, and fileTransfer reads it in
     * full.
     */
    public InputStream getInputStreamThroughUri(Uri uri) throws IOException {
        // 获取 ContentResolver
        ContentResolver contentResolver = getContentResolver();

        // 打开输入流通过 ContentResolver 和 Uri
        return contentResolver.openInputStream(uri);
    }

    private void connect2Bluetooth()
    {
        // A paired device is opened directly. Otherwise bonding is started, and the open continues
        // in bondStateReceiver once the state reaches BOND_BONDED.
        if (paired)
        {
            printPortObject = devicesAddress;
            new connectThread().start();
        }
        else
        {
            // The receiver is registered before createBond, so the first bond-state change is not
            // missed. The bonding flag lets onDestroy remove it if the screen closes mid-bond.
            IntentFilter bondStateFilter = new IntentFilter();
            bondStateFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            this.mContext.registerReceiver(bondStateReceiver, bondStateFilter);
            bonding = true;

            try
            {
                // createBond is looked up by reflection. Any failure is shown as a toast and
                // logged, and the receiver goes.
                Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                // 获取要连接的设备对象
                mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(devicesAddress);
                createBondMethod.invoke(mDevice);
            }
            catch (Exception e)
            {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "make pair error", e);
                mContext.unregisterReceiver(bondStateReceiver);
                bonding = false;
            }
        }
    }

    private void connect2BleBluetooth()
    {   printPortObject = devicesAddress;
                    new connectThread_ble().start();

    }
    /**
     * Refreshes the connect button text, the header and the device labels. When connected, it also
     * selects the spinner entry whose name equals the service's printer name, ignoring case, and
     * saves that index. If no entry matches, the selection and the preference stay as they were.
     */
    private void updateButtonState(boolean connState)
    {
        if (connState)
        {
            btn_conn_devices.setText(R.string.disconnect);
            setTitleState(mContext.getResources().getString(R.string.on_line));
            headerConnectedState.setText(R.string.on_line);
            // Only the label text before its first colon is kept, followed by ": " and the value.
            // A label of "Name:" with device P1 gives "Name: P1".
            tv_device_name.setText(getString(R.string.printerName).split(":")[0] + ": " + devicesName);
            tv_printer_address.setText(getString(R.string.printerAddress).split(":")[0] + ": " + devicesAddress);

            for (int i = 0; i < spinner_printer_type.getCount(); i++)
            {
                if (spinner_printer_type.getItemAtPosition(i).toString().equalsIgnoreCase(printJobService.getPrintName()))
                {
                    spinner_printer_type.setSelection(i);
                    PrefUtils.setInt(mContext,"printer_type",i);
                    break;
                }
            }
        }
        else
        {
            tv_device_name.setText(getString(R.string.printerName));
            tv_printer_address.setText(getString(R.string.printerAddress));
            btn_conn_devices.setText(R.string.connect);
            headerConnectedState.setText(R.string.off_line);
            setTitleState(mContext.getResources().getString(R.string.off_line));
        }
    }

    /**
     * Only the interface spinner has this listener. Each choice is saved at once, so the next
     * launch and the next connect use it.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // 端口类型
        if (parent == spinner_interface_type)
        {
            PrefUtils.setInt(mContext,"interface_type",position);
            this.interfaceType = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    /*获取当前连接的wifi的名称*/
    private String getWiFiName()
    {
        String wifiName = null;
        WifiManager wifiManager;
        WifiInfo wifiInfo;
        wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled())
            wifiManager.setWifiEnabled(true);
        wifiInfo = wifiManager.getConnectionInfo();
        wifiName = wifiInfo.getSSID();
        Log.i("yxz", "wifiName" + wifiName);
        wifiName = wifiName.replaceAll("\"", "");
        return wifiName;
    }
    private String getIpAddr()
    {
        String ipAddr = null;
        WifiManager wifiManager;
        WifiInfo wifiInfo;
        wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled())
            wifiManager.setWifiEnabled(true);
        wifiInfo = wifiManager.getConnectionInfo();
        // getIpAddress packs the IPv4 address with the first octet in the lowest byte, so the
        // octets are read from the low byte upward. 0x0101A8C0 gives 192.168.1.1.
        int ipadd = wifiInfo.getIpAddress();
        ipAddr = (ipadd & 0xFF) + "." +
                ((ipadd >> 8) & 0xFF) + "." +
                ((ipadd >> 16) & 0xFF) +"."+
                ( ipadd >> 24 & 0xFF ) ;
        return ipAddr;
    }

    private void connectBleDevice()
    {
    }

    /**
     * Registered by mHandler after a classic Bluetooth open result. When the ACL link to mDevice
     * drops while connected, it sends the close command to the service and shows the disconnected
     * state. Other devices' disconnects are ignored.
     */
    public BroadcastReceiver btDisconnectReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED))
            {
                if (bluetoothDevice != null && isConnected)
                {
                    if (bluetoothDevice.equals(mDevice))
                    {
                        printJobService.doInvoke(PrintJobService.COMMAND_TYPE.CMD_CLOSE);
                        updateButtonState(false);
                    }
                }
            }
        }
    };
    /**
     * The BLE counterpart of btDisconnectReceiver, registered by mHandler for interface 1. Its
     * checks and its close step are the same.
     */
    public BroadcastReceiver ble_btDisconnectReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED))
            {
                if (bluetoothDevice != null && isConnected)
                {
                    if (bluetoothDevice.equals(mDevice))
                    {
                        printJobService.doInvoke(PrintJobService.COMMAND_TYPE.CMD_CLOSE);
                        updateButtonState(false);
                    }
                }
            }
        }
    };


}
