/*
 * Selects how many bytes the count before a string or byte array takes.
 */
package com.yy.pushsvc;

public enum LenType {
	/**
	 * 用两个字节表示长度.
	 */
	E_SHORT,
	/**
	 * 用四个字节表示长度.
	 */
	E_INT, E_NONE
}
