/*
 * Routes a value to one of the cached, generic or others handlers of RVarArgsFilterNode.
 * RArgsValuesAndNames values are matched by length against up to three cached entries, each with
 * its own BranchProfile. When a value fits no entry and no entry can be added, the cache is
 * dropped and generic takes every later argument list, sharing one profile. Every other value goes
 * to others. execute tests the active bits, and a miss re-specializes under the node lock in
 * executeAndSpecialize.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RVarArgsFilterNode.class)
public final class RVarArgsFilterNodeGen extends RVarArgsFilterNode {

    @CompilerDirectives.CompilationFinal private volatile int state_;
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * List of cached lengths, newest first. CachedData is not a Node, so the list is held as a
     * compilation-final field rather than as a child.
     */
    @CompilerDirectives.CompilationFinal private RVarArgsFilterNodeGen.CachedData cached_cache;
    /**
     * Created only when generic becomes active.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile generic_errorProfile_;

    private RVarArgsFilterNodeGen() {
    }

    @ExplodeLoop
    public Object execute(Object value) {
        int state = state_;
        if ((state & 0b11) != 0 /* is-active cached(RArgsValuesAndNames, BranchProfile, int) || generic(RArgsValuesAndNames, BranchProfile) */ && value instanceof RArgsValuesAndNames) {
            RArgsValuesAndNames rArgsValuesAndNamesValue = (RArgsValuesAndNames) value;
            if ((state & 0b1) != 0 /* is-active cached(RArgsValuesAndNames, BranchProfile, int) */) {
                RVarArgsFilterNodeGen.CachedData s0_ = cached_cache;
                while (s0_ != null) {
                    // Each entry serves one exact length. For example, calls with 2 and then 5
                    // arguments leave two entries, and the 5-entry is tried first.
                    if ((rArgsValuesAndNamesValue.getLength() == s0_.cachedLen_)) {
                        return cached(rArgsValuesAndNamesValue, s0_.errorProfile_, s0_.cachedLen_);
                    }
                    s0_ = s0_.next_;
                }
            }
            if ((state & 0b10) != 0 /* is-active generic(RArgsValuesAndNames, BranchProfile) */) {
                return generic(rArgsValuesAndNamesValue, generic_errorProfile_);
            }
        }
        // The guard keeps argument lists away from others while generic is inactive. A list with
        // an uncached length therefore reaches executeAndSpecialize and can get its own entry.
        if ((state & 0b100) != 0 /* is-active others(Object) */ && fallbackGuard_(state, value)) {
            return others(value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    private Object executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            if (value instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames rArgsValuesAndNamesValue = (RArgsValuesAndNames) value;
                if (exclude == 0) {
                    int count0 = 0;
                    RVarArgsFilterNodeGen.CachedData s0_ = cached_cache;
                    if ((state & 0b1) != 0 /* is-active cached(RArgsValuesAndNames, BranchProfile, int) */) {
                        while (s0_ != null) {
                            if ((rArgsValuesAndNamesValue.getLength() == s0_.cachedLen_)) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count0++;
                        }
                    }
                    if (s0_ == null) {
                        {
                            int len__ = rArgsValuesAndNamesValue.getLength();
                            // count0 < 3 caps the list at three lengths; a fourth distinct length
                            // falls through to the generic path.
                            if (rArgsValuesAndNamesValue.getLength() == len__ && count0 < (3)) {
                                s0_ = new RVarArgsFilterNodeGen.CachedData(cached_cache);
                                s0_.errorProfile_ = BranchProfile.create();
                                s0_.cachedLen_ = len__;
                                this.cached_cache = s0_;
                                state = state_ = state | 0b1 /* add-active cached(RArgsValuesAndNames, BranchProfile, int) */;
                            }
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return cached(rArgsValuesAndNamesValue, s0_.errorProfile_, s0_.cachedLen_);
                    }
                }
                // Reached when cached is excluded or full. Cached is excluded, its list is dropped
                // and its bit is cleared, so only generic handles argument lists from then on.
                this.generic_errorProfile_ = BranchProfile.create();
                exclude = exclude_ = exclude | 0b1 /* add-excluded cached(RArgsValuesAndNames, BranchProfile, int) */;
                cached_cache = null;
                state = state & 0xfffffffe /* remove-active cached(RArgsValuesAndNames, BranchProfile, int) */;
                state = state_ = state | 0b10 /* add-active generic(RArgsValuesAndNames, BranchProfile) */;
                lock.unlock();
                hasLock = false;
                return generic(rArgsValuesAndNamesValue, generic_errorProfile_);
            }
            // Any value that is not an RArgsValuesAndNames.
            state = state_ = state | 0b100 /* add-active others(Object) */;
            lock.unlock();
            hasLock = false;
            return others(value);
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
            // One active bit with at most one cached length is monomorphic, for example state 0b1
            // with a single entry.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                RVarArgsFilterNodeGen.CachedData s0_ = cached_cache;
                if (s0_ == null || s0_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false only for an RArgsValuesAndNames while generic is inactive, so others never
     * takes a value that generic would handle.
     */
    private static boolean fallbackGuard_(int state, Object value) {
        if ((state & 0b10) == 0) {
            if (value instanceof RArgsValuesAndNames) {
                return false;
            }
        }
        return true;
    }

    public static RVarArgsFilterNode create() {
        return new RVarArgsFilterNodeGen();
    }

    @GeneratedBy(RVarArgsFilterNode.class)
    private static final class CachedData {

        @CompilerDirectives.CompilationFinal CachedData next_;
        @CompilerDirectives.CompilationFinal BranchProfile errorProfile_;
        @CompilerDirectives.CompilationFinal int cachedLen_;

        CachedData(CachedData next_) {
            this.next_ = next_;
        }

    }
}
