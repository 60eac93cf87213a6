/*
 * Names the extras that SDK pages pass each other; GAME_ID, for example, becomes the extra
 * "com.netease.mpay.GAME_ID".
 */
package com.netease.mpay.intent;

public enum IntentKey {
    GAME_ID,
    OPTIONS,
    AUTH_CALLBACK_ID,
    DESIGNATED_UID,
    IS_GUEST_BIND;

    /**
     * The extra's name.
     */
    public String key() {
        return "com.netease.mpay." + name();
    }
}
