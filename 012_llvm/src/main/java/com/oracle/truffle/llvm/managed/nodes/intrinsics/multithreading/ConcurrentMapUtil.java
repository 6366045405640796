/*
 * Static helpers that forward put, get, remove and containsKey to a ConcurrentMap, each marked as
 * a Truffle boundary so partial evaluation stops at the call instead of inlining the map code into
 * compiled nodes.
 */
package com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading;

import com.oracle.truffle.api.CompilerDirectives;

import java.util.concurrent.ConcurrentMap;

final class ConcurrentMapUtil {
    @CompilerDirectives.TruffleBoundary
    public static <K, V> void put(ConcurrentMap<K, V> map, K key, V value) {
        map.put(key, value);
    }

    @CompilerDirectives.TruffleBoundary
    public static <K, V> V get(ConcurrentMap<K, V> map, K key) {
        return map.get(key);
    }

    @CompilerDirectives.TruffleBoundary
    public static <K, V> void remove(ConcurrentMap<K, V> map, K key) {
        map.remove(key);
    }

    @CompilerDirectives.TruffleBoundary
    public static <K, V> boolean containsKey(ConcurrentMap<K, V> map, K key) {
        return map.containsKey(key);
    }
}
