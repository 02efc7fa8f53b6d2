/*
 * Drives a printer through one shared PrintApis object, with connecting and closing done on one
 * background worker thread and printing done directly on the caller's thread. Callers get the
 * instance from getObject and queue open or close requests with doInvoke. The worker takes each
 * request under waitObject, runs it, reports the result to the registered Handler through
 * postPrintMsg, and advances commandType through commandDone. The connection handle objId is the
 * only link between the two sides: the worker sets it, and every print method passes it to the
 * library. Most print methods build one job between a page start and a page end, send it with
 * CON_PageSend, and use fixed sample content.
 */
package com.galnotra.androidprintproject.print;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galnotra.printlib.export.PrintApis;
import com.galnotra.printlib.export.errorCodes;
import com.galnotra.printlib.export.preDefiniation.AlignType;
import com.galnotra.printlib.export.preDefiniation.Barcode1DHRI;
import com.galnotra.printlib.export.preDefiniation.BarcodeType;
import com.galnotra.printlib.export.preDefiniation.FontBold;
import com.galnotra.printlib.export.preDefiniation.MapMode;
import com.galnotra.printlib.export.preDefiniation.QREcc;
import com.galnotra.printlib.export.preDefiniation.TSPL_BarcodeType;
import com.galnotra.printlib.export.preDefiniation.TextName;

import java.util.ArrayList;

/**
 * Runnable so that getObject can hand the instance to a new Thread; the only exception run catches
 * to leave its loop is InterruptedException.
 */
public class PrintJobService implements Runnable {


    /**
     * The connect methods store the name before connecting, so this holds the last attempted name
     * even when that connect failed; it is empty until the first attempt.
     */
    public String getPrintName() {
        return printName;
    }

    /**
     * Created once in the constructor and used from both the worker thread and the callers'
     * threads.
     */
    private PrintApis printApis;
    /**
     * Library connection handle. Only a value above 0 counts as connected, and close() sets it
     * back to 0. The worker sets it and the print methods read it on the caller's thread.
     */
    private volatile int objId;
    /**
     * Written only by the connect methods, and sent as the message text of every open and close
     * result.
     */
    private String printName;
    /**
     * The one instance that getObject hands out; the private constructor keeps other code from
     * creating more.
     */
    private static PrintJobService printJobService;
    /**
     * Charset name passed with every string the ASCII print calls send, so text reaches the
     * library with the gb2312 encoding named.
     */
    private static final String ENCODE= "gb2312";

    /**
     * Monitor that guards commandType, params, invoked and mActivity; the worker waits on it and
     * doInvoke notifies it.
     */
    private Object waitObject;
    /**
     * Milliseconds the worker waits without a notify, 5000 from the constructor. It is also the
     * retry interval for a command left in place, such as a failed open.
     */
    private long waitTimeout;
    private boolean autoConnect;
    /**
     * Requests for the worker. In run only CMD_OPEN, CMD_OPEN_BLE, CMD_CLOSE and CMD_RFESH do
     * anything; CMD_NONE and CMD_QUERY fall to the default branch, and the worker stays idle until
     * the next wake.
     */
    public enum COMMAND_TYPE {
        CMD_NONE, CMD_OPEN, CMD_OPEN_BLE,CMD_CLOSE, CMD_QUERY, CMD_RFESH,
    }

    /**
     * Shared with the worker thread. It is only written while holding waitObject, either in
     * doInvoke or in commandDone after the worker ran it.
     */
    private COMMAND_TYPE commandType;
    /** Set by doInvoke, so that a command given while the worker runs the last one is not missed. */
    private boolean invoked;
    /**
     * Target for open and close results. getObject replaces it whenever it gets a non-null
     * handler, and postPrintMsg drops results while it is null.
     */
    private Handler handler;

    /**
     * The what field carries the operation (run uses 0 for open and 1 for close). The Bundle holds
     * the result under "code" (run posts 1 for success, 0 for failure) and the text under
     * "message". The message is queued for the handler's thread.
     */
    public void postPrintMsg(int operation,int result, String message) {
        if(handler!=null) {
            Message m = new Message();
            m.what = operation;
            Bundle b = new Bundle();
            b.putInt("code", result);
            b.putString("message", message);
            m.setData(b);
            handler.sendMessage(m);
        }
    }

    /**
     * Set only through the Activity overload of doInvoke and read only by connect_ble. The other
     * overload leaves it unchanged, so a BLE open uses the last activity given, or null if none
     * was given.
     */
    private Activity mActivity;
    /**
     * Port object of the last connect attempt, stored as given; nothing in this class reads it
     * back.
     */
    Object printPort;
    /**
     * Arguments of the pending command. For CMD_OPEN and CMD_OPEN_BLE, run reads index 0 as the
     * printer name String and index 1 as the port, so those requests need at least two entries.
     */
    private Object [] params;

    /**
     * Worker loop. It wakes when doInvoke notifies or after waitTimeout, then acts on the current
     * commandType. A command that is not cleared therefore runs again on every wake. The command
     * is taken under waitObject and run outside it, so doInvoke never waits for a connect.
     */
    @Override
    public void run() {

        Log.d("PRINT_DEMO","Client thread running{"+Thread.currentThread().getId()+"}");

        while(true) {
            try {
                COMMAND_TYPE command;
                Object[] param;
                boolean ret;
                synchronized(waitObject) {
                    // The wait is skipped when a doInvoke arrived while the previous command ran.
                    // That notify found no thread waiting, and without this check the request
                    // would sit until the timeout.
                    if(!invoked) waitObject.wait(waitTimeout);
                    invoked = false;
                    // The command and its arguments are copied under the lock, so doInvoke can
                    // replace them during this pass without changing what the pass acts on.
                    command = commandType;
                    param = params;
                }

                switch(command) {
                    case CMD_OPEN:
                        // On success the command becomes CMD_QUERY, which does nothing, so the
                        // open is not repeated. On failure it stays CMD_OPEN and reconnects on
                        // every wake, about every 5000 ms, posting a failure message each time
                        // until another command replaces it.
                        ret = connect((String)param[0],param[1]);
                        postPrintMsg(0,ret?1:0,printName);
                        if(ret) commandDone(command, COMMAND_TYPE.CMD_QUERY);
                        break;
                    case CMD_OPEN_BLE:
                        // Same flow as CMD_OPEN, but through the BLE connect, which uses the
                        // activity stored by the Activity overload of doInvoke.
                        ret = connect_ble((String)param[0],param[1]);
                        postPrintMsg(0,ret?1:0,printName);
                        if(ret) commandDone(command, COMMAND_TYPE.CMD_QUERY);
                        break;
                    case CMD_CLOSE:
                        // Close is tried once. Its result is posted with operation 1, and the
                        // command is cleared to CMD_NONE whatever the outcome.
                        ret  = close();
                        postPrintMsg(1,ret?1:0,printName);
                        commandDone(command, COMMAND_TYPE.CMD_NONE);
                        break;
                    case CMD_RFESH:
                        // Only steps to CMD_QUERY. A print method that sends this request wakes
                        // the worker without any action, but because the request replaced the
                        // previous command, a pending open retry stops.
                        commandDone(command, COMMAND_TYPE.CMD_QUERY);
                        break;
                    default:
                        break;
                }
            } catch (InterruptedException e) {
                // An interrupt during the wait ends the loop, and with it this worker thread.
                Log.e("PRINT_DEMO",e.getMessage());
                break;
            }
        }
    }

