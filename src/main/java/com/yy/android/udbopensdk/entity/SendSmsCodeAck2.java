/*
 * Result holder carrying only a status code and reason text.
 */
package com.yy.android.udbopensdk.entity;

import com.yy.android.udbopensdk.callback.IUdbResult;

public class SendSmsCodeAck2 implements IUdbResult {
    public int resCode;
    public String reason;
}
