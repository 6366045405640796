/*
 * Implements IsObjectNode with a single form. The first RAttributable argument inserts a
 * GetClassAttributeNode and sets the state, and later calls reuse that child directly. Arguments
 * that are not RAttributable end in executeAndSpecialize, which throws
 * UnsupportedSpecializationException. The Uncached variant makes the same type check but uses an
 * uncached class-attribute node.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;

import java.util.concurrent.locks.Lock;

@GeneratedBy(IsObjectNode.class)
public final class IsObjectNodeGen extends IsObjectNode {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Zero until the first RAttributable argument arrives; after that bit 0 is set, and nothing
     * here clears it.
     */
    @CompilationFinal private volatile int stateBits;

    @Child private SpecialAttributesFunctions.GetClassAttributeNode getClassAttrNode;

    private IsObjectNodeGen() {
    }

    @Override
    public int executeObject(Object xVal) {
        int state_ = this.stateBits;
        if (state_ != 0 /* is-active */ && xVal instanceof RAttributable) {
            RAttributable xValCast_ = (RAttributable) xVal;
            return isObject(xValCast_, this.getClassAttrNode);
        }
        // Invalidating compiled code first means the rewrite below is picked up by the next
        // compilation.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xVal);
    }

    private int executeAndSpecialize(Object xVal) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_ = this.stateBits;
        try {
            if (xVal instanceof RAttributable) {
                RAttributable xValCast_ = (RAttributable) xVal;
                // The child is inserted under the lock before the state bit is written, so a
                // fast-path reader that sees the bit also sees the child.
                this.getClassAttrNode = super.insert((SpecialAttributesFunctions.GetClassAttributeNode.create()));
                state_ = state_ | 0b1 /* add-active isObject(RAttributable, GetClassAttributeNode) */;
                this.stateBits = state_;
                // The lock is dropped before isObject runs; hasLock stops the finally block from
                // unlocking a second time.
                lock.unlock();
                hasLock = false;
                return isObject(xValCast_, this.getClassAttrNode);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {xVal});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // With a single form and no cache chains, any nonzero state counts as monomorphic.
        int state_ = this.stateBits;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    /**
     * Singleton shared by all callers of getUncached; it is not adoptable and reports itself as
     * megamorphic.
     */
    @GeneratedBy(IsObjectNode.class)
    private static final class Uncached extends IsObjectNode {

        @Override
        @TruffleBoundary
        public int executeObject(Object xVal) {
            if (xVal instanceof RAttributable) {
                RAttributable xValCast_ = (RAttributable) xVal;
                return isObject(xValCast_, SpecialAttributesFunctions.GetClassAttributeNode.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {xVal});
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

    /**
     * Returns a new node in the uninitialized state.
     */
    public static IsObjectNode create() {
        return new IsObjectNodeGen();
    }

    public static IsObjectNode getUncached() {
        return UNCACHED;
    }
}
