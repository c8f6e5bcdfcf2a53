package com.yy.pushsvc.message;

/**
 * ResultCode that starts at 501 when constructed. setCode can still change the value afterwards.
 */
public class UnavailableResultCode extends ResultCode{
	public UnavailableResultCode(){
		setCode(501);
	}
}
