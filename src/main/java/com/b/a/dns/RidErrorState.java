/*
 * Failure counter for one request id: blocked only when the count is exactly 2, and expired 30
 * seconds after creation.
 */
package com.b.a.dns;

/**
 * 标识rid状态 如果两次主线路失败，用ISPDNS解析
 */
public class RidErrorState {
	public int failCount = 0;
	public long timestamp = System.currentTimeMillis();

	public boolean isBlocked() {
		return this.failCount == 2;
	}

	public boolean isExpired(long now) {
        return (now - timestamp) > 30000;
	}
}
