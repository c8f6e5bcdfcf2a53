/*
 * Passes the body stream unchanged to writeStream; DownloadTask uses it when the response is not
 * gzip-encoded.
 */
package com.sdk.net.http.service;

import java.io.IOException;
import java.io.InputStream;

public class PlainWriter extends StreamWriter {

	public ResultCode write(InputStream stream, String filepath,
			HttpProgress progress) throws IOException {
		return writeStream(stream, filepath, progress);
	}

}
