/*
 * Reads one attribute, whose name is fixed per node, from an RAttributable. Three variants share
 * the same read, getAttrFromAttributable. The cached node and the nested generic node each keep a
 * one-bit state. On the first call they take the lock, create a branch profile and a
 * GetFixedPropertyNode for getAttributeName(), and set the bit; later calls reuse these without
 * any further guard. The Uncached instance performs the same read on every call with an uncached
 * profile and property node.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.r.runtime.data.RAttributable;

import java.util.concurrent.locks.Lock;

@GeneratedBy(GetFixedAttributeNode.class)
public final class GetFixedAttributeNodeGen extends GetFixedAttributeNode {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Zero until the first call, then 1; the node never leaves that state.
     */
    @CompilationFinal private volatile int state_;
    @CompilationFinal private BranchProfile attrNullProfile_;
    @Child private GetFixedPropertyNode getFixedPropertyNode_;

    private GetFixedAttributeNodeGen() {
    }

    @Override
    public Object execute(RAttributable attributable) {
        int state = state_;
        // The state bit is the only guard, so once initialized every attributable takes this
        // single path.
        if (state != 0 /* is-active */) {
            return getAttrFromAttributable(attributable, attrNullProfile_, getFixedPropertyNode_);
        }
        // Normally only the first call gets here; compiled code that assumed the uninitialized
        // state is invalidated first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(attributable);
    }

    private Object executeAndSpecialize(RAttributable attributable) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            this.attrNullProfile_ = BranchProfile.create();
            // The property node is bound to getAttributeName() when it is created, so that name
            // must be fixed before the first execute.
            this.getFixedPropertyNode_ = super.insert((GetFixedPropertyNode.create(getAttributeName())));
            this.state_ = state = state | (0b1 /* add-active getAttrFromAttributable(RAttributable, BranchProfile, GetFixedPropertyNode) */);
            // The lock covers only setup; the read runs after release, and hasLock stops the
            // finally block from unlocking again.
            lock.unlock();
            hasLock = false;
            return getAttrFromAttributable(attributable, attrNullProfile_, getFixedPropertyNode_);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    public NodeCost getCost() {
        int state = state_;
        // With one path there is no polymorphic case, only uninitialized or monomorphic.
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static GetFixedAttributeNode create() {
        return new GetFixedAttributeNodeGen();
    }

    public static GetFixedAttributeNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(GetFixedAttributeNode.class)
    private static final class Uncached extends GetFixedAttributeNode {

        @Override
        @TruffleBoundary
        public Object execute(RAttributable attributable) {
            return getAttrFromAttributable(attributable, BranchProfile.getUncached(), GetFixedPropertyNodeGen.getUncached());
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

    @GeneratedBy(GetFixedAttributeNode.GenericGetFixedAttributeAccessNode.class)
    public static final class GenericGetFixedAttributeAccessNodeGen extends GetFixedAttributeNode.GenericGetFixedAttributeAccessNode {

        @CompilationFinal private volatile int state_;
        @CompilationFinal private BranchProfile attrNullProfile_;
        @Child private GetFixedPropertyNode getFixedPropertyNode_;

        private GenericGetFixedAttributeAccessNodeGen(String name) {
            super(name);
        }

        @Override
        public Object execute(RAttributable attributable) {
            int state = state_;
            if (state != 0 /* is-active */) {
                return getAttrFromAttributable(attributable, attrNullProfile_, getFixedPropertyNode_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Only reached while state_ is still zero.
            return executeAndSpecialize(attributable);
        }

        private Object executeAndSpecialize(RAttributable attributable) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                this.attrNullProfile_ = BranchProfile.create();
                // Created once under the lock; later calls reuse this child for every
                // attributable.
                this.getFixedPropertyNode_ = super.insert((GetFixedPropertyNode.create(getAttributeName())));
                this.state_ = state = state | (0b1 /* add-active getAttrFromAttributable(RAttributable, BranchProfile, GetFixedPropertyNode) */);
                lock.unlock();
                hasLock = false;
                return getAttrFromAttributable(attributable, attrNullProfile_, getFixedPropertyNode_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Returns a new, uninitialized node for the given name on each call; nothing is shared
         * between the returned nodes.
         */
        public static GetFixedAttributeNode.GenericGetFixedAttributeAccessNode create(String name) {
            return new GenericGetFixedAttributeAccessNodeGen(name);
        }

    }
}
