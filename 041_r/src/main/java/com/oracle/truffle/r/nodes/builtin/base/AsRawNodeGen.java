/*
 * Dispatches the raw conversion builtin over three kinds of input: RNull, values that can be
 * implicitly cast to an RRawVector, and foreign TruffleObjects. execute tests them in that order
 * against the bits already set in stateBits. Vectors go through a bounded AsRawVecData list of
 * reuse nodes, or a single generic reuse node once the list gives up. Foreign objects use one
 * AsRawForeignData holding a converter, a cast node and a nested AsRaw node. Any miss invalidates
 * compiled code and calls executeAndSpecialize. That method tests the same order under the node
 * lock, records the choice and runs it.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.nodes.unary.CastRawNode;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RRawVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.VectorReuse;
import com.oracle.truffle.r.runtime.interop.ConvertForeignObjectNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(AsRaw.class)
public final class AsRawNodeGen extends AsRaw {

    /**
     * Bit 0x1: RNull form; 0x2: cached vector form; 0x4: generic vector form; 0x8: foreign form;
     * bits 4-5 (mask 0x30): cast form of the first argument.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0x1 here excludes the cached vector form after the generic one is chosen.
     */
    @CompilationFinal private volatile int excludeBits;
    /**
     * Cached vector entries, newest first; set to null when the generic vector form is installed.
     */
    @Child private AsRawVecData asRawVecCache;
    @Child private VectorReuse asRawVecGenericReuseTemporaryNode;
    @CompilationFinal private ConditionProfile asRawVecGenericNoAttributes;
    /**
     * Single foreign entry; each foreign specialization replaces it with a new one.
     */
    @Child private AsRawForeignData asRawForeignCache;

    private AsRawNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frame, Object arg0in) {
        // Read once so every test uses the same snapshot of the volatile field.
        int stateBits = this.stateBits;
        if ((stateBits & 0x1) != 0 /* is-active asRaw(RNull) */ && RTypes.isRNull(arg0in)) {
            RNull arg0In_ = RTypes.asRNull(arg0in);
            return asRaw(arg0In_);
        }
        // Either vector bit admits the value, but only if it matches the cast form held in bits
        // 4-5.
        if ((stateBits & 0x6) != 0 /* is-active asRawVec or asRawVecGeneric */ && RTypesGen.isImplicitRRawVector(((stateBits & 0x30) >>> 4) /* implicit-cast-form */, arg0in)) {
            RRawVector arg0In_ = RTypesGen.asImplicitRRawVector(((stateBits & 0x30) >>> 4) /* implicit-cast-form */, arg0in);
            if ((stateBits & 0x2) != 0 /* is-cached asRawVec(RRawVector, VectorReuse, ConditionProfile) */) {
                AsRawVecData s1_ = this.asRawVecCache;
                // ExplodeLoop unrolls this walk; the list length is capped by
                // DSLConfig.getVectorAccessCacheSize().
                while (s1_ != null) {
                    if (s1_.reuseTemporaryNode.supports(arg0In_)) {
                        return asRawVec(arg0In_, s1_.reuseTemporaryNode, s1_.noAttributes);
                    }
                    s1_ = s1_.next;
                }
            }
            if ((stateBits & 0x4) != 0 /* is-active asRawVecGeneric(RRawVector, VectorReuse, ConditionProfile) */) {
                return asRawVecGeneric(arg0In_, this.asRawVecGenericReuseTemporaryNode, this.asRawVecGenericNoAttributes);
            }
        }
        // Only TruffleObjects that RRuntime.isForeignObject accepts take this path, and only after
        // the entry exists.
        if ((stateBits & 0x8) != 0 /* is-active asRawForeign(VirtualFrame, TruffleObject, ConvertForeignObjectNode, CastRawNode, AsRaw) */ && (arg0in instanceof TruffleObject)) {
            TruffleObject arg0In_ = (TruffleObject) arg0in;
            AsRawForeignData s2_ = this.asRawForeignCache;
            if (s2_ != null && RRuntime.isForeignObject(arg0In_)) {
                return asRawForeign(frame, arg0In_, s2_.convertForeign, s2_.castRaw, s2_.asRaw);
            }
        }
        // State will change, so compiled code is invalidated before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, arg0in);
    }

    /**
     * Checks are ordered RNull, then raw-vector cast, then foreign object, so a value castable to
     * a raw vector never reaches the foreign branch. Each branch unlocks before running its
     * specialization.
     */
    private RRawVector executeAndSpecialize(VirtualFrame frame, Object arg0in) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateBits = this.stateBits;
        int exludeBits = this.excludeBits;
        try {
            if (RTypes.isRNull(arg0in)) {
                RNull arg0In_ = RTypes.asRNull(arg0in);
                // Nothing needs caching for RNull; setting the bit is enough.
                this.stateBits = stateBits = stateBits | 0x1 /* add-active asRaw(RNull) */;
                lock.unlock();
                hasLock = false;
                return asRaw(arg0In_);
            }
            int arg0in_cast = 0;
            // A nonzero result is the cast form; zero moves on to the foreign check.
            if ((arg0in_cast = RTypesGen.specializeImplicitRRawVector(arg0in)) != 0) {
                RRawVector arg0In_ = RTypesGen.asImplicitRRawVector(arg0in_cast /* implicit-cast-form */, arg0in);
                if (exludeBits == 0 /* only if excluded bits are zero */) {
                    AsRawVecData s1_;
                    {
                        s1_ = this.asRawVecCache;
                        // When nothing matches, this ends as the list length and limits growth.
                        int count1_ = 0;
                        if ((stateBits & 0x2) != 0 /* is-cached asRawVec(RRawVector, VectorReuse, ConditionProfile) */) {
                            while (s1_ != null) {
                                if (s1_.reuseTemporaryNode.supports(arg0In_)) {
                                    break;
                                }
                                s1_ = s1_.next;
                                count1_++;
                            }
                        }
                        // Falls through with s1_ still null when the fresh reuse node cannot serve
                        // the vector or the list is full.
                        if (s1_ == null) {
                            /* Create a new specialized cached version of this specialization. */
                            VectorReuse reuseTemporaryNode__ = VectorReuse.createTemporary(arg0In_);
                            reuseTemporaryNode__ = super.insert(reuseTemporaryNode__);
                            boolean reuseTemporaryNode__supported = reuseTemporaryNode__.supports(arg0In_);
                            boolean asRaw_canCache = reuseTemporaryNode__supported;
                            // With a limit of 2 and two entries present, count1_ is 2 and the
                            // generic form takes over.
                            if (asRaw_canCache && (count1_ < (DSLConfig.getVectorAccessCacheSize()))) {
                                s1_ = super.insert(new AsRawVecData(this.asRawVecCache));
                                s1_.reuseTemporaryNode = s1_.insertAccessor((reuseTemporaryNode__));
                                s1_.noAttributes = ConditionProfile.createBinaryProfile();
                                this.asRawVecCache = s1_;
                                // The shift is 4 here because bits 0-3 are taken by the four
                                // specialization flags. For example, form 2 adds 0x20.
                                stateBits = stateBits | (arg0in_cast /* implicit-cast-form */ << 4);
                                this.stateBits = stateBits = stateBits | 0x2 /* add-cached asRawVec(RRawVector, VectorReuse, ConditionProfile) */;
                            }
                        } else {
                            // A matching entry was found, yet its cast form is still recorded for
                            // the fast path.
                            stateBits = stateBits | (arg0in_cast /* implicit-cast-form */ << 4);
                            this.stateBits = stateBits = stateBits | 0x2 /* add-cached asRawVec(RRawVector, VectorReuse, ConditionProfile) */;
                        }
                    }
                    // The lock is dropped and hasLock cleared so the finally block does not unlock
                    // again.
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return asRawVec(arg0In_, s1_.reuseTemporaryNode, s1_.noAttributes);
                    }
                }
                {
                    VectorReuse arg1In__ = VectorReuse.createTemporaryGeneric();
                    ConditionProfile arg2In__ = ConditionProfile.createBinaryProfile();
                    this.asRawVecGenericReuseTemporaryNode = super.insert((arg1In__));
                    this.asRawVecGenericNoAttributes = (arg2In__);
                    // Excluding the cached form, nulling its list and clearing bit 0x2 leave bit
                    // 0x4 as the only vector form.
                    this.excludeBits = exludeBits = exludeBits | (0x1 /* exclude asRawVec(RRawVector, VectorReuse, ConditionProfile) */ /* add-exclude asRawVecGeneric(RRawVector, VectorReuse, ConditionProfile) */);
                    this.asRawVecCache = null;
                    stateBits = stateBits & 0xfffffffd /* remove-cached asRawVec(RRawVector, VectorReuse, ConditionProfile) */;
                    stateBits = stateBits | (arg0in_cast /* implicit-cast-form */ << 4);
                    this.stateBits = stateBits = stateBits | 0x4 /* add-active asRawVecGeneric(RRawVector, VectorReuse, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return asRawVecGeneric(arg0In_, arg1In__, arg2In__);
                }
            }
            if ((arg0in instanceof TruffleObject)) {
                TruffleObject arg0In_ = (TruffleObject) arg0in;
                if (RRuntime.isForeignObject(arg0In_)) {
                    AsRawForeignData s2_;
                    {
                        // The entry and its three children are fully built before being inserted
                        // and published in stateBits.
                        s2_ = new AsRawForeignData();
                        s2_.convertForeign = s2_.insertAccessor((ConvertForeignObjectNode.create()));
                        s2_.castRaw = s2_.insertAccessor((CastRawNode.createNonPreserving()));
                        // A separate AsRaw node is created here for use by asRawForeign.
                        s2_.asRaw = s2_.insertAccessor((AsRawNodeGen.create()));
                    }
                    this.asRawForeignCache = super.insert(s2_);
                    this.stateBits = stateBits = stateBits | 0x8 /* add-active asRawForeign(VirtualFrame, TruffleObject, ConvertForeignObjectNode, CastRawNode, AsRaw) */;
                    lock.unlock();
                    hasLock = false;
                    return asRawForeign(frame, (TruffleObject) arg0in, s2_.convertForeign, s2_.castRaw, s2_.asRaw);
                }
            }
            // Reached for values that are neither RNull, castable to a raw vector, nor a foreign
            // TruffleObject.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0in);
        } finally {
            // Releases the lock on the throw or any failure during node creation.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * UNINITIALIZED with no active bit; MONOMORPHIC with one active bit and at most one vector
     * entry; otherwise POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int stateBits = this.stateBits;
        if ((stateBits & 0xf) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateBits & 0xf & ((stateBits & 0xf) - 1)) == 0) {
            // Reached with one active bit under 0xf, since x & (x - 1) is then 0; state 0x9 (RNull
            // and foreign) gives 8, which is polymorphic.
            AsRawVecData s1 = this.asRawVecCache;
            if (s1 == null || s1.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * A vector cache entry: reuse node, attribute profile and next link.
     */
    @GeneratedBy(AsRaw.class)
    private static final class AsRawVecData extends Node {

        @Child AsRawVecData next;
        @Child VectorReuse reuseTemporaryNode;
        @CompilationFinal ConditionProfile noAttributes;

        AsRawVecData(AsRawVecData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T arg) {
            // Adopts arg as a child of this entry rather than of the outer node.
            return super.insert(arg);
        }

    }
    /**
     * Holds the nodes asRawForeign needs: converter, non-preserving raw cast and nested AsRaw.
     */
    @GeneratedBy(AsRaw.class)
    private static final class AsRawForeignData extends Node {

        @Child ConvertForeignObjectNode convertForeign;
        @Child CastRawNode castRaw;
        @Child AsRaw asRaw;

        AsRawForeignData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T arg) {
            // Adopts arg as a child of this foreign entry.
            return super.insert(arg);
        }

    }
    /**
     * Only factory, since the constructor is private.
     */
    public static AsRaw create() {
        return new AsRawNodeGen();
    }

}
