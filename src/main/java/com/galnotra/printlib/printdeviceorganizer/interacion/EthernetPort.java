/*
 * Connects to a "host:port" TCP target on a worker thread and runs every later send, read and
 * close on that same thread. OpenPort starts the worker and waits up to 2 s on waitObject for the
 * connect attempt. Each request then puts its type and data in shared fields, raises pending under
 * waitObject, and waits up to 1 s on resultObj until the worker sets done. The request fields hold
 * a single request, so callers issue one at a time, and OpenPort must run before the other port
 * methods.
 */
package com.galnotra.printlib.printdeviceorganizer.interacion;

import com.galnotra.printlib.utils.log.LogOut;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public class EthernetPort extends PortObjects {
	/**
	 * Created by OpenPort; the other port methods check its isPortOpened flag before doing
	 * anything.
	 */
	private SocketThread socketThread;
	/**
	 * Shared monitor: the worker notifies it when the connect attempt ends, and the request
	 * methods notify it to hand over work.
	 */
	private Object waitObject = new Object();

	private class SocketThread implements Runnable {
		private String ipAddr;
		private int ipPort;
		private boolean portOpened;
		/**
		 * 0 closes the socket and stops the worker, 1 writes sendData, 2 reads into readData; run
		 * picks its branch from this value.
		 */
		private int operType;
		private byte[] sendData;
		private Socket mmSocket;
		private OutputStream mmOutStream;
		private InputStream mmInStream;
		private Object resultObj;
		private byte[] readData;
		private int readLen;
		private boolean sendRet;
		// pending is set with each request and done with its outcome, so that neither is lost
		// when the other thread is not yet waiting
		private boolean pending;
		private boolean done;

		public boolean isPortOpened() {
			return portOpened;
		}

		public SocketThread(String ipAddr, int ipPort) {
			this.ipAddr = ipAddr;
			this.ipPort = ipPort;
			this.portOpened = false;
			this.operType = 0;
			resultObj = new Object();
			readLen = 0;
			sendRet = false;
		}

		/**
		 * Copies the slice before signalling, so the worker writes from its own array of exactly
		 * length bytes; returns sendRet as it stands when the wait ends.
		 */
		public boolean SendData(byte[] sendData, int offset, int length) {
			operType = 1;
			this.sendData = new byte[length];
			System.arraycopy(sendData, offset, this.sendData, 0, length);
			synchronized (waitObject) {
				pending = true;
				done = false;
				waitObject.notifyAll();
			}

			synchronized (resultObj) {
				try {
					// Checking done first means a worker that finished before this thread got the
					// lock is not waited on for the full second.
					if (!done) resultObj.wait(1000);
					return sendRet;
				} catch (InterruptedException e) {
					LogOut.e("RONGDA_LIB", "ethernetPort2" + e.getMessage());
				}
			}
			return false;
		}

		/**
		 * portOpened is cleared before the worker is signalled, so the outer methods report closed
		 * at once; the result is true whatever happens to the socket.
		 */
		public boolean ClosePort() {
			operType = 0;
			portOpened = false;
			synchronized (waitObject) {
				pending = true;
				done = false;
				waitObject.notifyAll();
			}

			synchronized (resultObj) {
				try {
					if (!done) resultObj.wait(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		/**
		 * Reads at most len bytes and copies them to recvData at offset. The result is -1 at end
		 * of stream, or 0 when the 1 s socket timeout passed with no data.
		 */
		public int RecvData(byte[] recvData, int offset, int len) {
			operType = 2;
			readData = new byte[len];
			synchronized (waitObject) {
				pending = true;
				done = false;
				waitObject.notifyAll();
			}

			synchronized (resultObj) {
				try {
					if (!done) resultObj.wait(1000);
					// Only a positive count is copied; -1 or 0 leaves recvData untouched and is
					// returned as is.
					if (readLen > 0) {
						System.arraycopy(readData, 0, recvData, offset, readLen);
					}
				} catch (InterruptedException e) {
					LogOut.e("RONGDA_LIB", "ethernetPort3" + e.getMessage());
				}
			}
			return readLen;
		}

		@Override
		public void run() {
			// Holding waitObject while connecting and notifying in finally lets OpenPort wake on
			// failure as well as on success.
			synchronized (waitObject) {
				try {
					InetSocketAddress sockAddr = new InetSocketAddress(ipAddr,
							ipPort);
					mmSocket = new Socket();
					mmSocket.connect(sockAddr, 2000);
					// With the 1 s read timeout, a silent peer makes read throw; the read branch
					// logs that and leaves readLen at 0.
					mmSocket.setSoTimeout(1000);
					mmSocket.setTcpNoDelay(false);
					mmOutStream = mmSocket.getOutputStream();
					mmInStream = mmSocket.getInputStream();
					portOpened = true;
				} catch (Exception e) {
					LogOut.e("RONGDA_LIB", "ethernetPort4" + e.getMessage());
				} finally {
					waitObject.notifyAll();
				}
			}
			// A failed connect ends the thread here, so no request loop runs and portOpened stays
			// false.
			if (!portOpened) {
				return;
			}
			while (true) {
				synchronized (waitObject) {
					try {
						// Looping on pending copes with spurious wakeups and with a request raised
						// before the worker began waiting.
						while (!pending) {
							waitObject.wait();
						}
						pending = false;
						if (operType == 0) {// stop thread, closing the socket
							try {
								mmSocket.close();
							} catch (IOException e) {
								LogOut.e("RONGDA_LIB", "ethernetPort8" + e.getMessage());
							}
							return;
						} else if (operType == 1) {// send data
							sendRet = false;
							try {
								mmOutStream.write(sendData, 0, sendData.length);
								sendRet = true;
							} catch (IOException e) {
								LogOut.e("RONGDA_LIB","ethernetPort5" + e.getMessage());
							}

						} else if (operType == 2) {// read data
							readLen = 0;
							try {
								readLen = mmInStream.read(readData, 0, readData.length);
							} catch (IOException e) {
								LogOut.e("RONGDA_LIB","ethernetPort6" + e.toString());
							}
						}
					} catch (InterruptedException e) {
						LogOut.e("RONGDA_LIB","ethernetPort7" + e.getMessage());
					} finally {
						// done is set in finally, so a failed send or read still wakes its caller.
						// The worker takes resultObj while holding waitObject, but callers release
						// waitObject before taking resultObj, so the two locks never wait on each
						// other in a cycle.
						synchronized (resultObj) {
							done = true;
							resultObj.notifyAll();
						}
					}
				}
			}
		}
	}

	@Override
	public boolean IsConnected() {
		return socketThread.isPortOpened();

	}

	@Override
	public int OpenPort() {
		try {
			// port object is "host:port"
			String devicePort = portObject.toString();
			// For "hostname:9100" the host is "hostname" and the port 9100; without a colon,
			// indexOf gives -1, substring throws, and the catch returns 0.
			String ipAddr = devicePort.substring(0, devicePort.indexOf(':'));
			int ipPort = Integer.parseInt(devicePort
					.substring(devicePort.indexOf(':')+1));
			socketThread = new SocketThread(ipAddr, ipPort);
			Thread thread = new Thread(socketThread);
			thread.start();
			synchronized (waitObject) {
				// The result depends on portOpened, not on how the wait ended: 1 when connected, 2
				// when the 2 s passed or the connect failed.
				waitObject.wait(2000);
				if (socketThread.isPortOpened()) {
					return 1;
				} else {
					return 2;
				}
			}
		} catch (Exception e) {
			LogOut.e("RONGDA_LIB","ethernetPort" + e.getMessage());
		}
		return 0;
	}

	@Override
	public int ClosePort() {
		if (socketThread.isPortOpened()) {
			return socketThread.ClosePort() ? 1 : 0;
		}
		return 0;
	}

	@Override
	public int WriteToPort(byte[] sendData, int offset, int length) {
		if (socketThread.isPortOpened()) {
			boolean r = socketThread.SendData(sendData, offset, length);
			if (r) {
				// Success reports the whole length, since an OutputStream write either sends all
				// the bytes or throws.
				return length;
			}
		}
		return 0;
	}

	@Override
	public int ReadFromPort(byte[] recvData, int offset, int length) {
		if (socketThread.isPortOpened()) {
			return socketThread.RecvData(recvData, offset, length);
		}
		return 0;
	}

	public static ArrayList<String>  GetBoundDevices() {
		return null;
	}
}
