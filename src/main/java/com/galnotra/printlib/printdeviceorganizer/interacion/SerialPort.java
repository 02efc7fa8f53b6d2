/*
 * Opens a serial device described as "path:baudrate[:type[:flowCtrl]]" through the native
 * serialPort library and wraps the descriptor it returns in the base class streams. For type 1, a
 * device file that cannot be read and written is first chmodded through su, and any failure there
 * surfaces as SecurityException. Writes go straight to the output stream; reads poll for available
 * data before reading.
 */
package com.galnotra.printlib.printdeviceorganizer.interacion;

import com.galnotra.printlib.utils.log.LogOut;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SerialPort extends PortObjects
{

	private FileDescriptor mFd;
	private FileInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;

	public ArrayList<String> GetBoundDevice() {
		return null;
	}

	@Override
	public int OpenPort() {

		// port object is "path:baudrate[:type[:flowCtrl]]"
		String portName = portObject.toString();
		portOpened = false;
		// For "/dev/ttyS1:115200:1:0" this gives the path, baudrate 115200, type 1 and flowCtrl 0;
		// a string with no colon makes portInfos[1] throw out of OpenPort.
		String[] portInfos = portName.split(":");
		if(portInfos == null){
			return 0;
		}
		File device = new File(portInfos[0]);
		int baudrate = Integer.parseInt(portInfos[1].trim());

		int type = 1;
		int flowCtrl = 0;
		if(portInfos.length >= 3)
		{
			type = Integer.parseInt(portInfos[2].trim());
		}
		// flowCtrl is read only when there are exactly four parts; with five it stays 0.
		if(portInfos.length == 4)
		{
			flowCtrl = Integer.parseInt(portInfos[3].trim());
		}
		// Check access permission
		if ((type == 1) && (!device.canRead() || !device.canWrite())) {
			try {
				// Missing read/write permission, trying to chmod the file
				Process su;
				su = Runtime.getRuntime().exec("/system/bin/su");
				// quote the path so it is passed to the shell as a single literal argument
				String quotedPath = "'" + device.getAbsolutePath().replace("'", "'\\''") + "'";
				String cmd = "chmod 777 " + quotedPath + "\n"
						+ "exit\n";
				su.getOutputStream().write(cmd.getBytes());
				// Any failure inside the try, including the SecurityException thrown here, is
				// caught and rethrown as a new SecurityException.
				if ((su.waitFor() != 0) || !device.canRead()
						|| !device.canWrite()) {
					LogOut.d("open","open-------' su '-------SecurityException\r\n");
					throw new SecurityException();
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogOut.d("open","open-------' su '-------SecurityException\r\n");
				throw new SecurityException();
			}
		}

		// The native open always gets flags 0. A null descriptor leaves portOpened false.
		FileDescriptor fd = open(device.getAbsolutePath(), baudrate, 0, flowCtrl);
		if (fd == null) {
			LogOut.d("open","open-------' "+portName +" '-------fail\r\n");
			return 0;
		}

		mInputStream = new FileInputStream(fd);
		mOutputStream = new FileOutputStream(fd);
		portOpened = true;
		LogOut.d("open","open-------' "+portName+" '-------ok\r\n");
		return 1;
	}

	@Override
	public int ClosePort() {
		// Always returns 1; the native close runs only for an open port.
		if (portOpened) {
			close();
		}
		portOpened = false;
		return 1;
	}

	@Override
	public int WriteToPort(byte[] sendData, int offset, int length) {

		if (portOpened) {
			try {
				// Returns 1, not 0, so that a retry loop takes an empty write as done.
				if (length == 0) {
					LogOut.d("write","length is 0, skipping write operation.\r\n");
					return 1; // Nothing to write
				} else {
					mOutputStream.write(sendData, offset, length);
					LogOut.d("write","length------' "+length +" '-------ok\r\n");
					return length;
				}
			} catch (IOException e) {
				LogOut.d("write","exception-------' "+e.getMessage() +" '-------fail\r\n");
				e.printStackTrace();
				return 0;
			}
		}

		return 0;
	}
	
	@Override
	public int ReadFromPort(byte[] recvData, int offset, int length) {
		int t = 0;
		int read = 0;

		try {
			while (true) {
				// Each idle check sleeps 100 ms and t is never reset, so one call allows at most
				// 50 checks, 5 s in all, summed across the gaps between partial reads. When that
				// runs out, 0 is returned even if some bytes were already copied into recvData.
				if (mInputStream.available() == 0 && t < 50) {
					t++;
					Thread.sleep(100);
				} else {
					if (t >= 50) {
						return 0;
					} else {
						// read is a running total, so each call asks only for the remaining
						// length-read bytes at the next offset.
						read += mInputStream.read(recvData, offset + read, length-read);
						if (read == length) {
							LogOut.d("read","read-------' "+read +" '-------ok\r\n");
							return read;
						}
					}
				}
			}
		} catch (IOException e) {
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return 0;
	}

	// JNI
	private native static FileDescriptor open(String path, int baudrate,
			int flags, int flowCtrl);


	private native static void close();

	static {
		// Runs when the class is first loaded, so the native open and close are bound before
		// OpenPort can call them.
		System.loadLibrary("serialPort");
	}
}
