package com.netease.ntunisdk.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game SDK: the properties the game sets, and the share results it listens to.
 */
public class SdkBase {

    public interface OnShareListener {

        void onShareFinished(boolean success);
    }

    private final Map<String, String> props = new ConcurrentHashMap<>();

    private OnShareListener shareListener;

    public String getPropStr(String key) {
        return props.get(key);
    }

    public void setPropStr(String key, String value) {
        props.put(key, value);
    }

    public void setShareListener(OnShareListener listener) {
        shareListener = listener;
    }

    public void shareFinished(boolean success) {
        UniSdkUtils.d("UniSdk", "shareFinished: " + success);
        if (shareListener != null) {
            shareListener.onShareFinished(success);
        }
    }
}
