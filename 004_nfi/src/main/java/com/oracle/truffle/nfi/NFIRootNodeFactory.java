/*
 * Builds LookupAndBindNode instances whose execute passes a library value to doLookupAndBind
 * together with an interop library for the value and one for the looked-up symbol. A node starts
 * uninitialized, and its first execute specializes under the node lock to a library cached for
 * that first value (state bit 0b1). When a later value is rejected by that library, the node
 * switches for good to the uncached path (bit 0b10), excluding the cached case, and from then on
 * fetches an uncached library per call behind a TruffleBoundary. symInterop is created once, as a
 * dispatched library with limit 1, and is used by both paths.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

@GeneratedBy(NFIRootNode.class)
@SuppressWarnings("javadoc")
final class NFIRootNodeFactory {

    /**
     * Resolved once and used to build the cached, dispatched and uncached interop libraries for
     * this node.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(NFIRootNode.LookupAndBindNode.class)
    static final class LookupAndBindNodeGen extends NFIRootNode.LookupAndBindNode {

        /**
         * Bit 0b1 marks the cached libInterop case and bit 0b10 the uncached case; the switch
         * clears 0b1 as it sets 0b10, so at most one bit is set at a time.
         */
        @CompilationFinal private int state_;
        /**
         * Bit 0b1 here stays set once the uncached case is taken, which keeps the cached case from
         * being installed again.
         */
        @CompilationFinal private int exclude_;
        @Child private InteropLibrary symInterop;
        @Child private InteropLibrary libInterop;

        private LookupAndBindNodeGen(String key, String type) {
            super(key, type);
        }

        @Override
        Object execute(Object value) {
            int state = this.state_;
            if (state != 0) {
                // The cached case needs both its bit and acceptance by the cached library; a
                // rejected value falls through to respecialization.
                if ((state & 0b1) != 0 && (this.libInterop.accepts(value))) {
                    return doLookupAndBind(value, this.libInterop, this.symInterop);
                }
                if ((state & 0b10) != 0) {
                    return lookupAndBindBoundary(state, value);
                }
            }
            // No active case matched, so compiled code is invalidated before the node's fields are
            // changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        @TruffleBoundary
        private Object lookupAndBindBoundary(int state, Object value) {
            // Pushing this node as the encapsulating node lets calls made through the uncached
            // library report this node as their location.
            com.oracle.truffle.api.nodes.Node prev = com.oracle.truffle.api.nodes.NodeUtil.pushEncapsulatingNode(this);
            try {
                return doLookupAndBind(value, INTEROP_LIBRARY_.getUncached(value), this.symInterop);
            } finally {
                com.oracle.truffle.api.nodes.NodeUtil.popEncapsulatingNode(prev);
            }
        }

        private Object executeAndSpecialize(Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = this.state_;
            int exclude = this.exclude_;
            try {
                if (exclude == 0) {
                    boolean duplicateFound_ = false;
                    // State is read again under the lock, so a cached case that another thread has
                    // already installed and that accepts the value is reused rather than replaced.
                    if ((state & 0b1) != 0 && (this.libInterop.accepts(value))) {
                        duplicateFound_ = true;
                    }
                    if (!duplicateFound_ && (state & 0b1) == 0) {
                        // The library is created for this particular value, and later calls take
                        // the cached case only while it accepts their values.
                        this.libInterop = super.insert(INTEROP_LIBRARY_.create(value));
                        if (this.symInterop == null) {
                            this.symInterop = super.insert(INTEROP_LIBRARY_.createDispatched(1));
                        }
                        state = (state | 0b1);
                        this.state_ = state;
                        duplicateFound_ = true;
                    }
                    if (duplicateFound_) {
                        lock.unlock();
                        hasLock = false;
                        // The lookup runs after the lock is released so it does not hold the node
                        // lock.
                        return doLookupAndBind(value, this.libInterop, this.symInterop);
                    }
                }
                com.oracle.truffle.api.nodes.Node prev = com.oracle.truffle.api.nodes.NodeUtil.pushEncapsulatingNode(this);
                try {
                    if (this.symInterop == null) {
                        this.symInterop = super.insert(INTEROP_LIBRARY_.createDispatched(1));
                    }
                    // Example: a first value A installs libInterop (state 0b1); a later value B
                    // that libInterop rejects sets exclude to 0b1 and moves state from 0b1 to
                    // 0b10, after which every value, A included, takes the uncached path.
                    exclude = (exclude | 0b1);
                    this.exclude_ = exclude;
                    state = (state & 0xfffffffe) /* remove     */;
                    state = (state | 0b10) /* add              */;
                    this.state_ = state;

                    lock.unlock();
                    hasLock = false;
                    return doLookupAndBind(value, INTEROP_LIBRARY_.getUncached(value), this.symInterop);
                } finally {
                    com.oracle.truffle.api.nodes.NodeUtil.popEncapsulatingNode(prev);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Subtracting one and masking clears the lowest set bit, so for example 0b10 &
                // 0b01 is 0, which means exactly one case is active.
                if ((state & (state - 1)) == 0 /* is single bit */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Instances can be created only through this method, since the constructor is private.
         */
        public static NFIRootNode.LookupAndBindNode create(String key, String type) {
            return new LookupAndBindNodeGen(key, type);
        }

    }

}
