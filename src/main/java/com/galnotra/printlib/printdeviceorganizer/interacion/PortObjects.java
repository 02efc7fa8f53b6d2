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
	protected boolean portOpened = false;
	private int setNum;

	public int getSetNum() {
		return setNum;
	}
	
	public void setPortObject(Object object)
	{
		portObject = object;

	}

	public abstract int OpenPort();
	
	public abstract int ClosePort();

	public abstract int WriteToPort(byte[] sendData , int offset , int length);

	public abstract int ReadFromPort(byte[] readBuf,int offset, int length);

	/**
	 * Sends length bytes from offset in PACKET.SIZE chunks and retries each chunk until WriteToPort
	 * returns non-zero. For example, length 100 with size 30 gives three 30-byte writes plus one
	 * 10-byte write, and the method returns 100. A port that is closed, or that takes nothing for
	 * WRITE_TIMEOUT ms, ends the write: the bytes sent before the chunk that failed are returned.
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
				System.arraycopy(sendData, offset + n * packetSize, writeByte, 0, packetSize);  
				if(!retryWrite(writeByte, packetSize)) return n * packetSize;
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
			System.arraycopy(sendData, offset + num * packetSize, lastNum, 0, lastNumLength);
			if(lastNumLength > 0 && !retryWrite(lastNum, lastNumLength)) return writeLength;
		}else{
			// A single short write is not retried, but its failure is returned as 0 bytes.
			if(length > 0 && WriteToPort(sendData, offset, length) <= 0) return 0;
		}
		
		Log.d("PortObjects-----", "Num Total --->" + num);
		
		return lastNumLength +writeLength;
	}
	
	// A dropped connection makes WriteToPort return 0 for good.
	private static final int WRITE_TIMEOUT = 10000;

	private boolean retryWrite(byte[] data, int length)
	{
		long start = System.currentTimeMillis();
		while(WriteToPort(data, 0, length)==0)
		{
			if(!IsConnected() || System.currentTimeMillis() - start >= WRITE_TIMEOUT) return false;
		}
		return true;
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
		return portOpened;
	}
}
