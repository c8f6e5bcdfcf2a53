/*
 * Receives byte ranges in the same shape as OutputStream.write.
 */
package com.sdk.net.http.service;

interface ByteSink {
	void write(byte [] buffer, int offset, int count);
}
