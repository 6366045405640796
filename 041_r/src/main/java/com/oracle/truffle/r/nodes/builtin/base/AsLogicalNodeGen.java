/*
 * Dispatches the logical conversion builtin when the first argument can be implicitly cast to an
 * RLogicalVector and the second is an RArgsValuesAndNames. The fast path in execute trusts only
 * what stateBits already records. It scans the AsLogicalData list for an entry whose VectorReuse
 * supports the vector, then tries asLogicalGeneric. If neither applies, it invalidates and calls
 * executeAndSpecialize, which locks the node. That method grows the list up to the configured size
 * or swaps it for one generic reuse node and profile.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.VectorReuse;

import java.util.concurrent.locks.Lock;

@GeneratedBy(AsLogical.class)
public final class AsLogicalNodeGen extends AsLogical {

    /**
     * Bit 0x1: cached asLogical form active; bit 0x2: generic form active; bits 2-3: cast form of
     * the first argument, combined by OR over all values seen.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Once bit 0x1 is set, executeAndSpecialize skips the cached path and goes straight to the
     * generic one.
     */
    @CompilationFinal private volatile int excludeBits;
    /**
     * Linked list of entries, newest first, cleared to null when the generic form is installed.
     */
    @Child private AsLogicalData asLogicalCache;
    @Child private VectorReuse asLogicalGenericReuseTemporaryNode;
    @CompilationFinal private ConditionProfile asLogicalGenericNoAttributes;

    private AsLogicalNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frame, Object arg0in, Object arg1in) {
        // One read of the volatile field keeps all tests below consistent with each other.
        int stateBits = this.stateBits;
        // Under the 0x3 mask, zero means uninitialized; the cast-form bits decide whether the
        // value counts as an RLogicalVector here.
        if ((stateBits & 0x3) != 0 /* is-active asLogical or asLogicalGeneric */ && RTypesGen.isImplicitRLogicalVector(((stateBits & 0xc) >>> 2) /* implicit-cast-form */, arg0in)) {
            RLogicalVector arg0In_ = RTypesGen.asImplicitRLogicalVector(((stateBits & 0xc) >>> 2) /* implicit-cast-form */, arg0in);
            if (arg1in instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames arg1In_ = (RArgsValuesAndNames) arg1in;
                if ((stateBits & 0x1) != 0 /* is-cached asLogical(RLogicalVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */) {
                    AsLogicalData s0_ = this.asLogicalCache;
                    // Unrolled by ExplodeLoop; the first entry whose reuse node supports the
                    // vector handles the call.
                    while (s0_ != null) {
                        if (s0_.reuseTemporaryNode.supports(arg0In_)) {
                            return asLogical(arg0In_, arg1In_, s0_.reuseTemporaryNode, s0_.noAttributes);
                        }
                        s0_ = s0_.next;
                    }
                }
                // Used when no entry fits or the list was dropped; one reuse node serves every
                // vector.
                if ((stateBits & 0x2) != 0 /* is-active asLogicalGeneric(RLogicalVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */) {
                    return asLogicalGeneric(arg0In_, arg1In_, this.asLogicalGenericReuseTemporaryNode, this.asLogicalGenericNoAttributes);
                }
            }
        }
        // Changing state makes compiled code for this node invalid, so it is dropped before
        // specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0in, arg1in);
    }

    /**
     * Runs under the node lock so concurrent specialization is serialized. Each successful branch
     * unlocks before calling its specialization.
     */
    private RLogicalVector executeAndSpecialize(Object arg0in, Object arg1in) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateBits = this.stateBits;
        int exludeBits = this.excludeBits;
        try {
            int arg0in_cast = 0;
            // Zero means the value cannot be read as an RLogicalVector, and the method throws
            // below.
            if ((arg0in_cast = RTypesGen.specializeImplicitRLogicalVector(arg0in)) != 0) {
                RLogicalVector arg0In_ = RTypesGen.asImplicitRLogicalVector(arg0in_cast /* implicit-cast-form */, arg0in);
                if (arg1in instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames arg1In_ = (RArgsValuesAndNames) arg1in;
                    // Only while nothing is excluded can a cached entry be found or added.
                    if (exludeBits == 0 /* only if excluded bits are zero */) {
                        AsLogicalData s0_;
                        {
                            s0_ = this.asLogicalCache;
                            // Counts entries passed; with no match it equals the list length.
                            int count1_ = 0;
                            if ((stateBits & 0x1) != 0 /* is-cached asLogical(RLogicalVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */) {
                                while (s0_ != null) {
                                    if (s0_.reuseTemporaryNode.supports(arg0In_)) {
                                        break;
                                    }
                                    s0_ = s0_.next;
                                    count1_++;
                                }
                            }
                            // The new reuse node must support this vector and count1_ must be
                            // under the limit. Otherwise s0_ stays null and the generic form takes
                            // over.
                            if (s0_ == null) {
                                /* Create a new specialized cached version of this specialization. */
                                VectorReuse reuseTemporaryNode__ = VectorReuse.createTemporary(arg0In_);
                                reuseTemporaryNode__ = super.insert(reuseTemporaryNode__);
                                boolean reuseTemporaryNode__supported = reuseTemporaryNode__.supports(arg0In_);
                                boolean asLogical_canCache = reuseTemporaryNode__supported;
                                // For example, with a limit of 4 and two entries present, count1_
                                // is 2 and a third entry is prepended.
                                if (asLogical_canCache && (count1_ < (DSLConfig.getVectorAccessCacheSize()))) {
                                    s0_ = super.insert(new AsLogicalData(this.asLogicalCache));
                                    s0_.reuseTemporaryNode = s0_.insertAccessor((reuseTemporaryNode__));
                                    s0_.noAttributes = ConditionProfile.createBinaryProfile();
                                    this.asLogicalCache = s0_;
                                    stateBits = stateBits | (arg0in_cast /* implicit-cast-form */ << 2);
                                    this.stateBits = stateBits = stateBits | 0x1 /* add-cached asLogical(RLogicalVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */;
                                }
                            } else {
                                // A matching entry already exists, but this cast form is still
                                // ORed in so the fast path recognizes it.
                                stateBits = stateBits | (arg0in_cast /* implicit-cast-form */ << 2);
                                this.stateBits = stateBits = stateBits | 0x1 /* add-cached asLogical(RLogicalVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */;
                            }
                        }
                        // Unlocking first means the conversion itself runs without holding the
                        // lock.
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return asLogical(arg0In_, arg1In_, s0_.reuseTemporaryNode, s0_.noAttributes);
                        }
                    }
                    {
                        // Generic replacement: a single reuse node and profile for all vectors.
                        VectorReuse arg2In__ = VectorReuse.createTemporaryGeneric();
                        ConditionProfile arg3In__ = ConditionProfile.createBinaryProfile();
                        this.asLogicalGenericReuseTemporaryNode = super.insert((arg2In__));
                        this.asLogicalGenericNoAttributes = (arg3In__);
                        // Excluding the cached form, discarding its list and clearing bit 0x1
                        // leave only bit 0x2 active.
                        this.excludeBits = exludeBits = exludeBits | (0x1 /* exclude asLogical(RLogicalVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */ /* add-exclude asLogicalGeneric(RLogicalVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */);
                        this.asLogicalCache = null;
                        stateBits = stateBits & 0xfffffffe /* remove-cached asLogical(RLogicalVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */;
                        stateBits = stateBits | (arg0in_cast /* implicit-cast-form */ << 2);
                        this.stateBits = stateBits = stateBits | 0x2 /* add-active asLogicalGeneric(RLogicalVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return asLogicalGeneric(arg0In_, arg1In_, arg2In__, arg3In__);
                    }
                }
            }
            // The first argument has no logical cast form, or the second is not
            // RArgsValuesAndNames.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0in, arg1in);
        } finally {
            // Releases the lock on the throw or any failure while it is still held.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * UNINITIALIZED with no active bit; MONOMORPHIC with one active bit and at most one entry;
     * otherwise POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int stateBits = this.stateBits;
        if ((stateBits & 0x3) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateBits & 0x3 & ((stateBits & 0x3) - 1)) == 0) {
            // Reached with one active bit: x & (x - 1) gives 0 for 0x1 or 0x2, and 2 for 0x3.
            AsLogicalData s0 = this.asLogicalCache;
            if (s0 == null || s0.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * A cache entry: reuse node, attribute profile and next link.
     */
    @GeneratedBy(AsLogical.class)
    private static final class AsLogicalData extends Node {

        @Child AsLogicalData next;
        @Child VectorReuse reuseTemporaryNode;
        @CompilationFinal ConditionProfile noAttributes;

        AsLogicalData(AsLogicalData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T arg) {
            // Makes arg a child of this entry, not of the outer node.
            return super.insert(arg);
        }

    }
    /**
     * Sole way to obtain an instance, as the constructor is private.
     */
    public static AsLogical create() {
        return new AsLogicalNodeGen();
    }

}
