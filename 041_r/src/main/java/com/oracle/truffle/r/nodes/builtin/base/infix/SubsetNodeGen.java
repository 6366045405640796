/*
 * Dispatches a three-argument Subset call in the same way. state_ bits 0-4 mark get(RNull),
 * getNoInd, get with RMissing, getIndexes and getIndexesGeneric, and bits 5-6 keep the implicit
 * cast code for turning arg1 into RMissing. execute tries the active specializations in order;
 * otherwise executeAndSpecialize picks one under the node lock, publishes the bits and runs it
 * after unlocking. Non-empty index lists are cached by length in GetIndexesData entries up to
 * DSLConfig.getCacheSize(3), after which exclude_ is set and getIndexesGeneric takes them all. No
 * argument is cast to a logical vector here.
 */
package com.oracle.truffle.r.nodes.builtin.base.infix;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Subset.class)
public final class SubsetNodeGen extends Subset {

    /**
     * Bits are only added, except bit 3, which is cleared when getIndexes is excluded; the
     * volatile write publishes each change.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bit 0 marks getIndexes as excluded; nothing here clears it.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Newest-first list of cached argument counts; null before the first entry and after
     * exclusion.
     */
    @CompilerDirectives.CompilationFinal private GetIndexesData getIndexes_cache;

    private SubsetNodeGen() {
    }

