package com.yy.android.udbopensdk.entity;

import com.yy.android.udbopensdk.callback.IUdbResult;

/**
 * A one-time ticket of a signed-in yyuid for an app id; otps is empty when the server refused.
 */
public class ExchangeTicketAck implements IUdbResult {
    public int resCode;
    public String reason;
    final byte[] otps;

    public ExchangeTicketAck(int resCode, String reason, byte[] otps) {
        this.resCode = resCode;
        this.reason = reason;
        this.otps = otps;
    }

    public byte[] getOtps() {
        return otps;
    }
}
