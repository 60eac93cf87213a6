/*
 * Declares an activity in this package that adds nothing to DouYinHandlerActivity.
 */
package com.netease.yokaikoya.douyinapi;

import com.netease.mpay.auth.DouYinHandlerActivity;

public class DouYinEntryActivity extends DouYinHandlerActivity  {
}
