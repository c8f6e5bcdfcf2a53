/*
 * True only for a non-null string with at least one character; whitespace counts.
 */
package com.smartdns.sdk.util;

public class StringUtil {
    public static boolean isValid(String s) {
        return s != null && s.length() > 0;
    }
}
