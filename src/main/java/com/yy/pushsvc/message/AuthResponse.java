/*
 * Serializes the same four fields, in the same order, as AuthRequest does; only the value passed
 * to setLength in the constructor differs.
 */
package com.yy.pushsvc.message;

import com.yy.pushsvc.Marshallable;

public class AuthResponse extends Marshallable{
	public byte[] sessionKey;
	public int appId;
	public String account;
	public byte[] extra;
	
	public AuthResponse()
	{
		setLength(21);
	}
	
	@Override
	public byte[] toBytes() {
		pushBytes16(sessionKey);
		pushInt(appId);
		pushString16(account);
		pushBytes16(extra);
		return super.toBytes();
	}
}
