package com.yy.android.udbopensdk.entity;

import java.io.Serializable;

/**
 * A signed-in account as handed to another app: its name and yyuid, without the credential.
 */
public class TransferAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String account;
    public final String yyuid;

    public TransferAccount(String account, String yyuid) {
        this.account = account;
        this.yyuid = yyuid;
    }
}
