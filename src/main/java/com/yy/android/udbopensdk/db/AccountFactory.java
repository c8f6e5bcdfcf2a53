/*
 * Keeps saved logins and per-uid info in one SQLite database behind a single enum instance. initDb
 * must run first: it builds the SQLiteOpenHelper that every other method reaches through db(), and
 * both tables are created the first time the file is opened. insertAccount writes an account row
 * whole, and a shared query helper reads rows back as AccountData in COLUMNS order. updateInfoCB
 * and updateInfoIndex each upsert one column of an info row.
 */
package com.yy.android.udbopensdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yy.android.udbopensdk.entity.AccountData;
import com.yy.android.udbopensdk.entity.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's account database (SQLite "udb_account.db"): table account, one row per account name,
 * and table info, the callback data and index per uid.
 */
public enum AccountFactory {
    INSTANCE;

    /**
     * Order must match the AccountData constructor's parameters, because query reads columns by
     * index 0 to 11.
     */
    private static final String[] COLUMNS = {"account", "pwd", "lastLoginType", "lastLoginTime",
            "logMsg", "loginType", "accountInfo", "yyuid", "yyid", "udbUid", "accessToken",
            "mobilePhone"};

    private Context context;
    private SQLiteOpenHelper helper;

    /**
     * synchronized so that two threads cannot each build a helper. A new helper is made only when
     * the application context differs, so repeated calls with the same app do nothing.
     */
    public synchronized void initDb(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext != this.context) {
            this.context = appContext;
            // Version 1 with an empty onUpgrade, so raising the version would leave the existing
            // tables as they are.
            this.helper = new SQLiteOpenHelper(appContext, "udb_account.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE account (account TEXT PRIMARY KEY, pwd TEXT,"
                            + " lastLoginType INTEGER, lastLoginTime INTEGER, logMsg TEXT,"
                            + " loginType INTEGER, accountInfo TEXT, yyuid TEXT, yyid TEXT,"
                            + " udbUid TEXT, accessToken TEXT, mobilePhone TEXT)");
                    db.execSQL("CREATE TABLE info (uid TEXT PRIMARY KEY, cb TEXT, idx INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /**
     * Throws NullPointerException until initDb has set helper.
     */
    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    public void insertAccount(String account, String pwd, int lastLoginType, long lastLoginTime,
            String logMsg, int loginType, String accountInfo, String yyuid, String yyid,
            String udbUid, String accessToken, String mobilePhone) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("pwd", pwd);
        values.put("lastLoginType", lastLoginType);
        values.put("lastLoginTime", lastLoginTime);
        values.put("logMsg", logMsg);
        values.put("loginType", loginType);
        values.put("accountInfo", accountInfo);
        values.put("yyuid", yyuid);
        values.put("yyid", yyid);
        values.put("udbUid", udbUid);
        values.put("accessToken", accessToken);
        values.put("mobilePhone", mobilePhone);
        // On a duplicate account name, CONFLICT_REPLACE deletes the old row and inserts this one,
        // so every column takes the value passed here.
        db().insertWithOnConflict("account", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteAccount(String account) {
        db().delete("account", "account = ?", new String[]{account});
    }

    public void clearAccount() {
        db().delete("account", null, null);
    }

    /**
     * A null selection returns every row. The cursor is closed in finally even if building an
     * AccountData throws.
     */
    private List<AccountData> query(String selection, String[] args) {
        List<AccountData> list = new ArrayList<AccountData>();
        Cursor cursor = db().query("account", COLUMNS, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(new AccountData(cursor.getString(0), cursor.getString(1),
                        cursor.getInt(2), cursor.getLong(3), cursor.getString(4),
                        cursor.getInt(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9), cursor.getString(10),
                        cursor.getString(11)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public AccountData queryAccount(String account) {
        List<AccountData> list = query("account = ?", new String[]{account});
        // account is the primary key, so at most one row matches. yyuid is not unique, so
        // queryAccountByYYuid takes whichever match comes first.
        return list.isEmpty() ? null : list.get(0);
    }

    public AccountData queryAccountByYYuid(String yyuid) {
        List<AccountData> list = query("yyuid = ?", new String[]{yyuid});
        return list.isEmpty() ? null : list.get(0);
    }

    public List<AccountData> getAccountList() {
        return query(null, null);
    }

    /** Gives every account but the one of yyuid uniqId the lastLoginType status, and that one flag. */
    public void updateAllStatusExcept(int status, String uniqId, int flag) {
        // These are two separate updates with no transaction. Example: status 1, uniqId "42", flag
        // 0 sets every other row to 1 and the "42" row to 0. Under SQL rules, rows whose yyuid is
        // NULL match neither clause.
        ContentValues others = new ContentValues();
        others.put("lastLoginType", status);
        db().update("account", others, "yyuid <> ?", new String[]{uniqId});
        ContentValues one = new ContentValues();
        one.put("lastLoginType", flag);
        db().update("account", one, "yyuid = ?", new String[]{uniqId});
    }

    public void updateInfoCB(String uid, String cb) {
        ContentValues values = new ContentValues();
        values.put("cb", cb);
        updateInfo(uid, values);
    }

    public void updateInfoIndex(String uid, long index) {
        ContentValues values = new ContentValues();
        values.put("idx", index);
        updateInfo(uid, values);
    }

    private void updateInfo(String uid, ContentValues values) {
        // update returns the number of rows changed. If it is 0, no row has this uid, so uid is
        // added and a row is inserted with only this one column set. The other column stays NULL.
        if (db().update("info", values, "uid = ?", new String[]{uid}) == 0) {
            values.put("uid", uid);
            db().insert("info", null, values);
        }
    }

    public Info getInfo(String uid) {
        Cursor cursor = db().query("info", new String[]{"cb", "idx"}, "uid = ?", new String[]{uid},
                null, null, null);
        try {
            // Returns null when no info row exists for uid.
            return cursor.moveToFirst() ? new Info(uid, cursor.getString(0), cursor.getLong(1)) : null;
        } finally {
            cursor.close();
        }
    }
}
