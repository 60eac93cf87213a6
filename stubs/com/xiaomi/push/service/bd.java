package com.xiaomi.push.service;

import java.util.UUID;

/**
 * Stand-in for the push service's message ids.
 */
public class bd {

    /**
     * A new message id.
     */
    public static String a() {
        return UUID.randomUUID().toString();
    }
}
