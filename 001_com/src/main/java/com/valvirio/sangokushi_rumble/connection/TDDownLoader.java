/*
 * Downloads an archive, checks its MD5 against the version list, unzips it and deletes it, as a
 * TDNetConnection subclass tagged with an integer id. Callers use initWithId() and then
 * download(). The parent class drives the request and calls didReceiveResponse() with the headers
 * and connectionDidFinishLoading() with the saved path. retry() resumes with a Range header that
 * counts the bytes already held in data. In the path-based finish, the zip is deleted on an MD5
 * failure, an unzip failure and on success.
 */
package com.valvirio.sangokushi_rumble.connection;

import android.content.Context;
import android.util.Log;

import com.valvirio.sangokushi_rumble.applicationdata.FilePath;
import com.tencent.sgzlw.MD5Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGUtils;

public class TDDownLoader extends TDNetConnection {
	
	private final String TAG="TDDownLoader";

	/**
	 * Lets the delegate tell several downloaders apart.
	 */
	private int loadId;

	public TDDownLoader initWithId(int _id, Context _context,TDNetConnectionDelegate _delegate){
		VGLog.d(TAG, "id="+_id);
		TDDownLoader result = null;
		// Returns null, leaving loadId unset, when the parent initialisation fails.
		if (super.initWithDelegate(_context, _delegate) != null){
			this.loadId = _id;
			result = this;
		}
		return result;
	}
	
	public void download(String _url){
		// The connection type must be set before connecting so the parent treats the request as a
		// download.
		super.setConnectionType(NetConnectionType.NetConnectionTypeDownload);
		super.connectWithURL(_url);
	}
	
	public int getLoadId(){
		return this.loadId;
	}
	
	@Override
	public void retry(){
		// 从已下载的长度继续请求
		HashMap<String, Object> dic=new HashMap<String, Object>();
		String requestRange;
		// Example: with 4096 bytes buffered the header is "bytes=4096-", asking only for the rest;
		// with nothing buffered it is "bytes=0-".
		if(data!= null){
			requestRange=String.format(Locale.JAPANESE,"bytes=%d-", data.array().length);	
		}
		else{
			requestRange=String.format(Locale.JAPANESE,"bytes=%d-", 0);	
		}
		VGLog.d(TAG,"requestRange:bytes="+requestRange);
		dic.put("Range", requestRange);

		String authencate = "";
		if(authencate.length()>0){
			authencate = "Basic "+super.base64Encode(authencate);
			dic.put("Authorization", authencate);	
		}
		
		// The previous task is released before a new one is built with the same url, method and
		// the Range header.
		super.releaseConvertTask();
		task = new ConnectTask(context,url, requestMethod, dic);
		task.execute();	
	}

	protected void didReceiveResponse(ConnectTask task, HttpURLConnection response)
			throws IOException {
		int statusCode = response.getResponseCode();
		// Any 4xx or 5xx status fails the connection.
		if(statusCode>=400){
			throw new ConnectException("http status :" + statusCode);
		}
		if (data == null) {
			// Content-Length is taken only on the first response. On a resumed request it would
			// give only the remaining part, and HttpURLConnection returns -1 when the length is
			// unknown.
			this.totalBytes = response.getContentLength();
		}
		if (statusCode == 206) {
			VGLog.d(TAG, "all header fields=" + response.getHeaderFields());
			VGLog.d(TAG, "totalBytes=" + totalBytes);
			String contentRange = response.getHeaderField("Content-Range");
			// For 206 Partial Content, the full size follows the last "/", e.g. "bytes
			// 4096-9999/10000" gives 10000. A parse failure becomes a NumberFormatException.
			int indexOfMu = contentRange.lastIndexOf("/");
			try{
				float middleAllLength = Float.parseFloat(contentRange.substring(indexOfMu + 1));
				this.totalBytes = middleAllLength;
			} catch (Exception e) {
				throw new java.lang.NumberFormatException("转化格式错误");
			}
		}
	};
	
	
	protected void connectionDidFinishLoading(byte[] resultData) throws IOException {
		// The byte-array variant only logs; file downloads finish through the path-based overload.
		VGLog.d(TAG, "resultData="+resultData);
	};

