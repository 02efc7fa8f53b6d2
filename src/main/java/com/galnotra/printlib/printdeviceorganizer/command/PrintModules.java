/*
 * Builds print jobs as an ordered list of byte chunks and sends them to a printer over a port
 * chosen from the connection target. Callers connect, then call pageStart, queue text, commands,
 * tables or bitmaps, close the page with pageEnd or pageEnd_tspl, and call pageSend to pass the
 * list to PageModulesNone with the PortThread. The labelPage flag, set by pageStart and cleared by
 * the page-end methods, picks between the "label" and "serial" command sets for every lookup in
 * PrintTextCmds. Status and job queries skip the list and run a write-then-read through the
 * PortThread with a temporary timeout.
 */
package com.galnotra.printlib.printdeviceorganizer.command;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import com.galnotra.printlib.export.BitmapInfo;
import com.galnotra.printlib.export.errorCodes;
import com.galnotra.printlib.printcontentorganizer.ascii.PrintTextCmds;
import com.galnotra.printlib.printcontentorganizer.graphic.GraphicAdapter;
import com.galnotra.printlib.printcontentorganizer.graphic.GraphicPrint;
import com.galnotra.printlib.printcontentorganizer.graphic.process.GraphicProcess;
import com.galnotra.printlib.printcontentorganizer.graphic.process.ProcessFactory;
import com.galnotra.printlib.printcontentorganizer.pageprint.PageModules;
import com.galnotra.printlib.printcontentorganizer.pageprint.PageModulesNone;
import com.galnotra.printlib.printdeviceorganizer.interacion.BleBluetoothPort;
import com.galnotra.printlib.printdeviceorganizer.interacion.BluetoothPort;
import com.galnotra.printlib.printdeviceorganizer.interacion.EthernetPort;
import com.galnotra.printlib.printdeviceorganizer.interacion.PortObjects;
import com.galnotra.printlib.printdeviceorganizer.interacion.SerialPort;
import com.galnotra.printlib.printdeviceorganizer.interacion.USBPort;
import com.galnotra.printlib.utils.PrintUtils;
import com.galnotra.printlib.utils.XMLParser;
import com.galnotra.printlib.utils.log.LogOut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

@SuppressWarnings("UnusedReturnValue")
public class PrintModules
{
	/**
	 * Pending output in send order; every queueing method appends here and nothing is written to
	 * the port until pageSend.
	 */
	private ArrayList<byte[]> cmdList;
    private int pageWidth;
    private int pageHeight;
    /**
     * Optional worker; when null, connect and close call the port directly, but the status and job
     * queries call it without a null check and need it set.
     */
    private PortThread portThread;
    private PrintTextCmds printTextCmds;
    private PrintConfigure printConfigure;
    private Context context;
    private PortObjects portObjects;
    /**
     * Set by pageStart for graphic pages; pageEnd appends the rendered raster only while it is
     * true.
     */
    private boolean graphicPage = false;
    private PageModules pageModules = null;
    /**
     * Chooses the "label" or "serial" command family; stays true from a label pageStart until
     * pageEnd or pageEnd_tspl.
     */
    private boolean labelPage;
    private String printName;
    
	/**
	 * Leaves portObjects null, so sendCommand returns 1 until a connect call succeeds in creating
	 * a port.
	 */
	PrintModules(String printName) 
	{
        this.printName = printName;
        portObjects = null;
        printTextCmds = new PrintTextCmds(printName);
		printConfigure = new PrintConfigure();
		cmdList =  new ArrayList<>();
		labelPage = false;
	}

	void setPortThread(PortThread pThread)
    {
    	this.portThread = pThread;
    }

    /**
     * Loads the page width, paper source and graphic type; pageStart reads the paper source, so
     * this must run first.
     */
    boolean init() 
    {
        return printConfigure.init();
    }
    
