package com.yy.android.udbopensdk.connect;

import com.yy.android.udbopensdk.entity.AccountData;
import com.yy.android.udbopensdk.log.LogUtil;

import java.util.List;

/**
 * The SDK's statistics reports; the code names no report server, so each report is a log line.
 */
public class DataReport {
    private static final String TAG = "DataReport";

    public static void Report_new(String name, long requestId, long startTime, long endTime,
            String yyuid, String user, String extra1, String extra2, String resCode,
            String reason, String ip) {
        LogUtil.i(TAG, "%s id=%s time=%sms yyuid=%s user=%s %s %s res=%s %s ip=%s", name,
                requestId, endTime - startTime, yyuid, user, extra1, extra2, resCode, reason, ip);
    }

    public static void loginReport_alluser(List<AccountData> accounts) {
        LogUtil.i(TAG, "saved accounts: %s", accounts.size());
    }
}
