/*
 * Runs the cutree operation on two integer vectors and picks, from the arguments seen at run time,
 * between a form with cached vector accessors and a generic form. execute is the fast path: it
 * converts both arguments with the implicit-type bits recorded in state_ and calls cutree through
 * the first CutreeData entry whose accessors support both vectors. If that fails it calls
 * cutreeGeneric, if active. Any other case goes to executeAndSpecialize, which under the node lock
 * either adds a cache entry or switches for good to cutreeGeneric. getCost reads the same state_
 * and cache.
 */
package com.oracle.truffle.r.library.stats;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Cutree.class)
public final class CutreeNodeGen extends Cutree {

    /**
     * Bit 0 marks cutree active and bit 1 marks cutreeGeneric active. Bits 2-3 hold the
     * implicit-type bits accepted for merge and bits 4-5 those for which. For example, merge bits
     * 1 and which bits 2 with cutree active give 0b100101.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bit 0 is set once cutree is given up; after that a miss never builds CutreeData again.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of the cache list; each new entry is prepended, so the newest entry is tried first.
     */
    @Node.Child private CutreeData cutree_cache;
    @Node.Child private SpecialAttributesFunctions.GetDimAttributeNode cutreeGeneric_getDimNode_;

    private CutreeNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(Object mergeValue, Object whichValue) {
        int state = state_;
        // A fresh node has neither bit set and goes straight to specialization.
        if ((state & 0b11) != 0 /* is-active cutree || cutreeGeneric */) {
            // A value that needs a conversion not yet recorded fails here and reaches
            // executeAndSpecialize, which ORs its type bits in.
            if (RTypesGen.isImplicitRIntVector((state & 0b1100) >>> 2, mergeValue) &&
                            RTypesGen.isImplicitRIntVector((state & 0b110000) >>> 4, whichValue)) {
                RIntVector merge = RTypesGen.asImplicitRIntVector((state & 0b1100) >>> 2, mergeValue);
                RIntVector which = RTypesGen.asImplicitRIntVector((state & 0b110000) >>> 4, whichValue);
                if ((state & 0b1) != 0 /* is-active cutree(RIntVector, RIntVector, VectorAccess, VectorAccess, GetDimAttributeNode) */) {
                    // The list holds at most three entries, so unrolling this loop stays bounded.
                    for (CutreeData s = cutree_cache; s != null; s = s.next_) {
                        if (s.mergeAccess_.supports(merge) &&
                                        s.whichAccess_.supports(which)) {
                            return cutree(merge, which, s.mergeAccess_, s.whichAccess_, s.getDimNode_);
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-active cutreeGeneric(RIntVector, RIntVector, GetDimAttributeNode) */) {
                    return cutreeGeneric(merge, which, cutreeGeneric_getDimNode_);
                }
            }
        }
        // Deoptimizes before the node tree and state are changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(mergeValue, whichValue);
    }

    private RIntVector executeAndSpecialize(Object mergeValue, Object whichValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // State is read only after taking the lock, so changes made by another thread are seen.
        int state = state_;
        int exclude = exclude_;
        try {
            int merge_implicitTypeIn = RTypesGen.specializeImplicitRIntVector(mergeValue);
            if (merge_implicitTypeIn != 0) {
                RIntVector merge = RTypesGen.asImplicitRIntVector(merge_implicitTypeIn, mergeValue);
                int which_implicitTypeIn = RTypesGen.specializeImplicitRIntVector(whichValue);
                if (which_implicitTypeIn != 0) {
                    RIntVector which = RTypesGen.asImplicitRIntVector(which_implicitTypeIn, whichValue);
                    if ((exclude & 0b1) == 0 /* is-not-excluded cutree(RIntVector, RIntVector, VectorAccess, VectorAccess, GetDimAttributeNode) */) {
                        // Counts the entries walked without a match; this is the cache size when
                        // nothing matched.
                        int count0_ = 0;
                        CutreeData s = cutree_cache;
                        if ((state & 0b1) != 0 /* is-active cutree(RIntVector, RIntVector, VectorAccess, VectorAccess, GetDimAttributeNode) */) {
                            while (s != null) {
                                if (s.mergeAccess_.supports(merge) &&
                                                s.whichAccess_.supports(which)) {
                                    break;
                                }
                                s = s.next_;
                                count0_++;
                            }
                        }
                        // When no entry matched, new accessors are made for these vectors. If
                        // either does not support its vector, or three entries already exist, s
                        // stays null and control falls through to the generic form.
                        if (s == null) {
                            VectorAccess mergeAccess__ = super.insert(merge.access());
                            if (mergeAccess__.supports(merge)) {
                                VectorAccess whichAccess__ = super.insert(which.access());
                                if (whichAccess__.supports(which) &&
                                                count0_ < (3)) {
                                    s = super.insert(new CutreeData(cutree_cache));
                                    s.mergeAccess_ = s.insertAccessor(mergeAccess__);
                                    s.whichAccess_ = s.insertAccessor(whichAccess__);
                                    s.getDimNode_ = s.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                                    cutree_cache = s;
                                    state |= (merge_implicitTypeIn << 2);
                                    state |= (which_implicitTypeIn << 4);
                                    state |= 0b1 /* add-active cutree(RIntVector, RIntVector, VectorAccess, VectorAccess, GetDimAttributeNode) */;
                                    // The cache field is written before state_, so the fast path
                                    // never sees the active bit with the new entry missing.
                                    state_ = state;
                                }
                            }
                        } else {
                            // An existing entry already fits, for example one added by another
                            // thread; only the type bits need recording.
                            state |= (merge_implicitTypeIn << 2);
                            state |= (which_implicitTypeIn << 4);
                            state |= 0b1 /* add-active cutree(RIntVector, RIntVector, VectorAccess, VectorAccess, GetDimAttributeNode) */;
                            state_ = state;
                        }
                        if (s != null) {
                            // The lock is released before the call so cutree does not run under
                            // it; clearing hasLock stops the finally block from unlocking a second
                            // time.
                            lock.unlock();
                            hasLock = false;
                            return cutree(merge, which, s.mergeAccess_, s.whichAccess_, s.getDimNode_);
                        }
                    }
                    cutreeGeneric_getDimNode_ = super.insert(SpecialAttributesFunctions.GetDimAttributeNode.create());
                    exclude_ = exclude | 0b1 /* add-excluded cutree(RIntVector, RIntVector, VectorAccess, VectorAccess, GetDimAttributeNode) */;
                    // Cached entries are dropped and bit 0 is cleared, so execute then uses only
                    // cutreeGeneric.
                    cutree_cache = null;
                    state = state & 0xfffffffe /* remove-active cutree(RIntVector, RIntVector, VectorAccess, VectorAccess, GetDimAttributeNode) */;
                    state |= (merge_implicitTypeIn << 2);
                    state |= (which_implicitTypeIn << 4);
                    state |= 0b10 /* add-active cutreeGeneric(RIntVector, RIntVector, GetDimAttributeNode) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return cutreeGeneric(merge, which, cutreeGeneric_getDimNode_);
                }
            }
            // Reached when either argument has no implicit integer-vector conversion (type code
            // 0).
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, mergeValue, whichValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // x & (x - 1) clears the lowest set bit. For 0b01 it gives 0, a single specialization. For
        // 0b11 it gives 0b10, so the node is polymorphic.
        if ((state & 0b11) == 0b00 /* only-inactive cutree && cutreeGeneric */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b11 & ((state & 0b11) - 1)) == 0 /* is-single-active  */ && (cutree_cache == null || cutree_cache.next_ == null)) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @GeneratedBy(Cutree.class)
    private static final class CutreeData extends Node {

        @Node.Child CutreeData next_;
        @Node.Child VectorAccess mergeAccess_;
        @Node.Child VectorAccess whichAccess_;
        @Node.Child SpecialAttributesFunctions.GetDimAttributeNode getDimNode_;

        CutreeData(CutreeData next_) {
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

    public static Cutree create() {
        return new CutreeNodeGen();
    }

}
