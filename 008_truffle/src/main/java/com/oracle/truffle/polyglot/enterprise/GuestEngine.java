/*
 * Pairs an Engine with a handle that may be set only once. setHandle rejects a second assignment,
 * and getHandle rejects a read before one, using 0 as the unset marker.
 */
package com.oracle.truffle.polyglot.enterprise;

import org.graalvm.polyglot.Engine;

final class GuestEngine {

    private static final long UNSET_HANDLE = 0L;

    volatile Engine engine;
    private volatile long engineHandle = UNSET_HANDLE;

    GuestEngine(Engine engine) {
        this.engine = engine;
    }

    /**
     * Passing 0 leaves the handle unset, so a later call may still assign it.
     */
    void setHandle(long handle) {
        if (engineHandle != UNSET_HANDLE) {
            throw new IllegalStateException("Engine handle is already set");
        }
        engineHandle = handle;
    }

    long getHandle() {
        final long res = engineHandle;
        if (res == UNSET_HANDLE) {
            throw new IllegalStateException("Engine handle is not set");
        }
        return res;
    }
}
