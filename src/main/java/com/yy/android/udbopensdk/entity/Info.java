package com.yy.android.udbopensdk.entity;

/**
 * The callback data and index the SDK keeps per uid.
 */
public class Info {
    public final String uid;
    public final String callback;
    public final long index;

    public Info(String uid, String callback, long index) {
        this.uid = uid;
        this.callback = callback;
        this.index = index;
    }
}
