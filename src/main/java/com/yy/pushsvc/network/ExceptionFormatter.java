/*
 * Static helpers that turn an exception into a never-null string, check dotted IPv4 text, decode
 * hex character bytes into raw bytes and test strings for emptiness. isValidIp first strips edge
 * spaces through the private trimSpaces.
 */
package com.yy.pushsvc.network;

public class ExceptionFormatter {
	public static String describeException(Exception e) {		
		String desc = "";		
		if (e == null) {
			return desc;
		} else {
			desc = e.toString();
		}
		
		if (desc == null) {
			desc  = "";
		}
		
		return desc;
	}
	
	public static boolean isValidIp(String address) {
		address = trimSpaces(address);
		
		if (!address.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
			return false;
		}
		
		String []items = address.split("\\.");
		return Integer.parseInt(items[0]) <= 255 && Integer.parseInt(items[1]) <= 255 && Integer.parseInt(items[2]) <= 255 && Integer.parseInt(items[3]) <= 255;	
	}
	
	/**
	 * Every two accepted characters form one byte, high nibble first, so "4a" gives 0x4A. Other
	 * bytes are skipped and an unpaired last character is dropped.
	 */
	public static byte[] decodeHex(byte []hex) {
		byte []raw = new byte[hex.length];
		byte h = 0;
		boolean neg = true;
		int pos = 0;
		for (int i = 0; i < hex.length; ++i) {
			int x = hex[i];
			if (x >= 48 && x <= 57) {
				x -= 48;
			} else if (x >= 97 && x <= 122) {
				x -= 97;
				x += 10;
			} else if (x >= 65 && x <= 90) {
				x -= 65;
				x += 10;
			} else {
				continue;
			}
			
			if (neg) {
				h = (byte)(x << 4);
				neg = false;
			} else {
				raw[pos] = (byte)(h | (x & 0xF));
				raw[pos] &= 0xFF;
				neg = true;
				h = 0;
				++pos;
			}
		}
		
		byte[] rt = new byte[pos];
		for (int i = 0; i < pos; ++i) {
			rt[i] = raw[i];
		}
		return rt;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.equals("");
	}
	
	private static String trimSpaces(String text) {
	    while (text.startsWith(" ")) {
	    	text = text.substring(1, text.length()).trim();
	    }
	    while (text.endsWith(" ")) {
	    	text = text.substring(0, text.length() - 1).trim();
	    }
	    return text;
	}
}
