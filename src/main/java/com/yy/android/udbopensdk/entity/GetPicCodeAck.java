package com.yy.android.udbopensdk.entity;

import com.yy.android.udbopensdk.callback.IUdbResult;

/**
 * A new picture code: its id on the server and the PNG bytes.
 */
public class GetPicCodeAck implements IUdbResult {
    public String strInternalId;
    public byte[] imgByte;
}
