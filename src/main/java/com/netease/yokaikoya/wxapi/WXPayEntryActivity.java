/*
 * Declares an activity in this package that adds nothing to WeixinHandlerActivity.
 */
package com.netease.yokaikoya.wxapi;

import com.netease.mpay.auth.WeixinHandlerActivity;

public class WXPayEntryActivity extends WeixinHandlerActivity {
}
