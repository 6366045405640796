/*
 * Node for polyroot on complex vectors, with two cases. The cached case keeps a linked list of
 * PolyrootData entries, each pairing a VectorAccess with its own CPolyrootNode. The generic case
 * uses a single CPolyrootNode. execute walks the cache for an entry whose access supports the
 * argument, then tries the generic case. On a miss, executeAndSpecialize runs under the node lock:
 * it reuses or adds a cache entry, or, once the cache is full, switches to the generic case for
 * good. In state_, bit 0 is the cached case, bit 1 the generic case and bits 2 and 3 the implicit
 * cast code.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.ffi.BaseRFFI;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Polyroot.class)
public final class PolyrootNodeGen extends Polyroot {

    /**
     * Both fields are volatile because executeAndSpecialize writes them under the lock while
     * execute reads them without it.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bit 0 set here bars the cached case from ever being selected again.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of the cache list; new entries are pushed in front, so the newest comes first.
     */
    @Child private PolyrootData polyroot_cache;
    @Child private BaseRFFI.CPolyrootNode polyrootGeneric_cpolyrootNode_;

    private PolyrootNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object arg0Value) {
        int state = state_;
        // The fast path needs at least one case active and the argument accepted by the recorded
        // cast.
        if ((state & 0b11) != 0 /* is-active polyroot(RComplexVector, VectorAccess, CPolyrootNode) || polyrootGeneric(RComplexVector, BaseRFFI.CPolyrootNode) */ && RTypesGen.isImplicitRComplexVector((state & 0b1100) >>> 2, arg0Value)) {
            RComplexVector arg0Value_ = RTypesGen.asImplicitRComplexVector((state & 0b1100) >>> 2, arg0Value);
            if ((state & 0b1) != 0 /* is-state_0 polyroot(RComplexVector, VectorAccess, CPolyrootNode) */) {
                PolyrootData s1_ = polyroot_cache;
                // Linear search: the first entry whose VectorAccess supports the vector is used.
                while (s1_ != null) {
                    if ((s1_.vAccess_.supports(arg0Value_))) {
                        return polyroot(arg0Value_, s1_.vAccess_, s1_.cpolyrootNode_);
                    }
                    s1_ = s1_.next_;
                }
            }
            // The generic case is tried when no cached entry matched or only the generic case is
            // active.
            if ((state & 0b10) != 0 /* is-state_0 polyrootGeneric(RComplexVector, BaseRFFI.CPolyrootNode) */) {
                return polyrootGeneric(arg0Value_, polyrootGeneric_cpolyrootNode_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    private RComplexVector executeAndSpecialize(Object arg0Value) {
        // The lock keeps two threads from adding entries or changing state at once; hasLock tells
        // the finally block whether it still has to release it.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            int rComplexVectorCast_;
            if ((rComplexVectorCast_ = RTypesGen.specializeImplicitRComplexVector(arg0Value)) != 0) {
                RComplexVector arg0Value_ = RTypesGen.asImplicitRComplexVector(rComplexVectorCast_, arg0Value);
                if ((exclude & 0b1) == 0 /* is-not-exclude polyroot(RComplexVector, VectorAccess, CPolyrootNode) */) {
                    int count1_ = 0;
                    PolyrootData s1_ = polyroot_cache;
                    if ((state & 0b1) != 0 /* is-state_0 polyroot(RComplexVector, VectorAccess, CPolyrootNode) */) {
                        // count1_ counts the entries passed over, for the cache size check below.
                        while (s1_ != null && !(s1_.vAccess_.supports(arg0Value_))) {
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    if (s1_ == null) {
                        VectorAccess vAccess__ = super.insert(arg0Value_.access());
                        // For example, with a limit of 3 and three entries that all reject the
                        // vector, count1_ is 3, so no entry is added, s1_ stays null and control
                        // reaches the generic block. The same happens if the new access does not
                        // support the vector.
                        if (vAccess__.supports(arg0Value_) && (count1_ < (DSLConfig.getVectorAccessCacheSize()))) {
                            // The new entry takes the current head as its next entry and then
                            // becomes the head.
                            s1_ = super.insert(new PolyrootData(polyroot_cache));
                            s1_.vAccess_ = s1_.insertAccessor(vAccess__);
                            s1_.cpolyrootNode_ = s1_.insertAccessor(BaseRFFI.CPolyrootNode.create());
                            polyroot_cache = s1_;
                            state = state | rComplexVectorCast_ << 2 /* set-implicit-state_0 arg0Value_ */;
                            state_ = state = state | 0b1 /* add-state_0 polyroot(RComplexVector, VectorAccess, CPolyrootNode) */;
                        }
                    } else {
                        // An existing entry matched, so only the state bits are set again.
                        state = state | rComplexVectorCast_ << 2 /* set-implicit-state_0 arg0Value_ */;
                        state_ = state = state | 0b1 /* add-state_0 polyroot(RComplexVector, VectorAccess, CPolyrootNode) */;
                    }
                    // The lock is released before the call, so the polyroot computation runs
                    // without holding it.
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return polyroot(arg0Value_, s1_.vAccess_, s1_.cpolyrootNode_);
                    }
                }
                {
                    // Switching to the generic case sets the exclude bit, drops the cache and
                    // clears bit 0, so execute goes straight to polyrootGeneric from then on.
                    polyrootGeneric_cpolyrootNode_ = super.insert(BaseRFFI.CPolyrootNode.create());
                    exclude_ = exclude = exclude | 0b1 /* add-exclude polyroot(RComplexVector, VectorAccess, CPolyrootNode) */;
                    polyroot_cache = null;
                    state &= ~(0b1) /* remove-state_0 polyroot(RComplexVector, VectorAccess, CPolyrootNode) */;
                    state = state | rComplexVectorCast_ << 2 /* set-implicit-state_0 arg0Value_ */;
                    state_ = state = state | 0b10 /* add-state_0 polyrootGeneric(RComplexVector, BaseRFFI.CPolyrootNode) */;
                    lock.unlock();
                    hasLock = false;
                    return polyrootGeneric(arg0Value_, polyrootGeneric_cpolyrootNode_);
                }
            }
            // Reached only when the argument has no implicit cast to RComplexVector.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Only the two case bits count here. A single active case is monomorphic only if the
            // cache holds at most one entry; state 0b1 with two entries is polymorphic.
            if ((state & 0b11 & ((state & 0b11) - 1)) == 0 /* is-single-active */) {
                PolyrootData s1_ = polyroot_cache;
                if (s1_ == null || s1_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static Polyroot create() {
        return new PolyrootNodeGen();
    }

    /**
     * One cache entry; its fields are child nodes, so the access and FFI node are adopted into the
     * tree under this entry.
     */
    @GeneratedBy(Polyroot.class)
    private static final class PolyrootData extends Node {

        @Child PolyrootData next_;
        @Child VectorAccess vAccess_;
        @Child BaseRFFI.CPolyrootNode cpolyrootNode_;

        PolyrootData(PolyrootData next_) {
            this.next_ = next_;
        }

        /**
         * NONE keeps entries from adding to the cost of the enclosing node.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Exposes Node.insert so the enclosing node can adopt children into this entry; the cast
         * is unchecked because insert is declared generically.
         */
        @SuppressWarnings({"unchecked"})
        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }

    }
}
