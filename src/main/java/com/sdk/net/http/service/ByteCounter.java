/*
 * A ByteSink that only adds up the counts passed to it, so a caller can measure a payload without
 * keeping the bytes.
 */
package com.sdk.net.http.service;

class ByteCounter implements ByteSink {
	public ByteCounter() {
		this.count = 0;
	}
	
	private int count;
	
	public int getCount() {
		return this.count;
	}
	
	@Override
	public void write(byte[] buffer, int offset, int count) {
		this.count += count; 
	}

}
