/*
 * Implements R's merge over two integer index vectors and two boolean flags. It picks between a
 * specialization with cached VectorDataLibrary pairs and one that uses uncached libraries behind a
 * compilation boundary. The execute method matches the arguments against the recorded casts and
 * the active specializations. A miss goes to executeAndSpecialize, which either adds a library
 * pair to the cache under the lock or permanently switches to the uncached variant. state_ holds
 * both the specialization flags and the casts seen for the first two arguments.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Merge.class)
public final class MergeNodeGen extends Merge {

    /**
     * Resolved once per class. It serves both the cached creation and the uncached lookups of
     * VectorDataLibrary instances.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bit 0 flags the cached merge and bit 1 the uncached merge1. Bits 2 and 3 hold the implicit
     * RIntVector cast seen for the first argument, and bits 4 and 5 that for the second.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Only bit 0 is used. It is set when merge1 replaces the cached merge, after which the cache
     * is never rebuilt.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Linked list, newest first, of library pairs for the data of the x and y index vectors.
     */
    @Child private Merge0Data merge0_cache;

    private MergeNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        int state = state_;
        if ((state & 0b11) != 0  /* is-active merge(RIntVector, RIntVector, boolean, boolean, VectorDataLibrary, VectorDataLibrary) */
                        && RTypesGen.isImplicitRIntVector((state & 0b1100) >>> 2, arg0Value)) {
            RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector((state & 0b1100) >>> 2, arg0Value);
            if (RTypesGen.isImplicitRIntVector((state & 0b110000) >>> 4, arg1Value)) {
                RIntVector arg1Value_ = RTypesGen.asImplicitRIntVector((state & 0b110000) >>> 4, arg1Value);
                // The two flag arguments must arrive as boxed Booleans. Any other object type goes
                // to the slow path.
                if (arg2Value instanceof Boolean) {
                    boolean arg2Value_ = (boolean) arg2Value;
                    if (arg3Value instanceof Boolean) {
                        boolean arg3Value_ = (boolean) arg3Value;
                        if ((state & 0b0001) != 0 /* is-active merge(RIntVector, RIntVector, boolean, boolean, VectorDataLibrary, VectorDataLibrary) */) {
                            for (Merge0Data s1_ = merge0_cache; s1_ != null; s1_ = s1_.next_) {
                                // An entry matches only when both of its libraries accept the data
                                // of their respective vectors. A match on one side alone is not
                                // enough.
                                if ((s1_.xIndsDataLib_.accepts(arg0Value_.getData())) && (s1_.yIndsDataLib_.accepts(arg1Value_.getData()))) {
                                    return merge(arg0Value_, arg1Value_, arg2Value_, arg3Value_, s1_.xIndsDataLib_, s1_.yIndsDataLib_);
                                }
                            }
                        }
                        if ((state & 0b0010) != 0 /* is-active merge1(RIntVector, RIntVector, boolean, boolean) */) {
                            // merge1 has no guard, so once it is active every argument set that
                            // passes the type checks above ends here.
                            return merge1Boundary(state, arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
    }

    /**
     * Uncached library lookup is not partially evaluated, so this call is kept out of compiled
     * code.
     */
    @TruffleBoundary
    private Object merge1Boundary(int state, RIntVector arg0Value_, RIntVector arg1Value_, boolean arg2Value_, boolean arg3Value_) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        // Makes this node the encapsulating node so that uncached library calls report this node
        // as their location. The finally block restores the previous node even if merge throws.
        com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary merge1_xIndsDataLib__ = (VectorDataLibrary) (VECTOR_DATA_LIBRARY_).getUncached(arg0Value_.getData());
            VectorDataLibrary merge1_yIndsDataLib__ = (VectorDataLibrary) (VECTOR_DATA_LIBRARY_).getUncached(arg1Value_.getData());
            return merge(arg0Value_, arg1Value_, arg2Value_, arg3Value_, merge1_xIndsDataLib__, merge1_yIndsDataLib__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Same order as execute: try the cached merge if it is not excluded, otherwise install merge1.
     * The lock is released before merge runs.
     */
    private RList executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            int rIntVectorCast0;
            int rIntVectorCast1;
            // The && short-circuits, so rIntVectorCast1 is computed only if the first argument
            // already cast successfully.
            if ((rIntVectorCast0 = RTypesGen.specializeImplicitRIntVector(arg0Value)) != 0 && (rIntVectorCast1 = RTypesGen.specializeImplicitRIntVector(arg1Value)) != 0) {
                RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector(rIntVectorCast0, arg0Value);
                RIntVector arg1Value_ = RTypesGen.asImplicitRIntVector(rIntVectorCast1, arg1Value);
                if (arg2Value instanceof Boolean) {
                    boolean arg2Value_ = (boolean) arg2Value;
                    if (arg3Value instanceof Boolean) {
                        boolean arg3Value_ = (boolean) arg3Value;
                        // exclude only ever has bit 0, so testing for zero is the same as testing
                        // that the cached merge is not excluded.
                        if (exclude == 0) {
                            int count1_ = 0;
                            Merge0Data s1_ = merge0_cache;
                            if ((state & 0b0001) != 0 /* is-active merge(RIntVector, RIntVector, boolean, boolean, VectorDataLibrary, VectorDataLibrary) */) {
                                while (s1_ != null) {
                                    if ((s1_.xIndsDataLib_.accepts(arg0Value_.getData())) && (s1_.yIndsDataLib_.accepts(arg1Value_.getData()))) {
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    count1_++;
                                }
                            }
                            if (s1_ == null) {
                                // The limit comes from DSLConfig. For example, with a limit of 2,
                                // a third distinct pair of data representations leaves s1_ null
                                // and triggers the switch to merge1.
                                if (count1_ < (com.oracle.truffle.r.runtime.DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                    s1_ = (Merge0Data) super.insert(new Merge0Data(merge0_cache));
                                    // Each library is created for the specific data object it will
                                    // be used with, so its accepts check later decides whether the
                                    // entry can be reused.
                                    s1_.xIndsDataLib_ = s1_.insertAccessor((VectorDataLibrary) (VECTOR_DATA_LIBRARY_).create(arg0Value_.getData()));
                                    s1_.yIndsDataLib_ = s1_.insertAccessor((VectorDataLibrary) (VECTOR_DATA_LIBRARY_).create(arg1Value_.getData()));
                                    merge0_cache = s1_;
                                    state = state | (rIntVectorCast0 << 2);
                                    state = state | (rIntVectorCast1 << 4);
                                    state_ = state = state | 0b0001;
                                }
                            } else {
                                state = state | (rIntVectorCast0 << 2);
                                state = state | (rIntVectorCast1 << 4);
                                state_ = state = state | 0b0001;
                            }
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return merge(arg0Value_, arg1Value_, arg2Value_, arg3Value_, s1_.xIndsDataLib_, s1_.yIndsDataLib_);
                            }
                        }
                        // These libraries are fetched fresh for this call only and are not stored
                        // in the node.
                        VectorDataLibrary merge1_yIndsDataLib__ = null;
                        VectorDataLibrary merge1_xIndsDataLib__ = null;
                        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                        com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
                        try {
                            merge1_xIndsDataLib__ = (VectorDataLibrary) (VECTOR_DATA_LIBRARY_).getUncached(arg0Value_.getData());
                            merge1_yIndsDataLib__ = (VectorDataLibrary) (VECTOR_DATA_LIBRARY_).getUncached(arg1Value_.getData());
                            // Exclusion, dropping the cache and clearing bit 0 happen together, so
                            // execute can never again consult the stale cache.
                            exclude_ = exclude = exclude | 0b01;
                            merge0_cache = null;
                            state = (state & 0xfffffffe) /* remove merge(RIntVector, RIntVector, boolean, boolean, VectorDataLibrary, VectorDataLibrary) */;
                            state = state | (rIntVectorCast0 << 2);
                            state = state | (rIntVectorCast1 << 4);
                            state_ = state = state | 0b0010;
                            lock.unlock();
                            hasLock = false;
                            // merge runs inside the try block, so the encapsulating node stays set
                            // for the whole call.
                            return merge(arg0Value_, arg1Value_, arg2Value_, arg3Value_, merge1_xIndsDataLib__, merge1_yIndsDataLib__);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
            // Thrown when either vector argument has no implicit RIntVector cast or a flag
            // argument is not a Boolean.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value, arg3Value});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // Only bits 0 and 1 are tested. The cast bits above them play no part in the cost.
        if ((state & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b11 & ((state & 0b11) - 1)) == 0 /* is-single-active  */) {
            Merge0Data s1_ = merge0_cache;
            // A single active cached merge counts as monomorphic only while its list holds at most
            // one library pair.
            if (s1_ == null || s1_.next_ == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static Merge create() {
        return new MergeNodeGen();
    }

    /**
     * Holds one cached pair of libraries. Both libraries are adopted as children of this entry
     * through insertAccessor.
     */
    @GeneratedBy(Merge.class)
    private static final class Merge0Data extends Node {

        @Child Merge0Data next_;
        @Child VectorDataLibrary xIndsDataLib_;
        @Child VectorDataLibrary yIndsDataLib_;

        Merge0Data(Merge0Data next_) {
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
