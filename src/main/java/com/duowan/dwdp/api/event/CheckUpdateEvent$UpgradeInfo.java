package com.duowan.dwdp.api.event;

/**
 * Unset ints stay 0 and unset Strings stay null.
 */
public class CheckUpdateEvent$UpgradeInfo {
    public int appId;
    public String version_name;
    public int version_code;
    public String text;
    public String vchannel_name;
    public String version_link;
}
