/*
 * Static facade over the AccountFactory singleton for stored accounts: each method forwards to
 * AccountFactory.INSTANCE, adding logging and, for some, an input check. Lookups by name or YY uid
 * return null for a null or empty key without querying the factory, and insert ignores a null
 * record. The account list is sorted by last login type and reported before it is returned.
 */
package com.yy.android.udbopensdk.db;

import android.content.Context;
import android.text.TextUtils;

import com.yy.android.udbopensdk.connect.DataReport;
import com.yy.android.udbopensdk.entity.AccountData;
import com.yy.android.udbopensdk.entity.Info;
import com.yy.android.udbopensdk.log.LogUtil;

import java.util.Collections;
import java.util.List;

/**
 * 采用代理模式
 */

public class DbUtils {
    private static final String TAG = DbUtils.class.getSimpleName();

    /**
     * 初始化DB
     */
    public static void init(Context context) {
        AccountFactory.INSTANCE.initDb(context);
    }

    /**
     * 插入某个用户信息
     */
    public static void insert(AccountData accountData) {
        LogUtil.i(TAG, " insert accountData == null:" + (accountData == null));
        if (accountData != null) {
            LogUtil.i(TAG, " insert accountData = {%s}", accountData.toString());
            // Unpacks the record into the twelve separate values insertAccount takes, in this
            // order, so an AccountData field is only stored if it is also passed in this call.
            AccountFactory.INSTANCE.insertAccount(accountData.getAccount(), accountData.getPwd(), accountData.getLastLoginType()
                    , accountData.getLastLoginTime(), accountData.getLogMsg(), accountData.getLoginType(), accountData.getAccountInfo(), accountData.getYyUid(), accountData.getYyId(), accountData.getUdbUid(), accountData.getAccessToken(), accountData.getMobilePhone());
        }
    }

    public static void update() {

    }

    /**
     * 删除用户
     */
    public static void remove(String account) {
        LogUtil.i(TAG, " remove name = %s ", account);
        // A null or empty account is dropped silently, so no delete reaches the factory.
        if (!TextUtils.isEmpty(account)) {
            AccountFactory.INSTANCE.deleteAccount(account);
        }
    }

    public static void clearAccount() {
        AccountFactory.INSTANCE.clearAccount();
    }

    /**
     * 通过名称获取
     */
    public static AccountData getAccountDataByName(String name) {
        LogUtil.i(TAG, " getAccountDataByName  ");
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return AccountFactory.INSTANCE.queryAccount(name);
    }


    public static List<AccountData> getAccountDataList() {
        LogUtil.i(TAG, " getAccountDataList ");
        List<AccountData> mlist = AccountFactory.INSTANCE.getAccountList();
        LastLoginTypeComparator lastLoginTypeComparator = new LastLoginTypeComparator();
        // Sorts in place the list the factory returned, ascending by last login type with null
        // entries last: types 2, 0, 1 become 0, 1, 2.
        Collections.sort(mlist, lastLoginTypeComparator);
        // 上报几个用户
        DataReport.loginReport_alluser(mlist);

        // The caller gets the same list object that was sorted and then handed to the report.
        return mlist;
    }

    /**
     * 修改状态
     *
     * @param status
     * @param uniqId
     * @param flag
     */
    public static void updateAllStatusExceptOne(int status, String uniqId, int flag) {
        AccountFactory.INSTANCE.updateAllStatusExcept(status, uniqId, flag);
    }

    /**
     * 修改某 UNIq的状态
     *
     * @param uid
     * @param commonInfoItemCb
     */
    public static void updateInfoCB(String uid, String commonInfoItemCb) {
        AccountFactory.INSTANCE.updateInfoCB(uid, commonInfoItemCb);
    }

    public static void updateInfoIndex(String uid, long commonInfoItemCb) {
        AccountFactory.INSTANCE.updateInfoIndex(uid, commonInfoItemCb);
    }

    public static Info getInfo(String uniqId) {
        return AccountFactory.INSTANCE.getInfo(uniqId);
    }

    public static AccountData getAccountDataByYYUID(String yYuid) {
        LogUtil.i(TAG, " getAccountDataByYYUID  ");
        // As in getAccountDataByName, a null or empty uid returns null before the factory is
        // queried.
        if (TextUtils.isEmpty(yYuid)) {
            return null;
        }
        return AccountFactory.INSTANCE.queryAccountByYYuid(yYuid);
    }
}
