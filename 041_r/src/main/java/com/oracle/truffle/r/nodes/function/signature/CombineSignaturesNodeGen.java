/*
 * Merges two argument signatures and their values into an RArgsValuesAndNames through four
 * specializations. combineLeftEmpty handles an empty left signature and combineRightEmpty an empty
 * right one. combineCached handles identity-matched pairs with a precomputed CombineResult, and
 * combineGeneric handles everything else. execute tests them in that order without the lock and
 * sends misses to executeAndSpecialize, which activates one under the node lock. When a new
 * non-empty pair arrives while the cache is full, combineGeneric replaces the cache for good: the
 * exclude bit is set, the list is dropped, and combineCached is never tried again. If both
 * signatures are empty, combineLeftEmpty handles the call.
 */
package com.oracle.truffle.r.nodes.function.signature;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.ArgumentsSignature;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CombineSignaturesNode.class)
public final class CombineSignaturesNodeGen extends CombineSignaturesNode {

    /**
     * Bits 0b1, 0b10, 0b100 and 0b1000 mark combineLeftEmpty, combineRightEmpty, combineCached and
     * combineGeneric active. Several can be set at once.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0;
    /**
     * Bit 0b1 permanently disables combineCached once combineGeneric has taken over.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_0;
    @CompilerDirectives.CompilationFinal private CombineCachedData combineCachedCache;
    /**
     * Both generic profiles are created only when combineGeneric is activated, and every generic
     * call shares them.
     */
    @CompilerDirectives.CompilationFinal private ConditionProfile combineGenericShufflingProfile;
    @CompilerDirectives.CompilationFinal private ConditionProfile combineGenericNoVarArgsProfile;

    private CombineSignaturesNodeGen() {
    }

