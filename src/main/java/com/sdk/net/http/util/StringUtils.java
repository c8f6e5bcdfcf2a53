package com.sdk.net.http.util;

public class StringUtils {
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** Two URLs match when they are equal apart from a trailing '/'. */
	public static boolean matchesUrl(String url, String other) {
		return other != null && trimSlash(url).equals(trimSlash(other));
	}

	private static String trimSlash(String url) {
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}
}
