/*
 * Writes a message to standard output, prefixed with a fixed tag and the calling thread's id.
 */
package com.b.a.netmgr;

public class NetLog {

    /**
     * 打印日志
     *
     * @param message 日志
     */
    public static void log(final String message) {
        long id = Thread.currentThread().getId();
        System.out.println("smartdns.netmgr - " + id + " - " + message);
    }

}
