package com.xiaomi.push;

/**
 * Stand-in for the push SDK's message types.
 */
public enum hr {
    ClientInfoUpdate("client_info_update");

    public final String a_6;

    hr(String name) {
        a_6 = name;
    }
}
