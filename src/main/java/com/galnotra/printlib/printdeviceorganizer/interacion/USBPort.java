/*
 * Opens a USB printer given as a UsbDevice through Android's UsbManager, obtained from the context
 * that PrintModuleAdapter holds. OpenPort checks the device's vendor and product ids against a
 * fixed table and checks that the app has permission. openConnection then picks IN and OUT
 * endpoints and claims an interface. Writes and reads are bulk transfers on those endpoints, and
 * ClosePort releases every interface and closes the connection.
 */
package com.galnotra.printlib.printdeviceorganizer.interacion;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.galnotra.printlib.printdeviceorganizer.command.PrintModuleAdapter;

public class USBPort extends PortObjects
{
	private UsbDevice mDevice = null;
	private UsbManager mManager = null;
	private UsbDeviceConnection mConnection;
	/**
	 * Passed to claimInterface as force, which lets Android detach a kernel driver that holds the
	 * interface.
	 */
	private boolean mForceClaim = true;
	/**
	 * Set by openConnection; when an interface has several endpoints of one direction, the last
	 * one seen is kept.
	 */
	private UsbEndpoint end_out;
	private UsbEndpoint end_in;


	public static class PrintDeviceLists
	{
		// { vendor id, product id } of supported printers
		private static int[][] mListDevice =
		{
			{ 0x067B, 0x2303 },
			{ 0x0FE6, 0x811E },
			{ 0x0483, 0x5720 },
			{ 0x08C5, 0x0306 },
			{ 0x067B, 0x2305 },
			{ 0x09C5, 0x0588 },
		};

		/**
		 * A linear scan that needs both ids to match one row: vendor 0x0483 with product 0x5720
		 * passes, while the same vendor with any other product fails.
		 */
		public static boolean getValidUSB(int idVendor, int idProduct)
		{
			boolean isValid = false;
			for (int i = 0; i < mListDevice.length; i++)
			{
				if (mListDevice[i][0] == idVendor
						&& mListDevice[i][1] == idProduct)
				{
					isValid = true;
					break;
				}
			}
			return isValid;
		}
	}
	
	private boolean checkValidPrinterDevice()
	{
		return PrintDeviceLists.getValidUSB(mDevice.getVendorId(), mDevice.getProductId());
	}

	private boolean hasPrintPermission()
	{
		return mManager.hasPermission(mDevice);
	}
	
	
	private boolean openConnection()
	{
		if (mDevice == null)
		{
			return false;
		}
		int count = mDevice.getInterfaceCount();
		int interfaceIndex = 0;
		// Endpoints are read from each interface before openDevice is tried, so the endpoints kept
		// are those of the interface that gets claimed.
		for (interfaceIndex = 0; interfaceIndex < count; interfaceIndex++)
		{
			UsbInterface usbInterface = mDevice.getInterface(interfaceIndex);
			int nEndpointCount = usbInterface.getEndpointCount();
			for (int i = 0; i < nEndpointCount; i++)
			{
				UsbEndpoint endpoint = usbInterface.getEndpoint(i);
				if (endpoint.getDirection() == UsbConstants.USB_DIR_IN)
				{
					end_in = endpoint;
				} else if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT)
				{
					end_out = endpoint;
				}
			}
			// Open the device
			mConnection = mManager.openDevice(mDevice);
			if (mConnection != null)
			{
				mConnection.claimInterface(usbInterface, mForceClaim);
				portOpened = true;
				return true;
			}
		}
		return false;
	}

	private boolean closeConnection()
	{

		// Releasing needs a live connection, and the portOpened check keeps a second close from
		// running it again.
		if (mConnection != null && portOpened)
		{
			int count = mDevice.getInterfaceCount();
			int interfaceIndex = 0;
			for (interfaceIndex = 0; interfaceIndex < count; interfaceIndex++)
			{
				UsbInterface usbInterface = mDevice.getInterface(interfaceIndex);
				mConnection.releaseInterface(usbInterface);
			}
			mConnection.close();
			portOpened = false;
		}
		return true;
	}
	
	/**
	 * Copies count bytes starting at begin into a new array; begin 2 and count 3 take src[2],
	 * src[3] and src[4].
	 */
	public byte[] subBytes(byte[] src, int begin,int count){ 
        byte[] bs=new byte[count]; 
        for(int i=begin;i<begin+count;i++) bs[i-begin]=src[i];
        return bs; 
    } 

	@Override
	public int OpenPort()
	{
		mManager = (UsbManager) PrintModuleAdapter.getPrintModuleAdapter()
				.getContext().getSystemService(Context.USB_SERVICE);
		int result = 0;
		if (mManager == null)
		{
			return 0;
		}
		// The port object has to be a UsbDevice; anything else makes this cast throw.
		mDevice=(UsbDevice) portObject;
		
		// A device not in the table, or one without permission, leaves result 0 and nothing is
		// opened.
		if(checkValidPrinterDevice() && hasPrintPermission()){
			result = openConnection() ? 1 : 0;
			portOpened = true;
		}

		return result;
	}

	@Override
	public int ClosePort()
	{
		// closeConnection releases the interfaces only while the port is open, so it goes first.
		int result = closeConnection() ? 1 : 0;
		portOpened = false;
		return result;
	}
	
	@Override
	public int WriteToPort(byte[] sendData, int offset, int length) {
		byte[] newBuf = new byte[length];
		// This bulkTransfer takes no offset, so the slice is copied to a new array starting at
		// index 0; the transfer waits up to 60 s.
		System.arraycopy(sendData, offset, newBuf, 0, length);
		return mConnection.bulkTransfer(end_out, newBuf, length, 60000);
	}
	
	@Override
	public int ReadFromPort(byte[] recvData, int offset, int length) {
		
		byte[] buf  = new byte[length];

		if (end_in == null)
		{
			return 0;
		}
		
		// A device-to-host vendor control request (0xC0) sent before the bulk read, with a 200 ms
		// timeout.
		int n = mConnection.controlTransfer(0xC0, 0x3, length, 0, recvData, offset, length, 200);

		// A 200 ms bulk read from the IN endpoint; a failed transfer returns -1, which is mapped
		// to 0 here.
		n = mConnection.bulkTransfer(end_in, buf, length, 200);
		if (n == -1)
		{
			return 0;
		}
		
		if(n > 0){
			System.arraycopy(buf, 0, recvData, offset, length);
		}

		return n;
	}
}
