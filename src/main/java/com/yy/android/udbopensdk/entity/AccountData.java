/*
 * An immutable copy of one account-table row, field for field, with getters only.
 * AccountFactory.query builds it from a cursor, and UdbRequest.getAccountData builds it after a
 * login.
 */
package com.yy.android.udbopensdk.entity;

/**
 * An account saved after a successful login. lastLoginType ranks the accounts: 0 is the one signed
 * in last.
 */
public class AccountData {
    private final String account;
    private final String pwd;
    private final int lastLoginType;
    private final long lastLoginTime;
    private final String logMsg;
    private final int loginType;
    private final String accountInfo;
    private final String yyUid;
    private final String yyId;
    private final String udbUid;
    private final String accessToken;
    private final String mobilePhone;

    /**
     * Most parameters are Strings in the table's column order. Swapping two of them still
     * compiles, but stores values in the wrong fields.
     */
    public AccountData(String account, String pwd, int lastLoginType, long lastLoginTime,
            String logMsg, int loginType, String accountInfo, String yyUid, String yyId,
            String udbUid, String accessToken, String mobilePhone) {
        this.account = account;
        this.pwd = pwd;
        this.lastLoginType = lastLoginType;
        this.lastLoginTime = lastLoginTime;
        this.logMsg = logMsg;
        this.loginType = loginType;
        this.accountInfo = accountInfo;
        this.yyUid = yyUid;
        this.yyId = yyId;
        this.udbUid = udbUid;
        this.accessToken = accessToken;
        this.mobilePhone = mobilePhone;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }

    public int getLastLoginType() {
        return lastLoginType;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public String getLogMsg() {
        return logMsg;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getAccountInfo() {
        return accountInfo;
    }

    public String getYyUid() {
        return yyUid;
    }

    public String getYyId() {
        return yyId;
    }

    public String getUdbUid() {
        return udbUid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    @Override
    public String toString() {
        // Leaves out pwd, accessToken, mobilePhone and the other fields.
        return "account=" + account + ", yyuid=" + yyUid + ", loginType=" + loginType
                + ", lastLoginType=" + lastLoginType + ", lastLoginTime=" + lastLoginTime;
    }
}
