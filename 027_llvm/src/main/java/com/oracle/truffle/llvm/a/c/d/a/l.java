/*
 * Wraps put, get, remove and containsKey on a ConcurrentMap behind TruffleBoundary, so partially
 * evaluated code calls these map operations instead of inlining them.
 */
package com.oracle.truffle.llvm.a.c.d.a;

import com.oracle.truffle.api.CompilerDirectives;

import java.util.concurrent.ConcurrentMap;

final class l {

    @CompilerDirectives.TruffleBoundary
    public static <K, V> void a(ConcurrentMap<K, V> map, K id, V node) {
        map.put(id, node);
    }

    @CompilerDirectives.TruffleBoundary
    public static <K, V> V a(ConcurrentMap<K, V> map, K id) {
        return map.get(id);
    }

    @CompilerDirectives.TruffleBoundary
    public static <K, V> void b(ConcurrentMap<K, V> map, K id) {
        // Removing an id that is absent has no effect.
        map.remove(id);
    }

    @CompilerDirectives.TruffleBoundary
    public static <K, V> boolean c(ConcurrentMap<K, V> map, K id) {
        return map.containsKey(id);
    }
}
