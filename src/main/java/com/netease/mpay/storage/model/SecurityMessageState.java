/*
 * A single unread flag; markRead clears it, and this class has no way to set it again.
 */
package com.netease.mpay.storage.model;

public class SecurityMessageState {

    private boolean unread;

    public SecurityMessageState(boolean unread) {
        this.unread = unread;
    }

    public boolean hasUnread() {
        return unread;
    }

    public void markRead() {
        unread = false;
    }
}