    private int deviceTypeFromName(Object obj)
    {

    	if(obj instanceof String)
    	{
    		String name = obj.toString();
    		int count = 0;
    		int number = 0;
    		if(name.contains("/dev") || name.contains("/DEV"))
    		{
    			return 3;		//is serial port
    		}
    		else
    		{
    			for(int i = 0; i < name.length(); ++i)
    			{
    				if(name.charAt(i) == '.')
    					++count;
    				if(name.charAt(i) == ':')
    					++number;
    			}
    			if(count == 3 && number == 1)
    			{
    				return 1;	//is network
    			}
    		}
    		return 0;			//is bluetooth
    	}
    	if(obj instanceof UsbDevice)
    	{
    		return 2;			//is usb device
    	}
    	return 0;				//default
    }
    
    /**
     * Picks the port class from deviceTypeFromName, hands it the original object, then opens it
     * through the worker's OPEN command when a PortThread is set, or by a direct OpenPort call
     * otherwise, returning that call's result.
     */
    int connectDevice(Object obj) 
    {
		LogOut.d("RONGDA_LIB", "Open port function");

        int devicetype;
        /*Open the different port according to name*/
        devicetype = deviceTypeFromName(obj);
        switch(devicetype)
        {
        case 0:
        	portObjects = new BluetoothPort(); break;
        case 1:
        	portObjects = new EthernetPort(); break;
        case 2:
        	portObjects = new USBPort(); break;
        case 3:
        	portObjects = new SerialPort(); break;
        default:
        	portObjects = null; break;
        }
        /*if what we need device exist, then open it*/
        if(portObjects == null)
        {
        	return 0;
        }
        else
        {
        	portObjects.setPortObject(obj);
            if (portThread != null) 
            {
                portThread.setPortObjects(portObjects);
                return portThread.setCommand(PortThread.COMMAND_TYPE.OPEN);
            }
            else
            {
                return portObjects.OpenPort();
                    
            }
        }
    }

    /**
     * Same flow as connectDevice, but always builds a BleBluetoothPort, which needs the activity.
     */
    int connectDevice_ble(Object obj, Activity activity)
    {
        LogOut.d("RONGDA_LIB", "Ble Open port function");
        portObjects = new BleBluetoothPort(activity);

        if(portObjects == null)
        {
            return 0;
        }
        else
        {
            portObjects.setPortObject(obj);
            if (portThread != null)
            {
                portThread.setPortObjects(portObjects);
                return portThread.setCommand(PortThread.COMMAND_TYPE.OPEN);
            }
            else
            {
                return portObjects.OpenPort();
            }
        }
    }

    /**
     * Returns 0 without doing anything when no port exists or it reports not connected.
     */
    @SuppressWarnings("WeakerAccess")
		int closeDevice()
    {
    	if(portObjects != null && portObjects.IsConnected())
    	{
    		if (portThread != null)
    		{
    			// With a worker the port reference is dropped after the close command, so later
    			// calls see no port; the direct path keeps the reference.
    			int ret = portThread.setCommand(PortThread.COMMAND_TYPE.CLOSE);
    			portObjects = null;
    			return ret;
    		}
    		return portObjects.ClosePort();
    	}
    	return 0;
    }

    public void setEncode(String cnCode) 
    {
    	printTextCmds.setCncode( cnCode );
    }

    public int sendCommand(String cmdName) 
    {
    	return sendCommand(cmdName, null, null);
    }
    
    public int sendCommand(String cmdName, ArrayList<Object> parameter) 
    {
    	return sendCommand(cmdName, parameter, null);
    }
    
