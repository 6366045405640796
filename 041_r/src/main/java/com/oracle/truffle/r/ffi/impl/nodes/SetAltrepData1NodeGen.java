/*
 * Routes a set-data1 request to one of three paths: a per-vector cached path, a general path for
 * any atomic vector, or a fallback for every other value. The cached path keeps each vector with
 * its pair-list data and a pair-list library. executeObject tries only the paths whose bits are
 * set in state_; on a miss it drops to the interpreter and calls executeAndSpecialize, which takes
 * the node lock, adds a cache entry or a state bit, and runs the chosen path. When the cache is
 * full, the exclude_ bit retires the cached path for good in favour of the general one. The shared
 * Uncached instance makes the same choice on every call and keeps no state.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RPairListLibrary;
import com.oracle.truffle.r.runtime.data.altrep.AltrepUtilities;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SetAltrepData1Node.class)
public final class SetAltrepData1NodeGen extends SetAltrepData1Node {

    /**
     * Bit 0 is the cached path, bit 1 the uncached atomic path and bit 2 the fallback. The initial
     * value 0 means nothing is enabled, so the first call goes through executeAndSpecialize.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bit 0 is set once the cached path has been given up; after that no entry is added to cache
     * again.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Head of a linked list of per-vector entries. New entries are pushed at the front, so the
     * most recently added vector is checked first.
     */
    @Child private SetData1CachedData cache;

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Resolved once and shared by all instances; it creates a library specialized to each cache
     * entry's pair-list data.
     */
    private static final LibraryFactory<RPairListLibrary> R_PAIR_LIST_LIBRARY_ = LibraryFactory.resolve(RPairListLibrary.class);

    private SetAltrepData1NodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object executeObject(Object vector, Object data) {
        int state = state_;
        if (state != 0 /* is-active */) {
            // A non-atomic vector skips both atomic paths and can only be served by the fallback
            // check below.
            if ((state & 0b11) != 0 /* is-active setData1Cached || setData1Uncached */ && vector instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector vectorCast = (RAbstractAtomicVector) vector;
                if ((state & 0b1) != 0 /* is-active setData1Cached(RAbstractAtomicVector, Object, RAbstractAtomicVector, RPairList, RPairListLibrary) */) {
                    SetData1CachedData s1_ = cache;
                    while (s1_ != null) {
                        {
                            assert s1_.pairListLibrary.accepts(s1_.pairListData);
                            // Entries are matched by reference identity, so two equal but distinct
                            // vectors each need their own entry.
                            if ((vectorCast == s1_.cachedVector)) {
                                return setData1Cached(vectorCast, data, s1_.cachedVector, s1_.pairListData, s1_.pairListLibrary);
                            }
                        }
                        s1_ = s1_.next;
                    }
                }
                // Bit 1 is set only in the same step that clears bit 0 and sets the exclude bit,
                // so at most one of the two atomic paths is ever active.
                if ((state & 0b10) != 0 /* is-active setData1Uncached(RAbstractAtomicVector, Object) */) {
                    return setData1Uncached(vectorCast, data);
                }
            }
            // For an atomic vector that missed the cache while the uncached path is off,
            // fallbackGuard_ returns false, so that vector goes on to respecialization.
            if ((state & 0b100) != 0 /* is-active fallback(Object, Object) */ && fallbackGuard_(state, vector, data)) {
                return fallback(vector, data);
            }
        }
        // None of the enabled paths fits these arguments, so compiled code is invalidated before
        // the state is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vector, data);
    }

    private Object executeAndSpecialize(Object vector, Object data) {
        // Changing state_, exclude_ and cache happens under the node lock. Each branch unlocks
        // before calling the chosen method and clears hasLock, so the finally block unlocks only
        // if an exception left the lock held.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            if (vector instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector vectorCast = (RAbstractAtomicVector) vector;
                if ((exclude & 0b1) == 0 /* is-not-exclude setData1Cached(RAbstractAtomicVector, Object, RAbstractAtomicVector, RPairList, RPairListLibrary) */) {
                    int count0_ = 0;
                    // If no entry matches, the walk ends with s1_ null and count0_ equal to the
                    // number of entries.
                    SetData1CachedData s1_ = cache;
                    if ((state & 0b1) != 0 /* is-active setData1Cached(RAbstractAtomicVector, Object, RAbstractAtomicVector, RPairList, RPairListLibrary) */) {
                        while (s1_ != null) {
                            {
                                assert s1_.pairListLibrary.accepts(s1_.pairListData);
                                if ((vectorCast == s1_.cachedVector)) {
                                    break;
                                }
                            }
                            count0_++;
                            s1_ = s1_.next;
                        }
                    }
                    if (s1_ == null) {
                        // Example: with a cache size of 4 and four different vectors already
                        // cached, a fifth vector gives count0_ == 4. No entry is added, and
                        // control reaches the exclude step below.
                        if (count0_ < (DSLConfig.getGenericDataLibraryCacheSize())) {
                            // insert adopts the new entry as a child of this node. Its next is the
                            // old head, and it then becomes the new head.
                            s1_ = super.insert(new SetData1CachedData(cache));
                            s1_.cachedVector = vectorCast;
                            // The pair-list data is read once, when the entry is made, and reused
                            // on every later hit for this vector.
                            s1_.pairListData = AltrepUtilities.getPairListData(vectorCast);
                            s1_.pairListLibrary = s1_.insertAccessor(R_PAIR_LIST_LIBRARY_.create(s1_.pairListData));
                            cache = s1_;
                            state = state | 0b1 /* add-active setData1Cached(RAbstractAtomicVector, Object, RAbstractAtomicVector, RPairList, RPairListLibrary) */;
                            state_ = state;
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return setData1Cached(vectorCast, data, s1_.cachedVector, s1_.pairListData, s1_.pairListLibrary);
                    }
                }
                // The cache is full or the cached path was already excluded. The entries are
                // dropped, and from now on every atomic vector takes the uncached path.
                exclude = exclude | 0b1 /* add-exclude setData1Cached(RAbstractAtomicVector, Object, RAbstractAtomicVector, RPairList, RPairListLibrary) */;
                exclude_ = exclude;
                cache = null;
                state = state & 0xfffffffe /* remove-active setData1Cached(RAbstractAtomicVector, Object, RAbstractAtomicVector, RPairList, RPairListLibrary) */;
                state = state | 0b10 /* add-active setData1Uncached(RAbstractAtomicVector, Object) */;
                state_ = state;
                lock.unlock();
                hasLock = false;
                return setData1Uncached(vectorCast, data);
            }
            // Only non-atomic vectors get here; the fallback bit is added next to whichever atomic
            // path is active.
            state = state | 0b100 /* add-active fallback(Object, Object) */;
            state_ = state;
            lock.unlock();
            hasLock = false;
            return fallback(vector, data);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) is zero when exactly one bit is set. For example, 0b1 & 0b0 = 0,
            // but 0b101 & 0b100 = 0b100.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                SetData1CachedData s1_ = cache;
                // A lone cached path with two or more entries still reports polymorphic.
                if (s1_ == null || s1_.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false only for an atomic vector while the uncached path is inactive, because such a
     * vector must be cached or switch paths rather than fall back.
     */
    private static boolean fallbackGuard_(int state, Object vector, Object data) {
        if (((state & 0b10) == 0) && vector instanceof RAbstractAtomicVector) {
            return false;
        }
        return true;
    }

    @GeneratedBy(SetAltrepData1Node.class)
    private static final class SetData1CachedData extends Node {

        @Child SetData1CachedData next;
        @CompilationFinal RAbstractAtomicVector cachedVector;
        @CompilationFinal RPairList pairListData;
        @Child RPairListLibrary pairListLibrary;

        SetData1CachedData(SetData1CachedData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Exposes the protected insert so the outer node can adopt the library as a child of
            // this entry.
            return super.insert(accessor);
        }

    }

    @GeneratedBy(SetAltrepData1Node.class)
    private static final class Uncached extends SetAltrepData1Node {

        private Uncached() {
        }

        @TruffleBoundary
        @Override
        public Object executeObject(Object vector, Object data) {
            if (vector instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector vectorCast = (RAbstractAtomicVector) vector;
                return setData1Uncached(vectorCast, data);
            }
            return fallback(vector, data);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // The single shared instance is never placed into a node tree.
            return false;
        }

    }

    /**
     * Each node starts with state 0 and an empty cache.
     */
    public static SetAltrepData1Node create() {
        return new SetAltrepData1NodeGen();
    }

    public static SetAltrepData1Node getUncached() {
        return UNCACHED;
    }

}
