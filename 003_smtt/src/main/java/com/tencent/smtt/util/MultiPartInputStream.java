/*
 * Presents a PostInfo's field list as one sequential byte stream, reading each part in list order.
 * currentDataCount indexes the part being read, and currentInputStream is its open source. That
 * source is created lazily: a ByteArrayInputStream over mDataBuf for type 0, or a FileInputStream
 * on the path of the mFilePath URI for type 1. When a source reaches its end it is closed and
 * nulled, and the index advances, so the same read call moves on to the next part. Type 2 parts
 * yield no bytes and are passed over.
 */
package com.tencent.smtt.util;

import android.net.Uri;

import com.tencent.smtt.net.http.PostInfo;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MultiPartInputStream extends InputStream {
	/**
	 * Part index saved by mark and restored by reset; it holds no byte position.
	 */
	protected int currentDataMark=0;
	protected int currentDataCount=0;
	protected InputStream currentInputStream=null;
	/**
	 * Part count taken once at construction; the read loops stop at this count even if the list
	 * grows later.
	 */
	protected int size=0;
	private PostInfo mPostinfo;
	public MultiPartInputStream(PostInfo post){
		super();
		mPostinfo=post;
		size=mPostinfo.getFieldDataList().size();
	}	
	/**
	 * Returns bytes from one part only, since the loop ends at the first read that is not -1. For
	 * example, with parts of 3 and 5 bytes and len 8, the first call returns 3 and the next
	 * returns 5. It returns -1 only after every part is exhausted.
	 */
	public synchronized int read(byte[] a, int offset, int len)throws IOException{
		int read_len=-1;
		// all parts consumed
		if(currentDataCount>=size){
			return -1;
		}
		do{
			PostInfo.FieldData data=mPostinfo.getFieldDataList().get(currentDataCount);
			switch (data.mType) {
		        case 0:
		        	if(currentInputStream==null){		        		
		        		currentInputStream=new ByteArrayInputStream(data.mDataBuf);
		        	}
		        	read_len=currentInputStream.read(a,offset,len);
		        	break;
		        case 1:
		        	if(currentInputStream==null){
		        		currentInputStream=new FileInputStream(Uri.parse(data.mFilePath).getPath());
		        	}
		        	// A failing read is logged and passed on to the caller.
		        	try{
		        		read_len=currentInputStream.read(a,offset,len); 		        		
		        	}catch (IOException e) {
						e.printStackTrace();
						if (MttLog.isEnableLog()) {
							MttLog.d("postfile",
									"error=" + e.toString());
						}
						throw e;
					}

		        	break;
		        case 2: 
		        	
		        	break;
			}
			// A type 2 part leaves read_len at -1, so it is counted as finished here and skipped.
			if(read_len==-1 && currentDataCount<size){
				if (MttLog.isEnableLog()) {
					MttLog.d("postfile",
							"MultiPartInputStream read_len=-1 currentDataMark="+currentDataCount);
				}				
				currentDataCount++;
				// Closing and nulling the source makes the next loop pass build a fresh source for
				// the new part.
				if(currentInputStream!=null){
					try {
						currentInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
						if (MttLog.isEnableLog()) {
							MttLog.d("postfile",
									"error=" + e.toString());
						}
					} finally {
						currentInputStream = null;
					}					
				}
			}
		}while (read_len==-1 && currentDataCount < size);			
		return read_len;
	}
	/**
	 * Rewinds to the marked part; the next read reopens it from its start.
	 */
	public synchronized void reset(){
		if (MttLog.isEnableLog()) {
			MttLog.d("postfile",
					"MultiPartInputStream reset");
		}
		currentDataCount=currentDataMark;
		if(currentInputStream!=null){
			try {
				currentInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				if (MttLog.isEnableLog()) {
					MttLog.d("postfile",
							"error=" + e.toString());
				}
			} finally {
				currentInputStream = null;
			}					
		}
	}
	/**
	 * Same part walk as the array read, one byte at a time; here a failing file read is not logged
	 * before it propagates.
	 */
	public synchronized int read() throws IOException{
		if (MttLog.isEnableLog()) {
			MttLog.d("postfile",
					"MultiPartInputStream read");
		}
		int read=-1;
		// all parts consumed
		if(currentDataCount>=size){
			return -1;
		}
		do{
			PostInfo.FieldData data=mPostinfo.getFieldDataList().get(currentDataCount);
			switch (data.mType) {
		        case 0:
		        	if(currentInputStream==null){
		        		currentInputStream=new ByteArrayInputStream(data.mDataBuf);
		        	}
		        	read=currentInputStream.read();
		        	break;
		        case 1:
		        	if(currentInputStream==null){
		        		currentInputStream=new FileInputStream(Uri.parse(data.mFilePath).getPath());
		        	}
		        	read=currentInputStream.read();
		        	break;
		        case 2: 
		        	
		        	break;
			}
			if(read==-1 && currentDataCount<size){
				currentDataCount++;
				if(currentInputStream!=null){
					try {
						currentInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}finally {
						currentInputStream=null;
					}					
				}
			}
		}while (read==-1 && currentDataCount < size);
		return read;
	}
	/**
	 * Marks work at part granularity only, because mark stores a part index.
	 */
	public boolean markSupported(){
		if (MttLog.isEnableLog()) {
			MttLog.d("postfile",
					"MultiPartInputStream markSupported");
		}
		return true;		
	}
	/**
	 * InputStream.available returns 0, so callers get no size hint.
	 */
	public int available() throws IOException{
		if (MttLog.isEnableLog()) {
			MttLog.d("postfile",
					"MultiPartInputStream available");
		}
		return super.available();		
	}
	/**
	 * The part index is not moved, so a later read reopens the current part from its start.
	 */
	public void close() throws IOException{
		if (MttLog.isEnableLog()) {
			MttLog.d("postfile",
					"MultiPartInputStream close");
		}
		try {
			if(currentInputStream!=null){
				currentInputStream.close();
			}
		} finally {
			currentInputStream = null;
		}
		super.close();		
	}
	/**
	 * InputStream.read(byte[]) delegates to read(buffer, 0, buffer.length), so this goes through
	 * the part walk above.
	 */
	public int read(byte[] buffer) throws IOException{
		return super.read(buffer);		
	}
	/**
	 * InputStream.skip discards bytes by reading them through read(byte[], int, int), so a skip
	 * can cross part boundaries.
	 */
	public long skip(long byteCount) throws IOException{
		if (MttLog.isEnableLog()) {
			MttLog.d("postfile",
					"MultiPartInputStream skip");
		}
		return super.skip(byteCount);		
	}
	public void mark(int readAheadLimit){
		if (MttLog.isEnableLog()) {
			MttLog.d("postfile",
					"MultiPartInputStream mark");
		}
		// readAheadLimit is ignored; reset can always return to the marked part.
		currentDataMark=currentDataCount;
	}
}
