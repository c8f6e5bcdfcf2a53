/*
 * Records an access state for Wi-Fi and for mobile, each starting as UNKNOWN. The state is built
 * from a combined NetworkStatus or from one access/type pair. merge overlays only definite values.
 * Serialization through Marshallable writes and reads the two NetworkAccess2 ordinals as ints,
 * wifi first and then mobile. Because the ordinals are the wire format, reordering that enum
 * changes how stored bytes decode.
 */
package com.yy.pushsvc.network;

import com.yy.pushsvc.Marshallable;

import java.nio.ByteBuffer;

public class NetworkAccess extends Marshallable {
	public NetworkAccess2 wifi = NetworkAccess2.UNKNOWN;
	public NetworkAccess2 mobile = NetworkAccess2.UNKNOWN;
	
	public NetworkAccess() {		
	}
	
	/**
	 * Single-network statuses leave the other field at its UNKNOWN default. For example,
	 * ACCESS_WIFI gives wifi ACCESS and mobile UNKNOWN.
	 */
	public NetworkAccess(NetworkStatus status) {
		switch (status) {
		case ACCESS_NETWORK:
			this.wifi = NetworkAccess2.ACCESS;
			this.mobile = NetworkAccess2.ACCESS;
			break;
		case ACCESS_MOBILE:
			this.mobile = NetworkAccess2.ACCESS;
			break;
		case ACCESS_WIFI:
			this.wifi = NetworkAccess2.ACCESS;
			break;
		case REJECT_NETWORK:
			this.wifi = NetworkAccess2.REJECT;
			this.mobile = NetworkAccess2.REJECT;
			break;
		case REJECT_MOBILE:
			this.mobile = NetworkAccess2.REJECT;
			break;
		case REJECT_WIFI:
			this.wifi = NetworkAccess2.REJECT;
			break;	
		case NETWORK_UNAVAILABLE:
		case NETWORK_UNKNOWN:
			this.wifi = NetworkAccess2.UNKNOWN;
			this.mobile = NetworkAccess2.UNKNOWN;
			break;
		case WIFI_UNKNOWN:
			this.wifi = NetworkAccess2.UNKNOWN;
			break;
		case MOBILE_UNKNOWN:
			this.mobile = NetworkAccess2.UNKNOWN;
			break;
		default:
			this.wifi = NetworkAccess2.UNKNOWN;
			this.mobile = NetworkAccess2.UNKNOWN;
			break;		
		}	
	}
	
	/**
	 * UNAVAILABLE updates neither field, so both stay UNKNOWN.
	 */
	public NetworkAccess(NetworkAccess2 access, NetworkType type) {
		switch (type) {
		case MOBILE:
			this.mobile = access;
			break;		
		case WIFI:
			this.wifi = access;
			break;
		case UNAVAILABLE:
		default:
			break;		
		}
	}
	
	/**
	 * UNKNOWN in the argument never overwrites. For example, {wifi ACCESS, mobile REJECT} merged
	 * with {UNKNOWN, ACCESS} becomes {ACCESS, ACCESS}.
	 */
	public void merge(NetworkAccess access) {
		if (access.wifi == NetworkAccess2.ACCESS || access.wifi == NetworkAccess2.REJECT) {
			this.wifi = access.wifi;
		}
		if (access.mobile == NetworkAccess2.ACCESS || access.mobile == NetworkAccess2.REJECT) {
			this.mobile = access.mobile;
		}
	}
	
	@Override
	public void setBuffer(ByteBuffer ar) {
		super.setBuffer(ar);
		
		this.pushInt(this.wifi.ordinal());
		this.pushInt(this.mobile.ordinal());
	}
	
	@Override
	public byte[] toBytes() {
		this.pushInt(this.wifi.ordinal());
		this.pushInt(this.mobile.ordinal());
		return super.toBytes();
	}
	
	@Override
	public void loadBytes(byte[] packet) {
		super.loadBytes(packet);
		
		// The pops must follow the push order, wifi then mobile. An ordinal outside 0..2 throws
		// ArrayIndexOutOfBoundsException.
		this.wifi = NetworkAccess2.values()[this.popInt()];
		this.mobile = NetworkAccess2.values()[this.popInt()];
	}
	
	@Override
	public void assignBuffer(ByteBuffer ar) {
		super.assignBuffer(ar);
		
		this.wifi = NetworkAccess2.values()[this.popInt()];
		this.mobile = NetworkAccess2.values()[this.popInt()];
	}
	
	@Override
	public String toString() {
		return "[AppNetworkAccess]: wifi(" + this.wifi + "), mobile(" + this.mobile + ")";
	}
}
