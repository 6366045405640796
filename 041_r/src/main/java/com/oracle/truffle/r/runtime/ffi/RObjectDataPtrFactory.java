/*
 * Finds how to reach the data of an R runtime object as an RObjectDataPtr, using a Truffle node
 * that specializes itself. The cached node keeps one bit per case in state_. execute tries only
 * the cases whose bit is set, in a fixed order, and on a miss falls back to executeAndSpecialize.
 * That method, under the node lock, finds the first case that matches, sets its bit and runs it.
 * An object that has a native wrapper goes to getFromNativeWrapper; otherwise its runtime type,
 * and for vectors whether it is ALTREP, picks the case. The shared Uncached instance makes the
 * same checks on every call and records no state.
 */
package com.oracle.truffle.r.runtime.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.CharSXPWrapper;
import com.oracle.truffle.r.runtime.data.NativeDataAccess;
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RRawVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.altrep.AltrepUtilities;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFI.DataptrNode;
import com.oracle.truffle.r.runtime.ffi.RObjectDataPtr.GetObjectDataPtrNode;

import java.util.concurrent.locks.Lock;

/**
 * Holder for the node class that picks how an RObjectDataPtr is obtained for a given RBaseObject.
 */
@GeneratedBy(RObjectDataPtr.class)
@SuppressWarnings("unused")
public final class RObjectDataPtrFactory {

    /**
     * Cached node. Once a case has been seen, later calls take the fast path in execute and only
     * test the cases already met. A fresh node from create() starts with state_ 0, so its first
     * call always goes through executeAndSpecialize.
     */
    @GeneratedBy(RObjectDataPtr.GetObjectDataPtrNode.class)
    public static final class GetObjectDataPtrNodeGen extends GetObjectDataPtrNode {

        /**
         * Single shared uncached instance handed out by getUncached(). It is not adoptable, so it
         * can be used outside any node tree.
         */
        private static final GetObjectDataPtrNode UNCACHED = new GetObjectDataPtrNodeGen.Uncached();

        /**
         * Bit set of the cases this node has met: 0b1 is the native wrapper case, 0b10 RNull,
         * 0b100 ALTREP vectors, 0b1000 CHARSXP, then int, double, logical, raw, complex and string
         * vectors, with 0b10000000000 for lists. Bits are only ever added, under the lock. It is
         * volatile so the unlocked read in execute sees each update.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        /**
         * Child used only by the ALTREP case. It stays null until that case is first met in
         * executeAndSpecialize.
         */
        @Child private DataptrNode dataptrNode;

        private GetObjectDataPtrNodeGen() {
        }

