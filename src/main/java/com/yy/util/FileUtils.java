package com.yy.util;

import java.io.File;

public class FileUtils {
	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/** The file name in dir, or null when it does not exist. */
	public static File resolveExisting(String dir, String name) {
		File file = new File(dir, name);
		return file.exists() ? file : null;
	}
}
