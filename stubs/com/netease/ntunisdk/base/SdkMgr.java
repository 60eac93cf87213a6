package com.netease.ntunisdk.base;

/**
 * Stand-in for the game SDK's manager: one SDK instance for the game.
 */
public class SdkMgr {

    private static SdkBase inst;

    public static synchronized SdkBase getInst() {
        if (inst == null) {
            inst = new SdkBase();
        }
        return inst;
    }
}
