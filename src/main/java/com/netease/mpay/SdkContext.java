/*
 * Holds one process-wide instance whose Callbacks registry maps numeric ids to
 * AuthenticationCallbacks. A page can pass the long id in its extras, and the next page looks the
 * callback up again.
 */
package com.netease.mpay;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SdkContext {

    private static final SdkContext INSTANCE = new SdkContext();

    public final Callbacks callbacks = new Callbacks();

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps callbacks by id, so that only the id has to travel between activities.
     */
    public static class Callbacks {

        private final AtomicLong nextId = new AtomicLong();

        private final Map<Long, AuthenticationCallback> callbacks = new ConcurrentHashMap<>();

        public long register(AuthenticationCallback callback) {
            // Ids start at 0 and grow by one; registering the same callback twice gives two ids,
            // and this class never removes an entry.
            long id = nextId.getAndIncrement();
            callbacks.put(id, callback);
            return id;
        }

        public AuthenticationCallback get(long id) {
            // Returns null for an id that was never registered.
            return callbacks.get(id);
        }
    }
}
