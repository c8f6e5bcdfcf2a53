/*
 * Handler behind the service's Messenger that acts on the message code. Codes 1 and 2 are only
 * logged, code 3 returns the stored accounts, and any other code goes to the default Handler. For
 * code 3 it opens the account database with the application context and has the service encrypt
 * the account list. It sends the list back in a bundle to the message's replyTo and also stores
 * replyTo as the service's client messenger.
 */
package com.yy.android.udbopensdk.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.yy.android.udbopensdk.db.AccountFactory;
import com.yy.android.udbopensdk.log.LogUtil;

import java.io.Serializable;
import java.util.List;

class MessengerHandler extends Handler {
    final MessengerService service;

    MessengerHandler(MessengerService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {

        LogUtil.i(service.TAG, "handleMessage");
        switch (message.what) {
            case 1:
                LogUtil.i(service.TAG, " register client ");
                return;
            case 2:
                LogUtil.i(service.TAG, " unRegister client");
                return;
            case 3:
                try {
                    Message reply = Message.obtain((Handler) null, 3);
                    Bundle bundle = new Bundle();
                    Context context = this.service.getApplicationContext();
                    if (context != null) {
                        bundle.putString("packageName", context.getPackageName());
                        bundle.putString("activityName", "BindActivity");
                        // initDb is called with this context right before getAccountList, so the
                        // query does not rely on initialization done elsewhere.
                        AccountFactory.INSTANCE.initDb(context);
                        List accountList = AccountFactory.INSTANCE.getAccountList();
                        List encryptedList = this.service.encryptAccount(accountList);

                        LogUtil.i(service.TAG, " list = " + accountList.size());
                        bundle.putSerializable("accountList", (Serializable) encryptedList);
                    } else {
                        LogUtil.i(service.TAG, "Context == null ");
                    }

                    reply.setData(bundle);
                    // Each code-3 request replaces the stored client messenger with this sender's;
                    // if the message has no replyTo, the field becomes null and no reply is sent.
                    this.service.clientMessenger = message.replyTo;
                    LogUtil.i(service.TAG, " is Null " + (null == this.service.clientMessenger));
                    if (this.service.clientMessenger != null) {
                        this.service.clientMessenger.send(reply);
                    }

                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                super.handleMessage(message);
        }
    }
}
