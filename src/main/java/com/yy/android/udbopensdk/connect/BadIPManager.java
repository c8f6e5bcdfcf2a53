package com.yy.android.udbopensdk.connect;

import java.util.ArrayList;

/**
 * The addresses known to be bad, tried last by IpListConnector. Nothing in the SDK marks an
 * address bad, so the list is empty.
 */
class BadIPManager {
    static ArrayList<IPinfo> getIPList() {
        return new ArrayList<IPinfo>();
    }
}
