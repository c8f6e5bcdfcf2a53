// Stand-in for the stats-SDK core com.yy.hdpush.core.common.crypto.HashUtil: MD5 as hex.
package com.yy.hdpush.core.common.crypto;

import java.security.MessageDigest;

public class HashUtil {
	public static String hash(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