    /** Moves on from the command that ran, unless doInvoke gave another meanwhile. */
    private void commandDone(COMMAND_TYPE ran, COMMAND_TYPE next) {
        synchronized(waitObject) {
            // Example: while a CMD_OPEN connect runs, a caller sends CMD_CLOSE. invoked is then
            // true and commandType is CMD_CLOSE, so the CMD_QUERY step is skipped and the next
            // pass closes at once without waiting.
            if(!invoked && commandType == ran) commandType = next;
        }
    }

    /**
     * Starts idle: objId 0, an empty name, CMD_NONE and a 5000 ms wait. The handler goes to
     * PrintApis here, while the field that postPrintMsg reads is set by getObject.
     */
    private PrintJobService(Context context, Handler handler) {
        printApis = new PrintApis(context,handler);
        printApis.CON_SetLogLevel(3);
        objId =0;
        printName="";
        printPort = null;
        waitObject = new Object();
        waitTimeout = 5000;
        commandType=COMMAND_TYPE.CMD_NONE;
        autoConnect = true;
    }

    /**
     * The first call creates the instance and starts its worker thread. Later calls return that
     * instance and ignore their context; a handler that they give replaces the one before, so the
     * results go to the screen that asked last.
     */
    public static PrintJobService getObject(Context context,Handler handler)
    {
        if(printJobService==null) {
            printJobService = new PrintJobService(context, handler);
            printJobService.handler = handler;

            // The handler field is set before the worker starts, so the worker's first result can
            // already be delivered.
            new Thread(printJobService).start();
        }
        else if(handler!=null) {
            printJobService.handler = handler;
        }
        return printJobService;
    }

    /**
     * Passes no handle, so the result does not depend on objId; the call runs on the caller's
     * thread.
     */
    public ArrayList<String> getSupportPrinters()
    {
        return  printApis.CON_GetSupportPrinters();
    }

    /**
     * Replaces any pending command instead of queuing it, so two quick calls leave only the
     * second. invoked and notifyAll make the worker act now rather than after waitTimeout.
     */
    public void doInvoke(COMMAND_TYPE type, Object ... param) {
        synchronized(waitObject) {
            commandType = type;
            params = param;
            invoked = true;
            waitObject.notifyAll();
        }
    }

    /**
     * Also stores the activity, under the same lock, for connect_ble to use on the worker thread.
     */
    public void doInvoke(COMMAND_TYPE type, Activity activity, Object ... param) {
        synchronized(waitObject) {
            commandType = type;
            mActivity = activity;
            params = param;
            invoked = true;
            waitObject.notifyAll();
        }
    }
    /**
     * Run by the worker for CMD_OPEN, though it is public. A library handle above 0 means success;
     * any other value is kept in objId, and every method here treats it as not connected.
     */
    public  boolean connect(String printName,Object printPort)
    {
        this.printName = printName;
        this.printPort = printPort;
        objId = printApis.CON_ConnectDevices(printName, printPort);
        return objId>0;
    }

    /**
     * Same as connect, but the BLE library call also gets mActivity.
     */
    public  boolean connect_ble(String printName,Object printPort)
    {
        this.printName = printName;
        this.printPort = printPort;
        objId = printApis.CON_ConnectDevices_ble(mActivity,printName,printPort);
        return objId>0;
    }

    /**
     * Forwards the size to the library and returns true whatever happens. The library call takes
     * no handle, so the setting is not tied to one connection.
     */
    public  boolean setPacketSize(int size)
    {
        printApis.setPacketSize(size);
        return true;
    }

    /**
     * Forwards both UUID strings and returns true whatever the library did with them.
     */
    public boolean setBleUUID(String serviceUuid, String charUuid) {
        printApis.setBleUUID(serviceUuid, charUuid);
        return true;
    }

    /**
     * Resets objId to 0 even when nothing was connected and returns true, so the worker's close
     * message always carries code 1.
     */
    public  boolean close()
    {
        if(objId  > 0) {
            printApis.CON_CloseDevices(objId);
        }
        objId = 0;
        return true;
    }

    /**
     * Looks only at the stored handle; it does not query the printer.
     */
    public boolean getConnect(){
        return (objId > 0);
    }

    /**
     * Returns ERR_NOT_CONNECT without calling the library when objId is 0 or below; otherwise
     * returns the library's first status query.
     */
    public errorCodes getStatus0()
    {
        if(objId > 0) {
            return printApis.CON_QueryStatus0(objId);
        }
        return errorCodes.ERR_NOT_CONNECT;
    }

    /**
     * Same guard as getStatus0, for the second status query.
     */
    public errorCodes getStatus1()
    {
        if(objId > 0) {
            return printApis.CON_QueryStatus1(objId);
        }
        return errorCodes.ERR_NOT_CONNECT;
    }

