/*
 * Forwards MD5 and SHA-256 requests, given a string with a charset name or raw bytes, to MD5Utils
 * and SHA256Utils and returns their string unchanged.
 */
package com.my.tools.java.util;

public class MessageDigestUtils {
	public final static String MD5(String s, String szCharsetName) {
		return MD5Utils.digest(s, szCharsetName);
	}
	
	public final static String MD5(byte[] data) {
		return MD5Utils.digest(data);
	}
	
	public final static String SHA256(String s, String szCharsetName) {
		return SHA256Utils.digest(s, szCharsetName);
	}
	
	public final static String SHA256(byte[] data) {
		return SHA256Utils.digest(data);
	}
}
