/*
 * Decides how to inspect a value that may be a foreign interop array, then hands the work to
 * inspectArray or fallback from the parent class. stateBits records which of three paths are
 * active: a cached path with one InteropLibrary per kind of receiver, a generic path using the
 * uncached library, and a fallback for values that are not foreign arrays. execute tries each
 * active path in turn. If none fits, executeAndSpecialize takes the node lock, adds a path,
 * updates the state and exclude bits, and then runs it. Once the generic path is taken, the cache
 * is dropped and the cached path is shut off for good.
 */
package com.oracle.truffle.r.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;

import java.util.concurrent.locks.Lock;

@GeneratedBy(InspectForeignArrayNode.class)
public final class InspectForeignArrayNodeGen extends InspectForeignArrayNode {

    /**
     * One factory supplies the cached, dispatched and uncached interop libraries used below.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0 marks the cached path, bit 1 the generic path and bit 2 the fallback, and zero means
     * nothing is active yet. It is volatile because it is written under the lock but read without
     * it.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once the generic path replaces the cached one, after which executeAndSpecialize
     * never builds cache entries again.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Holds the newest cache entry, which links to older entries through next.
     */
    @Child private InspectArray0Data inspectArray0_cache;
    /**
     * This is assigned before bit 1 is set, so inspectArrayBoundary never sees it unset while the
     * generic path is active.
     */
    @Child private InteropLibrary inspectArray1_element_;

    private InspectForeignArrayNodeGen(boolean preserveByte) {
        super(preserveByte);
    }

