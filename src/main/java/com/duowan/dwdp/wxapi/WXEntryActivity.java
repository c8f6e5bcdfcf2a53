package com.duowan.dwdp.wxapi;

import duowan.com.sharesdk.wechat.BaseWXEntryActivity;

/**
 * 微信相关Activity
 */
public class WXEntryActivity extends BaseWXEntryActivity {

}
