// Stand-in for the stats-SDK core com.yy.hdpush.core.common.crypto.DataCipher: AES with a fixed
// local key, Base64 text.
package com.yy.hdpush.core.common.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DataCipher {
	private static final SecretKeySpec KEY = new SecretKeySpec("hdpush-cache-key".getBytes(), "AES");

	public static String encrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, KEY);
		return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
	}

	public static byte[] decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, KEY);
		return cipher.doFinal(Base64.decode(text.trim(), Base64.NO_WRAP));
	}
}
