package com.netease.aoe;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Base of the suites: the caller's context, its assets for the native core, and the device level
 * sent to the core. Loading the class loads the native core.
 */
public abstract class AoeSuite {

    static {
        System.loadLibrary("aoe");
    }

    protected Context mContext;

    protected AssetManager mMgr;

    protected int deviceLevel;
}
