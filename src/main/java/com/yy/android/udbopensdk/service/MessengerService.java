package com.yy.android.udbopensdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.yy.android.udbopensdk.entity.AccountData;
import com.yy.android.udbopensdk.entity.TransferAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands this app's saved accounts to other apps with the SDK (action "<package>.udb.service");
 * MessengerHandler answers their messages.
 */
public class MessengerService extends Service {
    static final String TAG = "MessengerService";
    Messenger clientMessenger;

    @Override
    public IBinder onBind(Intent intent) {
        return new Messenger(new MessengerHandler(this)).getBinder();
    }

    /** The accounts as another app gets them: names and yyuids, never the credentials. */
    List<TransferAccount> encryptAccount(List<AccountData> accounts) {
        List<TransferAccount> transfer = new ArrayList<TransferAccount>();
        for (AccountData account : accounts) {
            transfer.add(new TransferAccount(account.getAccount(), account.getYyUid()));
        }
        return transfer;
    }
}
