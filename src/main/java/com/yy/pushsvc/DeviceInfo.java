package com.yy.pushsvc;

/**
 * The device's push identity: the token from the server, the device id and the MAC, as stored in
 * the push_info table.
 */
public class DeviceInfo {
	public String token;
	public byte[] deviceId;
	public byte[] mac;

	public DeviceInfo() {
	}

	public DeviceInfo(String token, byte[] deviceId, byte[] mac) {
		this.token = token;
		this.deviceId = deviceId;
		this.mac = mac;
	}
}
