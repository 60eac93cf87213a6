package com.xiaomi.push;

/**
 * Stand-in for the push SDK's actions.
 */
public enum hh {
    Notification
}
