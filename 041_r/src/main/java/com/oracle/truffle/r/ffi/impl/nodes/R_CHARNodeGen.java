/*
 * Node for R_CHARNode that dispatches on the argument's type: RNull goes to doForNull and
 * CharSXPWrapper goes to doForCharSXPWrapper, and each handler gets one shared child
 * GetObjectDataPtrNode. The first call with a type not yet seen takes the locked slow path, which
 * creates the child if needed, sets that type's bit and runs the handler. Later calls with a type
 * already seen take the unlocked fast path. Any other argument raises
 * UnsupportedSpecializationException, both here and in the Uncached variant, which passes the
 * uncached data-pointer node instead of a child.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.CharSXPWrapper;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.ffi.RObjectDataPtr;

import java.util.concurrent.locks.Lock;

@GeneratedBy(R_CHARNode.class)
@SuppressWarnings({"unused", "javadoc", "static-method"})
public final class R_CHARNodeGen extends R_CHARNode {

    private static final Uncached UNCACHED = new Uncached();

    // Bit 0b1 marks the RNull case as seen and bit 0b10 marks the CharSXPWrapper case. Both bits
    // can be set at the same time.
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    // Created on the first specialization of either case and shared by both, so it is inserted
    // into the tree only once.
    @Node.Child private RObjectDataPtr.GetObjectDataPtrNode getObjectDataPtrNode;

    private R_CHARNodeGen() {
    }

    @Override
    public Object executeObject(Object string) {
        int stateBits_ = stateBits;
        // The state bit and the type check must both hold. For example, a CharSXPWrapper that
        // arrives while only 0b1 is set falls through to the slow path.
        if ((stateBits_ & 0b1) != 0 /* is-active doForNull(RNull, GetObjectDataPtrNode) */ && string instanceof RNull) {
            /* Fast path specialization (0) */
            RNull string1 = (RNull) string;
            return doForNull(string1, getObjectDataPtrNode);
        } else if ((stateBits_ & 0b10) != 0 /* is-active doForCharSXPWrapper(CharSXPWrapper, GetObjectDataPtrNode) */ && string instanceof CharSXPWrapper) {
            /* Fast path specialization (1) */
            CharSXPWrapper string1 = (CharSXPWrapper) string;
            return doForCharSXPWrapper(string1, getObjectDataPtrNode);
        }

        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(string);
    }

    // Returns RObjectDataPtr because both handlers return that type on the paths that reach them.
    private RObjectDataPtr executeAndSpecialize(Object string) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateBits_ = this.stateBits;
        try {
            if (string instanceof RNull) {
                RNull string1 = (RNull) string;
                // The other case may already have created the child, so it is inserted only while
                // it is still null.
                if (getObjectDataPtrNode == null) {
                    getObjectDataPtrNode = super.insert(RObjectDataPtr.GetObjectDataPtrNode.create());
                }
                // The bit is ORed into the existing state, so an earlier CharSXPWrapper
                // specialization stays active.
                this.stateBits = stateBits_ = stateBits_ | 0b1;
                lock.unlock();
                hasLock = false;
                return doForNull(string1, getObjectDataPtrNode);
            } else if (string instanceof CharSXPWrapper) {
                CharSXPWrapper string1 = (CharSXPWrapper) string;
                if (getObjectDataPtrNode == null) {
                    getObjectDataPtrNode = super.insert(RObjectDataPtr.GetObjectDataPtrNode.create());
                }
                this.stateBits = stateBits_ = stateBits_ | 0b10;
                lock.unlock();
                hasLock = false;
                return doForCharSXPWrapper(string1, getObjectDataPtrNode);
            }
            // Reached for every type other than the two handled ones, including a Java null
            // argument. The single null entry in the node array stands for the one argument.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, string);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateBits_ = stateBits;
        if (stateBits_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Clearing the lowest set bit leaves zero only when exactly one bit is set. 0b01 and
            // 0b10 give MONOMORPHIC, while 0b11 & 0b10 = 0b10 gives POLYMORPHIC.
            if ((stateBits_ & (stateBits_ - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static R_CHARNode create() {
        return new R_CHARNodeGen();
    }

    public static R_CHARNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(R_CHARNode.class)
    private static final class Uncached extends R_CHARNode {

        /**
         * The boundary keeps this type dispatch and the uncached lookups out of compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public Object executeObject(Object string) {
            if (string instanceof RNull) {
                RNull string1 = (RNull) string;
                return doForNull(string1, RObjectDataPtr.GetObjectDataPtrNode.getUncached());
            } else if (string instanceof CharSXPWrapper) {
                CharSXPWrapper string1 = (CharSXPWrapper) string;
                return doForCharSXPWrapper(string1, RObjectDataPtr.GetObjectDataPtrNode.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, string);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