    /**
     * Queues bytes and returns 0, 1 when no port exists, or 2 when the named command is unknown
     * for the current family. With an empty or null name, strCMD is turned into a print buffer
     * instead, and a null buffer is skipped while still returning 0.
     */
    public int sendCommand(String cmdName, ArrayList<Object> parameter, String strCMD) 
    {
    	byte[] cmdBuffer;
    	
    	if(portObjects == null)
        {
            return 1; 		// The port has not been open
        }
    	
        if (cmdName == null || cmdName.equals("")) 
        {
        	cmdBuffer = printTextCmds.getPrintBuffer(strCMD);
        	if(cmdBuffer != null)
        	{
        		cmdList.add(cmdBuffer);
        	}
        	return 0;
        }
        
		// The same name can yield different bytes depending on labelPage.
		cmdBuffer = printTextCmds.getCommandBuffer(labelPage ? "label" : "serial", cmdName, parameter, strCMD);
		if (cmdBuffer == null) 
		{
			return 2;
		}
		
		cmdList.add(cmdBuffer);

    	
		return 0;
    }

    /**
     * Returns 1 when a page is started and 0 when plain text is asked for on paper whose source
     * lacks "label"; a height of 0 returns 1 but leaves width and height at 0 and graphic mode
     * off.
     */
    public int pageStart(boolean isGraphic, int pageWidth, int pageHeight)
    {
        if(cmdList == null)
        {
            cmdList = new ArrayList<>();
        }
        graphicPage = false;
        this.pageWidth = 0;
        this.pageHeight = 0;
        if(pageHeight == 0)
        	return 1;
        if(isGraphic)
        {
        	// Graphic pages always use the configured print width, not the caller's width
        	// argument.
        	this.pageWidth = printConfigure.printWidth;
        	this.pageHeight = pageHeight;
            GraphicAdapter.initGraphic(this.pageWidth, pageHeight);
            graphicPage = true;
        }
        else
        {
        	this.pageWidth = pageWidth;
        	this.pageHeight = pageHeight;
			String ppSource = printConfigure.getPaperSource();
			if(!ppSource.contains("label"))
				return 0;
        	// Only label paper switches to the label command family and queues "labelstartpage"
        	// with the given width and height.
        	labelPage = true;
        	ArrayList<Object> labelParamList = new ArrayList<Object>();
        	labelParamList.add( pageWidth );
        	labelParamList.add( pageHeight );
        	sendCommand("labelstartpage", labelParamList);
        }
        return 1;
    }
    
    /**
     * Returns 0 in every path; when not connected it changes nothing, so labelPage stays set.
     */
    public int pageEnd(Object... labelEndParam) 
    {
        GraphicPrint gObj;
        GraphicProcess gp;
        byte[] graphicBuff = null;

        if(cmdList == null || portObjects == null || portObjects.IsConnected() == false)
        {
            return 0;
        }
    	
    	// The raster is built by the process chosen from the configured graphic type and appended
    	// after everything already queued on the page.
    	gObj = (GraphicPrint)GraphicAdapter.getGraphicObject("");
		if(gObj != null && graphicPage)
		{
			gp = ProcessFactory.getGraphicProcess(gObj, printConfigure.getGraphicType());
			if(gp != null)
			{
				graphicBuff = gp.getBuffer();
                if (graphicBuff != null) {
                    cmdList.add(graphicBuff);
                }
			}
		}

        if (labelPage) 
		{
        	ArrayList<Object> labelParamList = new ArrayList<>();
        	// A label page needs at least two end arguments, passed on to "labelend" in order;
        	// fewer throws ArrayIndexOutOfBoundsException.
        	labelParamList.add( labelEndParam[0] );
        	labelParamList.add( labelEndParam[1] );
        	sendCommand("labelend", labelParamList);
		}
		labelPage = false;
        return 0;
    }

    /**
     * Returns 0 when SendPage(0) returns 0 and 1 for any other result.
     */
    public int pageSend()
    {
        pageModules = new PageModulesNone(portThread, cmdList);
        return pageModules.SendPage(0)==0?0:1;
    }

    /**
     * Same as pageEnd without the graphic rendering step, for pages built from raw bitmap data.
     */
    public int pageEnd_tspl(Object... labelEndParam)
    {
        if(cmdList == null || portObjects == null || portObjects.IsConnected() == false)
        {
            return 0;
        }
        if (labelPage)
        {
            ArrayList<Object> labelParamList = new ArrayList<>();
            labelParamList.add( labelEndParam[0] );
            labelParamList.add( labelEndParam[1] );
            sendCommand("labelend", labelParamList);
        }
        labelPage = false;
        return 0;
    }

