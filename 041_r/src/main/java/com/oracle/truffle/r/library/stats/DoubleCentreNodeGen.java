/*
 * Runs doubleCentre on a double vector and picks, from the argument seen at run time, between a
 * form with cached accessor and reuse nodes and a generic form. execute converts the argument with
 * the implicit-type bits in state_ and tries each UbleCentreData entry whose VectorAccess and
 * VectorReuse both support it. It then tries doubleCentreGeneric if active, and otherwise
 * deoptimizes into executeAndSpecialize. Under the node lock, executeAndSpecialize either prepends
 * a new entry, up to three, or marks the cached form excluded, drops the list and installs generic
 * nodes. getCost reports the node shape from the same state.
 */
package com.oracle.truffle.r.library.stats;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.data.nodes.VectorReuse;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;

import java.util.concurrent.locks.Lock;

@GeneratedBy(DoubleCentre.class)
public final class DoubleCentreNodeGen extends DoubleCentre {

    /**
     * Bit 0 marks doubleCentre active, bit 1 marks doubleCentreGeneric active, and bits 2-3 hold
     * the implicit-type bits accepted for the argument.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bit 0 is set once the cached form is abandoned, so later misses go straight to the generic
     * form.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    @Node.Child private UbleCentreData ubleCentre_cache;
    /**
     * These two nodes are used only by the generic form and are created when the switch happens.
     */
    @Node.Child private VectorReuse ubleCentreGeneric_reuse_;
    @Node.Child private SpecialAttributesFunctions.GetDimAttributeNode ubleCentreGeneric_getDimNode_;

    private DoubleCentreNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(Object aValue) {
        int state = state_;
        if ((state & 0b11) != 0 /* is-active doubleCentre || doubleCentreGeneric */) {
            if (RTypesGen.isImplicitRDoubleVector((state & 0b1100) >>> 2, aValue)) {
                RDoubleVector a = RTypesGen.asImplicitRDoubleVector((state & 0b1100) >>> 2, aValue);
                if ((state & 0b1) != 0 /* is-active doubleCentre(RDoubleVector, VectorAccess, VectorReuse, GetDimAttributeNode) */) {
                    for (UbleCentreData s = ubleCentre_cache; s != null; s = s.next_) {
                        // An entry is used only if both its accessor and its reuse node accept
                        // this vector; otherwise the next entry is tried.
                        if (s.aAccess_.supports(a) &&
                                        s.reuse_.supports(a)) {
                            return doubleCentre(a, s.aAccess_, s.reuse_, s.getDimNode_);
                        }
                    }
                }
                // After the switch, bit 0 is cleared and the cache is null, so only this branch
                // can answer.
                if ((state & 0b10) != 0 /* is-active doubleCentreGeneric(RDoubleVector, VectorReuse, GetDimAttributeNode) */) {
                    return doubleCentreGeneric(a, ubleCentreGeneric_reuse_, ubleCentreGeneric_getDimNode_);
                }
            }
        }
        // Deoptimizes before the node tree and state are changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(aValue);
    }

