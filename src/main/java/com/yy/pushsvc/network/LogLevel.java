/*
 * Severity levels that Logger.log maps to the matching Android log call.
 */
package com.yy.pushsvc.network;

public enum LogLevel {
	INFO,
	DEBUG,
    ERROR,
    WARN,
    VERBOSE
}