    /**
     * Runs on the caller's thread. Setting CMD_NONE first replaces any pending worker command, so
     * an open that keeps retrying is dropped. The four int arguments of each string call select
     * the effect that line's text names, for example 2,0 on the double width line and 0,2 on the
     * double height line. The same seven lines are printed again after the print direction is set
     * to 1.
     */
    public void printNormal()
    {
        doInvoke(COMMAND_TYPE.CMD_NONE);
        // Nothing is built or sent unless objId is above 0.
        if(objId > 0) {
            printApis.CON_PageStart(objId);
            printApis.ASCII_CtrlReset(objId);
            printApis.ASCII_CtrlAlignType(objId, AlignType.AT_CENTER);
            printApis.ASCII_PrintString(objId, "*****FONT PRINT TEST*****\n\n",ENCODE );
            printApis.ASCII_CtrlAlignType(objId, AlignType.AT_LEFT);
            printApis.ASCII_PrintString(objId,  0, 0, 0, 0, "123Normal font正常字体\r\n",ENCODE );
            printApis.ASCII_PrintString(objId,  0, 0, 2, 0, "123Double width倍宽\r\n",ENCODE );
            printApis.ASCII_PrintString(objId,  0, 0, 0, 2, "123Double height倍高\r\n",ENCODE );
            printApis.ASCII_PrintString(objId,  0, 0, 2, 2, "123Double all倍高宽\r\n",ENCODE );
            printApis.ASCII_PrintString(objId,  1, 0, 0, 0, "123 Bold 加粗\r\n",ENCODE );
            printApis.ASCII_PrintString(objId,  0, 1, 0, 0, "123 Underline 下划线\r\n",ENCODE );
            printApis.ASCII_PrintString(objId,  2, 2, 1, 1, "123All effect所有效果\r\n",ENCODE );
            printApis.ASCII_CtrlPrintDirection(objId, 1);
            printApis.ASCII_CtrlAlignType(objId, AlignType.AT_LEFT);
            printApis.ASCII_PrintString(objId,  0, 0, 0, 0, "123Normal font正常字体\r\n",ENCODE );
            printApis.ASCII_PrintString(objId,  0, 0, 2, 0, "123Double width倍宽\r\n",ENCODE );
            printApis.ASCII_PrintString(objId,  0, 0, 0, 2, "123Double height倍高\r\n",ENCODE );
            printApis.ASCII_PrintString(objId,  0, 0, 2, 2, "123Double all倍高宽\r\n",ENCODE );
            printApis.ASCII_PrintString(objId,  1, 0, 0, 0, "123 Bold 加粗\r\n",ENCODE );
            printApis.ASCII_PrintString(objId,  0, 1, 0, 0, "123 Underline 下划线\r\n",ENCODE );
            printApis.ASCII_PrintString(objId,  2, 2, 1, 1, "123All effect所有效果\r\n",ENCODE );
            printApis.ASCII_CtrlFeedLines(objId,1);
            printApis.ASCII_CtrlAlignType(objId, AlignType.AT_CENTER);
            printApis.ASCII_PrintString(objId, 0, 0, 0, 0, "*****TEST END*****",ENCODE );
            printApis.ASCII_CtrlFeedLines(objId,2);
            printApis.ASCII_CtrlAlignType(objId, AlignType.AT_LEFT);
            // The job is built between PageStart and PageEnd and goes out only with PageSend.
            printApis.CON_PageEnd(objId);
            printApis.CON_PageSend(objId);
        }
    }

    /**
     * Same layout, order and connection check as printNormal. Every line after the header is
     * written through ASCII_PrintString_1b58 instead.
     */
    public void printNormal_2()
    {
        doInvoke(COMMAND_TYPE.CMD_NONE);
        if(objId > 0) {
            printApis.CON_PageStart(objId);
            printApis.ASCII_CtrlReset(objId);
            printApis.ASCII_CtrlAlignType(objId, AlignType.AT_CENTER);
            printApis.ASCII_PrintString(objId, "*****FONT PRINT TEST*****\n\n",ENCODE );
            printApis.ASCII_CtrlAlignType(objId, AlignType.AT_LEFT);
            printApis.ASCII_PrintString_1b58(objId,  0, 0, 0, 0, "123Normal font正常字体\r\n",ENCODE );
            printApis.ASCII_PrintString_1b58(objId,  0, 0, 2, 0, "123Double width倍宽\r\n",ENCODE );
            printApis.ASCII_PrintString_1b58(objId,  0, 0, 0, 2, "123Double height倍高\r\n",ENCODE );
            printApis.ASCII_PrintString_1b58(objId,  0, 0, 2, 2, "123Double all倍高宽\r\n",ENCODE );
            printApis.ASCII_PrintString_1b58(objId,  1, 0, 0, 0, "123 Bold 加粗\r\n",ENCODE );
            printApis.ASCII_PrintString_1b58(objId,  0, 1, 0, 0, "123 Underline 下划线\r\n",ENCODE );
            printApis.ASCII_PrintString_1b58(objId,  2, 2, 1, 1, "123All effect所有效果\r\n",ENCODE );
            printApis.ASCII_CtrlPrintDirection(objId, 1);
            printApis.ASCII_CtrlAlignType(objId, AlignType.AT_LEFT);
            printApis.ASCII_PrintString_1b58(objId,  0, 0, 0, 0, "123Normal font正常字体\r\n",ENCODE );
            printApis.ASCII_PrintString_1b58(objId,  0, 0, 2, 0, "123Double width倍宽\r\n",ENCODE );
            printApis.ASCII_PrintString_1b58(objId,  0, 0, 0, 2, "123Double height倍高\r\n",ENCODE );
            printApis.ASCII_PrintString_1b58(objId,  0, 0, 2, 2, "123Double all倍高宽\r\n",ENCODE );
            printApis.ASCII_PrintString_1b58(objId,  1, 0, 0, 0, "123 Bold 加粗\r\n",ENCODE );
            printApis.ASCII_PrintString_1b58(objId,  0, 1, 0, 0, "123 Underline 下划线\r\n",ENCODE );
            printApis.ASCII_PrintString_1b58(objId,  2, 2, 1, 1, "123All effect所有效果\r\n",ENCODE );
            printApis.ASCII_CtrlFeedLines(objId,1);
            printApis.ASCII_CtrlAlignType(objId, AlignType.AT_CENTER);
            printApis.ASCII_PrintString_1b58(objId, 0, 0, 0, 0, "*****TEST END*****",ENCODE );
            printApis.ASCII_CtrlFeedLines(objId,2);
            printApis.ASCII_CtrlAlignType(objId, AlignType.AT_LEFT);
            printApis.CON_PageEnd(objId);
            printApis.CON_PageSend(objId);
        }
    }

