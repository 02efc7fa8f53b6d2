package com.galnotra.printlib.printdeviceorganizer.interacion;

import android.util.Log;

import com.galnotra.printlib.export.preDefiniation;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class PortObjects
{
	protected InputStream mInputStream;
	protected OutputStream mOutputStream;
	protected Object portObject;
	protected boolean portOpend = false;
	private int setNum;

	public int getSetNum() {
		return setNum;
	}
	
	public void setPortObject(Object pO)
	{
		portObject = pO;

	}

	public abstract int OpenPort();
	
	public abstract int ClosePort();

	public abstract int WriteToPort(byte[] sendData , int offset , int length);

	public abstract int ReadFromPort(byte[] readBuf,int offset, int length);

	/**
	 * Sends data in PACKET.SIZE chunks from index 0 and retries each chunk until WriteToPort
	 * returns non-zero. For example, length 100 with size 30 gives three 30-byte writes plus one
	 * 10-byte write, and the method returns 100.
	 */
	public int writePacket(byte[] sendData , int offset , int length)
	{

		int packetSize = preDefiniation.PACKET.SIZE ;
		Log.d("PortObject - " , "writePacket -------" + packetSize);
		int num = length / packetSize ;
		int writeLength = num * packetSize ;
		int lastNumLength = length - writeLength ;
		int n = 0 ;
		byte[]  writeByte = new byte[packetSize];
		byte[] lastNum = new byte[lastNumLength];
		if(num >=1){
			for(n = 0 ; n <= num - 1;n++){
				System.arraycopy(sendData, n * packetSize, writeByte, 0, packetSize);  
				while(WriteToPort(writeByte,0, packetSize)==0);
				// Chunks under 30 bytes get a 100 ms pause after each write.
				if(packetSize<30){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				Log.d("PortObjects", "Packet num ->" + n);
			}
			

			// An empty remainder is not written: the ports report 0 bytes for it, which this
			// retry loop would take for a failed write forever.
			System.arraycopy(sendData, num * packetSize, lastNum, 0, lastNumLength);
			while(lastNumLength > 0 && WriteToPort(lastNum, 0 , lastNumLength)==0);
		}else{
			WriteToPort(sendData, 0, sendData.length);
		}
		
		Log.d("PortObjects-----", "Num Total --->" + num);
		
		return lastNumLength +writeLength;
	}
	
	/**
	 * timeout is in ms. Each short read adds 100 ms of sleep plus the time the read took. For
	 * example, want 10 with reads of 4 then 6 sleeps once and returns 10. A read of -1 returns the
	 * bytes gathered so far, and so does an interrupt.
	 */
	public int readPacket(byte[] buf,int want , int timeout) {
		int totalRead = 0;
		int read = 0;
		long start ;
		long end;
		int have = 0;
		while(have < timeout && totalRead < want){
			
			start = System.currentTimeMillis();
			read = ReadFromPort(buf, totalRead, want - totalRead);
			end = System.currentTimeMillis();
			
			if(read == -1){
				return totalRead;
			}
			
			totalRead += read;
			if(totalRead < want){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return totalRead;
				}
				have += 100;
				have += (int)(end-start);
			}
		}
		
		return totalRead;
	}

	public boolean IsConnected() {
		return portOpend;
	}
}
