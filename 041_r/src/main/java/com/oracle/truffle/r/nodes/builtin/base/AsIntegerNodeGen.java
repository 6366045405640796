/*
 * Dispatches the integer conversion builtin when the first argument can be implicitly cast to an
 * RIntVector and the second is an RArgsValuesAndNames. execute reads stateBits and walks a short
 * list of AsIntegerData entries. It calls asInteger with the first entry whose VectorReuse
 * supports the vector, and otherwise calls asIntegerGeneric. A miss falls to executeAndSpecialize,
 * which works under the node lock. It either adds an entry or switches this node to the generic
 * form for good.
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
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.VectorReuse;

import java.util.concurrent.locks.Lock;

@GeneratedBy(AsInteger.class)
public final class AsIntegerNodeGen extends AsInteger {

    /**
     * Bit 0x1 marks the cached asInteger form active, bit 0x2 the generic form, and bits 2-3 (mask
     * 0xc) hold the first argument's implicit-cast form; it is written only under the lock.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0x1 is set when the generic form takes over; after that no cached entry is built again.
     */
    @CompilationFinal private volatile int excludeBits;
    /**
     * Head of the cached entries; new entries are prepended, and the list becomes null once the
     * generic form replaces it.
     */
    @Child private AsIntegerData asIntegerCache;
    @Child private VectorReuse asIntegerGenericReuseTemporaryNode;
    @CompilationFinal private ConditionProfile asIntegerGenericNoAttributes;

    private AsIntegerNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frame, Object arg0in, Object arg1in) {
        // The volatile field is read once so every check below sees the same state.
        int stateBits = this.stateBits;
        // A zero under mask 0x3 means nothing is specialized yet; otherwise the argument must
        // match the recorded cast form.
        if ((stateBits & 0x3) != 0 /* is-active asInteger or asIntegerGeneric */ && RTypesGen.isImplicitRIntVector(((stateBits & 0xc) >>> 2) /* implicit-cast-form */, arg0in)) {
            RIntVector arg0In_ = RTypesGen.asImplicitRIntVector(((stateBits & 0xc) >>> 2) /* implicit-cast-form */, arg0in);
            if (arg1in instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames arg1In_ = (RArgsValuesAndNames) arg1in;
                if ((stateBits & 0x1) != 0 /* is-cached asInteger(RIntVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */) {
                    AsIntegerData s0_ = this.asIntegerCache;
                    // ExplodeLoop unrolls this walk, which relies on the list length being capped
                    // by DSLConfig.getVectorAccessCacheSize().
                    while (s0_ != null) {
                        if (s0_.reuseTemporaryNode.supports(arg0In_)) {
                            return asInteger(arg0In_, arg1In_, s0_.reuseTemporaryNode, s0_.noAttributes);
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((stateBits & 0x2) != 0 /* is-active asIntegerGeneric(RIntVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */) {
                    return asIntegerGeneric(arg0In_, arg1In_, this.asIntegerGenericReuseTemporaryNode, this.asIntegerGenericNoAttributes);
                }
            }
        }
        // The state is about to change, so compiled code for this node is invalidated first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0in, arg1in);
    }

    /**
     * Slow path: chooses or creates a specialization, records it in the bit fields and runs it;
     * every specialization call happens after the lock is released.
     */
    private RIntVector executeAndSpecialize(Object arg0in, Object arg1in) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateBits = this.stateBits;
        int exludeBits = this.excludeBits;
        try {
            int arg0in_cast = 0;
            // A nonzero result is the cast form for the first argument; zero ends in
            // UnsupportedSpecializationException.
            if ((arg0in_cast = RTypesGen.specializeImplicitRIntVector(arg0in)) != 0) {
                RIntVector arg0In_ = RTypesGen.asImplicitRIntVector(arg0in_cast /* implicit-cast-form */, arg0in);
                if (arg1in instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames arg1In_ = (RArgsValuesAndNames) arg1in;
                    if (exludeBits == 0 /* only if excluded bits are zero */) {
                        AsIntegerData s0_;
                        {
                            s0_ = this.asIntegerCache;
                            int count1_ = 0;
                            // When nothing matches, count1_ ends equal to the list length and
                            // gates adding another entry.
                            if ((stateBits & 0x1) != 0 /* is-cached asInteger(RIntVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */) {
                                while (s0_ != null) {
                                    if (s0_.reuseTemporaryNode.supports(arg0In_)) {
                                        break;
                                    }
                                    s0_ = s0_.next;
                                    count1_++;
                                }
                            }
                            // If the fresh reuse node does not support the vector, or the list is
                            // full, s0_ stays null and the generic branch runs.
                            if (s0_ == null) {
                                /* Create a new specialized cached version of this specialization. */
                                VectorReuse reuseTemporaryNode__ = VectorReuse.createTemporary(arg0In_);
                                reuseTemporaryNode__ = super.insert(reuseTemporaryNode__);
                                boolean reuseTemporaryNode__supported = reuseTemporaryNode__.supports(arg0In_);
                                boolean asInteger_canCache = reuseTemporaryNode__supported;
                                // With a cache size of 3 and three entries present, count1_ is 3,
                                // the test fails and the generic form is installed.
                                if (asInteger_canCache && (count1_ < (DSLConfig.getVectorAccessCacheSize()))) {
                                    s0_ = super.insert(new AsIntegerData(this.asIntegerCache));
                                    s0_.reuseTemporaryNode = s0_.insertAccessor((reuseTemporaryNode__));
                                    s0_.noAttributes = ConditionProfile.createBinaryProfile();
                                    this.asIntegerCache = s0_;
                                    // Cast forms accumulate by OR: form 1 then form 2 leaves 4 | 8
                                    // = 0xc, read back as 3.
                                    stateBits = stateBits | (arg0in_cast /* implicit-cast-form */ << 2);
                                    this.stateBits = stateBits = stateBits | 0x1 /* add-cached asInteger(RIntVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */;
                                }
                            } else {
                                stateBits = stateBits | (arg0in_cast /* implicit-cast-form */ << 2);
                                this.stateBits = stateBits = stateBits | 0x1 /* add-cached asInteger(RIntVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */;
                            }
                        }
                        // hasLock is cleared so the finally block does not unlock a second time.
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return asInteger(arg0In_, arg1In_, s0_.reuseTemporaryNode, s0_.noAttributes);
                        }
                    }
                    {
                        VectorReuse arg2In__ = VectorReuse.createTemporaryGeneric();
                        ConditionProfile arg3In__ = ConditionProfile.createBinaryProfile();
                        this.asIntegerGenericReuseTemporaryNode = super.insert((arg2In__));
                        this.asIntegerGenericNoAttributes = (arg3In__);
                        // The exclude bit, the null list and the cleared bit 0x1 together make the
                        // cached form unreachable; only bit 0x2 stays active.
                        this.excludeBits = exludeBits = exludeBits | (0x1 /* exclude asInteger(RIntVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */ /* add-exclude asIntegerGeneric(RIntVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */);
                        this.asIntegerCache = null;
                        stateBits = stateBits & 0xfffffffe /* remove-cached asInteger(RIntVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */;
                        stateBits = stateBits | (arg0in_cast /* implicit-cast-form */ << 2);
                        this.stateBits = stateBits = stateBits | 0x2 /* add-active asIntegerGeneric(RIntVector, RArgsValuesAndNames, VectorReuse, ConditionProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return asIntegerGeneric(arg0In_, arg1In_, arg2In__, arg3In__);
                    }
                }
            }
            // Reached when the first argument has no RIntVector cast form or the second is not
            // RArgsValuesAndNames.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0in, arg1in);
        } finally {
            // Covers the throw and any failure while building nodes, so the lock is never left
            // held.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateBits = this.stateBits;
        if ((stateBits & 0x3) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateBits & 0x3 & ((stateBits & 0x3) - 1)) == 0) {
            // Reached when one bit under 0x3 is set, since x & (x - 1) is 0 for 0x2 but 2 for 0x3.
            // A null list, as under the generic form, also counts as monomorphic.
            AsIntegerData s0 = this.asIntegerCache;
            if (s0 == null || s0.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * One cache entry: a temporary reuse node, its own attribute profile and the link to the next
     * entry.
     */
    @GeneratedBy(AsInteger.class)
    private static final class AsIntegerData extends Node {

        @Child AsIntegerData next;
        @Child VectorReuse reuseTemporaryNode;
        @CompilationFinal ConditionProfile noAttributes;

        AsIntegerData(AsIntegerData next) {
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
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public static AsInteger create() {
        return new AsIntegerNodeGen();
    }

}