    /**
     * Draws a 384 by 270 page: a line call with 0,0,384,1 across the page width, a title, a 200 by
     * 200 QR code at x 0, y 40, and five text rows. The rows start at x 205, just past the code's
     * right edge at 200, and sit 35 apart from y 40 to y 180. Unlike printNormal, it sends without
     * checking objId.
     */
    public void printTest()
    {
        doInvoke(COMMAND_TYPE.CMD_RFESH);
        printApis.CON_PageStart(objId,true,384,270);
        printApis.ASCII_SetDensity(objId,1,1);
        printApis.DRAW_PrintLine(objId,0,0,384,1);

        printApis.DRAW_PrintText(objId,0,0,"示例诊所",22,0);
        printApis.DRAW_Print1D2DBarcode(objId,BarcodeType.BT_QRcode,0,40,200,200,"http://qr.example/label.php?qr=demo,0000000000000000");

        printApis.DRAW_PrintText(objId,205,40,"科室：一病室",24);
        printApis.DRAW_PrintText(objId,205,75,"种类：感染性废物",24);
        printApis.DRAW_PrintText(objId,205,110,"重量：18.2kg",24);
        printApis.DRAW_PrintText(objId,205,145,"收集：张三",24);
        printApis.DRAW_PrintText(objId,205,180,"交接：李四",24);
        printApis.CON_PageEnd(objId);
        // The next-label call comes after PageEnd and before PageSend, so it goes out in the same
        // send.
        printApis.ASCII_NextLabel(objId);
        printApis.CON_PageSend(objId);
    }
    /**
     * Fifty rows spaced 40 apart: row i starts at y = i*40, so the last row, i = 49, starts at
     * 1960, inside the 2000 high page. Each row's text ends with its index.
     */
    public void printTest_2()
    {
        doInvoke(COMMAND_TYPE.CMD_RFESH);
        printApis.CON_PageStart(objId,true,384,2000);
        printApis.ASCII_SetDensity(objId,1,1);

        for(int i=0;i<50;i++) {
            printApis.DRAW_PrintText(objId, 0, i * 40, "示例诊所" + i, 32, 0);
        }
        printApis.CON_PageEnd(objId);
        printApis.ASCII_NextLabel(objId);
        printApis.CON_PageSend(objId);
    }

    /**
     * Sets the QR position to 80,40 and prints the code, then calls the absolute position setter
     * with 320 before the text lines; all of this is sent only when connected.
     */
    public void printTest_qrposition_set()
    {
        doInvoke(COMMAND_TYPE.CMD_NONE);
        if(objId > 0) {
            printApis.CON_PageStart(objId);
            printApis.ASCII_CtrlReset(objId);
            printApis.ASCII_SetQRCode_Position(objId,80,40);
            printApis.ASCII_Print2DBarcode(objId, BarcodeType.BT_QRcode, "123456", 1, 2, 3,ENCODE );
            printApis.ASCII2_AbsolutePosition(objId,320);
            printApis.ASCII_PrintString(objId, 0, 0, 2, 2, "测试2\r\n",ENCODE );
            printApis.ASCII_PrintString(objId, 0, 0, 0, 0, "科室:C\r\n",ENCODE );
            printApis.ASCII_PrintString(objId, 0, 0, 0, 0, "医废收集人:超级管理员\r\n",ENCODE );
            printApis.ASCII_PrintString(objId, 0, 0, 0, 0, "医废类型:药物性\r\n",ENCODE );
            printApis.ASCII_PrintString(objId, 0, 0, 0, 0, "重量:6.35KG\r\n",ENCODE );
            printApis.ASCII_PrintString(objId, 0, 0, 0, 0, "登记日期:2021-12-31\r\n",ENCODE );
            printApis.ASCII_PrintString(objId, 0, 0, 0, 0, "登记时间:13:45:45\r\n",ENCODE );
            // Here the next-label call comes before PageEnd, the reverse of the order in
            // printTest.
            printApis.ASCII_NextLabel(objId);
            printApis.CON_PageEnd(objId);
            printApis.CON_PageSend(objId);
        }
    }

    /**
     * Prints the same single QR code as printTest_qrposition_set, preceded by the driver mode and
     * paper back calls with 0 and 160, all in one job.
     */
    public void printTest_drivermode_set()
    {
        doInvoke(COMMAND_TYPE.CMD_NONE);
        if(objId > 0) {
            printApis.CON_PageStart(objId);
            printApis.ASCII_CtrlReset(objId);
            printApis.ASCII_SetDriverMode(objId,0);
            printApis.ASCII_SetPaperBack(objId,160);
            printApis.ASCII_Print2DBarcode(objId, BarcodeType.BT_QRcode, "123456", 1, 2, 3,ENCODE );
            printApis.ASCII_NextLabel(objId);
            printApis.CON_PageEnd(objId);
            printApis.CON_PageSend(objId);
        }
    }

    /**
     * Prints the caller's text as one job with no objId check and no doInvoke call, so the
     * worker's pending command is left as it was.
     */
    public void printText(String data)
    {
        printApis.CON_PageStart(objId);
        printApis.ASCII_PrintString(objId,data,ENCODE );
        printApis.CON_PageEnd(objId);
        printApis.CON_PageSend(objId);


    }

    /**
     * Sets the library packet size to 256, and nothing here restores it for later sends. The job
     * is a centered header, a four-column table and left-aligned footer lines.
     */
    public void printTableTest()
    {
        doInvoke(COMMAND_TYPE.CMD_RFESH);
        printApis.CON_PageStart(objId);
        printApis.ASCII_CtrlReset(objId);
        printApis.setPacketSize(256);
        printApis.ASCII_SetDensity(objId,1,5);
        printApis.ASCII_CtrlAlignType(objId, AlignType.AT_CENTER);

        printApis.ASCII_PrintString(objId,0,0,0,0,"**  RD  Test  **\r\n",ENCODE );
        printApis.ASCII_PrintString(objId,0,0,0,0,"Truth    V1.0\r\n",ENCODE );
        printApis.ASCII_CtrlFeedLines(objId,3);
        // Four one-byte arrays, 2, 10, 18 and 26, eight apart, one per column. Each TableProcess
        // row below passes exactly four cells to match.
        byte [ ] w1 = {2};
        byte [ ] w2 = {10};
        byte [ ] w3 = {18};
        byte [ ] w4={ 26};
        printApis.CON_TableStart(objId,w1,w2,w3,w4);
        printApis.CON_TableProcess(objId,"NAME", "%", "TIME", "AREA");
        printApis.CON_TableProcess(objId,"FP", "0.00", "0.00", "0.00");
        printApis.CON_TableProcess(objId,"A1A", "0.81", "0.24", "7.84");
        printApis.CON_TableProcess(objId,"A1B", "0.92", "0.31", "8.96");
        printApis.CON_TableProcess(objId,"F", "0.88", "0.44", "6.60");
        printApis.CON_TableProcess(objId,"LA1C+", "1.39", "0.50", "13.47");
        printApis.CON_TableProcess(objId,"SA1C", "5.96", "0.59", "50.93");
        printApis.CON_TableProcess(objId,"A0", "91.07", "0.81", "885.46");
        // The empty first cell puts TOTAL, AREA and the sum under the second to fourth columns.
        printApis.CON_TableProcess(objId,"", "TOTAL", "AREA", "927.29");
        printApis.CON_TableEnd(objId);


        printApis.ASCII_CtrlAlignType(objId, AlignType.AT_LEFT);

        // The date pattern is printed as literal text; no date is filled in.
        printApis.ASCII_PrintString(objId,0,0,0,0,"yyyy-MM-dd HH:mm:ss\r\n",ENCODE );
        printApis.ASCII_PrintString(objId,0,0,0,0,"SAMPLE NO.:29\r\n",ENCODE );
        printApis.ASCII_PrintString(objId,0,0,0,0,"SAMPLE ID:\r\n",ENCODE );
        printApis.ASCII_PrintString(objId,0,0,0,0,"CAL-----\r\n",ENCODE );
        printApis.ASCII_PrintString(objId,0,0,0,0,"NAME:  \r\n",ENCODE );
        printApis.ASCII_PrintString(objId,0,0,0,0,"SEX:  \r\n",ENCODE );
        printApis.ASCII_PrintString(objId,0,0,0,0,"AGE:  \r\n",ENCODE );
        printApis.ASCII_CtrlFeedLines(objId,3);
        printApis.ASCII_PrintString(objId,0,0,0,0,"ID:000\r\n",ENCODE );
        printApis.ASCII_CtrlFeedLines(objId,3);

        printApis.CON_PageEnd(objId);
        printApis.CON_PageSend(objId);
    }