    @ExplodeLoop
    @Override
    protected boolean execute(Object x, boolean exact, ArrayInfo arrayInfo, int index, boolean recursive) {
        int state = this.stateBits;
        if (state != 0 /* is-active */) {
            // Both library paths need a TruffleObject, so any other value can only match the
            // fallback.
            if ((state & (0b11)) != 0 /* is-any or is-single */ && x instanceof TruffleObject) {
                TruffleObject x1 = (TruffleObject) x;
                if ((state & 0b1) != 0 /* is-single */) {
                    for (InspectArray0Data s0 = this.inspectArray0_cache; s0 != null; s0 = s0.next) {
                        // A cached library may be used only on receivers it accepts, so
                        // isForeignArray is asked through it only after that check.
                        if (s0.interop.accepts(x1)) {
                            if (ConvertForeignObjectNode.isForeignArray(x1, s0.interop)) {
                                return inspectArray(x1, exact, arrayInfo, index, recursive, s0.interop, s0.elementInterop);
                            }
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-any */) {
                    // Calls through the uncached library need an enclosing node, and the finally
                    // block restores the previous one.
                    Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        InteropLibrary interop = INTEROP_LIBRARY_.getUncached();
                        if (ConvertForeignObjectNode.isForeignArray(x1, interop)) {
                            // The boundary keeps the uncached library calls out of compiled code.
                            return inspectArrayBoundary(state, x1, exact, arrayInfo, index, recursive);
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                    }
                }
            }
            // The guard is computed again here, so a foreign array that reaches this point with
            // only the fallback bit set still goes on to specialization.
            if ((state & 0b100) != 0 /* is-fallback */) {
                if (fallbackGuard(x, exact, arrayInfo, index, recursive)) {
                    return fallback(x, exact, arrayInfo, index, recursive);
                }
            }
        }
        // No active path matched the value, so the state is about to change and compiled code
        // based on the old state is dropped.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(x, exact, arrayInfo, index, recursive);
    }

    @TruffleBoundary
    private boolean inspectArrayBoundary(int state, TruffleObject x1, boolean exact, ArrayInfo origArrayInfo, int index, boolean recursive) {
        InteropLibrary interop = INTEROP_LIBRARY_.getUncached();
        return inspectArray(x1, exact, origArrayInfo, index, recursive, interop, this.inspectArray1_element_);
    }

    private boolean executeAndSpecialize(Object x, boolean exact, ArrayInfo arrayInfo, int index, boolean recursive) {
        // The lock orders specializations, and state is read again under it because another thread
        // may have changed it.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = this.stateBits;
            int exclude = this.excludeBits;
            if (x instanceof TruffleObject) {
                TruffleObject x1 = (TruffleObject) x;
                if (exclude == 0) {
                    {
                        int count0_ = 0;
                        InspectArray0Data s0_ = this.inspectArray0_cache;
                        if ((state & 0b1) != 0 /* is-single */) {
                            // This looks for an entry that accepts x and sees it as a foreign
                            // array, counting the entries it skips. For example, with two entries
                            // and neither matching, count0_ ends at 2 and s0_ ends at null.
                            while (s0_ != null && (!s0_.interop.accepts(x1) || !ConvertForeignObjectNode.isForeignArray(x1, s0_.interop))) {
                                s0_ = s0_.next;
                                count0_++;
                            }
                        }

                        if (s0_ == null) {
                            {
                                InteropLibrary interop__ = this.insert(INTEROP_LIBRARY_.create(x1));
                                if (ConvertForeignObjectNode.isForeignArray(x1, interop__)) {
                                    // With a cache size of 3 and three entries already present, no
                                    // entry is added and control moves on to the generic path.
                                    if (count0_ < (DSLConfig.getInteropLibraryCacheSize())) {
                                        // The new entry is put at the head and points to the old
                                        // head, so the newest entry is tried first.
                                        s0_ = this.insert(new InspectArray0Data(inspectArray0_cache));
                                        s0_.interop = s0_.insertAccessor(interop__);
                                        s0_.elementInterop = s0_.insertAccessor(INTEROP_LIBRARY_.createDispatched((DSLConfig.getInteropLibraryCacheSize())));
                                        this.inspectArray0_cache = s0_;
                                        state = state | 0b1 /* add-single */;
                                        this.stateBits = state;
                                    }
                                }
                            }
                        }

                        if (s0_ != null) {
                            // The lock is released before the inspection runs, and hasLock is
                            // cleared so the finally block does not unlock a second time.
                            lock.unlock();
                            hasLock = false;
                            return inspectArray(x1, exact, arrayInfo, index, recursive, s0_.interop, s0_.elementInterop);
                        }
                    }
                }
                InteropLibrary interop;
                {
                    interop = null;
                    Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        interop = INTEROP_LIBRARY_.getUncached();
                        if (ConvertForeignObjectNode.isForeignArray(x1, interop)) {
                            this.inspectArray1_element_ = this.insert(INTEROP_LIBRARY_.createDispatched((DSLConfig.getInteropLibraryCacheSize())));
                            // The cached path is shut off for good: its entries are dropped and
                            // its state bit is cleared, so every later foreign array uses the
                            // uncached library.
                            exclude = exclude | 0b1 /* add-exclude-inspectArray0 */;
                            this.excludeBits = exclude;
                            this.inspectArray0_cache = null;
                            state = (state & 0b1111111110) /* remove-single */;
                            state = state | 0b10 /* add-any */;
                            this.stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            return inspectArray(x1, exact, arrayInfo, index, recursive, interop, this.inspectArray1_element_);
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                    }
                }
            }
            // Reached when x is not a TruffleObject, or is one that the uncached library does not
            // see as a foreign array.
            state = state | 0b100 /* add-fallback */;
            this.stateBits = state;
            lock.unlock();
            hasLock = false;
            return fallback(x, exact, arrayInfo, index, recursive);
        } finally {
            // This unlocks only when no early return has already done so, which also covers an
            // exception thrown while the lock is held.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.stateBits;
        if (state == 0 /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            InspectArray0Data s0 = this.inspectArray0_cache;
            if (s0 == null || s0.next == null) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns true exactly when x is not a TruffleObject or the uncached library does not see it
     * as a foreign array, which is the opposite of the condition for the library paths.
     */
    private static boolean fallbackGuard(Object x, boolean exact, ArrayInfo arrayInfo, int index, boolean recursive) {
        if (x instanceof TruffleObject) {
            TruffleObject x1 = (TruffleObject) x;
            if (ConvertForeignObjectNode.isForeignArray(x1, INTEROP_LIBRARY_.getUncached())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both specialization bitsets start at zero, so the first execute always goes through
     * executeAndSpecialize.
     */
    public static InspectForeignArrayNode create(boolean preserveByte) {
        return new InspectForeignArrayNodeGen(preserveByte);
    }

    @GeneratedBy(InspectForeignArrayNode.class)
    private static final class InspectArray0Data extends Node {

        /**
         * Points to the next older entry, or null at the end of the list.
         */
        @Child InspectArray0Data next;
        /**
         * This library answers only for receivers it accepts. execute checks this before each use.
         */
        @Child InteropLibrary interop;
        /**
         * A dispatched library that inspectArray receives for the elements, limited to the
         * configured cache size.
         */
        @Child InteropLibrary elementInterop;

        InspectArray0Data(InspectArray0Data next) {
            this.next = next;
        }

        /**
         * Reporting NONE keeps cache entries from adding to the cost of the surrounding node.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // This makes the protected insert available, so the outer node can adopt the libraries
            // as children of this entry.
            return super.insert(node);
        }

    }

}