    /**
     * Appends the caller's bytes followed by CR LF; returns 1 when data is queued and 0 for null.
     */
    public int pagePrintPicture_data_tspl(byte[] data)
    {
        byte[] lineEnd = new byte[]{0x0D,0x0A};

        if(data != null)
        {
            cmdList.add(data);
            cmdList.add(lineEnd);
            return 1;
        }
        return 0;
    }

    /**
     * On a label page, first queues "bmpprint" with offsets, row width in bytes, height and mode.
     * Width is divided by 8 with truncation, so 384 pixels gives 48 bytes. The bitmap bytes and CR
     * LF are queued on any page, and the method returns 0 only when the bitmap has no bytes.
     */
    public int pagePrintPicture_tspl_custom(int offx, int offy, int mode, BitmapInfo info)
    {
        byte[] lineEnd = new byte[]{0x0D,0x0A};

        if(labelPage)
        {
            ArrayList<Object> parameter = new ArrayList<>();
            parameter.add(offx);
            parameter.add(offy);
            parameter.add(info.getBmpWidth() / 8);
            parameter.add(info.getBmpHeight());
            parameter.add(mode);
            sendCommand("bmpprint", parameter);
        }

        byte[] imagedata = info.getBmpByte();
        if(imagedata != null)
        {
            cmdList.add(imagedata);
            cmdList.add(lineEnd);
            return 1;
        }
        return 0;
    }

    /**
     * Builds the same chunks as pagePrintPicture_tspl_custom, in the same order.
     */
    public int pagePrintPicture_tspl_auto(int offx, int offy, int mode, BitmapInfo info)
    {
        byte[] lineEnd = new byte[]{0x0D,0x0A};
        if(labelPage)
        {
            ArrayList<Object> parameter = new ArrayList<>();
            parameter.add(offx);
            parameter.add(offy);
            parameter.add(info.getBmpWidth() / 8);
            parameter.add(info.getBmpHeight());
            parameter.add(mode);
            sendCommand("bmpprint", parameter);
        }
        byte[] imagedata = info.getBmpByte();
        if(imagedata != null)
        {
            cmdList.add(imagedata);
            cmdList.add(lineEnd);
            return 1;
        }
        return 0;
    }

    /**
     * Queues a two-byte prefix, each position entry in call order and a closing zero byte, and
     * returns the entry count, so three entries return 3.
     */
    public int tableStart(byte[]... right)
    {
        int row = right.length;

        byte[] terminator = new byte[]{0x00};

        byte[] set_right = new byte[]{(byte) 0x1B,(byte) 0x44};
        cmdList.add(set_right);

        for(byte[] cmd : right){

            cmdList.add(cmd);
            Log.e("PrintModules - ","tableStart -------"+cmd);
        }

        cmdList.add(terminator);

        return row;
    }



    /**
     * Each cell is preceded by a tab so it moves to the next position set by tableStart; the row
     * ends with a lone CR, not CR LF. Cells are encoded with the platform default charset, not the
     * encoding set by setEncode.
     */
    public int tableProcess(String... row)
    {
        int cellCount = row.length;

        byte[] tab = new byte[]{0x09};
        byte[] lineEnd = new byte[]{0x0D};

        for(String cmd : row){

            cmdList.add(tab);
            cmdList.add(cmd.getBytes());
            Log.e("PrintModules - ","tableProcess -------"+cmd);
            Log.e("PrintModules - ","tableProcess -------"+Arrays.toString(cmd.getBytes()));
        }
        cmdList.add(lineEnd);

        return cellCount;
    }


    /**
     * Queues the tableStart prefix followed at once by the zero terminator, an empty position
     * list.
     */
    public int tableEnd()
    {
        byte[] set_right = new byte[]{(byte) 0x1B,(byte) 0x44,(byte) 0x00};
        cmdList.add(set_right);
        return 0;
    }