    /**
     * Prints one fixed line, only when connected, after dropping any pending worker command.
     */
    public void printStringTest()
    {
        doInvoke(COMMAND_TYPE.CMD_NONE);
        if(objId > 0) {
            printApis.CON_PageStart(objId);
            printApis.ASCII_PrintString(objId,0,0,0,0,"医废收集人:超级管理员\r\n",ENCODE );
            printApis.CON_PageEnd(objId);
            printApis.CON_PageSend(objId);
        }
    }

    /**
     * Sends the bytes raw, with no page start or end and no objId check; data must not be null,
     * since its length is read here.
     */
    public void printBuffer(byte[] data)
    {
        printApis.ASCII_PrintBuffer(objId,data,data.length);
    }


    /**
     * Returns early when not connected (objId not above 0).
     */
    public void printTicket()
    {
        if(objId <= 0) return;
        // Makes no doInvoke call, so the worker's pending command is left untouched.
        printApis.CON_PageStart(objId);
        printApis.ASCII_CtrlReset(objId);
        printApis.ASCII_SetDensity(objId,1,5);
        printApis.ASCII_CtrlAlignType(objId, AlignType.AT_CENTER);
        // The title gets 1 and 2 in its first two effect arguments and is centered; the lines
        // after it are left-aligned with all effects at 0.
        printApis.ASCII_PrintString(objId,1,2,0,0,"演示单位\r\n",ENCODE );
        printApis.ASCII_CtrlFeedLines(objId,1);
        printApis.ASCII_CtrlAlignType(objId, AlignType.AT_LEFT);
        printApis.ASCII_PrintString(objId,0,0,0,0,"交易单号：1593441472619456\r\n",ENCODE );
        printApis.ASCII_PrintString(objId,0,0,0,0,"终端编号：22222\r\n",ENCODE );
        printApis.ASCII_PrintString(objId,0,0,0,0,"司磅员: sby\r\n",ENCODE );
        printApis.ASCII_PrintString(objId,0,0,0,0,"菜农名称：sibangyuan\r\n",ENCODE );
        printApis.ASCII_PrintString(objId,0,0,0,0,"交易单号：1593441472619456\r\n",ENCODE );
        printApis.ASCII_PrintString(objId,0,0,0,0,"交易单号：1593441472619456\r\n",ENCODE );
        printApis.ASCII_CtrlFeedLines(objId,2);
        printApis.CON_PageEnd(objId);
        printApis.CON_PageSend(objId);
    }
    /**
     * Same ticket and early return as printTicket, with every line written through
     * ASCII_PrintString_1b58.
     */
    public void printTicket_2()
    {
        if(objId <= 0) return;
        printApis.CON_PageStart(objId);
        printApis.ASCII_CtrlReset(objId);
        printApis.ASCII_SetDensity(objId,1,5);
        printApis.ASCII_CtrlAlignType(objId, AlignType.AT_CENTER);
        printApis.ASCII_PrintString_1b58(objId,1,2,0,0,"演示单位\r\n",ENCODE );
        printApis.ASCII_CtrlFeedLines(objId,1);
        printApis.ASCII_CtrlAlignType(objId, AlignType.AT_LEFT);
        printApis.ASCII_PrintString_1b58(objId,0,0,0,0,"交易单号：1593441472619456\r\n",ENCODE );
        printApis.ASCII_PrintString_1b58(objId,0,0,0,0,"终端编号：22222\r\n",ENCODE );
        printApis.ASCII_PrintString_1b58(objId,0,0,0,0,"司磅员: sby\r\n",ENCODE );
        printApis.ASCII_PrintString_1b58(objId,0,0,0,0,"菜农名称：sibangyuan\r\n",ENCODE );
        printApis.ASCII_PrintString_1b58(objId,0,0,0,0,"交易单号：1593441472619456\r\n",ENCODE );
        printApis.ASCII_PrintString_1b58(objId,0,0,0,0,"交易单号：1593441472619456\r\n",ENCODE );
        printApis.ASCII_CtrlFeedLines(objId,2);
        printApis.CON_PageEnd(objId);
        printApis.CON_PageSend(objId);
    }
    /**
     * Positions come from h = 200 on a 500 high page. A rectangle spans from 0,0 with the page
     * width and 200. Rotated texts sit at y 40, 40 and 30. A 100 by 100 QR code sits at x 20, y
     * 200, and a 250 by 50 CODE128 at x 20, y 300, whose bottom at 350 stays inside the page.
     */
    public void printCanvas()
    {
        double h = 200;
        doInvoke(COMMAND_TYPE.CMD_RFESH);
        printApis.CON_PageStart(objId,500);
        printApis.DRAW_SetLineWidth(objId, 2);
        printApis.DRAW_SetFont_BoldMode(objId, FontBold.NORMAL);
        printApis.DRAW_SetFont_Opposite(objId, false, 0);
        printApis.DRAW_PrintRectangle(objId, 0, 0, printApis.CON_GetPageWidth(objId), h);
        printApis.DRAW_PrintText(objId, 40, h * 0.2, "Left rotate 90,", 22, 90, Paint.Align.LEFT);
        printApis.DRAW_PrintText(objId, printApis.CON_GetPageWidth(objId) / 2, h * 0.2, "Center rotate 180,", 22, 180, Paint.Align.CENTER);
        printApis.DRAW_PrintText(objId, printApis.CON_GetPageWidth(objId) - 40, h * 0.15, "Rigth rotate 270,", 22,  270, Paint.Align.RIGHT);
        // The opposite mode is switched on only after the three rotated texts, so it covers CENTER
        // and the two barcodes but not those texts.
        printApis.DRAW_SetFont_Opposite(objId, true, 10);
        printApis.DRAW_PrintText(objId, printApis.CON_GetPageWidth(objId) / 2, h * 0.5, "CENTER", 40, 0, Paint.Align.CENTER);
        printApis.DRAW_Print1D2DBarcode(objId, BarcodeType.BT_QRcode, h * 0.1, h, h * 0.5, h * 0.5, "http://www.baidu.com", 90);
        printApis.DRAW_Print1D2DBarcode(objId, BarcodeType.BT_CODE128, h * 0.1, h * 1.5, h * 1.25, h * 0.25, "123456789012", 0);
        printApis.CON_PageEnd(objId);
        // The feed comes after PageEnd, so it follows the drawn page in the same send.
        printApis.ASCII_CtrlFeedLines(objId, 1);
        printApis.CON_PageSend(objId);


    }

