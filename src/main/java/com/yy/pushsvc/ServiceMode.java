package com.yy.pushsvc;

/**
 * Role of this process relative to the push service process.
 */
public enum ServiceMode {
	I_AM_SERVICE,		//作为独立进程
	I_BIND_SERVICE,		//绑定独立进程
	I_START_SERVICE,	//启动独立进程
	I_AM_APP,			//作为应用模块
	UNKNOWN;
}
