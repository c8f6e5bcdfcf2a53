/*
 * Stand-in for the stats SDK's report content (com.yy.hiidostatis, an outside SDK that can't be had):
 * key/value pairs in the order they were put; a(key, value) puts, a(key) reads.
 */
package com.yy.hiidostatis.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class q {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void a(String key, int value) {
        values.put(key, value);
    }

    public void a(String key, long value) {
        values.put(key, value);
    }

    public void a(String key, boolean value) {
        values.put(key, value);
    }

    public void a(String key, String value) {
        values.put(key, value);
    }

    public String a(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