    /**
     * Scales the bitmap to the page width. toScale is the page width divided by the bitmap width,
     * and the page height is the bitmap height times that factor. For example, a 288 wide, 100
     * high bitmap on a 576 wide page gives scale 2 and a 200 high page. value goes to the library
     * as the photo threshold; there is no objId check.
     */
    public void printPicture(Bitmap bitmap, int value) {
        float toScale = (float) (printApis.CON_GetPageWidth(objId) / bitmap.getWidth());
        double height = bitmap.getHeight() * toScale;
        printApis.CON_PageStart(objId, height);
        printApis.DRAW_SetPhotoThreshold(objId, value);
        printApis.DRAW_PrintPicture(objId, bitmap, 0, 0, toScale);
        printApis.CON_PageEnd(objId);
        printApis.ASCII_CtrlFeedLines(objId, 4);
        printApis.CON_PageSend(objId);
    }






    /**
     * Builds two pages with one CON_PageSend at the end. First comes a text page at density 1,15,
     * then three feed lines. Next is a picture page at density 1,20, scaled as in printPicture.
     * Last come a text line and four feed lines outside both pages.
     */
    public void printTableWithPicture(Bitmap bitmap, int value) {
        doInvoke(COMMAND_TYPE.CMD_RFESH);
        printApis.CON_PageStart(objId);
        printApis.ASCII_CtrlReset(objId);
        // Changes the library-wide packet size, as in printTableTest.
        printApis.setPacketSize(256);
        printApis.ASCII_SetDensity(objId,1,15);
        printApis.ASCII_CtrlAlignType(objId, AlignType.AT_CENTER);

        printApis.ASCII_PrintString(objId,0,0,0,0,"**  RD  Test  **\r\n",ENCODE );
        printApis.ASCII_PrintString(objId,0,0,0,0,"Truth    V1.0\r\n",ENCODE );
        printApis.CON_PageEnd(objId);
        printApis.ASCII_CtrlFeedLines(objId,3);

        float toScale = (float) (printApis.CON_GetPageWidth(objId) / bitmap.getWidth());
        double height = bitmap.getHeight() * toScale;
        printApis.CON_PageStart(objId, height);
        printApis.ASCII_SetDensity(objId,1,20);
        printApis.DRAW_SetPhotoThreshold(objId, value);
        printApis.DRAW_PrintPicture(objId, bitmap, 0, 0, toScale);
        printApis.CON_PageEnd(objId);

        printApis.ASCII_PrintString(objId,0,0,0,0,"**  BBBBBBBB **\r\n",ENCODE );
        printApis.ASCII_CtrlFeedLines(objId,4);

        printApis.CON_PageSend(objId);
    }



    /**
     * Prints one 1D code with the caller's settings, followed by one feed line after PageEnd;
     * there is no objId check.
     */
    public void print1DBarcode(BarcodeType type, int width, int height,
                               Barcode1DHRI hri, String barcode) {
        printApis.CON_PageStart(objId);
        printApis.ASCII_Print1DBarcode(objId, type, width, height, hri, barcode);
        printApis.CON_PageEnd(objId);
        printApis.ASCII_CtrlFeedLines(objId, 1);
        printApis.CON_PageSend(objId);
    }

    /**
     * The arguments are reordered for the library: the data comes first, then cellSize and model,
     * then ecc, then the charset.
     */
    public void print2DBarcode(BarcodeType type, int ecc, int cellSize,
                               int model, String barcode) {
        printApis.CON_PageStart(objId);
        printApis.ASCII_Print2DBarcode(objId, type, barcode, cellSize, model,
                ecc,ENCODE );
        printApis.CON_PageEnd(objId);
        printApis.ASCII_CtrlFeedLines(objId, 1);
        printApis.CON_PageSend(objId);
    }


    /**
     * TSPL label of 70 by 50 with pixel mapping: gap 2, speed passed as the string 4.0, density
     * 15, direction 1, shift 0 and reference 0,0. It draws product text, a framed terrain panel, a
     * 128M type barcode and price lines, then TSPL_PageEnd before CON_PageSend. No connection
     * check is made.
     */
    public void printLabel() {
        doInvoke(COMMAND_TYPE.CMD_NONE);
        printApis.DRAW_SetMapMode(objId, MapMode.PIXEL);
        printApis.TSPL_PageStart(objId, 70, 50);
        printApis.TSPL_Gap(objId, 2);
        printApis.TSPL_Speed(objId, "4.0");
        printApis.TSPL_Density(objId, 15);
        printApis.TSPL_Direction(objId, 1);
        printApis.TSPL_Shift(objId, 0);
        printApis.TSPL_Reference(objId, 0, 0);

        printApis.TSPL_Text(objId, 20, 20, TextName._16_24_DOT, 0, 1,
                1, "ALL MOUNTAIN / POWDER SNOWBOARD");
        printApis.TSPL_Text(objId, 20, 60, TextName._12_20_DOT, 0, 1,
                1, "Women's Burton Day Trader Flat Top Snowboard");

        //画框
        printApis.TSPL_Rectangle(objId, 240, 150, 500, 265, 2);
        printApis.TSPL_Text(objId, 230, 120, TextName._12_20_DOT, 0, 1,
                1, "Terrain");

        // The two line calls at x 370 and 420 start at y 160, inside the rectangle whose corners
        // are 240,150 and 500,265; their labels at y 250 fall in the same frame.
        printApis.TSPL_Line(objId, 370, 160, 10, 80);
        printApis.TSPL_Text(objId, 350, 250, TextName._8_12_DOT, 0, 1,
                1, "ALL MOUNTAIN");

        printApis.TSPL_Line(objId, 420, 160, 10, 80);
        printApis.TSPL_Text(objId, 420, 250, TextName._8_12_DOT, 0, 1,
                1, "POWDER");

        printApis.TSPL_Text(objId, 20, 120, TextName._8_12_DOT, 0, 1,
                1, "Size Details");

        printApis.TSPL_Text(objId, 20, 140, TextName._12_20_DOT, 0, 1,
                1, "Board Size: 140");

        printApis.TSPL_Text(objId, 20, 160, TextName._8_12_DOT, 0, 1,
                1, "Weight Range: 80 - 120 lbs. / 36-54kg");

        printApis.TSPL_Text(objId, 20, 180, TextName._8_12_DOT, 0, 1,
                1, "Waist Width: 238mm");

        printApis.TSPL_Text(objId, 20, 200, TextName._8_12_DOT, 0, 1,
                1, "Stance Location: -37.5");

        printApis.TSPL_Text(objId, 20, 220, TextName._8_12_DOT, 0, 1,
                1, "Binding Sizes: M");

        printApis.TSPL_Text(objId, 20, 240, TextName._8_12_DOT, 0, 1,
                1, "Running Length: 980mm");

        printApis.TSPL_Text(objId, 20, 260, TextName._8_12_DOT, 0, 1,
               1, "Sidecut Radius: 6.4m");

        printApis.TSPL_Text(objId, 20, 260, TextName._8_12_DOT, 0, 1,
                1, "Sidecut Radius: 6.4m");

        // The barcode data, including its ! sequences, is passed exactly as written.
        printApis.TSPL_1DBarcode(objId, 20, 300, TSPL_BarcodeType.LBT_128M, 96,
                true, 0, 2, 2, "!104!096ABCD!101EFGH");
        printApis.TSPL_Text(objId, 340, 310, TextName._8_12_DOT, 0, 1,
               1, "Price:$499.95");
        printApis.TSPL_Text(objId, 340, 350, TextName._12_20_DOT, 0, 1,
               1, "BURTON");
        printApis.TSPL_PageEnd(objId, 1);
        printApis.CON_PageSend(objId);
    }



