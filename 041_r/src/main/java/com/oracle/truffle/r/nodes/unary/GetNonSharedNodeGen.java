/*
 * Passes a value to getNonSharedCached or getNonShared, depending on whether it is an
 * RSharingAttributeStorage that isShareable accepts. For such values the node first builds a
 * linked list of up to three exact classes, and each entry lets getNonSharedCached receive the
 * class as a compile-time constant. A fourth class discards the list and switches every shareable
 * value to the generic getNonShared route, while all other values reach getNonShared through the
 * fallback route. The route bits, the exclusion bit and the list are written only under the node
 * lock in executeAndSpecialize, and are read without the lock in execute and getCost.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RSharingAttributeStorage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(GetNonSharedNode.class)
public final class GetNonSharedNodeGen extends GetNonSharedNode {

    /**
     * Bit 0b1 enables the class cache, bit 0b10 the generic shareable route, and bit 0b100 the
     * fallback for everything else.
     */
    @CompilerDirectives.CompilationFinal private volatile int specializationState_;
    /**
     * Bit 0b1 is set when the generic route replaces the cache; after that, no class is ever
     * cached again.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludedSpecializations;
    /**
     * Head of the cached-class list, with the newest entry first; it is null when empty or after
     * the switch to the generic route.
     */
    @CompilerDirectives.CompilationFinal private GetNonSharedCachedData cache_;

    private GetNonSharedNodeGen() {
    }

    /**
     * ExplodeLoop unrolls the cache walk in compiled code, which works because the list never
     * holds more than three entries.
     */
    @ExplodeLoop
    @Override
    public Object execute(Object value) {
        int s = this.specializationState_;
        if ((s & 0b11) != 0 && (value instanceof RSharingAttributeStorage)) {
            {
                RSharingAttributeStorage value_ = (RSharingAttributeStorage) value;
                if ((s & 0b1) != 0) {
                    GetNonSharedCachedData cache_cache__ = this.cache_;
                    while (cache_cache__ != null) {
                        // An entry matches only on the exact class, not on a subclass, and only
                        // while the value is still shareable; the cached class is passed on rather
                        // than value.getClass().
                        if ((value_.getClass() == (cache_cache__.shareableClass)) && (isShareable(value_))) {
                            return getNonSharedCached(value_, cache_cache__.shareableClass);
                        }
                        cache_cache__ = cache_cache__.next_;
                    }
                }
                if ((s & 0b10) != 0 && (isShareable(value_))) {
                    return getNonShared(value_);
                }
            }
        }
        // The fallback test sits outside the instanceof block because it also accepts values that
        // are not RSharingAttributeStorage at all.
        if ((s & 0b100) != 0 && fallbackGuard(value)) {
            return getNonShared(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Called when no enabled route matches; it tries the cache, then the generic route, then the
     * fallback, records the chosen route, unlocks and runs it. The finally block unlocks only if
     * an exception escapes while the lock is still held.
     */
    private Object executeAndSpecialize(Object value) {
        Lock lock = super.getLock();
        boolean hasLock = true;
        lock.lock();
        int s = this.specializationState_;
        int exclude = this.excludedSpecializations;
        try {
            if ((value instanceof RSharingAttributeStorage)) {
                {
                    RSharingAttributeStorage value_ = (RSharingAttributeStorage) value;
                    if (exclude == 0) {
                        int cache_count_ = 0;
                        GetNonSharedCachedData cache_cache__ = this.cache_;
                        // The list is walked only when the cache route is on, and entries are
                        // counted so that a new class can be refused once three are present.
                        if ((s & 0b1) != 0) {
                            while (cache_cache__ != null) {
                                if ((value_.getClass() == (cache_cache__.shareableClass)) && (isShareable(value_))) {
                                    break;
                                }
                                cache_cache__ = cache_cache__.next_;
                                cache_count_++;
                            }
                        }
                        if (cache_cache__ == null) {
                            Class<? extends RSharingAttributeStorage> shareableClass__ = value_.getClass();
                            // at most three classes are cached before switching to the generic case
                            if ((value_.getClass() == (shareableClass__)) && isShareable(value_) && (cache_count_ < (3))) {
                                // New entries are pushed at the front, linked to the current head,
                                // and published through cache_ before the state bit is set.
                                cache_cache__ = new GetNonSharedCachedData(cache_);
                                cache_cache__.shareableClass = shareableClass__;
                                this.cache_ = cache_cache__;
                                s = s | 0b1;
                                this.specializationState_ = s;
                            }
                        }
                        if (cache_cache__ != null) {
                            lock.unlock();
                            hasLock = false;
                            return getNonSharedCached(value_, cache_cache__.shareableClass);
                        }
                    }
                    // A shareable value that could not be cached drops the whole cache, clears its
                    // bit, sets the exclusion and enables the generic route, so from here on every
                    // shareable value goes to getNonShared.
                    if (isShareable(value_)) {
                        this.excludedSpecializations = exclude |= 0b1;
                        this.cache_ = null;
                        s = (s & 0xffff_fffe);
                        s = s | 0b10;
                        this.specializationState_ = s;
                        lock.unlock();
                        hasLock = false;
                        return getNonShared(value_);
                    }
                }
            }
            // Values that are not storage, or are not shareable, land here; the fallback bit is
            // added without touching the other routes.
            s = s | 0b100;
            this.specializationState_ = s;
            lock.unlock();
            hasLock = false;
            return getNonShared(value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int s = this.specializationState_;
        if (s == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // One route bit and at most one cached class count as MONOMORPHIC; for example, state
            // 0b1 with two list entries is POLYMORPHIC.
            if ((s & (s - 1)) == 0) {
                GetNonSharedCachedData cache_cache__ = this.cache_;
                if (cache_cache__ == null || cache_cache__.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * True exactly when the value is not an RSharingAttributeStorage or isShareable rejects it,
     * which is the complement of the guard on both shareable routes.
     */
    private static boolean fallbackGuard(Object value) {
        if ((value instanceof RSharingAttributeStorage)) {
            RSharingAttributeStorage value_ = (RSharingAttributeStorage) value;
            if ((isShareable(value_))) {
                return false;
            }
        }
        return true;
    }

    @GeneratedBy(GetNonSharedNode.class)
    private static final class GetNonSharedCachedData {

        /**
         * Link to the previously newest entry; null ends the list.
         */
        @CompilerDirectives.CompilationFinal GetNonSharedCachedData next_;
        @CompilerDirectives.CompilationFinal Class<? extends RSharingAttributeStorage> shareableClass;

        GetNonSharedCachedData(GetNonSharedCachedData next) {
            this.next_ = next;
        }

    }

    /**
     * This is the only way to build the node; it starts with no route, no exclusion and an empty
     * cache.
     */
    public static GetNonSharedNode create() {
        return new GetNonSharedNodeGen();
    }
}
