package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

/**
 * What one SDK page hands to the next: the game's params, written to and read from extras.
 */
public class BaseIntent {

    private final Params params;

    public BaseIntent(Intent intent) {
        params = new Params(getString(intent, IntentKey.GAME_ID), getString(intent, IntentKey.OPTIONS));
    }

    public BaseIntent(Params params) {
        this.params = params;
    }

    public Params getParams() {
        return params;
    }

    public String getGameId() {
        return params.gameId;
    }

    /**
     * The options the game passed in, handed on as they are.
     */
    public String getOptions() {
        return params.options;
    }

    protected void saveToBundle(Bundle bundle) {
        bundle.putString(IntentKey.GAME_ID.key(), params.gameId);
        bundle.putString(IntentKey.OPTIONS.key(), params.options);
    }

    /**
     * The extras that a page is launched with.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        saveToBundle(bundle);
        return bundle;
    }

    protected static long getLong(Intent intent, IntentKey key) {
        return intent.getLongExtra(key.key(), -1);
    }

    protected static String getString(Intent intent, IntentKey key) {
        return intent.getStringExtra(key.key());
    }

    protected static boolean getBoolean(Intent intent, IntentKey key) {
        return intent.getBooleanExtra(key.key(), false);
    }

    public static class Params {

        public final String gameId;

        public final String options;

        public Params(String gameId, String options) {
            this.gameId = gameId;
            this.options = options;
        }
    }
}