    @Override
    @ExplodeLoop
    public java.lang.Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue,
                    java.lang.Object arg0Value,
                    java.lang.Object arg1Value,
                    java.lang.Object arg2Value) {
        int state = state_;
        // A zero in the five specialization bits means nothing has been specialized, so every test
        // is skipped and the slow path runs.
        if ((state & 0b11111) != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active get(RNull, Object, Object) */ && RTypes.isRNull(arg0Value)) {
                RNull arg0Value_ = RTypes.asRNull(arg0Value);
                return get(arg0Value_, arg1Value, arg2Value);
            }
            if ((state & 0b11110) != 0 /* is-active */) {
                // An empty index list goes to getNoInd before the RMissing test, matching the
                // order in executeAndSpecialize.
                if ((state & 0b10) != 0 /* is-active getNoInd(Object, RArgsValuesAndNames, Object) */ && arg1Value instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames arg1Value_ = (RArgsValuesAndNames) arg1Value;
                    if (arg1Value_.isEmpty()) {
                        return getNoInd(arg0Value, arg1Value_, arg2Value);
                    }
                }
                // The shift by 5 recovers the stored RMissing cast code so the fast path repeats
                // that conversion.
                if ((state & 0b100) != 0 /* is-active get(Object, Object, Object) */ && RTypesGen.isImplicitRMissing((state & 0b1100000) >>> 5, arg1Value)) {
                    RMissing arg1Value_ = RTypesGen.asImplicitRMissing((state & 0b1100000) >>> 5, arg1Value);
                    return get(arg0Value, arg1Value_, arg2Value);
                }
                if ((state & 0b11000) != 0 /* is-active getIndexes(Object, RArgsValuesAndNames, Object) || getIndexesGeneric(Object, RArgsValuesAndNames, Object) */ && arg1Value instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames arg1Value_ = (RArgsValuesAndNames) arg1Value;
                    if ((state & 0b1000) != 0 /* is-active getIndexes(Object, RArgsValuesAndNames, Object) */ && !arg1Value_.isEmpty()) {
                        // Unrolled by ExplodeLoop; the first entry with the same length is used,
                        // and its argsLen_ is passed on.
                        for (GetIndexesData s4_ = getIndexes_cache; s4_ != null; s4_ = s4_.next_) {
                            if (s4_.argsLen_ == arg1Value_.getLength()) {
                                return getIndexes(arg0Value, arg1Value_, arg2Value, s4_.argsLen_);
                            }
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active getIndexesGeneric(Object, RArgsValuesAndNames, Object) */ && !arg1Value_.isEmpty()) {
                        return getIndexesGeneric(arg0Value, arg1Value_, arg2Value);
                    }
                }
            }
        }
        // Nothing active matched: invalidate compiled code and specialize again in the
        // interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    /**
     * Picks the first matching specialization under the node lock, in the order NULL arg0, empty
     * index list, arg1 as RMissing, non-empty index list; anything else, for example a non-NULL
     * arg0 with an arg1 that is neither RArgsValuesAndNames nor convertible to RMissing, ends in
     * UnsupportedSpecializationException.
     */
    private java.lang.Object executeAndSpecialize(java.lang.Object arg0Value, java.lang.Object arg1Value, java.lang.Object arg2Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int exclude = exclude_;
        try {
            // Tried first, so a NULL arg0 is accepted whatever the other arguments are.
            if (RTypes.isRNull(arg0Value)) {
                RNull arg0Value_ = RTypes.asRNull(arg0Value);
                state_ = state = state | 0b1 /* add-active get(RNull, Object, Object) */;
                // Unlock before running the specialization; setting hasLock to false stops the
                // finally block from unlocking again.
                lock.unlock();
                hasLock = false;
                return get(arg0Value_, arg1Value, arg2Value);
            }
            if (arg1Value instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames arg1Value_ = (RArgsValuesAndNames) arg1Value;
                if (arg1Value_.isEmpty()) {
                    state_ = state = state | 0b10 /* add-active getNoInd(Object, RArgsValuesAndNames, Object) */;
                    lock.unlock();
                    hasLock = false;
                    return getNoInd(arg0Value, arg1Value_, arg2Value);
                }
            }
            int rMissingCast1;
            // A non-zero code names the implicit conversion, which is stored in bits 5-6 for the
            // fast path.
            if ((rMissingCast1 = RTypesGen.specializeImplicitRMissing(arg1Value)) != 0 /* only-active get(Object, Object, Object) */) {
                RMissing arg1Value_ = RTypesGen.asImplicitRMissing(rMissingCast1, arg1Value);
                state = state | (rMissingCast1 << 5) /* set-implicit-active get(Object, Object, Object) [1] */;
                state_ = state = state | 0b100 /* add-active get(Object, Object, Object) */;
                lock.unlock();
                hasLock = false;
                return get(arg0Value, arg1Value_, arg2Value);
            }
            if (arg1Value instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames arg1Value_ = (RArgsValuesAndNames) arg1Value;
                if (exclude == 0 /* is-not-excluded getIndexes(Object, RArgsValuesAndNames, Object) */ && !arg1Value_.isEmpty()) {
                    int count4_ = 0;
                    GetIndexesData s4_ = getIndexes_cache;
                    if ((state & 0b1000) != 0 /* is-active getIndexes(Object, RArgsValuesAndNames, Object) */) {
                        // Walked only once getIndexes is active; count4_ counts the entries passed
                        // without a match.
                        while (s4_ != null && s4_.argsLen_ != arg1Value_.getLength()) {
                            s4_ = s4_.next_;
                            count4_++;
                        }
                    }
                    if (s4_ == null) {
                        int argsLen__ = arg1Value_.getLength();
                        // With a limit of 3 and lengths 1, 2 and 3 already cached, a call with 4
                        // indexes passes three entries, 3 < 3 fails and s4_ stays null.
                        if (argsLen__ == arg1Value_.getLength() && count4_ < (com.oracle.truffle.r.runtime.DSLConfig.getCacheSize(3))) {
                            s4_ = new GetIndexesData(getIndexes_cache);
                            s4_.argsLen_ = argsLen__;
                            getIndexes_cache = s4_;
                            state_ = state = state | 0b1000 /* add-active getIndexes(Object, RArgsValuesAndNames, Object) */;
                        }
                    }
                    // Within this branch s4_ is null only when the cache is full.
                    if (s4_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return getIndexes(arg0Value, arg1Value_, arg2Value, s4_.argsLen_);
                    }
                }
                // Switch permanently: exclude getIndexes, drop its cache, clear bit 3 and activate
                // getIndexesGeneric for every later non-empty list.
                if (!arg1Value_.isEmpty()) {
                    exclude_ = exclude = exclude | 0b1 /* add-excluded getIndexes(Object, RArgsValuesAndNames, Object) */;
                    getIndexes_cache = null;
                    state = state & 0xfffffff7 /* remove-active getIndexes(Object, RArgsValuesAndNames, Object) */;
                    state_ = state = state | 0b10000 /* add-active getIndexesGeneric(Object, RArgsValuesAndNames, Object) */;
                    lock.unlock();
                    hasLock = false;
                    return getIndexesGeneric(arg0Value, arg1Value_, arg2Value);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, arg0Value, arg1Value, arg2Value);
        } finally {
            // Releases the lock only on paths that kept it, such as the exception.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public com.oracle.truffle.api.nodes.NodeCost getCost() {
        int state = state_;
        // No specialization bit set: the node has not run yet.
        if ((state & 0b11111) == 0 /* is-not-active get(RNull, Object, Object) && getNoInd(Object, RArgsValuesAndNames, Object) && get(Object, Object, Object) && getIndexes(Object, RArgsValuesAndNames, Object) && getIndexesGeneric(Object, RArgsValuesAndNames, Object) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b11111 & ((state & 0b11111) - 1)) == 0 /* is-single-active get(RNull, Object, Object) || getNoInd(Object, RArgsValuesAndNames, Object) || get(Object, Object, Object) || getIndexes(Object, RArgsValuesAndNames, Object) || getIndexesGeneric(Object, RArgsValuesAndNames, Object) */) {
            GetIndexesData s4_ = getIndexes_cache;
            if (s4_ == null || s4_.next_ == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static com.oracle.truffle.r.nodes.builtin.base.infix.Subset create() {
        return new SubsetNodeGen();
    }

    /**
     * Cache entry holding one argument count seen by getIndexes, linked to the older entries.
     */
    @GeneratedBy(Subset.class)
    private static final class GetIndexesData {

        @CompilerDirectives.CompilationFinal GetIndexesData next_;
        @CompilerDirectives.CompilationFinal int argsLen_;

        GetIndexesData(GetIndexesData next_) {
            this.next_ = next_;
        }
    }
}
