package com.tencent.sgzlw;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import jp.co.bellatix.utils.VGLog;

public class MD5Util {

	/**
	 * Hex MD5 of the file, in lower case; "" when the file can't be read, never null.
	 */
	public static String getFileMd5Number(String path) {
		StringBuilder hex = new StringBuilder();
		try (InputStream in = new FileInputStream(path)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1;) {
				digest.update(buffer, 0, read);
			}
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b));
			}
		} catch (Exception e) {
			VGLog.e("MD5Util", e);
			return "";
		}
		return hex.toString();
	}
}