    @ExplodeLoop
    @Override
    public RArgsValuesAndNames execute(ArgumentsSignature argsLeft, Object[] valuesLeft, ArgumentsSignature argsRight, Object[] valuesRight) {
        int state_ = state_0;
        if (state_ != 0 /* is-active */) {
            // An active bit only means the specialization was used once, so its guard is checked
            // again. Bit 0b1 set by an earlier call with an empty left side says nothing about
            // this call.
            if ((state_ & 0b1) != 0 /* is-active combineLeftEmpty(ArgumentsSignature, Object[], ArgumentsSignature, Object[]) */ && (argsLeft.isEmpty())) {
                return combineLeftEmpty(argsLeft, valuesLeft, argsRight, valuesRight);
            }
            if ((state_ & 0b10) != 0 /* is-active combineRightEmpty(ArgumentsSignature, Object[], ArgumentsSignature, Object[]) */ && (argsRight.isEmpty())) {
                return combineRightEmpty(argsLeft, valuesLeft, argsRight, valuesRight);
            }
            if ((state_ & 0b100) != 0 /* is-active combineCached */ && (!(argsLeft.isEmpty()) && !(argsRight.isEmpty()))) {
                CombineCachedData s2_ = combineCachedCache;
                while (s2_ != null) {
                    // An entry matches only when both signatures are the very objects stored at
                    // insertion time.
                    if ((argsLeft) == (s2_.leftCached) && (argsRight) == (s2_.rightCached) && !(argsLeft.isEmpty()) && !(argsRight.isEmpty())) {
                        return combineCached(argsLeft, valuesLeft, argsRight, valuesRight, s2_.leftCached, s2_.rightCached, s2_.resultCached, s2_.shufflingProfile, s2_.noVarArgsProfile);
                    }
                    s2_ = s2_.next_;
                }
            }
            // After the cache is excluded, bit 0b100 is clear, so non-empty pairs reach
            // combineGeneric without walking any list.
            if ((state_ & 0b1000) != 0 /* is-active combineGeneric(ArgumentsSignature, Object[], ArgumentsSignature, Object[], ConditionProfile, ConditionProfile) */ && (!(argsLeft.isEmpty()) && !(argsRight.isEmpty()))) {
                return combineGeneric(argsLeft, valuesLeft, argsRight, valuesRight, combineGenericShufflingProfile, combineGenericNoVarArgsProfile);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argsLeft, valuesLeft, argsRight, valuesRight);
    }

    private RArgsValuesAndNames executeAndSpecialize(ArgumentsSignature argsLeft, Object[] valuesLeft, ArgumentsSignature argsRight, Object[] valuesRight) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_ = state_0;
        int exclude_ = exclude_0;
        try {
            // The emptiness checks come first, so a pair with an empty side never enters the
            // cache.
            if ((argsLeft.isEmpty())) {
                state_0 = state_ = state_ | 0b1 /* add-active combineLeftEmpty(ArgumentsSignature, Object[], ArgumentsSignature, Object[]) */;
                lock.unlock();
                hasLock = false;
                return combineLeftEmpty(argsLeft, valuesLeft, argsRight, valuesRight);
            }
            if ((argsRight.isEmpty())) {
                state_0 = state_ = state_ | 0b10 /* add-active combineRightEmpty(ArgumentsSignature, Object[], ArgumentsSignature, Object[]) */;
                lock.unlock();
                hasLock = false;
                return combineRightEmpty(argsLeft, valuesLeft, argsRight, valuesRight);
            }
            // Once combineCached is excluded, the cache search is skipped entirely.
            if ((exclude_ & 0b1) == 0 /* is-not-excluded combineCached */) {
                {
                    int count2_ = 0;
                    CombineCachedData s2_ = combineCachedCache;
                    if ((state_ & 0b100) != 0 /* is-active combineCached */) {
                        while (s2_ != null) {
                            if ((argsLeft) == (s2_.leftCached) && (argsRight) == (s2_.rightCached) && !(argsLeft.isEmpty()) && !(argsRight.isEmpty())) {
                                break;
                            }
                            s2_ = s2_.next_;
                            count2_++;
                        }
                    }
                    if (s2_ == null) {
                        if ((!(argsLeft.isEmpty()) && !(argsRight.isEmpty()))) {
                            // The list grows to DSLConfig.getCacheSize(3) entries. A further
                            // distinct pair fails this test and falls through to combineGeneric.
                            if (count2_ < (DSLConfig.getCacheSize(3))) {
                                s2_ = new CombineCachedData(combineCachedCache);
                                s2_.leftCached = argsLeft;
                                s2_.rightCached = argsRight;
                                // The CombineResult is computed once from the two signatures and
                                // the left values when the entry is created. Every later hit on
                                // the same pair reuses it.
                                CombineResult resultCached__ = (combine(argsLeft, valuesLeft, argsRight));
                                s2_.resultCached = (resultCached__);
                                s2_.shufflingProfile = ConditionProfile.createBinaryProfile();
                                s2_.noVarArgsProfile = ConditionProfile.createBinaryProfile();
                                // The new entry becomes the head because its next_ was set to the
                                // old head.
                                combineCachedCache = s2_;
                                state_ = state_ | 0b100 /* add-active combineCached */;
                                state_0 = state_;
                            }
                        }
                    }
                    if (s2_ != null) {
                        {
                            lock.unlock();
                            hasLock = false;
                            return combineCached(argsLeft, valuesLeft, argsRight, valuesRight, s2_.leftCached, s2_.rightCached, s2_.resultCached, s2_.shufflingProfile, s2_.noVarArgsProfile);
                        }
                    }
                }
            }
            // This is reached with two non-empty signatures only when the cache is full or already
            // excluded. For example, with a limit of 3, the fourth distinct pair lands here.
            if (!(argsRight.isEmpty()) && !(argsLeft.isEmpty())) {
                combineGenericShufflingProfile = ConditionProfile.createBinaryProfile();
                combineGenericNoVarArgsProfile = ConditionProfile.createBinaryProfile();
                // The exclude bit is set before the list is cleared. Later misses then skip the
                // cache search and cannot rebuild the list.
                exclude_0 = exclude_ = exclude_ | 0b1 /* exclude combineCached */;
                combineCachedCache = null;
                // Masking with 0xfffffffb clears only bit 0b100, leaving any empty-side bits
                // active.
                state_ = state_ & 0xfffffffb /* remove-active combineCached */;
                state_0 = state_ = state_ | 0b1000 /* add-active combineGeneric(ArgumentsSignature, Object[], ArgumentsSignature, Object[], ConditionProfile, ConditionProfile) */;
                lock.unlock();
                hasLock = false;
                return combineGeneric(argsLeft, valuesLeft, argsRight, valuesRight, combineGenericShufflingProfile, combineGenericNoVarArgsProfile);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, argsLeft, valuesLeft, argsRight, valuesRight);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = state_0;
        if (state_ == 0 /* is-not-active  */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Exactly one active bit plus at most one cache entry counts as monomorphic. For
            // example, state 0b101 is polymorphic.
            boolean monomorphic = (state_ & (state_ - 1)) == 0 /* is-single-active */;
            if (monomorphic) {
                CombineCachedData s2_ = combineCachedCache;
                if (s2_ == null || s2_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static CombineSignaturesNode create() {
        return new CombineSignaturesNodeGen();
    }

    @GeneratedBy(CombineSignaturesNode.class)
    private static final class CombineCachedData {

        @CompilerDirectives.CompilationFinal public CombineCachedData next_;
        @CompilerDirectives.CompilationFinal public ArgumentsSignature leftCached;
        @CompilerDirectives.CompilationFinal public ArgumentsSignature rightCached;
        @CompilerDirectives.CompilationFinal public CombineResult resultCached;
        @CompilerDirectives.CompilationFinal public ConditionProfile shufflingProfile;
        @CompilerDirectives.CompilationFinal public ConditionProfile noVarArgsProfile;

        CombineCachedData(CombineCachedData next_0) {
            this.next_ = next_0;
        }

    }
}