        /**
         * The checks run in the same order as in executeAndSpecialize, so an object matching
         * several cases resolves the same way on both paths. Every case except the first requires
         * that no native wrapper exists, so a wrapped object can only reach getFromNativeWrapper.
         */
        @Override
        public RObjectDataPtr execute(RBaseObject value) {
            // Reads the volatile field once so all tests below use one consistent snapshot.
            int state = state_;
            if ((state & 0b1) != 0 /* is-active getFromNativeWrapper(RBaseObject) */ && NativeDataAccess.getNativeWrapper(value) != null) {
                return getFromNativeWrapper(value);
            }
            if ((state & 0b10) != 0 /* is-active getNullPtr(RNull) */ && value instanceof RNull) {
                RNull value1 = (RNull) value;
                if (NativeDataAccess.getNativeWrapper(value1) == null) {
                    return getNullPtr(value1);
                }
            }
            // The ALTREP test comes before the concrete vector types. An ALTREP RIntVector is sent
            // here, and the int case below rejects it with its !isAltrep guard.
            if ((state & 0b100) != 0 /* is-active getAltrepVectorDataPtr(RAbstractVector, DataptrNode) */ && value instanceof RAbstractVector) {
                RAbstractVector value1 = (RAbstractVector) value;
                if (AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                    return getAltrepVectorDataPtr(value1, dataptrNode);
                }
            }
            if ((state & 0b1000) != 0 /* is-active getCharDataPtr(CharSXPWrapper) */ && value instanceof CharSXPWrapper) {
                CharSXPWrapper value1 = (CharSXPWrapper) value;
                if (NativeDataAccess.getNativeWrapper(value1) == null) {
                    return getCharDataPtr(value1);
                }
            }
            if ((state & 0b10000) != 0 /* is-active getIntVectorDataPtr(RIntVector) */ && value instanceof RIntVector) {
                RIntVector value1 = (RIntVector) value;
                if (!AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                    return getIntVectorDataPtr(value1);
                }
            }
            if ((state & 0b100000) != 0 /* is-active getDoubleVectorDataPtr(RDoubleVector) */ && value instanceof RDoubleVector) {
                RDoubleVector value1 = (RDoubleVector) value;
                if (!AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                    return getDoubleVectorDataPtr(value1);
                }
            }
            if ((state & 0b1000000) != 0 /* is-active getLogicalVectorDataPtr(RLogicalVector) */ && value instanceof RLogicalVector) {
                RLogicalVector value1 = (RLogicalVector) value;
                if (!AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                    return getLogicalVectorDataPtr(value1);
                }
            }
            if ((state & 0b10000000) != 0 /* is-active getRawVectorDataPtr(RRawVector) */ && value instanceof RRawVector) {
                RRawVector value1 = (RRawVector) value;
                if (!AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                    return getRawVectorDataPtr(value1);
                }
            }
            if ((state & 0b100000000) != 0 /* is-active getComplexVectorDataPtr(RComplexVector) */ && value instanceof RComplexVector) {
                RComplexVector value1 = (RComplexVector) value;
                if (!AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                    return getComplexVectorDataPtr(value1);
                }
            }
            if ((state & 0b1000000000) != 0 /* is-active getStringVectorDataPtr(RStringVector) */ && value instanceof RStringVector) {
                RStringVector value1 = (RStringVector) value;
                if (!AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                    return getStringVectorDataPtr(value1);
                }
            }
            // Lists, like RNull and CHARSXP, carry no ALTREP guard. A list that is not wrapped and
            // not ALTREP ends up here.
            if ((state & 0b10000000000) != 0 /* is-active getListDataPtr(RList) */ && value instanceof RList) {
                RList value1 = (RList) value;
                if (NativeDataAccess.getNativeWrapper(value1) == null) {
                    return getListDataPtr(value1);
                }
            }
            // No active case matched. This drops any compiled code that assumed the current state,
            // so the newly added case can be compiled in later.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Slow path. It runs under the node's lock, so two threads cannot both add bits or insert
         * the child at the same time. It repeats the full case checks, this time on the actual
         * value rather than on state bits.
         */
        private RObjectDataPtr executeAndSpecialize(RBaseObject value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (NativeDataAccess.getNativeWrapper(value) != null) {
                    state_ = state = state | 0b1 /* add-active getFromNativeWrapper(RBaseObject) */;
                    // The lock is released before the case runs, so a long pointer lookup does not
                    // hold the node lock. hasLock stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return getFromNativeWrapper(value);
                }
                if (value instanceof RNull) {
                    RNull value1 = (RNull) value;
                    if (NativeDataAccess.getNativeWrapper(value1) == null) {
                        state_ = state = state | 0b10 /* add-active getNullPtr(RNull) */;
                        lock.unlock();
                        hasLock = false;
                        return getNullPtr(value1);
                    }
                }
                if (value instanceof RAbstractVector) {
                    RAbstractVector value1 = (RAbstractVector) value;
                    if (AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                        // The child is inserted before the state bit is set, so the fast path
                        // never sees bit 0b100 with a null dataptrNode. If ALTREP vectors are met
                        // again later, the child is created once more and replaces the old one.
                        this.dataptrNode = super.insert(DataptrNode.create());
                        state_ = state = state | 0b100 /* add-active getAltrepVectorDataPtr(RAbstractVector, DataptrNode) */;
                        lock.unlock();
                        hasLock = false;
                        return getAltrepVectorDataPtr(value1, this.dataptrNode);
                    }
                }
                if (value instanceof CharSXPWrapper) {
                    CharSXPWrapper value1 = (CharSXPWrapper) value;
                    if (NativeDataAccess.getNativeWrapper(value1) == null) {
                        state_ = state = state | 0b1000 /* add-active getCharDataPtr(CharSXPWrapper) */;
                        lock.unlock();
                        hasLock = false;
                        return getCharDataPtr(value1);
                    }
                }
                if (value instanceof RIntVector) {
                    RIntVector value1 = (RIntVector) value;
                    if (!AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                        state_ = state = state | 0b10000 /* add-active getIntVectorDataPtr(RIntVector) */;
                        lock.unlock();
                        hasLock = false;
                        return getIntVectorDataPtr(value1);
                    }
                }
                if (value instanceof RDoubleVector) {
                    RDoubleVector value1 = (RDoubleVector) value;
                    if (!AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                        state_ = state = state | 0b100000 /* add-active getDoubleVectorDataPtr(RDoubleVector) */;
                        lock.unlock();
                        hasLock = false;
                        return getDoubleVectorDataPtr(value1);
                    }
                }
                if (value instanceof RLogicalVector) {
                    RLogicalVector value1 = (RLogicalVector) value;
                    if (!AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                        state_ = state = state | 0b1000000 /* add-active getLogicalVectorDataPtr(RLogicalVector) */;
                        lock.unlock();
                        hasLock = false;
                        return getLogicalVectorDataPtr(value1);
                    }
                }
                if (value instanceof RRawVector) {
                    RRawVector value1 = (RRawVector) value;
                    if (!AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                        state_ = state = state | 0b10000000 /* add-active getRawVectorDataPtr(RRawVector) */;
                        lock.unlock();
                        hasLock = false;
                        return getRawVectorDataPtr(value1);
                    }
                }
                if (value instanceof RComplexVector) {
                    RComplexVector value1 = (RComplexVector) value;
                    if (!AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                        state_ = state = state | 0b100000000 /* add-active getComplexVectorDataPtr(RComplexVector) */;
                        lock.unlock();
                        hasLock = false;
                        return getComplexVectorDataPtr(value1);
                    }
                }
                if (value instanceof RStringVector) {
                    RStringVector value1 = (RStringVector) value;
                    if (!AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                        state_ = state = state | 0b1000000000 /* add-active getStringVectorDataPtr(RStringVector) */;
                        lock.unlock();
                        hasLock = false;
                        return getStringVectorDataPtr(value1);
                    }
                }
                if (value instanceof RList) {
                    RList value1 = (RList) value;
                    if (NativeDataAccess.getNativeWrapper(value1) == null) {
                        state_ = state = state | 0b10000000000 /* add-active getListDataPtr(RList) */;
                        lock.unlock();
                        hasLock = false;
                        return getListDataPtr(value1);
                    }
                }
                // Reached only when the value has no native wrapper and is none of the listed
                // types. For example, an ALTREP value that is not an RAbstractVector ends up here.
                // The array holds one null entry for the single operand.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, value);
            } finally {
                // Runs only when a path exited without unlocking itself, that is, on the exception
                // thrown above or on any exception thrown inside the checks.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports how specialized the node is. With state 0b100 there is one bit, and 0b100 &
         * 0b011 is 0, so the result is MONOMORPHIC. With 0b110, the test 0b110 & 0b101 gives
         * 0b100, which is not 0, so the result is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Each call returns a new, unspecialized node meant to be adopted as a child.
         */
        public static GetObjectDataPtrNode create() {
            return new GetObjectDataPtrNodeGen();
        }

        public static GetObjectDataPtrNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(RObjectDataPtr.GetObjectDataPtrNode.class)
        private static final class Uncached extends GetObjectDataPtrNode {

            /**
             * Kept out of partial evaluation: this path is meant for callers that have no node, so
             * compiling through its many type checks would not pay off.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public RObjectDataPtr execute(RBaseObject value) {
                if (NativeDataAccess.getNativeWrapper(value) != null) {
                    return getFromNativeWrapper(value);
                }
                if (value instanceof RNull) {
                    RNull value1 = (RNull) value;
                    if (NativeDataAccess.getNativeWrapper(value1) == null) {
                        return getNullPtr(value1);
                    }
                }
                if (value instanceof RAbstractVector) {
                    RAbstractVector value1 = (RAbstractVector) value;
                    if (AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                        // Uses the uncached DataptrNode, because this instance cannot own child
                        // nodes.
                        return getAltrepVectorDataPtr(value1, DataptrNode.getUncached());
                    }
                }
                if (value instanceof CharSXPWrapper) {
                    CharSXPWrapper value1 = (CharSXPWrapper) value;
                    if (NativeDataAccess.getNativeWrapper(value1) == null) {
                        return getCharDataPtr(value1);
                    }
                }
                if (value instanceof RIntVector) {
                    RIntVector value1 = (RIntVector) value;
                    if (!AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                        return getIntVectorDataPtr(value1);
                    }
                }
                if (value instanceof RDoubleVector) {
                    RDoubleVector value1 = (RDoubleVector) value;
                    if (!AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                        return getDoubleVectorDataPtr(value1);
                    }
                }
                if (value instanceof RLogicalVector) {
                    RLogicalVector value1 = (RLogicalVector) value;
                    if (!AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                        return getLogicalVectorDataPtr(value1);
                    }
                }
                if (value instanceof RRawVector) {
                    RRawVector value1 = (RRawVector) value;
                    if (!AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                        return getRawVectorDataPtr(value1);
                    }
                }
                if (value instanceof RComplexVector) {
                    RComplexVector value1 = (RComplexVector) value;
                    if (!AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                        return getComplexVectorDataPtr(value1);
                    }
                }
                if (value instanceof RStringVector) {
                    RStringVector value1 = (RStringVector) value;
                    if (!AltrepUtilities.isAltrep(value1) && NativeDataAccess.getNativeWrapper(value1) == null) {
                        return getStringVectorDataPtr(value1);
                    }
                }
                if (value instanceof RList) {
                    RList value1 = (RList) value;
                    if (NativeDataAccess.getNativeWrapper(value1) == null) {
                        return getListDataPtr(value1);
                    }
                }
                // Same failure as in the cached node, for values that fit none of the cases.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, value);
            }

            /**
             * Always MEGAMORPHIC, since every case is checked on every call.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Returning false keeps the shared UNCACHED instance from being inserted into a node
             * tree. It therefore never gets a parent or root.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }
}
