/*
 * Implements R's mean for a single vector argument by choosing among four specializations: cached
 * or generic, each for non-complex and complex vectors. The state_ word records which
 * specializations are active and which implicit casts to RAbstractVector have been seen. The
 * execute method retries the active ones in a fixed order, and anything unmatched drops to
 * executeAndSpecialize. Under the node lock, that method installs a new cached entry or switches
 * to a generic variant, then updates state_ and exclude_. getCost reports how many shapes the node
 * has settled on, based on the same state bits and cache lists.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Mean.class)
public final class MeanNodeGen extends Mean {

    /**
     * Bits 0 to 3 flag the active specializations in order: double cached, double generic, complex
     * cached, complex generic. Bits 4 to 10 hold the implicit-cast mask that RTypesGen uses to
     * view the argument as an RAbstractVector. Cast bits are only ever ORed in, so the set of
     * accepted casts only grows.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bit 0 is set when double generic replaces double cached, and bit 1 when complex generic
     * replaces complex cached. Once a bit is set, executeAndSpecialize never tries that cached
     * variant again.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Head of a linked list of at most three entries, newest first, each pairing a VectorAccess
     * with its own empty-vector profile.
     */
    @Child private MeanDoubleCachedData meanDoubleCached_cache;
    /**
     * Created only when double generic is chosen, and shared by every later non-complex call on
     * the generic path.
     */
    @CompilationFinal private ConditionProfile meanDoubleGeneric_emptyProfile_;
    @Child private MeanComplexCachedData meanComplexCached_cache;
    @CompilationFinal private ConditionProfile meanComplexGeneric_emptyProfile_;

    private MeanNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object arg0Value) {
        // The volatile field is read once, so every check below sees the same snapshot even if
        // another thread specializes concurrently.
        int state = state_;
        // The fast path runs only if some specialization is active and the argument can be cast
        // under a mask already recorded in bits 4 to 10. A cast that has not been seen yet goes to
        // the slow path.
        if ((state & 0b1111) != 0  /* is-active meanDoubleCached(RAbstractVector, VectorAccess, ConditionProfile) || meanDoubleGeneric(RAbstractVector, ConditionProfile) || meanComplexCached(RAbstractVector, VectorAccess, ConditionProfile) || meanComplexGeneric(RAbstractVector, ConditionProfile) */
                        && RTypesGen.isImplicitRAbstractVector((state & 0b11111110000) >>> 4, arg0Value)) {
            RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector((state & 0b11111110000) >>> 4, arg0Value);
            if ((state & 0b0001) != 0 /* is-active meanDoubleCached(RAbstractVector, VectorAccess, ConditionProfile) */) {
                // The loop is unrolled at compile time. The first entry whose access supports the
                // vector is used, so entry order matters only if two entries could both accept the
                // same vector.
                for (MeanDoubleCachedData s1_ = meanDoubleCached_cache; s1_ != null; s1_ = s1_.next_) {
                    if (s1_.access_.supports(arg0Value_)) {
                        assert s1_.access_.getType() != RType.Complex;
                        return meanDoubleCached(arg0Value_, s1_.access_, s1_.emptyProfile_);
                    }
                }
            }
            if ((state & 0b0010) != 0 /* is-active meanDoubleGeneric(RAbstractVector, ConditionProfile) */) {
                // The guard is re-checked on every call, because this bit can be set while a
                // complex vector arrives.
                if (arg0Value_.getRType() != RType.Complex) {
                    return meanDoubleGeneric(arg0Value_, meanDoubleGeneric_emptyProfile_);
                }
            }
            if ((state & 0b0100) != 0 /* is-active meanComplexCached(RAbstractVector, VectorAccess, ConditionProfile) */) {
                for (MeanComplexCachedData s3_ = meanComplexCached_cache; s3_ != null; s3_ = s3_.next_) {
                    if (s3_.access_.supports(arg0Value_)) {
                        assert s3_.access_.getType() == RType.Complex;
                        return meanComplexCached(arg0Value_, s3_.access_, s3_.emptyProfile_);
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active meanComplexGeneric(RAbstractVector, ConditionProfile) */) {
                if (arg0Value_.getRType() == RType.Complex) {
                    return meanComplexGeneric(arg0Value_, meanComplexGeneric_emptyProfile_);
                }
            }
        }
        // No active specialization accepted the arguments, so compiled code built on the current
        // state is discarded before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Under the lock, tries the four specializations in the same order as execute and records the
     * choice in state_ and exclude_. The lock is released before the chosen specialization runs,
     * so the computation itself never holds it.
     */
    private Object executeAndSpecialize(Object arg0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            int rAbstractVectorCast0;
            // A zero result means no implicit cast to RAbstractVector applies, which leads
            // straight to the exception below.
            if ((rAbstractVectorCast0 = RTypesGen.specializeImplicitRAbstractVector(arg0Value)) != 0) {
                RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast0, arg0Value);
                if ((exclude & 0b01) == 0 /* is-not-exclude meanDoubleCached(RAbstractVector, VectorAccess, ConditionProfile) */) {
                    int count1_ = 0;
                    MeanDoubleCachedData s1_ = meanDoubleCached_cache;
                    if ((state & 0b0001) != 0 /* is-active meanDoubleCached(RAbstractVector, VectorAccess, ConditionProfile) */) {
                        // count1_ counts the entries examined so the three-entry limit can be
                        // enforced when nothing matches.
                        while (s1_ != null) {
                            if (s1_.access_.supports(arg0Value_)) {
                                assert s1_.access_.getType() != RType.Complex;
                                break;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    if (s1_ == null) {
                        {
                            // The access node is adopted as a child before it is known to be
                            // usable. If the check below fails, it is simply not stored.
                            VectorAccess access__ = (VectorAccess) super.insert((arg0Value_.access()));
                            if (access__.supports(arg0Value_) && access__.getType() != RType.Complex) {
                                // With three entries already present, a fourth kind of double
                                // vector gets no entry. s1_ stays null and control falls to the
                                // generic branch.
                                if (count1_ < (3)) {
                                    s1_ = (MeanDoubleCachedData) super.insert(new MeanDoubleCachedData(meanDoubleCached_cache));
                                    s1_.access_ = s1_.insertAccessor(access__);
                                    s1_.emptyProfile_ = ConditionProfile.createBinaryProfile();
                                    meanDoubleCached_cache = s1_;
                                    // The cast mask is recorded together with the specialization
                                    // bit, so execute will accept this argument representation
                                    // from now on.
                                    state = state | (rAbstractVectorCast0 << 4);
                                    state_ = state = state | 0b0001;
                                }
                            }
                        }
                    } else {
                        state = state | (rAbstractVectorCast0 << 4);
                        state_ = state = state | 0b0001;
                    }
                    // s1_ is non-null either because an existing entry matched or because one was
                    // just added.
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return meanDoubleCached(arg0Value_, s1_.access_, s1_.emptyProfile_);
                    }
                }
                // Reached for a non-complex vector when double cached is excluded or its cache is
                // full. The whole cache is dropped and bit 0 is cleared, so from then on every
                // non-complex vector takes the generic path.
                if (arg0Value_.getRType() != RType.Complex) {
                    meanDoubleGeneric_emptyProfile_ = ConditionProfile.createBinaryProfile();
                    exclude_ = exclude = exclude | 0b01;
                    meanDoubleCached_cache = null;
                    state = (state & 0xfffffffe) /* remove meanDoubleCached(RAbstractVector, VectorAccess, ConditionProfile) */;
                    state = state | (rAbstractVectorCast0 << 4);
                    state_ = state = state | 0b0010;
                    lock.unlock();
                    hasLock = false;
                    return meanDoubleGeneric(arg0Value_, meanDoubleGeneric_emptyProfile_);
                }
                // Only complex vectors get here with a result still pending, because every
                // non-complex vector returned at the generic branch above.
                if ((exclude & 0b10) == 0 /* is-not-exclude meanComplexCached(RAbstractVector, VectorAccess, ConditionProfile) */) {
                    int count3_ = 0;
                    MeanComplexCachedData s3_ = meanComplexCached_cache;
                    if ((state & 0b0100) != 0 /* is-active meanComplexCached(RAbstractVector, VectorAccess, ConditionProfile) */) {
                        while (s3_ != null) {
                            if (s3_.access_.supports(arg0Value_)) {
                                assert s3_.access_.getType() == RType.Complex;
                                break;
                            }
                            s3_ = s3_.next_;
                            count3_++;
                        }
                    }
                    if (s3_ == null) {
                        {
                            VectorAccess access__1 = (VectorAccess) super.insert((arg0Value_.access()));
                            // The type check keeps non-complex accesses out of this list, matching
                            // the assertion in execute.
                            if (access__1.supports(arg0Value_) && access__1.getType() == RType.Complex) {
                                if (count3_ < (3)) {
                                    s3_ = (MeanComplexCachedData) super.insert(new MeanComplexCachedData(meanComplexCached_cache));
                                    s3_.access_ = s3_.insertAccessor(access__1);
                                    s3_.emptyProfile_ = ConditionProfile.createBinaryProfile();
                                    meanComplexCached_cache = s3_;
                                    state = state | (rAbstractVectorCast0 << 4);
                                    state_ = state = state | 0b0100;
                                }
                            }
                        }
                    } else {
                        state = state | (rAbstractVectorCast0 << 4);
                        state_ = state = state | 0b0100;
                    }
                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return meanComplexCached(arg0Value_, s3_.access_, s3_.emptyProfile_);
                    }
                }
                // A complex vector whose access is unsupported, or that arrives after three
                // complex entries exist, replaces the complex cache with the generic variant.
                if (arg0Value_.getRType() == RType.Complex) {
                    meanComplexGeneric_emptyProfile_ = ConditionProfile.createBinaryProfile();
                    exclude_ = exclude = exclude | 0b10;
                    meanComplexCached_cache = null;
                    state = (state & 0xfffffffb) /* remove meanComplexCached(RAbstractVector, VectorAccess, ConditionProfile) */;
                    state = state | (rAbstractVectorCast0 << 4);
                    state_ = state = state | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return meanComplexGeneric(arg0Value_, meanComplexGeneric_emptyProfile_);
                }
            }
            // Reached only when the argument has no implicit RAbstractVector cast, since a
            // castable vector is either complex or not and one of the generic branches always
            // returns.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
        } finally {
            // hasLock is false whenever a branch already unlocked, which prevents a second unlock.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // Only the specialization bits are examined. For example, 0b0101 & 0b0100 = 0b0100 is
        // non-zero, so two specializations are active and the node is polymorphic, while 0b0010 &
        // 0b0001 = 0 counts as a single one.
        if ((state & 0b1111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b1111 & ((state & 0b1111) - 1)) == 0 /* is-single-active  */) {
            MeanDoubleCachedData s1_ = meanDoubleCached_cache;
            MeanComplexCachedData s3_ = meanComplexCached_cache;
            // A single active cached specialization is still polymorphic if its list holds more
            // than one entry.
            if ((s1_ == null || s1_.next_ == null) && (s3_ == null || s3_.next_ == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static Mean create() {
        return new MeanNodeGen();
    }

    /**
     * One cache entry. It extends Node so that its access becomes an adopted child in the tree,
     * and it reports NONE so it adds nothing to the parent's cost.
     */
    @GeneratedBy(Mean.class)
    private static final class MeanDoubleCachedData extends Node {

        @Child MeanDoubleCachedData next_;
        @Child VectorAccess access_;
        @CompilationFinal ConditionProfile emptyProfile_;

        MeanDoubleCachedData(MeanDoubleCachedData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Adopts the accessor as a child of this entry rather than of the outer node.
            return super.insert(accessor);
        }

    }
    @GeneratedBy(Mean.class)
    private static final class MeanComplexCachedData extends Node {

        @Child MeanComplexCachedData next_;
        @Child VectorAccess access_;
        @CompilationFinal ConditionProfile emptyProfile_;

        MeanComplexCachedData(MeanComplexCachedData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }
}
