/*
 * Converts one value coming back across the native interface into its R-side form and, in the
 * nested array node, does the same for each element of an argument array. The single-value node
 * chooses among three cases: StringArrayWrapper, RObjectDataPtr, and any other value, which goes
 * through a child FFIUnwrapNode. Each case it has seen is recorded as a bit in
 * specializationState. execute tries only the recorded cases. On a miss it leaves compiled code
 * and calls executeAndSpecialize, which records the new case under the node lock and runs it.
 */
package com.oracle.truffle.r.runtime.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.ffi.interop.StringArrayWrapper;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CRFFIUnwrapVectorNode.class)
public final class CRFFIUnwrapVectorNodeGen extends CRFFIUnwrapVectorNode {

    /**
     * Bits only ever get added: 0b1 is the StringArrayWrapper case, 0b10 the RObjectDataPtr case
     * and 0b100 the general case. Each call reads the field once into a local so that all tests
     * see one consistent value.
     */
    @CompilationFinal private volatile int specializationState;
    /**
     * Stays null until the general case is first specialized, and is only read once bit 0b100 is
     * set.
     */
    @Child private FFIUnwrapNode unwrapOthersUnwrap;

    private CRFFIUnwrapVectorNodeGen() {
    }

    @Override
    public Object execute(Object arg0) {
        {
            int state = specializationState;
            if ((state & 0b1) != 0 /* is-active unwrapRStringVector(StringArrayWrapper) */ && arg0 instanceof StringArrayWrapper) {
                StringArrayWrapper arg0_ = (StringArrayWrapper) arg0;
                return unwrapRStringVector(arg0_);
            }
            if ((state & 0b10) != 0 /* is-active unwrapOthers(RObjectDataPtr) */ && arg0 instanceof RObjectDataPtr) {
                RObjectDataPtr arg0_1 = (RObjectDataPtr) arg0;
                return unwrapOthers(arg0_1);
            }
            // This case has no type test, so once it is active it takes any value the earlier
            // tests passed over. For example, with state 0b100 alone, a StringArrayWrapper is
            // handled here rather than by unwrapRStringVector.
            if ((state & 0b100) != 0 /* is-active unwrapOthers(Object, FFIUnwrapNode) */) {
                return unwrapOthers(arg0, unwrapOthersUnwrap);
            }
        }
        // Reached when no recorded case matched, including the first call when state is 0.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0);
    }

    /**
     * The node lock is released before the chosen case runs, so the conversion itself never holds
     * it. hasLock tells the finally block whether it still has to unlock, for example when
     * creating the child node throws.
     */
    private Object executeAndSpecialize(Object arg0) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            if (arg0 instanceof StringArrayWrapper) {
                StringArrayWrapper arg0_ = (StringArrayWrapper) arg0;
                this.specializationState = state = state | 0b1;
                lock.unlock();
                hasLock = false;
                return unwrapRStringVector(arg0_);
            }
            if (arg0 instanceof RObjectDataPtr) {
                RObjectDataPtr arg0_1 = (RObjectDataPtr) arg0;
                this.specializationState = state = state | 0b10;
                lock.unlock();
                hasLock = false;
                return unwrapOthers(arg0_1);
            }
            // The child is inserted before the state bit is written, so a reader of the volatile
            // state that sees 0b100 also finds the child set.
            this.unwrapOthersUnwrap = super.insert((FFIUnwrapNode.create()));
            this.specializationState = state = state | 0b100;
            lock.unlock();
            hasLock = false;
            return unwrapOthers(arg0, unwrapOthersUnwrap);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // state & (state - 1) clears the lowest set bit, so it is zero only when exactly one bit
        // is set. For example, 0b100 gives monomorphic and 0b110 gives polymorphic.
        int state = specializationState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Array form. It keeps one cache entry per distinct array length, and each entry holds the
     * node array that createUnwrapNodes built for that length.
     */
    @GeneratedBy(CRFFIUnwrapVectorNode.CRFFIUnwrapVectorsNode.class)
    public static final class CRFFIUnwrapVectorsNodeGen extends CRFFIUnwrapVectorsNode {

        @CompilationFinal private volatile int specializationState;
        /**
         * Head of a singly linked list of entries with the newest first. Each entry is a child
         * node so that its nodes are adopted into the tree.
         */
        @Child private WrapArrayData wrapArrayCache;

        private CRFFIUnwrapVectorsNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object[] execute(Object[] arg0) {
            {
                int state = specializationState;
                if (state != 0) {
                    WrapArrayData s0_ = wrapArrayCache;
                    // The list only changes after deoptimization, so @ExplodeLoop can unroll this
                    // search into one length comparison per cached entry.
                    while (s0_ != null) {
                        if (arg0.length == s0_.cachedLength) {
                            return wrapArray(arg0, s0_.cachedLength, s0_.unwrapNodes);
                        }
                        s0_ = s0_.next;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        /**
         * The list is searched again under the lock because another thread may have added this
         * length already, and count records how many entries were passed. A new entry is prepended
         * only while fewer than 99 exist. Once 99 lengths are cached, a 100th distinct length
         * throws UnsupportedSpecializationException.
         */
        private Object[] executeAndSpecialize(Object[] arg0) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = specializationState;
            try {
                int count = 0;
                WrapArrayData s0_ = wrapArrayCache;
                if (state != 0) {
                    while (s0_ != null) {
                        if (arg0.length == s0_.cachedLength) {
                            break;
                        }
                        s0_ = s0_.next;
                        count++;
                    }
                }
                if (s0_ == null) {
                    // one cache entry per distinct argument array length
                    if (count < (99)) {
                        s0_ = super.insert(new WrapArrayData(wrapArrayCache));
                        s0_.cachedLength = arg0.length;
                        // insertArray adopts the whole node array as children of the entry in a
                        // single step.
                        s0_.unwrapNodes = s0_.insertArray((createUnwrapNodes(arg0.length)));
                        // The head is replaced only after the entry is filled in, so a search
                        // never sees an entry without a length or nodes.
                        wrapArrayCache = s0_;
                        this.specializationState = state = state | 0b1;
                    }
                }
                if (s0_ == null) {
                    throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0);
                }
                lock.unlock();
                hasLock = false;
                return wrapArray(arg0, s0_.cachedLength, s0_.unwrapNodes);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = specializationState;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0) {
                // Only bit 0b1 exists here, so cost turns on the entry count: one entry is
                // monomorphic and two or more are polymorphic.
                WrapArrayData s0_ = wrapArrayCache;
                if (s0_ == null || s0_.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static CRFFIUnwrapVectorsNode create() {
            return new CRFFIUnwrapVectorsNodeGen();
        }

        @GeneratedBy(CRFFIUnwrapVectorNode.CRFFIUnwrapVectorsNode.class)
        private static final class WrapArrayData extends Node {

            @Child WrapArrayData next;
            @CompilationFinal int cachedLength;
            @Children CRFFIUnwrapVectorNode[] unwrapNodes;

            WrapArrayData(WrapArrayData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T[] insertArray(T[] nodes) {
                return super.insert(nodes);
            }
        }
    }

    public static CRFFIUnwrapVectorNode create() {
        return new CRFFIUnwrapVectorNodeGen();
    }
}
