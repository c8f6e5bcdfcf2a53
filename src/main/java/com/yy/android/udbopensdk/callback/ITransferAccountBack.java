package com.yy.android.udbopensdk.callback;

import com.yy.android.udbopensdk.entity.TransferAccount;

import java.util.List;

/**
 * Receives the accounts that the other apps with this SDK have signed in.
 */
public interface ITransferAccountBack {
    void onSuc(List<TransferAccount> accounts);
}
