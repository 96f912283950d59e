/*
 * Reads a length-limited HTTP body and, for some handleType values, swaps the high and low nibbles
 * of a leading run of bytes. Only restorationType 1 changes data. restorationNumber counts the
 * bytes still to swap across all read calls. restorationNumberBackup keeps the starting count so
 * reset can restore it.
 */
package com.tencent.smtt.util;

import java.io.IOException;

import org.apache.http.impl.io.ContentLengthInputStream;
import org.apache.http.io.SessionInputBuffer;

public class TencentDecodeInputStream extends ContentLengthInputStream {
	private int restorationType = 0;// 0 original data; 1 high low bit exchange 
	/**
	 * Bytes still to swap; it falls to 0 and stays there, after which data passes unchanged.
	 */
	private int restorationNumber = 0;
	private int restorationNumberBackup = 0;
	public TencentDecodeInputStream(SessionInputBuffer in, long contentlen,int handleType) {
		super(in, contentlen);

		// The bounds are exclusive, so 1000 and 2000 leave type 0. For example, 1016 gives type 1
		// with the first 16 bytes swapped. A value from 2001 to 2999 sets type 2, which no read
		// path acts on.
		if(handleType>1000 && handleType<2000){
			restorationType = 1;
			restorationNumber=handleType-1000;
			restorationNumberBackup=restorationNumber;
		}
		else if(handleType<3000 && handleType>2000){
			restorationType = 2;
		}
		if (MttLog.isEnableLog()) {
			MttLog.d("TencentDecodeInputStream", "init contentlen="+contentlen + " handleType=" + handleType);
		}		
	}
	public int read(byte[] b, int off, int len) throws IOException {
		int resultLength = 0;
		resultLength = super.read(b,off,len);
		
		if (MttLog.isEnableLog()&&restorationNumber>0) {
			MttLog.d("TencentDecodeInputStream", "read(byte[] b, int off, int len)"
					+ " resultLength="+ resultLength + " restorationType=" + restorationType +" restorationNumber="+restorationNumber);
		}
		
		// End of stream (-1) leaves the count untouched.
		if(restorationType==1 && restorationNumber>0 && resultLength>0){
		    int currentByteNumber=0;
			// With 16 bytes left and a read of 10, all 10 are swapped and 6 remain. On the next
			// 10-byte read, only its first 6 are swapped.
			if(restorationNumber>resultLength){
				restorationNumber -= resultLength;
				currentByteNumber = resultLength;
			}
			else{
				currentByteNumber = restorationNumber;
				restorationNumber =0;
			}
			
			int i=0;
			// swap the high and low nibbles of each restored byte
			while(i<currentByteNumber){
				// Masking with 0xff first stops sign extension; for example, 0x3A becomes 0xA3.
				b[off+i]=(byte)(((b[off+i]&0xff) << 4)&0xF0 | ((b[off+i]&0xff) >> 4)&0x0F);
				i++;
			}
		}
		return resultLength;
	}
	public int read(byte[] b) throws IOException {
		// super.read(b) goes through read(b, 0, b.length) above, which swaps and counts the bytes.
		return super.read(b);
	}	
	
	public long skip(long n ) throws IOException {
		if (MttLog.isEnableLog()) {
			MttLog.d("TencentDecodeInputStream", "skip(long n) skip the bytes: " +n);
		}
		// super.skip reads the skipped bytes through read(b, off, len) above, which counts them.
		return super.skip(n);
	}	
	public int read() throws IOException{
		int result = 0;
		result = super.read();
		if (MttLog.isEnableLog()&&restorationNumber>0) {
			MttLog.d("TencentDecodeInputStream", "read() result="+ result + " restorationType=" + restorationType +" restorationNumber="+restorationNumber);
		}
		
		if(restorationType==1 && restorationNumber>0 && result!=-1){
		    restorationNumber--;
			// swap the high and low nibbles
			result=((result<<4)&0xf0)|((result>>4)&0x0f);
		}
		
		return result;
	}
	/**
	 * Restores the full count, so swapping starts over on the bytes read after the rewind.
	 */
	public synchronized void reset() throws IOException {
		super.reset(); 
		restorationNumber = restorationNumberBackup;	
		if(MttLog.isEnableLog()) {
			MttLog.d("TencentDecodeInputStream", "reset() restore the restorationNumber="+restorationNumberBackup);
		}		
	}
}
