/* Stand-in for the stats SDK's page report policy (com.yy.hiidostatis, an outside SDK that can't be had). */
package com.yy.hiidostatis.api;

public enum ReportPolicy {
    REPORT_ON_FUTURE_RESUME
}
