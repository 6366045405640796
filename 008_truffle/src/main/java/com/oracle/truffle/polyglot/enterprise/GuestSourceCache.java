/*
 * Hands out numeric handles for source objects so they can be passed as a long and looked up
 * later; the atomic counter and concurrent map let threads translate, look up and release without
 * extra locking.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class GuestSourceCache implements IsolateSourceCache {

    private final AtomicInteger sourceSequencer = new AtomicInteger();
    private final Map<Long, Object> sourceByHandle = new ConcurrentHashMap<>();

    GuestSourceCache() {
        super();
    }

    @Override
    public long translate(Object source) {
        // Handles start at 0 and are never reused, so translating one source twice gives two
        // handles (0, 1), each needing release.
        long handle = sourceSequencer.getAndIncrement();
        sourceByHandle.put(handle, source);
        return handle;
    }

    @Override
    public Object unhand(long handle) {
        Object source = sourceByHandle.get(handle);
        // Unknown or released handles fail here, e.g. 255 is reported as 0xff.
        if (source == null) {
            throw new IllegalArgumentException("No source for handle 0x" + Long.toHexString(handle));
        }
        return source;
    }

    @Override
    public void release(long handle) {
        sourceByHandle.remove(handle);
    }

    @Override
    public Set<Object> getCachedSources() {
        throw new UnsupportedOperationException("Not supported");
    }
}
