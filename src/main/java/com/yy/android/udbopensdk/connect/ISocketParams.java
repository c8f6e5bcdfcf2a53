package com.yy.android.udbopensdk.connect;

import com.yy.android.udbopensdk.callback.IUdbResult;

import org.json.JSONObject;

/**
 * A request as the connectors carry it: the message sent in one frame, and the account data that
 * its result gives (null when none).
 */
public interface ISocketParams {
    JSONObject toJson();

    Object getAccountData(IUdbResult result);
}
