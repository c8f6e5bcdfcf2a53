/*
 * A singleton facade for the sign-in calls. Each call builds a UdbRequest from a URI name, an
 * account and a login type, adds its fields, and passes it to SocketConnect with a fresh
 * LoginCallBack. The callback reports the outcome and updates the fields here. The second-factor
 * calls depend on an earlier login whose reply had resCode 2, because they read pendingSession and
 * pendingAccount. ShortcutLogin and ExchangeTicketByte read saved accounts through DbUtils, so
 * init must run first; ExchangeTicketByte alone returns its answer directly instead of through a
 * listener.
 */
package com.yy.android.udbopensdk;

import android.content.Context;

import com.yy.android.errors.ErrorMessages;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.connect.SocketConnect;
import com.yy.android.udbopensdk.connect.request.UdbRequest;
import com.yy.android.udbopensdk.db.DbUtils;
import com.yy.android.udbopensdk.entity.AccountData;
import com.yy.android.udbopensdk.entity.ExchangeTicketAck;

/**
 * The sign-in SDK's entry point. Each call sends one request to the sign-in server through
 * SocketConnect; the listener's onResult runs on the main looper. The appIds, times and ext
 * arguments are taken as the callers give them; the app id sent is UdbConfig's.
 */
public enum OpenUdbSdk {
    INSTANCE;

    /**
     * Passed as the ip of every report that LoginCallBack writes.
     */
    public String currip = "";
    long preSendSmsMills;
    String callbackData;
    /**
     * Set by LoginCallBack to the yyuid of the last account saved from a reply.
     */
    String curryyuid;
    Context context;
    /** The login waiting for its second factor (resCode 2): the server's session and the account. */
    String pendingSession;
    String pendingAccount;

    /**
     * Must run before any call that reads saved accounts; getContext also serves UdbPrefs.
     */
    public void init(Context context) {
        this.context = context;
        DbUtils.init(context);
    }

    public Context getContext() {
        return context;
    }

    /**
     * The start time is taken here, at send, and LoginCallBack measures the reported time from it.
     */
    private void send(UdbRequest request, OnResultListener listener) {
        SocketConnect.INSTANCE.send(request,
                new LoginCallBack(this, listener, request, System.currentTimeMillis()));
    }

    public void LoginWithPassword(String user, String pwd, String[] appIds, String[] times,
            Object ext, OnResultListener listener) {
        send(new UdbRequest("password", user, UdbRequest.LOGIN_PASSWORD)
                .put("user", user).put("pwd", pwd), listener);
    }

    public void LoginWithPassword(String user, String pwd, String picCode, String picId,
            String[] appIds, String[] times, Object ext, OnResultListener listener) {
        // The same password request, with the picture code fields added.
        send(new UdbRequest("password", user, UdbRequest.LOGIN_PASSWORD)
                .put("user", user).put("pwd", pwd).put("picCode", picCode).put("picId", picId),
                listener);
    }

    private void sendSecondFactor(String uri, String code, OnResultListener listener) {
        // The three second-factor calls differ only in uri. Without an earlier resCode 2 reply,
        // the session and account are still null when they are sent.
        send(new UdbRequest(uri, pendingAccount, UdbRequest.LOGIN_PASSWORD)
                .put("session", pendingSession).put("code", code), listener);
    }

    public void LoginWithMobileToken(String code, String[] appIds, String[] times, Object ext,
            OnResultListener listener) {
        sendSecondFactor("mobile_token", code, listener);
    }

    public void LoginWithHWToken(String code, String[] appIds, String[] times, Object ext,
            OnResultListener listener) {
        sendSecondFactor("hw_token", code, listener);
    }

    public void LoginWithSMSCode(String code, String[] appIds, String[] times, Object ext,
            OnResultListener listener) {
        sendSecondFactor("sms_code", code, listener);
    }

    public void LoginWithAccountInfo(String accountInfo, String openId, String[] appIds,
            String[] times, Object ext, OnResultListener listener) {
        send(new UdbRequest("account_info", openId, UdbRequest.LOGIN_ACCOUNT_INFO)
                .put("accountInfo", accountInfo).put("openId", openId), listener);
    }

    /** Signs the saved account of yyuid in again with its saved credential, for a fresh cookie. */
    public void ShortcutLogin(long yyuid, String[] appIds, String[] times,
            OnResultListener listener) {
        // With no saved account, the request goes out with no account, login type LOGIN_PASSWORD
        // and no token, carrying only the yyuid.
        AccountData saved = DbUtils.getAccountDataByYYUID(String.valueOf(yyuid));
        UdbRequest request = saved == null
                ? new UdbRequest("shortcut", null, UdbRequest.LOGIN_PASSWORD)
                : new UdbRequest("shortcut", saved.getAccount(), saved.getLoginType())
                        .put("token", saved.getAccessToken());
        send(request.put("yyuid", yyuid), listener);
    }

    public void refreshIdentifyCode(OnResultListener listener) {
        // The picture code request carries no fields.
        send(new UdbRequest("pic_code", null, UdbRequest.LOGIN_PASSWORD), listener);
    }

    /** Asks for a ticket of the signed-in yyuid for appId, on the calling thread. */
    public ExchangeTicketAck ExchangeTicketByte(long yyuid, String appId) {
        AccountData saved = DbUtils.getAccountDataByYYUID(String.valueOf(yyuid));
        // Blocks while it tries addresses in turn. Android refuses socket I/O on the main thread,
        // so this must be called from a worker thread.
        IUdbResult result = SocketConnect.INSTANCE.sendSync(
                new UdbRequest("ticket", null, UdbRequest.LOGIN_PASSWORD).put("yyuid", yyuid)
                        .put("appid", appId)
                        .put("token", saved == null ? null : saved.getAccessToken()));
        // A null from sendSync (no address answered, or the server refused) and a reply of another
        // type both fall through to the fallback.
        if (result instanceof ExchangeTicketAck) {
            return (ExchangeTicketAck) result;
        }
        // The fallback has code -1, the text of code -135 and an empty byte array, so callers
        // never get null.
        return new ExchangeTicketAck(-1, ErrorMessages.getMessage(-135), new byte[0]);
    }
}
