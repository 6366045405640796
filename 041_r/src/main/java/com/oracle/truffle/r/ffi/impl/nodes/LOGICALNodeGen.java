/*
 * Dispatches one argument to one of two handlers in LOGICALNode, one for RNull and one for
 * RLogicalVector, and passes each the same GetObjectDataPtrNode child. stateBits records which
 * argument kinds have been seen. executeObject takes a fast path for a kind already seen.
 * Otherwise it invalidates compiled code and calls executeAndSpecialize, which runs under the node
 * lock, creates the child if needed, sets the bit and runs the handler. Any other argument throws
 * UnsupportedSpecializationException, and the Uncached variant does the same dispatch without
 * stored state.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.ffi.RObjectDataPtr;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LOGICALNode.class)
public final class LOGICALNodeGen extends LOGICALNode {

    /**
     * A single shared instance with no state, returned by getUncached.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0 is set once an RNull has been handled and bit 1 once an RLogicalVector has. Bits are
     * only added, always under the lock. Compiled code treats the field as a constant, so every
     * change is preceded by invalidation.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    /**
     * Stays null until the first specialization of either kind, then is reused by both handlers.
     */
    @Node.Child private RObjectDataPtr.GetObjectDataPtrNode getObjectDataPtrNode;

    private LOGICALNodeGen() {
    }

    @Override
    public Object executeObject(Object argValue) {
        // The bits are read once so both type checks test the same snapshot.
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-active doForNull(RNull, GetObjectDataPtr) */ && argValue instanceof RNull) {
            RNull argValue_ = (RNull) argValue;
            return doForNull(argValue_, this.getObjectDataPtrNode);
        }
        if ((state & 0b10) != 0 /* is-active doForLogicalVector(RLogicalVector, GetObjectDataPtr) */ && argValue instanceof RLogicalVector) {
            RLogicalVector argValue_ = (RLogicalVector) argValue;
            return doForLogicalVector(argValue_, this.getObjectDataPtrNode);
        }
        // An argument kind not yet seen reaches here, and compiled code that assumed the current
        // bits is discarded before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argValue);
    }

    private RObjectDataPtr executeAndSpecialize(Object argValue) {
        // Locking keeps concurrent first calls from inserting two children or overwriting each
        // other's bits.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = 0;
        try {
            state = stateBits;
            if (argValue instanceof RNull) {
                RNull argValue_ = (RNull) argValue;
                if (this.getObjectDataPtrNode == null) {
                    this.getObjectDataPtrNode = super.insert(RObjectDataPtr.GetObjectDataPtrNode.create());
                }
                this.stateBits = state = state | 0b1 /* add-active doForNull(RNull, GetObjectDataPtr) */;
                // The lock is released before the handler runs, and clearing hasLock stops the
                // finally block from unlocking a second time.
                lock.unlock();
                hasLock = false;
                return doForNull(argValue_, this.getObjectDataPtrNode);
            }
            if (argValue instanceof RLogicalVector) {
                RLogicalVector argValue_ = (RLogicalVector) argValue;
                if (this.getObjectDataPtrNode == null) {
                    this.getObjectDataPtrNode = super.insert(RObjectDataPtr.GetObjectDataPtrNode.create());
                }
                this.stateBits = state = state | 0b10 /* add-active doForLogicalVector(RLogicalVector, GetObjectDataPtr) */;
                lock.unlock();
                hasLock = false;
                return doForLogicalVector(argValue_, this.getObjectDataPtrNode);
            }
            // Java null and any type other than RNull or RLogicalVector end here without changing
            // the state.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, argValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so it is zero only when one bit is
            // set. For 0b10, 0b10 & 0b01 = 0 gives monomorphic. For 0b11, 0b11 & 0b10 = 0b10 gives
            // polymorphic.
            if ((state & state - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static LOGICALNode create() {
        return new LOGICALNodeGen();
    }

    public static LOGICALNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(LOGICALNode.class)
    private static final class Uncached extends LOGICALNode {

        /**
         * The boundary keeps this per-call type dispatch out of compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public Object executeObject(Object argValue) {
            if (argValue instanceof RNull) {
                RNull argValue_ = (RNull) argValue;
                return doForNull(argValue_, RObjectDataPtr.GetObjectDataPtrNode.getUncached());
            }
            if (argValue instanceof RLogicalVector) {
                RLogicalVector argValue_ = (RLogicalVector) argValue;
                return doForLogicalVector(argValue_, RObjectDataPtr.GetObjectDataPtrNode.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, argValue);
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }
    }
}
