/*
 * Kinds of upload whose int values serve as SparseArray keys and as array indexes in
 * UploadImCommon.
 */
package com.c.a.a.b.a;

public enum UploadType {
    SCREEN_SHOT(0), // 录屏
    SMILEY(1),      // 表情
    AUDIO(2);      // 录音

    private int value;

    private UploadType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
