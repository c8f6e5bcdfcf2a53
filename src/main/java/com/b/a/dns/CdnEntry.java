/*
 * Holds the time an entry was stored; CdnCacheCleaner compares it with System.currentTimeMillis,
 * so it is in milliseconds.
 */
package com.b.a.dns;

public class CdnEntry {

	public long timestamp;

}
