/*
 * Declares an activity in this package that adds nothing to WXEntry.
 */
package com.netease.yokaikoya.wxapi;

import com.netease.ntsharesdk.platform.WXEntry;

public class WXEntryActivity extends WXEntry {
}
