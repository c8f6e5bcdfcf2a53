package com.sdk.net.http.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UrlUtils {
	/** An http or https URL with a host part. */
	public static boolean isValid(String url) {
		return url != null && url.matches("(?i)https?://[^/?#]+.*");
	}

	/** Every base followed by every path, in the order of the two collections. */
	public static List<String> expand(Collection<String> bases, Collection<String> paths) {
		List<String> urls = new ArrayList<String>();
		for (String base : bases) {
			for (String path : paths) {
				urls.add(base + path);
			}
		}
		return urls;
	}
}
