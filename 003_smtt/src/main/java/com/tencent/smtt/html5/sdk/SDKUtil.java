/*
 * Static helpers for file and media access through the content resolver of one shared Activity.
 * init() must run first, because readFile, getMediaStoreFile and the open-stream methods all go
 * through the activity field it sets. getFullFilePath turns bare media paths into content URIs
 * that those methods can open.
 */
package com.tencent.smtt.html5.sdk;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDKUtil {
	static Activity activity;
	static File storagePath;

	/**
	 * Sets the static activity and storage directory that the other helpers read; calling it again
	 * replaces both.
	 */
	public static void init(Activity inActivity){
		activity = inActivity;
		String storageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Tencent/ADRBrowser/"; //$NON-NLS-1$
		storagePath = new File(storageDirectory);
		// Creates any missing parent folders; the result is ignored, so a directory that already
		// exists is not an error.
		storagePath.mkdirs();
	}
	
	public static File getStorageDirectory()
	{
		return storagePath;
	}
	
	/**
	 * Copies the whole stream into memory in 1024-byte chunks. Returns null when the URI can't be
	 * opened or read, and closes the stream on every path.
	 */
	public static byte[] readFile(Uri filePath)
	{
		InputStream inStream = null;
		try
		{
			inStream = activity.getContentResolver().openInputStream(filePath);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while( (len = inStream.read(buffer)) != -1 )
			{
				outStream.write(buffer, 0, len);
			}
			
			return outStream.toByteArray();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if( inStream != null )
			{
				try {
					inStream.close();
				} catch (Exception ex) { }
			}
		}

		return null;
	}
	
	public static String getFullFilePath(String filePath) {
		if (null != filePath) {
			String lowerFilePath = filePath.toLowerCase();
			// The test is "<= 0" and not "< 0", so a path that begins with "://" is also treated
			// as having no scheme.
			if (lowerFilePath.indexOf("://") <= 0) // not like content://media or file//
			{
				if (lowerFilePath.startsWith("/media/")) {
					filePath = ("content:/" + filePath);
				}
				else {
					filePath = ("content://media" + filePath);
				}
			}
		}

		return filePath;
	}

	/**
	 * Inserts a new audio row on external storage whose title is the current time in milliseconds,
	 * and returns the row's URI from the resolver.
	 */
	public static Uri getMediaStoreFile(String filePath) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, String.valueOf(System.currentTimeMillis()));
		values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
		values.put(MediaStore.MediaColumns.DATA, filePath);

		return activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	public static InputStream openInputStream(Uri filePath) throws FileNotFoundException {
		return activity.getContentResolver().openInputStream(filePath);
	}

	public static OutputStream openOutputStream(Uri filePath) throws FileNotFoundException {
		return activity.getContentResolver().openOutputStream(filePath);
	}

	/**
	 * Only null and "" count as empty; a string of spaces does not.
	 */
	public static boolean IsEmptyString(String src) {
		return null == src || src.equals(""); //$NON-NLS-1$
	}

	// test whether SDCARD is available
	public static boolean isSDAvailable() {
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		else
			return true;
	}

}
