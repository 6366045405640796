/*
 * Dispatches a four-argument Subscript call to one of five Subscript specializations, chosen by
 * the kinds of the arguments. state_ records which specializations are active and which implicit
 * casts they use. The execute fast path tests only active ones, in a fixed order. On a miss it
 * drops to the interpreter and calls executeAndSpecialize, which under the node lock picks the
 * first matching specialization, records it and runs it. Non-empty index lists are cached by
 * argument count until a limit is reached; after that, exclude_ turns that path off and
 * getIndexesGeneric handles every such list.
 */
package com.oracle.truffle.r.nodes.builtin.base.infix;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Subscript.class)
public final class SubscriptNodeGen extends Subscript {

    /**
     * Bit layout: bit 0 get(RNull), bit 1 getNoInd, bit 2 get with RMissing, bit 3 getIndexes, bit
     * 4 getIndexesGeneric; bits 5-6 hold the implicit-cast code for arg2, bits 7-8 for arg3 and
     * bits 9-10 for the RMissing cast of arg1. Bits are only ever added, except bit 3, which is
     * cleared when getIndexes is excluded.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bit 0 set means getIndexes is excluded; nothing in this class clears it, so new argument
     * counts no longer grow the cache.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of the getIndexes cache list, newest entry first; null until the first argument count
     * is cached and again after exclusion.
     */
    @CompilerDirectives.CompilationFinal private GetIndexesData getIndexes_cache;

    private SubscriptNodeGen() {
    }