    private RDoubleVector executeAndSpecialize(Object aValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int exclude = exclude_;
        try {
            int a_implicitTypeIn = RTypesGen.specializeImplicitRDoubleVector(aValue);
            if (a_implicitTypeIn != 0) {
                RDoubleVector a = RTypesGen.asImplicitRDoubleVector(a_implicitTypeIn, aValue);
                if ((exclude & 0b1) == 0 /* is-not-excluded doubleCentre(RDoubleVector, VectorAccess, VectorReuse, GetDimAttributeNode) */) {
                    // Counts the entries walked without a match; that equals the cache size when
                    // nothing matched.
                    int count0_ = 0;
                    UbleCentreData s = ubleCentre_cache;
                    if ((state & 0b1) != 0 /* is-active doubleCentre(RDoubleVector, VectorAccess, VectorReuse, GetDimAttributeNode) */) {
                        while (s != null) {
                            if (s.aAccess_.supports(a) &&
                                            s.reuse_.supports(a)) {
                                break;
                            }
                            s = s.next_;
                            count0_++;
                        }
                    }
                    // No entry matched, so an accessor and a reuse node are built for this vector.
                    // If either rejects it, or three entries exist, s stays null and the generic
                    // form is installed.
                    if (s == null) {
                        VectorAccess aAccess__ = super.insert(a.access());
                        if (aAccess__.supports(a)) {
                            // The reuse node is built for this particular vector, unlike the
                            // generic one made below.
                            VectorReuse reuse__ = super.insert(VectorReuse.createNonShared(a));
                            if (reuse__.supports(a) &&
                                            count0_ < (3)) {
                                // Prepends the new entry; the old head becomes its next_.
                                s = super.insert(new UbleCentreData(ubleCentre_cache));
                                s.aAccess_ = s.insertAccessor(aAccess__);
                                s.reuse_ = s.insertAccessor(reuse__);
                                s.getDimNode_ = s.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                                ubleCentre_cache = s;
                                state |= (a_implicitTypeIn << 2);
                                state |= 0b1 /* add-active doubleCentre(RDoubleVector, VectorAccess, VectorReuse, GetDimAttributeNode) */;
                                // The cache field is written before state_, so the fast path never
                                // finds the active bit without the entry.
                                state_ = state;
                            }
                        }
                    } else {
                        // An entry already fits, for example one another thread added, so only the
                        // type bits are recorded.
                        state |= (a_implicitTypeIn << 2);
                        state |= 0b1 /* add-active doubleCentre(RDoubleVector, VectorAccess, VectorReuse, GetDimAttributeNode) */;
                        state_ = state;
                    }
                    if (s != null) {
                        // The lock is released before the work runs; hasLock set to false keeps
                        // finally from unlocking twice.
                        lock.unlock();
                        hasLock = false;
                        return doubleCentre(a, s.aAccess_, s.reuse_, s.getDimNode_);
                    }
                }
                ubleCentreGeneric_reuse_ = super.insert(VectorReuse.createNonSharedGeneric());
                ubleCentreGeneric_getDimNode_ = super.insert(SpecialAttributesFunctions.GetDimAttributeNode.create());
                exclude_ = exclude | 0b1 /* add-excluded doubleCentre(RDoubleVector, VectorAccess, VectorReuse, GetDimAttributeNode) */;
                // Cached entries are dropped and bit 0 is cleared just below, so execute skips the
                // list from now on.
                ubleCentre_cache = null;
                state = state & 0xfffffffe /* remove-active doubleCentre(RDoubleVector, VectorAccess, VectorReuse, GetDimAttributeNode) */;
                state |= (a_implicitTypeIn << 2);
                state |= 0b10 /* add-active doubleCentreGeneric(RDoubleVector, VectorReuse, GetDimAttributeNode) */;
                state_ = state;
                lock.unlock();
                hasLock = false;
                return doubleCentreGeneric(a, ubleCentreGeneric_reuse_, ubleCentreGeneric_getDimNode_);
            }
            // Reached only when the argument has no implicit double-vector conversion.
            throw new UnsupportedSpecializationException(this, new Node[]{null}, aValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b11) == 0b00 /* only-inactive doubleCentre && doubleCentreGeneric */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b11 & ((state & 0b11) - 1)) == 0 /* is-single-active  */ && (ubleCentre_cache == null || ubleCentre_cache.next_ == null)) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @GeneratedBy(DoubleCentre.class)
    private static final class UbleCentreData extends Node {

        @Node.Child UbleCentreData next_;
        @Node.Child VectorAccess aAccess_;
        @Node.Child VectorReuse reuse_;
        @Node.Child SpecialAttributesFunctions.GetDimAttributeNode getDimNode_;

        UbleCentreData(UbleCentreData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Inserts the node as a child of this entry rather than of the enclosing node.
            return super.insert(node);
        }
    }

    public static DoubleCentre create() {
        return new DoubleCentreNodeGen();
    }

}
