/*
 * Snapshot of transfer progress for one URL, with loaded and total byte counts and an integer
 * percentage. copy and clone return a new object, so listeners can hold a stable value.
 */
package com.sdk.net.http.service;

public class HttpProgress implements Cloneable {
	public Object tag;
	public String url;
	public long size;
	public long loaded;
	
	public int getPercent() {
		int retval = 0;
		// Truncates toward zero: for loaded 50 and size 200, the result is 25. A size of 0 or
		// less, or a negative loaded value, gives 0.
		if(loaded >= 0 && size > 0){
			retval = (int)(((float)loaded / size) * 100);
		}
		return retval;
	}
	
	/**
	 * Shallow copy: tag is the same object reference in both instances.
	 */
	public HttpProgress copy() {
		HttpProgress obj = new HttpProgress();
		obj.tag = this.tag;
		obj.url = this.url;
		obj.size = this.size;
		obj.loaded = this.loaded;
		return obj;
	}
	
	@Override
	public Object clone() {
		return this.copy();
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(TAG);
		sb.append(url);		
		sb.append(String.format(", [total = %d, ", size));
		sb.append(String.format(", downloadBytes = %d, ", loaded));
		sb.append(String.format(", progress = %d]", getPercent()));
		return sb.toString();
	}	
	
	private static final String TAG = "HttpProgress: "; 
}
