/*
 * Orders AccountData entries by ascending last login type and pushes null entries to the end. The
 * compare method casts both raw Objects to AccountData and delegates to compareByLastLoginType.
 */
package com.yy.android.udbopensdk.db;

import com.yy.android.udbopensdk.entity.AccountData;

import java.util.Comparator;

/**
 * 按上次登录类型由小到大排序, null 排在最后
 */
final class LastLoginTypeComparator implements Comparator {
    public int compareByLastLoginType(AccountData first, AccountData second) {
        byte result = 1;
        // A null first entry yields 1 even when second is also null, so two nulls compare as
        // greater rather than equal.
        if (first == null) {
            result = 1;
        } else if (second == null) {
            result = -1;
        } else if (first.getLastLoginType() < second.getLastLoginType()) {
            result = -1;
        } else if (first.getLastLoginType() > second.getLastLoginType()) {
            result = result;
        } else {
            result = 0;
        }

        return result;
    }

    @Override
    public int compare(Object first, Object second) {
        return this.compareByLastLoginType((AccountData) first, (AccountData) second);
    }
}
