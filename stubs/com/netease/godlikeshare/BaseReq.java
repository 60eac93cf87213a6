package com.netease.godlikeshare;

/**
 * Stand-in for the share SDK's request from another app.
 */
public class BaseReq {
}
