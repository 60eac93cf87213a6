package com.netease.godlikeshare;

/**
 * Stand-in for the share SDK's response: 0 is success.
 */
public class BaseResp {

    public int errorCode;

    public String errorMessage;
}
