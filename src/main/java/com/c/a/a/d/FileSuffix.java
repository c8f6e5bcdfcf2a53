package com.c.a.a.d;

import java.io.File;

public class FileSuffix {
	/** The extension of the file name with its dot (".zip"), or "" when it has none. */
	public static String getSuffix(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}
}
