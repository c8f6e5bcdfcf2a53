package com.yy.util;

import java.io.File;

/** Base of a class that works on one file. */
public class FileOwner {
	protected File file;

	public void setFile(File file) {
		this.file = file;
	}
}