	protected void connectionDidFinishLoading(String downloaded_path) throws IOException {
		VGLog.d(TAG, "totalBytes="+totalBytes);	
		if (downloaded_path !=null && downloaded_path.length() > 0) {
			VGLog.d(TAG, "download path=" + downloaded_path);
			
			if(TDAppData.CONTINUE_DOWNLOAD){
				String dataname = VGUtils.substringLeftString(downloaded_path, "/"); 
				String alreadyDownFileName = FilePath.cacheDirectory(context)+ "/"+ dataname;

				// When no file of that name is in the cache directory yet, the partial file with
				// the "cache" prefix must exist and is renamed to downloaded_path. If it is
				// missing the download fails, while a failed rename is only logged.
				if (!FilePath.existsFile(alreadyDownFileName)) {
					String fileCachePath = FilePath.cacheDirectory(context) + "/cache"+ dataname;
					File file = new File(fileCachePath);
					if (!file.exists()) {
						throw new IOException("Download Failed");
					}
					boolean renamed = file.renameTo(new File(downloaded_path));
					if (!renamed) {
						VGLog.e("CONTINUE_DOWNLOAD", "----- ! rename file error -----");
					}
				}
			}

			// md5 check file is right or not
			if (!this.checkMd5IsRight(downloaded_path)) {
				//delete zip file when md5 is wrong
				this.deleteZipFile(downloaded_path);
				//throw a error when file is not right
				throw new FileNotFoundException("对不起,下载文件错误,请重新下载");
			}
			
			// Reached only after the MD5 matches; an unzip failure deletes the zip and throws.
			if (!VGUtils.unzipToFile(downloaded_path, "", false)) {
				VGLog.e("VGUtils", "----- ! unzip error -----");
			
				//delete zip file when unzip is wrong
				this.deleteZipFile(downloaded_path);
			
				//throw a error when unzip failed
				throw new FileNotFoundException("对不起,解压文件出错，请重启程序!!");
			}

			// On success the archive is removed too, so no zip remains after a normal return.
			deleteZipFile(downloaded_path);
			
		} else {
			// A null or empty path counts as a failed download.
			throw new FileNotFoundException("对不起,下载错误,请重新下载");
		}
	}
	
	/**
	 * delete the downloaded zip file if it exists
	 * @param downloadFileName
	 */
	private void deleteZipFile(String downloadFileName) {
		
		// Only deletes a regular file; the result of delete() is not checked.
		File deleteFile = new File(downloadFileName);
	    if (deleteFile.exists() && deleteFile.isFile()) {
	    	
	    	//delete zip file
	    	deleteFile.delete();
	    	Log.e("success!", downloadFileName);
	    }
	}
	
	/**
	 * check the file is right 
	 * check rule is  if version file url name is equals download file name 
	 *  &then version file md5 value is equals download file md5 value
	 * @param downLoadFilePath
	 * @return true file is right false is wrong
	 */
	private boolean checkMd5IsRight(String downLoadFilePath) {
		
		String fileName = VGUtils.substringLeftString(downLoadFilePath, "/");;
		ArrayList<HashMap<String, Object>> versionInfo = TDAppData.sharedInstance().getNewVersionInfo();
		boolean currnetDownLoad = false;
		
		String downLoadMd5Value = MD5Util.getFileMd5Number(downLoadFilePath);
		
		// Scans every version entry whose "url" equals the file name. The first entry whose MD5
		// matches, ignoring case and surrounding whitespace, returns true. An empty list or no
		// match gives false.
		for (int i = 0; i < versionInfo.size(); i++) {
			
			HashMap<String, Object> temp = versionInfo.get(i);
			String name = temp.get("url").toString();
			
		    if (name.equals(fileName)) {
		    	String md5Value = temp.get("MD5").toString();
		    	if (md5Value.trim().toLowerCase().equals(downLoadMd5Value.trim().toLowerCase())){
		    		currnetDownLoad = true;
		    		break;
		    	}
		    }
		}	
		
		return currnetDownLoad;
	}
}
