package com.yy.pushsvc.message;

/**
 * Event 200: an app asks to be registered with the push server, with its ticket (may be null).
 */
public class AppRegisterRequest {
	public int appKey;
	public byte[] payload;
}