    /**
     * Same page setup as printLabel on a 70 by 50 label: product text, a Code 39 barcode at 20,150
     * with height 96, and a bottom line of text at y 280.
     */
    public void printLabel2() {
        doInvoke(COMMAND_TYPE.CMD_NONE);
        printApis.DRAW_SetMapMode(objId, MapMode.PIXEL);
        printApis.TSPL_PageStart(objId, 70, 50);
        printApis.TSPL_Gap(objId, 2);
        printApis.TSPL_Speed(objId, "4.0");
        printApis.TSPL_Density(objId, 15);
        printApis.TSPL_Direction(objId, 1);
        printApis.TSPL_Shift(objId, 0);
        printApis.TSPL_Reference(objId, 0, 0);

        printApis.TSPL_Text(objId, 20, 20, TextName._16_24_DOT, 0, 1, 1,
                "XS-PRO MRC nano ");
        printApis.TSPL_Text(objId, 360, 20, TextName._16_24_DOT, 0, 1, 1,
                "82 mm");
        printApis.TSPL_Text(objId, 20, 80, TextName._12_20_DOT, 0, 1, 1, "ND");
        printApis.TSPL_Text(objId, 280, 80, TextName._16_24_DOT, 0, 1, 1,
               "Vario +1' - +5'");
        printApis.TSPL_1DBarcode(objId, 20, 150, TSPL_BarcodeType.LBT_Code39, 96,
                true, 0, 2, 4, "100234232320");
        printApis.TSPL_Text(objId, 20, 280, TextName._16_24_DOT, 0, 1, 1,
               "MADE IN GERMANY");
        printApis.TSPL_PageEnd(objId, 1);
        printApis.CON_PageSend(objId);
    }

    /**
     * Sends only map mode, page size, gap and reference; unlike printLabel, it sends no speed,
     * density, direction or shift. The text at x 410, the barcode at 110,200 and the QR code at
     * 350,280 pass 90 where the other calls pass 0.
     */
    public void printLabel3() {
        doInvoke(COMMAND_TYPE.CMD_NONE);
        printApis.DRAW_SetMapMode(objId, MapMode.PIXEL);
        printApis.TSPL_PageStart(objId, 70, 50);
        printApis.TSPL_Gap(objId, 2);
        printApis.TSPL_Reference(objId, 0, 0);
        printApis.TSPL_Text(objId, 20, 20, TextName._16_24_DOT, 0, 1, 1,
                "ISBN 975-986-5824-04-4");
        printApis.TSPL_Text(objId, 410, 20, TextName._16_24_DOT, 90, 1, 1,
              "ThinKingDom");
        printApis.TSPL_1DBarcode(objId, 25, 60, TSPL_BarcodeType.LBT_Code39, 90,
                true, 0, 1, 1, "9789865824044");

        printApis.TSPL_1DBarcode(objId, 230, 80, TSPL_BarcodeType.LBT_Code39, 70,
                true, 0, 1, 1, "00300");

        printApis.TSPL_Text(objId, 230, 50, TextName._12_20_DOT, 0, 1, 1,
          "NTD 300");
        printApis.TSPL_QRCode(objId, 440, 20, QREcc.ECC_L, 4, 0, "9789865824044");
        // The rectangle with corners 25,180 and 360,380 frames the LF text and the barcode at
        // 110,200; the line at x 125 starts at its top edge, y 180.
        printApis.TSPL_Rectangle(objId, 25, 180, 360, 380, 5);
        printApis.TSPL_Line(objId, 125, 180, 5, 200);

        printApis.TSPL_Text(objId, 140, 190, TextName._16_24_DOT, 0, 4, 4,
                "LF");
        printApis.TSPL_1DBarcode(objId, 110, 200, TSPL_BarcodeType.LBT_Code39, 60,
                true, 90, 2, 2, "9704");

        printApis.TSPL_QRCode(objId, 350, 280, QREcc.ECC_L, 4, 90, "9789865824044");

        printApis.TSPL_PageEnd(objId, 1);
        printApis.CON_PageSend(objId);
    }