    /**
     * Sends the "status" command and reads one byte with a 500 ms timeout, then restores the
     * caller's timeout. The low four bits of the first reply byte decode as bit 0 clear for paper
     * out, bit 1 busy, bit 2 buffer full and bit 3 status error. For example 0x06 gives
     * ERR_PAPER_OUT_AND_BUSY_AND_BUFFER_FULL and 0x01 gives ERR_SUCCESS.
     */
    public errorCodes queryPrinterStatus0()
    {
        errorCodes tmpErrcode = errorCodes.ERR_SUCCESS;
        byte[] error_cmd;
        byte[] ret = null;
        if (portObjects == null) {
			return errorCodes.ERR_NOT_CONNECT;
        }

        error_cmd = printTextCmds.getCommandBuffer(labelPage ? "label" : "serial",
                "status",
                null,
                null);
        if (error_cmd == null) {
            return errorCodes.ERR_NO_DATA_SEND;
        }

        // The timeout is changed only around this single exchange, so later worker commands keep
        // their own timeout.
        portThread.setSendBuff(error_cmd);
        int timeout = portThread.getTimeOut();
        portThread.setTimeOut(500);
        portThread.setReadNum(1);
        portThread.setCommand(PortThread.COMMAND_TYPE.WRITE_AND_READ);
        portThread.setTimeOut(timeout);

        // The reply is read between a backup and a restore of the worker's read buffer that share
        // the same snapshot; each switch branch restores that snapshot again.
        byte[] tmpReadbuff = portThread.backupReadBuff();
        ret = portThread.getReadBuff();
        portThread.restoreReadBuffBackup(tmpReadbuff);

        if (ret == null) {
            return errorCodes.ERR_NO_RETURN_STATUS;
        }

        // The high four bits are ignored, so 0x31 and 0x01 decode the same.
        switch(ret[0] & 0x0F){
            case 0:
                tmpErrcode = errorCodes.ERR_PAPER_OUT;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 1:
                tmpErrcode = errorCodes.ERR_SUCCESS;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 2:
                tmpErrcode = errorCodes.ERR_PAPER_OUT_AND_BUSY;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 3:
                tmpErrcode = errorCodes.ERR_BUSY;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 4:
                tmpErrcode = errorCodes.ERR_PAPER_OUT_AND_BUFFER_FULL;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 5:
                tmpErrcode = errorCodes.ERR_BUFFER_FULL;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 6:
                tmpErrcode = errorCodes.ERR_PAPER_OUT_AND_BUSY_AND_BUFFER_FULL;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 7:
                tmpErrcode = errorCodes.ERR_BUSY_AND_BUFFER_FULL;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 8:
                tmpErrcode = errorCodes.ERR_PAPER_OUT_AND_STATUS_ERROR;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 9:
                tmpErrcode = errorCodes.ERR_STATUS_ERROR;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 10:
                tmpErrcode = errorCodes.ERR_PAPER_OUT_AND_STATUS_ERROR_AND_BUSY;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 11:
                tmpErrcode = errorCodes.ERR_STATUS_ERROR_AND_BUSY;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 12:
                tmpErrcode = errorCodes.ERR_PAPER_OUT_AND_STATUS_ERROR_AND_BUFFER_FULL;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 13:
                tmpErrcode = errorCodes.ERR_STATUS_ERROR_AND_BUFFER_FULL;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 14:
                tmpErrcode = errorCodes.ERR_BUFFER_FULL_AND_STATUS_AND_ERROR_BUSY_AND_PAPER_OUT;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 15:
                tmpErrcode = errorCodes.ERR_BUFFER_FULL_AND_STATUS_ERROR_AND_BUSY;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            default:
                break;
        }
        LogOut.d("RONGDA_LIB", "Read hex is:" + PrintUtils.byte2HexStr(ret) + " and parse status is:"
                + tmpErrcode);

        return tmpErrcode;
    }


