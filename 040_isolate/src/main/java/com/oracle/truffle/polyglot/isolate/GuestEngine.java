/*
 * Pairs a guest Engine with a long handle that can be assigned only once.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.polyglot.Engine;

final class GuestEngine {

    /**
     * Zero marks "not set", so getHandle keeps throwing until a nonzero handle is stored.
     */
    private static final long UNSET_HANDLE = 0L;

    volatile Engine engine;
    private volatile long engineHandle = UNSET_HANDLE;

    GuestEngine(Engine engine) {
        this.engine = engine;
    }

    void setHandle(long handle) {
        // A second setHandle with a nonzero handle already stored throws instead of overwriting
        // it.
        if (engineHandle != UNSET_HANDLE) {
            throw new IllegalStateException("Engine handle is already set");
        }
        engineHandle = handle;
    }

    long getHandle() {
        long result = engineHandle;
        if (result == UNSET_HANDLE) {
            throw new IllegalStateException("Engine handle is not set");
        }
        return result;
    }
}
