package com.netease.godlikeshare;

/**
 * Stand-in for the share SDK's handler of what another app sends back.
 */
public interface IGLAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
