package com.sdk.net.http.service;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Decodes a gzip-encoded body and hands the plain bytes to writeStream.
 */
public class GzipWriter extends StreamWriter {

	public ResultCode write(InputStream stream, String filepath,
			HttpProgress progress) throws IOException {
		return writeStream(new GZIPInputStream(stream), filepath, progress);
	}

}