    /**
     * Same content and settings as printLabel, on a 55 by 130 label.
     */
    public void printLabel4() {
        doInvoke(COMMAND_TYPE.CMD_NONE);
        printApis.DRAW_SetMapMode(objId, MapMode.PIXEL);
        printApis.TSPL_PageStart(objId, 55, 130);
        printApis.TSPL_Gap(objId, 2);
        printApis.TSPL_Speed(objId, "4.0");
        printApis.TSPL_Density(objId, 15);
        printApis.TSPL_Direction(objId, 1);
        printApis.TSPL_Shift(objId, 0);
        printApis.TSPL_Reference(objId, 0, 0);

        printApis.TSPL_Text(objId, 20, 20, TextName._16_24_DOT, 0, 1,
                1, "ALL MOUNTAIN / POWDER SNOWBOARD");
        printApis.TSPL_Text(objId, 20, 60, TextName._12_20_DOT, 0, 1,
              1, "Women's Burton Day Trader Flat Top Snowboard");

        //画框
        printApis.TSPL_Rectangle(objId, 240, 150, 500, 265, 2);
        printApis.TSPL_Text(objId, 230, 120, TextName._12_20_DOT, 0, 1,
                1, "Terrain");

        printApis.TSPL_Line(objId, 370, 160, 10, 80);
        printApis.TSPL_Text(objId, 350, 250, TextName._8_12_DOT, 0, 1,
              1, "ALL MOUNTAIN");

        printApis.TSPL_Line(objId, 420, 160, 10, 80);
        printApis.TSPL_Text(objId, 420, 250, TextName._8_12_DOT, 0, 1,
                1, "POWDER");

        printApis.TSPL_Text(objId, 20, 120, TextName._8_12_DOT, 0, 1,
                1, "Size Details");

        printApis.TSPL_Text(objId, 20, 140, TextName._12_20_DOT, 0, 1,
               1, "Board Size: 140");
        printApis.TSPL_Text(objId, 20, 160, TextName._8_12_DOT, 0, 1,
                1, "Weight Range: 80 - 120 lbs. / 36-54kg");
        printApis.TSPL_Text(objId, 20, 180, TextName._8_12_DOT, 0, 1,
                1, "Waist Width: 238mm");
        printApis.TSPL_Text(objId, 20, 200, TextName._8_12_DOT, 0, 1,
                1, "Stance Location: -37.5");
        printApis.TSPL_Text(objId, 20, 220, TextName._8_12_DOT, 0, 1,
                1, "Binding Sizes: M");
        printApis.TSPL_Text(objId, 20, 240, TextName._8_12_DOT, 0, 1,
                1, "Running Length: 980mm");
        printApis.TSPL_Text(objId, 20, 260, TextName._8_12_DOT, 0, 1,
                1, "Sidecut Radius: 6.4m");
        printApis.TSPL_Text(objId, 20, 260, TextName._8_12_DOT, 0, 1,
               1, "Sidecut Radius: 6.4m");

        printApis.TSPL_1DBarcode(objId, 20, 300, TSPL_BarcodeType.LBT_128M, 96,
                true, 0, 2, 2, "!104!096ABCD!101EFGH");

        printApis.TSPL_Text(objId, 340, 310, TextName._8_12_DOT, 0, 1,
              1, "Price:$499.95");
        printApis.TSPL_Text(objId, 340, 350, TextName._12_20_DOT, 0, 1,
                1, "BURTON");
        printApis.TSPL_PageEnd(objId, 1);
        printApis.CON_PageSend(objId);

    }

    /**
     * Only replaces the worker's command with CMD_QUERY, for which run does nothing. Its effect is
     * to wake the worker and drop an open retry or a close that has not run yet.
     */
    public void printComplete() {
        doInvoke(COMMAND_TYPE.CMD_QUERY);
    }

    /**
     * Blocks the caller's thread on the library's job status query, passing 10000 as given, and
     * returns the int result; when not connected, objId may be 0.
     */
    public int getPrintResult() {
        return printApis.CON_QueryJobStatus(objId, 10000);
    }







    /**
     * Picture label on the 70 by 50 TSPL setup with speed 4.0 and density 15, with no direction or
     * shift calls. The picture call gets 0,0 with 560 and 0 as given, and the page is closed with
     * the bitmap variant of PageEnd.
     */
    public void printPicture_TSPL_auto (Bitmap bitmap) {
        doInvoke(COMMAND_TYPE.CMD_NONE);
        printApis.DRAW_SetMapMode(objId, MapMode.PIXEL);
        printApis.TSPL_PageStart(objId, 70, 50);
        printApis.TSPL_Gap(objId, 2);
        printApis.TSPL_Speed(objId, "4.0");
        printApis.TSPL_Density(objId, 15);
        printApis.TSPL_Reference(objId, 0, 0);



        printApis.TSPL_PrintPicture_auto(objId, 0, 0, 560, 0, bitmap);

        printApis.TSPL_PageEnd_bitmap(objId, 1, 1);
        printApis.CON_PageSend(objId);
    }

    /**
     * Same as printPicture_TSPL_auto, except that the custom picture call gets 50,50,350,300 and
     * 0.
     */
    public void printPicture_TSPL_custom (Bitmap bitmap) {
        doInvoke(COMMAND_TYPE.CMD_NONE);
        printApis.DRAW_SetMapMode(objId, MapMode.PIXEL);
        printApis.TSPL_PageStart(objId, 70, 50);
        printApis.TSPL_Gap(objId, 2);
        printApis.TSPL_Speed(objId, "4.0");
        printApis.TSPL_Density(objId, 15);
        printApis.TSPL_Reference(objId, 0, 0);

        printApis.TSPL_PrintPicture_custom(objId, 50, 50, 350, 300, 0, bitmap);


        printApis.TSPL_PageEnd_bitmap(objId, 1, 1);
        printApis.CON_PageSend(objId);
    }


    /**
     * Resets, sends the mixed barcode call with its numbers as given, then a text call whose
     * string ends in a carriage return, and then next label before PageEnd. There is no connection
     * check.
     */
    public void printMix_text_barcode () {
        doInvoke(COMMAND_TYPE.CMD_NONE);

        printApis.CON_PageStart(objId);
        printApis.ASCII_CtrlReset(objId);
        printApis.ASCII_MixPrint_1dBarcode(objId, 80, 0, 0,80, 2, 0, 32, 0, 73, 43, "6194779446");
        printApis.ASCII_MixPrint_1d_text(objId, 15, 20, "22-06-20\r");
        printApis.ASCII_NextLabel(objId);
        printApis.CON_PageEnd(objId);
        printApis.CON_PageSend(objId);

    }

    /**
     * Same order as printMix_text_barcode, using the 2D barcode and its matching text call.
     */
    public void printMix_text_2dbarcode() {

        doInvoke(COMMAND_TYPE.CMD_NONE);

        printApis.CON_PageStart(objId);
        printApis.ASCII_CtrlReset(objId);
        printApis.ASCII_MixPrint_2dBarcode(objId,  0, 80, 3, 6, 1, "5KeTwVeJ45HUNM4hGCkHkxnBVM4Txgss3oeHzU4ERVtmDgqvg6v");
        printApis.ASCII_MixPrint_2d_text(objId,  0, 2, "测试\r");
        printApis.ASCII_NextLabel(objId);
        printApis.CON_PageEnd(objId);
        printApis.CON_PageSend(objId);

    }











}