    /**
     * Same exchange as queryPrinterStatus0, but bit 0 set means paper out, so every low-four-bit
     * value maps directly to its flags. For example 0x00 is ERR_SUCCESS, 0x05 is
     * ERR_PAPER_OUT_AND_BUFFER_FULL and 0x0F reports all four conditions.
     */
    public errorCodes queryPrinterStatus1()
    {
        errorCodes tmpErrcode = errorCodes.ERR_SUCCESS;
        byte[] error_cmd;
        byte[] ret = null;
        if (portObjects == null) {
            return errorCodes.ERR_NOT_CONNECT;
        }

        error_cmd = printTextCmds.getCommandBuffer(labelPage ? "label" : "serial",
                "status",
                null,
                null);
        if (error_cmd == null) {
            return errorCodes.ERR_NO_DATA_SEND;
        }

        portThread.setSendBuff(error_cmd);
        int timeout = portThread.getTimeOut();
        portThread.setTimeOut(500);
        portThread.setReadNum(1);
        portThread.setCommand(PortThread.COMMAND_TYPE.WRITE_AND_READ);
        portThread.setTimeOut(timeout);

        byte[] tmpReadbuff = portThread.backupReadBuff();
        ret = portThread.getReadBuff();
        portThread.restoreReadBuffBackup(tmpReadbuff);

        if (ret == null) {
            return errorCodes.ERR_NO_RETURN_STATUS;
        }
        switch(ret[0] & 0x0F){
            case 0:
                tmpErrcode = errorCodes.ERR_SUCCESS;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 1:
                tmpErrcode = errorCodes.ERR_PAPER_OUT;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 2:
                tmpErrcode = errorCodes.ERR_BUSY;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 3:
                tmpErrcode = errorCodes.ERR_PAPER_OUT_AND_BUSY;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 4:
                tmpErrcode = errorCodes.ERR_BUFFER_FULL;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 5:
                tmpErrcode = errorCodes.ERR_PAPER_OUT_AND_BUFFER_FULL;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 6:
                tmpErrcode = errorCodes.ERR_BUSY_AND_BUFFER_FULL;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 7:
                tmpErrcode = errorCodes.ERR_PAPER_OUT_AND_BUSY_AND_BUFFER_FULL;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 8:
                tmpErrcode = errorCodes.ERR_STATUS_ERROR;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 9:
                tmpErrcode = errorCodes.ERR_PAPER_OUT_AND_STATUS_ERROR;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 10:
                tmpErrcode = errorCodes.ERR_STATUS_ERROR_AND_BUSY;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 11:
                tmpErrcode = errorCodes.ERR_PAPER_OUT_AND_STATUS_ERROR_AND_BUSY;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 12:
                tmpErrcode = errorCodes.ERR_STATUS_ERROR_AND_BUFFER_FULL;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 13:
                tmpErrcode = errorCodes.ERR_PAPER_OUT_AND_STATUS_ERROR_AND_BUFFER_FULL;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 14:
                tmpErrcode = errorCodes.ERR_BUFFER_FULL_AND_STATUS_ERROR_AND_BUSY;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 15:
                tmpErrcode = errorCodes.ERR_BUFFER_FULL_AND_STATUS_AND_ERROR_BUSY_AND_PAPER_OUT;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            case 16:
                tmpErrcode = errorCodes.ERR_NOT_CONNECT;
                portThread.restoreReadBuffBackup(tmpReadbuff);
                break;
            default:
                break;
        }

        LogOut.d("RONGDA_LIB", "Read hex is:" + PrintUtils.byte2HexStr(ret) + " and parse status is:"
                + tmpErrcode);

        return tmpErrcode;
    }

