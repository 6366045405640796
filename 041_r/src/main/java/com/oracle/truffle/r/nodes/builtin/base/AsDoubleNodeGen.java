/*
 * Implements the specializing node for as.double, with a cached path and a generic path over
 * implicit double vectors. execute checks x against the recorded cast code and the dots type. It
 * then walks the chain of AsDoubleData entries for a VectorReuse that supports x, and falls back
 * to the generic path if one is active. On a miss it invalidates compiled code and calls
 * executeAndSpecialize, which under the node lock adds a cache entry or, once the chain is full,
 * replaces the cached path with the generic one for good. That method then runs the chosen path.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.VectorReuse;

import java.util.concurrent.locks.Lock;

@GeneratedBy(AsDouble.class)
public final class AsDoubleNodeGen extends AsDouble {

    /**
     * Bit 0 marks the cached path and bit 1 the generic path. Bits 2-3 hold the implicit-cast code
     * for RDoubleVector: a cast code of 2 with the generic path gives 0b1010.
     */
    @CompilerDirectives.CompilationFinal private volatile int specializationState;
    /**
     * Bit 0 is set once the generic path has replaced the cached one, which stops
     * executeAndSpecialize from building new cache entries.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeMask;
    /**
     * Head of the cache chain, newest entry first; it is set to null when the generic path takes
     * over.
     */
    @Child private AsDoubleData asDoubleCache;
    @Child private VectorReuse asDoubleGenericReuseTemporaryNode;
    @CompilerDirectives.CompilationFinal private ConditionProfile asDoubleGenericNoAttributes;

    private AsDoubleNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frameValue, Object xValue, Object dotdotdotValue) {
        int state = specializationState;
        // The cast bits let through only the double-vector representations already specialized;
        // any other one respecializes.
        if ((state & 0b11) != 0 /* is-active asDouble(RDoubleVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) || asDoubleGeneric(RDoubleVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */ && RTypesGen.isImplicitRDoubleVector((state & 0b1100) >>> 2, xValue)) {
            RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector((state & 0b1100) >>> 2, xValue);
            if (dotdotdotValue instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames dotdotdotValue_ = (RArgsValuesAndNames) dotdotdotValue;
                if ((state & 0b1) != 0 /* is-active asDouble(RDoubleVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */) {
                    AsDoubleData s1_ = asDoubleCache;
                    // Returns through the first entry whose VectorReuse accepts x; if no entry
                    // does, control moves on to the generic check.
                    while (s1_ != null) {
                        if (s1_.reuseTemporaryNode.supports(xValue_)) {
                            return asDouble(xValue_, dotdotdotValue_, s1_.reuseTemporaryNode, s1_.noAttributes);
                        }
                        s1_ = s1_.next;
                    }
                }
                if ((state & 0b10) != 0 /* is-active asDoubleGeneric(RDoubleVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */) {
                    return asDoubleGeneric(xValue_, dotdotdotValue_, this.asDoubleGenericReuseTemporaryNode, this.asDoubleGenericNoAttributes);
                }
            }
        }
        // Compiled code tied to the current state is dropped before executeAndSpecialize can
        // change it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue, dotdotdotValue);
    }

    private RDoubleVector executeAndSpecialize(Object xValue, Object dotdotdotValue) {
        // The lock serializes changes to the state, the exclude mask and the cache; each
        // successful branch releases it before calling the specialization.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = specializationState;
        int exclude = excludeMask;
        try {
            int rDoubleVectorCast0;
            if ((rDoubleVectorCast0 = RTypesGen.specializeImplicitRDoubleVector(xValue)) != 0) {
                RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0, xValue);
                if (dotdotdotValue instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames dotdotdotValue_ = (RArgsValuesAndNames) dotdotdotValue;
                    // the cached specialization is only used until the generic one has replaced it
                    if (exclude == 0) {
                        // Counts how many entries did not match, so the length of the chain can be
                        // compared with the cap.
                        int count1_ = 0;
                        AsDoubleData s1_ = asDoubleCache;
                        if ((state & 0b1) != 0 /* is-active asDouble(RDoubleVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */) {
                            while (s1_ != null) {
                                if (s1_.reuseTemporaryNode.supports(xValue_)) {
                                    break;
                                }
                                s1_ = s1_.next;
                                count1_++;
                            }
                        }
                        if (s1_ == null) {
                            VectorReuse reuseTemporaryNode = super.insert(VectorReuse.createTemporary(xValue_));
                            // A new entry is kept only if its VectorReuse supports x and the chain
                            // is below DSLConfig.getVectorAccessCacheSize(). With a cap of 3 and
                            // three entries, count1_ is 3, so the generic path is chosen.
                            if (reuseTemporaryNode.supports(xValue_) && count1_ < DSLConfig.getVectorAccessCacheSize()) {
                                // The new entry is placed in front of the old head, so later
                                // lookups try it first.
                                s1_ = super.insert(new AsDoubleData(asDoubleCache));
                                s1_.reuseTemporaryNode = s1_.insertAccessor(reuseTemporaryNode);
                                s1_.noAttributes = (ConditionProfile.createBinaryProfile());
                                asDoubleCache = s1_;
                                state = state | (rDoubleVectorCast0 << 2) | 0b1;
                                this.specializationState = state;
                            }
                        } else {
                            // A matching entry already exists, so only the cast code needs merging
                            // into the state.
                            state = state | (rDoubleVectorCast0 << 2) | 0b1;
                            this.specializationState = state;
                        }
                        // A null s1_ means the cap was reached or the new VectorReuse refused x;
                        // both cases fall through to the generic switch below.
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return asDouble(xValue_, dotdotdotValue_, s1_.reuseTemporaryNode, s1_.noAttributes);
                        }
                    }
                    // Switching to the generic path sets the exclude bit and discards the cache
                    // chain, so the cached path stays off from here on.
                    this.asDoubleGenericReuseTemporaryNode = super.insert((VectorReuse.createTemporaryGeneric()));
                    this.asDoubleGenericNoAttributes = (ConditionProfile.createBinaryProfile());
                    this.excludeMask = exclude = exclude | 0b1;
                    this.asDoubleCache = null;
                    // Bit 0 is cleared and bit 1 set, while the cast codes collected so far are
                    // kept.
                    state = (state & ~0b1) | (rDoubleVectorCast0 << 2);
                    this.specializationState = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return asDoubleGeneric(xValue_, dotdotdotValue_, this.asDoubleGenericReuseTemporaryNode, this.asDoubleGenericNoAttributes);
                }
            }
            // This is reached when x has no implicit double-vector form or the dots are not
            // RArgsValuesAndNames.
            throw new UnsupportedSpecializationException(this, new Node[] { null, null }, xValue, dotdotdotValue);
        } finally {
            // The lock is still held only when the exception above was thrown.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // This checks that exactly one of the two path bits is set. The node reports
            // MONOMORPHIC when that is so and the chain has at most one entry; the generic path
            // alone leaves the chain null.
            if ((state & (state - 1) & 0b11) == 0) {
                AsDoubleNodeGen.AsDoubleData s0 = this.asDoubleCache;
                return (s0 == null || s0.next == null) ? NodeCost.MONOMORPHIC : NodeCost.POLYMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    @GeneratedBy(AsDouble.class)
    private static final class AsDoubleData extends Node {

        @Child AsDoubleData next;
        @Child VectorReuse reuseTemporaryNode;
        @CompilerDirectives.CompilationFinal ConditionProfile noAttributes;

        AsDoubleData(AsDoubleData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Lets the outer node adopt the VectorReuse as a child of this entry.
            return super.insert(node);
        }

    }

    public static AsDouble create() {
        return new AsDoubleNodeGen();
    }
}