    @Override
    @ExplodeLoop
    public java.lang.Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue,
                    java.lang.Object arg0Value,
                    java.lang.Object arg1Value,
                    java.lang.Object arg2Value,
                    java.lang.Object arg3Value) {
        // Reads the volatile state once so every test below sees the same snapshot even if another
        // thread specializes meanwhile.
        int state = state_;
        // A NULL first argument is served by get(RNull, ...) before any other check, as long as
        // that specialization is active.
        if ((state & 0b1) != 0 /* is-active get(RNull, Object, Object, Object) */ && RTypes.isRNull(arg0Value)) {
            RNull arg0Value_ = RTypes.asRNull(arg0Value);
            return get(arg0Value_, arg1Value, arg2Value, arg3Value);
        }
        // The shift by 5 extracts the stored cast code for arg2, so the fast path repeats the
        // exact implicit conversion chosen during specialization; all four remaining
        // specializations need arg2 as an RLogicalVector.
        if ((state & 0b11110) != 0 /* is-active getNoInd(Object, RArgsValuesAndNames, RLogicalVector, RLogicalVector) || get(Object, Object, RLogicalVector, RLogicalVector) || getIndexes(Object, RArgsValuesAndNames, RLogicalVector, Object) || getIndexesGeneric(Object, RArgsValuesAndNames, RLogicalVector, Object) */ && RTypesGen.isImplicitRLogicalVector((state & 0b1100000) >>> 5, arg2Value)) {
            RLogicalVector arg2Value_ = RTypesGen.asImplicitRLogicalVector((state & 0b1100000) >>> 5, arg2Value);
            // Only getNoInd and the RMissing get also require arg3 as an RLogicalVector, using the
            // cast code kept in bits 7-8.
            if ((state & 0b110) != 0 /* is-active getNoInd(Object, RArgsValuesAndNames, RLogicalVector, RLogicalVector) || get(Object, Object, RLogicalVector, RLogicalVector) */ && RTypesGen.isImplicitRLogicalVector((state & 0b110000000) >>> 7, arg3Value)) {
                RLogicalVector arg3Value_ = RTypesGen.asImplicitRLogicalVector((state & 0b110000000) >>> 7, arg3Value);
                // An empty RArgsValuesAndNames means no indexes were given; a non-empty one falls
                // through to the index paths below.
                if ((state & 0b10) != 0 /* is-active getNoInd(Object, RArgsValuesAndNames, RLogicalVector, RLogicalVector) */ && arg1Value instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames arg1Value_ = (RArgsValuesAndNames) arg1Value;
                    if (arg1Value_.isEmpty()) {
                        return getNoInd(arg0Value, arg1Value_, arg2Value_, arg3Value_);
                    }
                }
                // An arg1 that converts to RMissing, using the cast code from bits 9-10, goes to
                // the get overload taking RMissing.
                if ((state & 0b100) != 0 /* is-active get(Object, Object, RLogicalVector, RLogicalVector) */ && RTypesGen.isImplicitRMissing((state & 0b11000000000) >>> 9, arg1Value)) {
                    RMissing arg1Value_ = RTypesGen.asImplicitRMissing((state & 0b11000000000) >>> 9, arg1Value);
                    return get(arg0Value, arg1Value_, arg2Value_, arg3Value_);
                }
            }
            // The index paths accept any arg3, so they are reached even when arg3 failed the
            // logical-vector test above.
            if ((state & 0b11000) != 0 /* is-active getIndexes(Object, RArgsValuesAndNames, RLogicalVector, Object) || getIndexesGeneric(Object, RArgsValuesAndNames, RLogicalVector, Object) */ && arg1Value instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames arg1Value_ = (RArgsValuesAndNames) arg1Value;
                if ((state & 0b1000) != 0 /* is-active getIndexes(Object, RArgsValuesAndNames, RLogicalVector, Object) */ && !arg1Value_.isEmpty()) {
                    // ExplodeLoop unrolls this walk when compiled; the first entry whose argsLen_
                    // equals the current length wins, and its CompilationFinal argsLen_ is passed
                    // instead of the live length.
                    for (GetIndexesData s4_ = getIndexes_cache; s4_ != null; s4_ = s4_.next_) {
                        if (s4_.argsLen_ == arg1Value_.getLength()) {
                            return getIndexes(arg0Value, arg1Value_, arg2Value_, arg3Value, s4_.argsLen_);
                        }
                    }
                }
                if ((state & 0b10000) != 0 /* is-active getIndexesGeneric(Object, RArgsValuesAndNames, RLogicalVector, Object) */ && !arg1Value_.isEmpty()) {
                    return getIndexesGeneric(arg0Value, arg1Value_, arg2Value_, arg3Value);
                }
            }
        }
        // No active specialization matched: invalidate compiled code and rewrite the state in the
        // interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
    }

    /**
     * Chooses a specialization under the node lock in the same order as execute, updates state_
     * and exclude_, releases the lock and then runs the chosen method; arguments that match
     * nothing end in UnsupportedSpecializationException.
     */
    private java.lang.Object executeAndSpecialize(java.lang.Object arg0Value, java.lang.Object arg1Value, java.lang.Object arg2Value, java.lang.Object arg3Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int exclude = exclude_;
        try {
            // The RNull case needs no other checks and is tried first, so a NULL arg0 is accepted
            // whatever the other arguments are.
            if (RTypes.isRNull(arg0Value)) {
                RNull arg0Value_ = RTypes.asRNull(arg0Value);
                state_ = state = state | 0b1 /* add-active get(RNull, Object, Object, Object) */;
                // The lock is released before calling the specialization so its body runs outside
                // the lock; setting hasLock to false keeps the finally block from unlocking a
                // second time.
                lock.unlock();
                hasLock = false;
                return get(arg0Value_, arg1Value, arg2Value, arg3Value);
            }
            int rLogicalVectorCast2;
            // A zero cast code means arg2 cannot become an RLogicalVector; for a non-NULL arg0
            // that leaves only the exception at the end.
            if ((rLogicalVectorCast2 = RTypesGen.specializeImplicitRLogicalVector(arg2Value)) != 0 /* only-active getNoInd(Object, RArgsValuesAndNames, RLogicalVector, RLogicalVector) || get(Object, Object, RLogicalVector, RLogicalVector) || getIndexes(Object, RArgsValuesAndNames, RLogicalVector, Object) || getIndexesGeneric(Object, RArgsValuesAndNames, RLogicalVector, Object) */) {
                RLogicalVector arg2Value_ = RTypesGen.asImplicitRLogicalVector(rLogicalVectorCast2, arg2Value);
                int rLogicalVectorCast3;
                if ((rLogicalVectorCast3 = RTypesGen.specializeImplicitRLogicalVector(arg3Value)) != 0 /* only-active getNoInd(Object, RArgsValuesAndNames, RLogicalVector, RLogicalVector) || get(Object, Object, RLogicalVector, RLogicalVector) */) {
                    RLogicalVector arg3Value_ = RTypesGen.asImplicitRLogicalVector(rLogicalVectorCast3, arg3Value);
                    if (arg1Value instanceof RArgsValuesAndNames) {
                        RArgsValuesAndNames arg1Value_ = (RArgsValuesAndNames) arg1Value;
                        if (arg1Value_.isEmpty()) {
                            // Cast codes for arg2 and arg3 are OR-ed into their bit fields before
                            // the active bit is published by the volatile write to state_.
                            state = state | (rLogicalVectorCast2 << 5) /* set-implicit-active getNoInd(Object, RArgsValuesAndNames, RLogicalVector, RLogicalVector) [2] */ | (rLogicalVectorCast3 << 7) /* set-implicit-active getNoInd(Object, RArgsValuesAndNames, RLogicalVector, RLogicalVector) [3] */;
                            state_ = state = state | 0b10 /* add-active getNoInd(Object, RArgsValuesAndNames, RLogicalVector, RLogicalVector) */;
                            lock.unlock();
                            hasLock = false;
                            return getNoInd(arg0Value, arg1Value_, arg2Value_, arg3Value_);
                        }
                    }
                    int rMissingCast1;
                    // Reached when arg1 is not an empty RArgsValuesAndNames.
                    if ((rMissingCast1 = RTypesGen.specializeImplicitRMissing(arg1Value)) != 0 /* only-active get(Object, Object, RLogicalVector, RLogicalVector) */) {
                        RMissing arg1Value_ = RTypesGen.asImplicitRMissing(rMissingCast1, arg1Value);
                        state = state | (rMissingCast1 << 9) /* set-implicit-active get(Object, Object, RLogicalVector, RLogicalVector) [1] */ | (rLogicalVectorCast2 << 5) /* set-implicit-active getNoInd(Object, RArgsValuesAndNames, RLogicalVector, RLogicalVector) [2] */ | (rLogicalVectorCast3 << 7) /* set-implicit-active getNoInd(Object, RArgsValuesAndNames, RLogicalVector, RLogicalVector) [3] */;
                        state_ = state = state | 0b100 /* add-active get(Object, Object, RLogicalVector, RLogicalVector) */;
                        lock.unlock();
                        hasLock = false;
                        return get(arg0Value, arg1Value_, arg2Value_, arg3Value_);
                    }
                }
                // Both branches below need a non-empty list, so an empty index list whose arg3 is
                // not convertible to an RLogicalVector ends in UnsupportedSpecializationException.
                if (arg1Value instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames arg1Value_ = (RArgsValuesAndNames) arg1Value;
                    if (exclude == 0 /* is-not-excluded getIndexes(Object, RArgsValuesAndNames, RLogicalVector, Object) */ && !arg1Value_.isEmpty()) {
                        int count4_ = 0;
                        GetIndexesData s4_ = getIndexes_cache;
                        if ((state & 0b1000) != 0 /* is-active getIndexes(Object, RArgsValuesAndNames, RLogicalVector, Object) */) {
                            // Counts the entries passed while looking for a matching length; the
                            // walk is skipped while getIndexes is not yet active, leaving count4_
                            // at 0.
                            while (s4_ != null && s4_.argsLen_ != arg1Value_.getLength()) {
                                s4_ = s4_.next_;
                                count4_++;
                            }
                        }
                        if (s4_ == null) {
                            int argsLen__ = arg1Value_.getLength();
                            // A new entry is pushed at the head only while fewer than
                            // DSLConfig.getCacheSize(3) entries were passed: with a limit of 2 and
                            // calls giving 1, then 2, then 3 indexes, the third walk passes two
                            // entries, 2 < 2 fails, s4_ stays null and control reaches the
                            // exclusion branch.
                            if (argsLen__ == arg1Value_.getLength() && count4_ < (com.oracle.truffle.r.runtime.DSLConfig.getCacheSize(3))) {
                                s4_ = new GetIndexesData(getIndexes_cache);
                                s4_.argsLen_ = argsLen__;
                                getIndexes_cache = s4_;
                                state = state | (rLogicalVectorCast2 << 5) /* set-implicit-active getIndexes(Object, RArgsValuesAndNames, RLogicalVector, Object) [2] */;
                                state_ = state = state | 0b1000 /* add-active getIndexes(Object, RArgsValuesAndNames, RLogicalVector, Object) */;
                            }
                        } else {
                            // A matching entry already exists, so only the arg2 cast code and the
                            // active bit are written again.
                            state = state | (rLogicalVectorCast2 << 5) /* set-implicit-active getIndexes(Object, RArgsValuesAndNames, RLogicalVector, Object) [2] */;
                            state_ = state = state | 0b1000 /* add-active getIndexes(Object, RArgsValuesAndNames, RLogicalVector, Object) */;
                        }
                        if (s4_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return getIndexes(arg0Value, arg1Value_, arg2Value_, arg3Value, s4_.argsLen_);
                        }
                    }
                    // Reached when the cache is full or getIndexes was excluded earlier: exclusion
                    // is set, the cache is dropped and bit 3 is cleared, so from now on every
                    // non-empty index list goes to getIndexesGeneric.
                    if (!arg1Value_.isEmpty()) {
                        exclude_ = exclude = exclude | 0b1 /* add-excluded getIndexes(Object, RArgsValuesAndNames, RLogicalVector, Object) */;
                        getIndexes_cache = null;
                        state = state & 0xfffffff7 /* remove-active getIndexes(Object, RArgsValuesAndNames, RLogicalVector, Object) */;
                        state = state | (rLogicalVectorCast2 << 5) /* set-implicit-active getIndexesGeneric(Object, RArgsValuesAndNames, RLogicalVector, Object) [2] */;
                        state_ = state = state | 0b10000 /* add-active getIndexesGeneric(Object, RArgsValuesAndNames, RLogicalVector, Object) */;
                        lock.unlock();
                        hasLock = false;
                        return getIndexesGeneric(arg0Value, arg1Value_, arg2Value_, arg3Value);
                    }
                }
            }
            // Covers any combination not matched above, such as a non-NULL arg0 with an arg2 that
            // is not convertible to an RLogicalVector.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value);
        } finally {
            // Unlocks only on paths that did not already release the lock, including when a check
            // above throws.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public com.oracle.truffle.api.nodes.NodeCost getCost() {
        int state = state_;
        // None of the five specialization bits is set: nothing has run yet.
        if ((state & 0b11111) == 0 /* is-not-active get(RNull, Object, Object, Object) && getNoInd(Object, RArgsValuesAndNames, RLogicalVector, RLogicalVector) && get(Object, Object, RLogicalVector, RLogicalVector) && getIndexes(Object, RArgsValuesAndNames, RLogicalVector, Object) && getIndexesGeneric(Object, RArgsValuesAndNames, RLogicalVector, Object) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b11111 & ((state & 0b11111) - 1)) == 0 /* is-single-active get(RNull, Object, Object, Object) || getNoInd(Object, RArgsValuesAndNames, RLogicalVector, RLogicalVector) || get(Object, Object, RLogicalVector, RLogicalVector) || getIndexes(Object, RArgsValuesAndNames, RLogicalVector, Object) || getIndexesGeneric(Object, RArgsValuesAndNames, RLogicalVector, Object) */) {
            GetIndexesData s4_ = getIndexes_cache;
            // Even with getIndexes as the only active specialization, two or more cached lengths
            // make the node POLYMORPHIC.
            if (s4_ == null || s4_.next_ == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static com.oracle.truffle.r.nodes.builtin.base.infix.Subscript create() {
        return new SubscriptNodeGen();
    }

    /**
     * One cache entry for each distinct argument count seen by getIndexes, linked newest first.
     */
    @GeneratedBy(Subscript.class)
    private static final class GetIndexesData {

        @CompilerDirectives.CompilationFinal GetIndexesData next_;
        @CompilerDirectives.CompilationFinal int argsLen_;

        GetIndexesData(GetIndexesData next_) {
            this.next_ = next_;
        }
    }
}