    /**
     * Returns -1 if either command is unknown, 1 if no reply arrives within waittime, 2 if the
     * reply differs from the expected bytes, and 0 if it matches.
     */
    public int queryJobStatus(int waittime)
    {
        Random rand = new Random();
        ArrayList<Object> parameter = new ArrayList<>();
        // Each of the four values is printable ASCII: nextInt(95) gives 0 to 94, so the values run
        // from 32 to 126.
        parameter.add(rand.nextInt(95) + 32);
        parameter.add(rand.nextInt(95) + 32);
        parameter.add(rand.nextInt(95) + 32);
        parameter.add(rand.nextInt(95) + 32);
        byte[] id_cmd = printTextCmds.getCommandBuffer(labelPage ? "label" : "serial", "id", parameter, null);
        if (id_cmd == null) return -1;


        // Built from the same four values as the id command, so its bytes are the reply expected
        // for this query.
        byte[] rid_cmd = printTextCmds.getCommandBuffer(labelPage ? "label" : "serial", "rid", parameter, null);
        if (rid_cmd == null) return -1;

        int timeout_tmp = portThread.getTimeOut();
        portThread.setTimeOut(waittime);
        portThread.setSendBuff(id_cmd);
        // Reads one byte more than the expected reply, but only the first rid_cmd.length bytes are
        // compared.
        portThread.setReadNum(rid_cmd.length + 1);
        portThread.setCommand(PortThread.COMMAND_TYPE.WRITE_AND_READ);
        byte[] ret = portThread.getReadBuff();
        // The caller's timeout is restored after the read, whatever the outcome.
        portThread.setTimeOut(timeout_tmp);
        int tmpErrcode = 0;

        if(ret != null)
        {
            // Stops at the first mismatch; an empty rid command leaves the result at 0.
            for(int i = 0; i < rid_cmd.length; i++)
            {
                if(ret[i] != rid_cmd[i])
                {
                    tmpErrcode = 2;
                    break;
                }else{
                    tmpErrcode = 0;
                }
            }
        }
        else{
            tmpErrcode = 1;
        }
        LogOut.d("RONGDA_LIB", "queryJobStatus parse status is:" + tmpErrcode);
        return tmpErrcode;
    }

    /**
     * Appends raw bytes to the page without going through the command table.
     */
    public void addToList(byte[] command)
    {
        cmdList.add(command);
    }

    /**
     * Writes at once to the open port, bypassing both the queue and the worker thread, and needs a
     * port to be set.
     */
    public int DirectData(byte[] directData, int offset , int dataLen) {
       return portObjects.WriteToPort(directData, offset, dataLen);
    }

    /**
     * Returns the configured width from init, not the width passed to pageStart.
     */
    public int getPageWidth() {
        return printConfigure.printWidth;
    }

    /**
     * Returns the height from the last pageStart, which is 0 before any page or after a call with
     * height 0.
     */
    public int getPageHeight(){
        return this.pageHeight;
    }

    /**
     * Holds printer settings read from the config XML under the entry named by printName.
     */
    private class PrintConfigure
	{
		private String paperSource;
		private String graphicType;
		private int printWidth;

        /**
         * Returns false if "pagewidth" is not an integer or if "paper" or "praphic" is missing.
         * The strings are still read after a width failure, and printWidth then stays 0.
         */
        private boolean init()
		{
			boolean ret = true;
			XMLParser xParser = new XMLParser();
			xParser.SetParserType(XMLParser.ParserType.PT_CONFIG);
			try
			{
				printWidth = Integer.parseInt(xParser.getXMLText(printName, "pagewidth"));
			}
			catch(NumberFormatException ex)
			{
                LogOut.e("RONGDA_LIB", "init " + ex.getMessage());
				ret = false;
			}
			paperSource = xParser.getXMLText(printName, "paper");
			graphicType = xParser.getXMLText(printName, "praphic");
			// Combines with the width result, so any single failure makes the whole result false.
			ret &= (paperSource  != null && graphicType != null);

			return ret;
		}
		
		String getPaperSource() 
		{
			return paperSource;
		}
		
		String getGraphicType() 
		{
			return graphicType;
		}
	}
}
