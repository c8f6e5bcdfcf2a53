package com.sdk.net.http.service;

import java.io.IOException;
import java.io.InputStream;

/**
 * Passes the same arguments straight to writeStream, exactly as PlainWriter does.
 */
public class GzipWriter extends StreamWriter {

	public ResultCode write(InputStream stream, String filepath,
			HttpProgress progress) throws IOException {
		return writeStream(stream, filepath, progress);
	}

}
