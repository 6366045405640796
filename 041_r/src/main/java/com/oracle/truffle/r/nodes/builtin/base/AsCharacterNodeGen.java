/*
 * Implements the specializing node for as.character, choosing per call between a cached
 * string-vector path, a generic string-vector path and a list path. execute reads the bits of
 * specializationState and runs the first active path whose guards hold for the arguments. If none
 * matches, it drops to the interpreter and calls executeAndSpecialize. That method takes the node
 * lock, turns on a path, records the implicit cast in the state and then calls that path. The
 * cached path keeps a chain of AsCharacterVecData entries, one per VectorReuse. The chain is
 * capped, and once the cap is reached it is replaced for good by the generic path.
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
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractListVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorReuse;

import java.util.concurrent.locks.Lock;

@GeneratedBy(AsCharacter.class)
public final class AsCharacterNodeGen extends AsCharacter {

    /**
     * Bit 0 marks the cached vector path, bit 1 the generic vector path and bit 2 the list path.
     * Bits 3-4 hold the implicit-cast code for RStringVector: a cast code of 1 with the cached
     * path gives 0b01001.
     */
    @CompilerDirectives.CompilationFinal private volatile int specializationState;
    /**
     * Bit 0 is set once the generic vector path has replaced the cached one, so
     * executeAndSpecialize never builds cache entries again.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeMask;
    /**
     * Head of the chain of cached entries, newest first; it is null before the first entry and
     * after the switch to the generic path.
     */
    @Child private AsCharacterVecData asCharacterVecCache;
    /**
     * Used only by the generic vector path; set together with the profile below when that path is
     * turned on.
     */
    @Child private VectorReuse asCharacterVecGenericReuseTemporaryNode;
    @CompilerDirectives.CompilationFinal private ConditionProfile asCharacterVecGenericNoAttributes;

    private AsCharacterNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frameValue, Object xValue, Object dotdotdotValue) {
        int state = specializationState;
        // Every path needs the dots argument as RArgsValuesAndNames, so a failing check skips all
        // of them and falls through to respecialization.
        if ((state & 0b111) != 0 /* is-active asCharacterVec(RStringVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) || asCharacterVecGeneric(RStringVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) || asCharacter(RAbstractListVector, RArgsValuesAndNames) */ && dotdotdotValue instanceof RArgsValuesAndNames) {
            RArgsValuesAndNames dotdotdotValue_ = (RArgsValuesAndNames) dotdotdotValue;
            // The stored cast code lets only the string-vector representations seen so far take
            // the fast path; any other representation respecializes.
            if ((state & 0b11) != 0 /* is-active asCharacterVec(RStringVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) || asCharacterVecGeneric(RStringVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */ && RTypesGen.isImplicitRStringVector((state & 0b11000) >>> 3, xValue)) {
                RStringVector xValue_ = RTypesGen.asImplicitRStringVector((state & 0b11000) >>> 3, xValue);
                if ((state & 0b1) != 0 /* is-active asCharacterVec(RStringVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */) {
                    AsCharacterVecData s1_ = asCharacterVecCache;
                    // Returns through the first entry whose VectorReuse supports this vector; if
                    // none does, it tries the generic path and then the list path.
                    while (s1_ != null) {
                        if (s1_.reuseTemporaryNode.supports(xValue_)) {
                            return asCharacterVec(xValue_, dotdotdotValue_, s1_.reuseTemporaryNode, s1_.noAttributes);
                        }
                        s1_ = s1_.next;
                    }
                }
                if ((state & 0b10) != 0 /* is-active asCharacterVecGeneric(RStringVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */) {
                    return asCharacterVecGeneric(xValue_, dotdotdotValue_, this.asCharacterVecGenericReuseTemporaryNode, this.asCharacterVecGenericNoAttributes);
                }
            }
            // The list path is checked after the vector paths, so a value that passes the
            // string-vector guard with an active vector path never reaches it.
            if ((state & 0b100) != 0 /* is-active asCharacter(RAbstractListVector, RArgsValuesAndNames) */ && xValue instanceof RAbstractListVector) {
                RAbstractListVector xValue_ = (RAbstractListVector) xValue;
                return asCharacter(xValue_, dotdotdotValue_);
            }
        }
        // No active path accepted the arguments, so compiled code built on the current state is
        // dropped before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue, dotdotdotValue);
    }

    private RStringVector executeAndSpecialize(Object xValue, Object dotdotdotValue) {
        // The lock covers every change to the state, the exclude mask and the cache chain; each
        // successful branch releases it before calling its path.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = specializationState;
        int exclude = excludeMask;
        try {
            if (dotdotdotValue instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames dotdotdotValue_ = (RArgsValuesAndNames) dotdotdotValue;
                int rStringVectorCast0;
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(xValue)) != 0) {
                    RStringVector xValue_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, xValue);
                    // the cached specialization is only used until the generic one has replaced it
                    if (exclude == 0) {
                        // Counts the entries passed without a match, so the cap check below knows
                        // how long the chain already is.
                        int count1_ = 0;
                        AsCharacterVecData s1_ = asCharacterVecCache;
                        if ((state & 0b1) != 0 /* is-active asCharacterVec(RStringVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */) {
                            while (s1_ != null) {
                                if (s1_.reuseTemporaryNode.supports(xValue_)) {
                                    break;
                                }
                                s1_ = s1_.next;
                                count1_++;
                            }
                        }
                        if (s1_ == null) {
                            // A new VectorReuse is made for this vector. It is adopted only if it
                            // supports the vector and the chain holds fewer entries than
                            // DSLConfig.getVectorAccessCacheSize().
                            VectorReuse reuseTemporaryNode = super.insert(VectorReuse.createTemporary(xValue_));
                            if (reuseTemporaryNode.supports(xValue_) && count1_ < DSLConfig.getVectorAccessCacheSize()) {
                                // The new entry is linked in front of the old head, so the newest
                                // entry is tried first. With a cap of 2 and two entries already
                                // present, count1_ is 2, no entry is added, and control falls to
                                // the generic switch.
                                s1_ = super.insert(new AsCharacterVecData(asCharacterVecCache));
                                s1_.reuseTemporaryNode = s1_.insertAccessor(reuseTemporaryNode);
                                s1_.noAttributes = (ConditionProfile.createBinaryProfile());
                                asCharacterVecCache = s1_;
                                state = state | (rStringVectorCast0 << 3) | 0b1;
                                this.specializationState = state;
                            }
                        } else {
                            // A matching entry already exists; its cast code is merged in case the
                            // same entry was reached through another representation.
                            state = state | (rStringVectorCast0 << 3) | 0b1;
                            this.specializationState = state;
                        }
                        // s1_ is null only when the cap was hit or the new VectorReuse refused the
                        // vector; both cases go on to the generic path.
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return asCharacterVec(xValue_, dotdotdotValue_, s1_.reuseTemporaryNode, s1_.noAttributes);
                        }
                    }
                    // Installs the generic path, sets the exclude bit and drops the cache chain,
                    // so the cached path cannot come back on this node.
                    this.asCharacterVecGenericReuseTemporaryNode = super.insert((VectorReuse.createTemporaryGeneric()));
                    this.asCharacterVecGenericNoAttributes = (ConditionProfile.createBinaryProfile());
                    this.excludeMask = exclude = exclude | 0b1;
                    this.asCharacterVecCache = null;
                    // Bit 0 is cleared and bit 1 set, while the cast codes seen so far are kept.
                    state = (state & ~0b1) | (rStringVectorCast0 << 3);
                    this.specializationState = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return asCharacterVecGeneric(xValue_, dotdotdotValue_, this.asCharacterVecGenericReuseTemporaryNode, this.asCharacterVecGenericNoAttributes);
                }
                if (xValue instanceof RAbstractListVector) {
                    RAbstractListVector xValue_ = (RAbstractListVector) xValue;
                    // A list value turns on bit 2 without touching the vector bits, so lists and
                    // string vectors can both be active.
                    state = state | 0b100;
                    this.specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return asCharacter(xValue_, dotdotdotValue_);
                }
            }
            // This is reached when the dots argument is not RArgsValuesAndNames, or x is neither
            // an implicit string vector nor a list.
            throw new UnsupportedSpecializationException(this, new Node[] { null, null }, xValue, dotdotdotValue);
        } finally {
            // The lock is still held here only when the exception above is thrown.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest active path bit, so this checks that exactly
            // one path bit is set. With one path and at most one cache entry the node reports
            // MONOMORPHIC.
            if ((state & (state - 1) & 0b111) == 0) {
                AsCharacterNodeGen.AsCharacterVecData s0 = this.asCharacterVecCache;
                return (s0 == null || s0.next == null) ? NodeCost.MONOMORPHIC : NodeCost.POLYMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    @GeneratedBy(AsCharacter.class)
    private static final class AsCharacterVecData extends Node {

        @Child AsCharacterVecData next;
        @Child VectorReuse reuseTemporaryNode;
        @CompilerDirectives.CompilationFinal ConditionProfile noAttributes;

        AsCharacterVecData(AsCharacterVecData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes insert so the outer node can adopt the VectorReuse as a child of this entry
            // rather than of itself.
            return super.insert(node);
        }

    }

    /**
     * Starts with no active path, so the first execute always goes through executeAndSpecialize.
     */
    public static AsCharacter create() {
        return new AsCharacterNodeGen();
    }
}
