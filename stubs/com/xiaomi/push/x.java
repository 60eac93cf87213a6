package com.xiaomi.push;

/**
 * Stand-in for the push SDK's message meta info, which nothing here sets.
 */
public class x {
}
