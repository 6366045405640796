/*
 * Dispatches one argument to one of two handlers: doForNull for RNull and doForComplexVector for
 * RComplexVector, each given a shared GetObjectDataPtrNode child. executeObject checks the bits in
 * stateBits for handlers that are already enabled. On a miss it leaves compiled code and calls
 * executeAndSpecialize. That method, under the node lock, creates the child once, records the
 * matching bit and calls the handler after releasing the lock. getCost reads the same bits, and a
 * stateless Uncached instance handles the same two cases with the uncached GetObjectDataPtrNode.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.ffi.RObjectDataPtr;
import com.oracle.truffle.r.runtime.ffi.RObjectDataPtr.GetObjectDataPtrNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(COMPLEXNode.class)
public final class COMPLEXNodeGen extends COMPLEXNode {

    /**
     * One shared stateless instance, handed out by getUncached.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 enables the RNull path and 0b10 the RComplexVector path. Bits are only ever added,
     * and only while the lock is held; compilation-final lets compiled code treat the value as
     * constant until invalidation.
     */
    @CompilationFinal private volatile int stateBits;

    /**
     * Null until the first specialization creates it; both paths then share this single child.
     */
    @Child private GetObjectDataPtrNode getObjectDataPtrNode;

    private COMPLEXNodeGen() {
    }

    @Override
    public Object executeObject(Object arg0Value) {
        // A local copy, so both checks use one read of the volatile field.
        int stateBits = this.stateBits;
        if ((stateBits & 0b1) != 0 /* is-state_0 doForNull(RNull, GetObjectDataPtrNode) */ && arg0Value instanceof RNull) {
            RNull arg0Value_ = (RNull) arg0Value;
            return doForNull(arg0Value_, getObjectDataPtrNode);
        }
        if ((stateBits & 0b10) != 0 /* is-state_0 doForComplexVector(RComplexVector, GetObjectDataPtrNode) */ && arg0Value instanceof RComplexVector) {
            RComplexVector arg0Value_ = (RComplexVector) arg0Value;
            return doForComplexVector(arg0Value_, getObjectDataPtrNode);
        }
        // No enabled path matched, so compiled code is dropped before the state can change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    private RObjectDataPtr executeAndSpecialize(Object arg0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateBits = this.stateBits;
        try {
            if (arg0Value instanceof RNull) {
                RNull arg0Value_ = (RNull) arg0Value;
                // The child is shared, so it is inserted only if the other path has not already
                // created it.
                if (getObjectDataPtrNode == null) {
                    getObjectDataPtrNode = super.insert(GetObjectDataPtrNode.create());
                }
                this.stateBits = stateBits = stateBits | 0b1 /* add-state_0 doForNull(RNull, GetObjectDataPtrNode) */;
                // The lock is released before the handler runs; clearing hasLock keeps the finally
                // block from unlocking a second time.
                hasLock = false;
                lock.unlock();
                return doForNull(arg0Value_, getObjectDataPtrNode);
            }
            if (arg0Value instanceof RComplexVector) {
                RComplexVector arg0Value_ = (RComplexVector) arg0Value;
                if (getObjectDataPtrNode == null) {
                    getObjectDataPtrNode = super.insert(GetObjectDataPtrNode.create());
                }
                this.stateBits = stateBits = stateBits | 0b10 /* add-state_0 doForComplexVector(RComplexVector, GetObjectDataPtrNode) */;
                hasLock = false;
                lock.unlock();
                return doForComplexVector(arg0Value_, getObjectDataPtrNode);
            }
            // An argument that is neither RNull nor RComplexVector sets no bit, so every such call
            // lands here again.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateBits = this.stateBits;
        if (stateBits == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so zero means exactly one path is enabled:
            // 0b10 & 0b01 = 0 gives MONOMORPHIC, while 0b11 & 0b10 = 0b10 gives POLYMORPHIC.
            if ((stateBits & (stateBits - 1)) == 0 /* is-single-state_0 */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static COMPLEXNode create() {
        return new COMPLEXNodeGen();
    }

    public static COMPLEXNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(COMPLEXNode.class)
    private static final class Uncached extends COMPLEXNode {

        @TruffleBoundary
        @Override
        public Object executeObject(Object arg0Value) {
            // Checks the types in the same order as the cached path, RNull first.
            if (arg0Value instanceof RNull) {
                RNull arg0Value_ = (RNull) arg0Value;
                return doForNull(arg0Value_, GetObjectDataPtrNode.getUncached());
            }
            if (arg0Value instanceof RComplexVector) {
                RComplexVector arg0Value_ = (RComplexVector) arg0Value;
                return doForComplexVector(arg0Value_, GetObjectDataPtrNode.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
        }

        @Override
        public NodeCost getCost() {
            // Handles every accepted type with no per-type caching, so it reports itself as
            // megamorphic.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
