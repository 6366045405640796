/*
 * Subscripting of R vectors and lists with two indices, done by a self-specializing Truffle node.
 * Each execute method tests the arguments against the specialization bits in state_0_. It tries
 * the matching cached library entries first, then the uncached form, and finally the
 * AccessSpecial2.access fallback. When nothing active matches, control moves to the interpreter,
 * where executeAndSpecialize takes the node lock. It picks the first specialization whose guards
 * hold, grows a per-type cache chain or switches that type to its uncached form, records the
 * choice in state_0_ and exclude_0_, and performs the access. executeInteger and executeDouble
 * follow the same paths for RIntVector and RDoubleVector but return unboxed values.
 */
package com.oracle.truffle.r.nodes.builtin.base.infix.special;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.nodes.ExtractListElement;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

/**
 * The guards simpleVector and isValidIndex and the access methods are inherited from
 * SubscriptSpecial2; this subclass only decides which access method runs and with which library or
 * accessor.
 */
@GeneratedBy(SubscriptSpecial2.class)
@SuppressWarnings("unused")
public final class SubscriptSpecial2NodeGen extends SubscriptSpecial2 {

    /*
     * Specialization bits: 0x1 cached int, 0x2 uncached int, 0x4 cached double, 0x8 uncached
     * double, 0x10 cached string, 0x20 generic string, 0x40 list, 0x80 fallback.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Records the element types whose cached form was given up for the uncached one: 0x1 int, 0x2
     * double, 0x4 string. Once a bit is set, executeAndSpecialize builds no more cache entries for
     * that type, and the matching chain field stays null.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_0_;
    /**
     * Head of the int cache chain, newest entry first; each entry holds a VectorDataLibrary that
     * accepted some earlier vector's data.
     */
    @Child private IntCacheEntry intCache_;
    @Child private DoubleCacheEntry doubleCache_;
    /**
     * String entries hold a VectorAccess instead of a library and are matched through
     * supports(vector).
     */
    @Child private StringCacheEntry stringCache_;
    /**
     * Single ExtractListElement child used by the list specialization (bit 0x40); it is assigned
     * in executeAndSpecialize.
     */
    @Child private ExtractListElement extractElement_;

    /**
     * The flag goes to SubscriptSpecial2, and it later decides whether the list specialization may
     * be chosen.
     */
    private SubscriptSpecial2NodeGen(boolean inReplacement) {
        super(inReplacement);
    }

    /**
     * Entry point for boxed indices: the typed specializations are tried only when both indices
     * are Integer instances, so any other index object goes straight to the fallback test or to
     * specialization.
     */
    @Override
    @ExplodeLoop
    public Object execute(Object vector, Object index1Boxed, Object index2Boxed) {
        // One read of the volatile field gives every check below the same snapshot; as a
        // compilation-final value it folds to a constant in compiled code, which removes the
        // branches of inactive specializations.
        int state_ = state_0_;
        // The mask 0b1111111 covers every typed bit from 0x1 to 0x40, so when only the fallback is
        // active no unboxing is attempted.
        if ((state_ & 0b1111111) != 0 && index1Boxed instanceof Integer) {
            int index1 = (int) index1Boxed;
            if (index2Boxed instanceof Integer) {
                int index2 = (int) index2Boxed;
                // Both int bits share one type check; the cached chain is searched before the
                // uncached form is tried.
                if ((state_ & 0b11) != 0 && vector instanceof RIntVector) {
                    RIntVector vector1 = (RIntVector) vector;
                    if ((state_ & 0b1) != 0) {
                        IntCacheEntry intCache = intCache_;
                        // ExplodeLoop unrolls this walk in compiled code; the chain length is
                        // bounded by the limit applied in executeAndSpecialize.
                        while (intCache != null) {
                            // An entry matches only if its library accepts the vector's data and
                            // both shared guards hold; otherwise the walk moves on to the next
                            // entry.
                            if (intCache.dataLib.accepts(vector1.getData()) && simpleVector(vector1) && this.isValidIndex(vector1, index1, index2)) {
                                return this.accessInt(vector1, index1, index2, intCache.dataLib);
                            }
                            intCache = intCache.next_;
                        }
                    }
                    // Bit 0x2 replaces 0x1 once the int cache is given up, so the library is then
                    // looked up uncached on each call behind a boundary.
                    if ((state_ & 0b10) != 0 && simpleVector(vector1) && this.isValidIndex(vector1, index1, index2)) {
                        return accessIntBoundary(state_, vector1, index1, index2);
                    }
                }
                // Double handling mirrors the int steps, using bits 0x4 and 0x8 and accessDouble2.
                if ((state_ & 0b1100) != 0 && vector instanceof RDoubleVector) {
                    RDoubleVector vector1 = (RDoubleVector) vector;
                    if ((state_ & 0b100) != 0) {
                        DoubleCacheEntry doubleCache = doubleCache_;
                        while (doubleCache != null) {
                            if (doubleCache.dataLib.accepts(vector1.getData()) && simpleVector(vector1) && this.isValidIndex(vector1, index1, index2)) {
                                return this.accessDouble2(vector1, index1, index2, doubleCache.dataLib);
                            }
                            doubleCache = doubleCache.next_;
                        }
                    }
                    if ((state_ & 0b1000) != 0 && simpleVector(vector1) && this.isValidIndex(vector1, index1, index2)) {
                        return accessDoubleBoundary(state_, vector1, index1, index2);
                    }
                }
                if ((state_ & 0b110000) != 0 && vector instanceof RStringVector) {
                    RStringVector vector1 = (RStringVector) vector;
                    if ((state_ & 0b10000) != 0) {
                        StringCacheEntry stringCache = stringCache_;
                        while (stringCache != null) {
                            // String entries are matched by VectorAccess.supports rather than by a
                            // library accepts check.
                            if (stringCache.access.supports(vector1) && simpleVector(vector1) && this.isValidIndex(vector1, index1, index2)) {
                                return this.accessString(vector1, index1, index2, stringCache.access);
                            }
                            stringCache = stringCache.next_;
                        }
                    }
                    // The generic string form needs no cached helper, so accessStringGeneric is
                    // called directly without a boundary method.
                    if ((state_ & 0b100000) != 0 && simpleVector(vector1) && this.isValidIndex(vector1, index1, index2)) {
                        return this.accessStringGeneric(vector1, index1, index2);
                    }
                }
                if ((state_ & 0b1000000) != 0 && vector instanceof RList) {
                    RList vector1 = (RList) vector;
                    if (simpleVector(vector1) && this.isValidIndex(vector1, index1, index2)) {
                        // The list bit is set only when inReplacement was false, so this assertion
                        // restates that invariant.
                        assert !inReplacement;
                        return this.access(vector1, index1, index2, extractElement_);
                    }
                }
            }
        }
        // The fallback applies only when fallbackGuard finds that no typed specialization's guards
        // hold; otherwise the node must specialize further instead of taking the general route.
        if ((state_ & 0b10000000) != 0 && fallbackGuard(vector, index1Boxed, index2Boxed)) {
            return AccessSpecial2.access(vector, index1Boxed, index2Boxed);
        }
        // Nothing active matched; invalidation is required because executeAndSpecialize rewrites
        // compilation-final state that compiled code treated as constant.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vector, index1Boxed, index2Boxed);
    }

    /**
     * Uncached int access, kept out of partial evaluation by the boundary; the state_ parameter is
     * not read. A fresh uncached library is fetched for the vector's current data on every call.
     */
    @CompilerDirectives.TruffleBoundary
    private Object accessIntBoundary(int state_, RIntVector vector1, int index1, int index2) {
        // Uncached library calls take their location from the current encapsulating node, so this
        // node is installed here.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        // set returns the previous node, which the finally block restores even when the access
        // throws.
        Node encapsulating = encapsulating_.set(this);
        try {
            VectorDataLibrary intDataLib = VECTOR_DATA_LIBRARY.getUncached(vector1.getData());
            return this.accessInt(vector1, index1, index2, intDataLib);
        } finally {
            encapsulating_.set(encapsulating);
        }
    }

    /**
     * Same steps as accessIntBoundary, applied to double vectors through accessDouble2.
     */
    @CompilerDirectives.TruffleBoundary
    private Object accessDoubleBoundary(int state_, RDoubleVector vector1, int index1, int index2) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulating = encapsulating_.set(this);
        try {
            VectorDataLibrary doubleDataLib = VECTOR_DATA_LIBRARY.getUncached(vector1.getData());
            return this.accessDouble2(vector1, index1, index2, doubleDataLib);
        } finally {
            encapsulating_.set(encapsulating);
        }
    }

    /**
     * Same dispatch as the boxed execute, but the indices arrive as primitive ints, so no Integer
     * tests are needed before the typed specializations.
     */
    @Override
    @ExplodeLoop
    public Object execute(Object vector, int index1, int index2) {
        int state_ = state_0_;
        if ((state_ & 0b1111111) != 0) {
            if ((state_ & 0b11) != 0 && vector instanceof RIntVector) {
                RIntVector vector1 = (RIntVector) vector;
                if ((state_ & 0b1) != 0) {
                    IntCacheEntry intCache = intCache_;
                    while (intCache != null) {
                        if (intCache.dataLib.accepts(vector1.getData()) && simpleVector(vector1) && this.isValidIndex(vector1, index1, index2)) {
                            return this.accessInt(vector1, index1, index2, intCache.dataLib);
                        }
                        intCache = intCache.next_;
                    }
                }
                if ((state_ & 0b10) != 0 && simpleVector(vector1) && this.isValidIndex(vector1, index1, index2)) {
                    return accessIntBoundaryPrimitive(state_, vector1, index1, index2);
                }
            }
            if ((state_ & 0b1100) != 0 && vector instanceof RDoubleVector) {
                RDoubleVector vector1 = (RDoubleVector) vector;
                if ((state_ & 0b100) != 0) {
                    DoubleCacheEntry doubleCache = doubleCache_;
                    while (doubleCache != null) {
                        if (doubleCache.dataLib.accepts(vector1.getData()) && simpleVector(vector1) && this.isValidIndex(vector1, index1, index2)) {
                            return this.accessDouble2(vector1, index1, index2, doubleCache.dataLib);
                        }
                        doubleCache = doubleCache.next_;
                    }
                }
                if ((state_ & 0b1000) != 0 && simpleVector(vector1) && this.isValidIndex(vector1, index1, index2)) {
                    return accessDoubleBoundaryPrimitive(state_, vector1, index1, index2);
                }
            }
            if ((state_ & 0b110000) != 0 && vector instanceof RStringVector) {
                RStringVector vector1 = (RStringVector) vector;
                if ((state_ & 0b10000) != 0) {
                    StringCacheEntry stringCache = stringCache_;
                    while (stringCache != null) {
                        if (stringCache.access.supports(vector1) && simpleVector(vector1) && this.isValidIndex(vector1, index1, index2)) {
                            return this.accessString(vector1, index1, index2, stringCache.access);
                        }
                        stringCache = stringCache.next_;
                    }
                }
                if ((state_ & 0b100000) != 0 && simpleVector(vector1) && this.isValidIndex(vector1, index1, index2)) {
                    return this.accessStringGeneric(vector1, index1, index2);
                }
            }
            if ((state_ & 0b1000000) != 0 && vector instanceof RList) {
                RList vector1 = (RList) vector;
                if (simpleVector(vector1) && this.isValidIndex(vector1, index1, index2)) {
                    assert !inReplacement;
                    return this.access(vector1, index1, index2, extractElement_);
                }
            }
        }
        // fallbackGuard and executeAndSpecialize take Object parameters, so the int indices are
        // autoboxed for those calls.
        if ((state_ & 0b10000000) != 0 && fallbackGuard(vector, index1, index2)) {
            return AccessSpecial2.access(vector, index1, index2);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vector, index1, index2);
    }

    /**
     * Twin of accessIntBoundary for the primitive-index entry point, with identical steps.
     */
    @CompilerDirectives.TruffleBoundary
    private Object accessIntBoundaryPrimitive(int state_, RIntVector vector1, int index1, int index2) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulating = encapsulating_.set(this);
        try {
            VectorDataLibrary intDataLib = VECTOR_DATA_LIBRARY.getUncached(vector1.getData());
            return this.accessInt(vector1, index1, index2, intDataLib);
        } finally {
            encapsulating_.set(encapsulating);
        }
    }

    @CompilerDirectives.TruffleBoundary
    private Object accessDoubleBoundaryPrimitive(int state_, RDoubleVector vector1, int index1, int index2) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulating = encapsulating_.set(this);
        try {
            VectorDataLibrary doubleDataLib = VECTOR_DATA_LIBRARY.getUncached(vector1.getData());
            return this.accessDouble2(vector1, index1, index2, doubleDataLib);
        } finally {
            encapsulating_.set(encapsulating);
        }
    }

    /**
     * Typed entry point that returns an unboxed double and tries only the double specializations
     * 0x4 and 0x8.
     */
    @Override
    @ExplodeLoop
    public double executeDouble(RDoubleVector vector, int index1, int index2) {
        int state_ = state_0_;
        // Once the fallback bit is set, the call goes through the generic execute, the only path
        // here that checks fallbackGuard, and the Object result is unboxed.
        if ((state_ & 0b10000000) != 0) {
            return (double) execute(vector, index1, index2);
        }
        if ((state_ & 0b1100) != 0) {
            if ((state_ & 0b100) != 0) {
                DoubleCacheEntry doubleCache = doubleCache_;
                while (doubleCache != null) {
                    if (doubleCache.dataLib.accepts(vector.getData()) && simpleVector(vector) && this.isValidIndex(vector, index1, index2)) {
                        return this.accessDouble2(vector, index1, index2, doubleCache.dataLib);
                    }
                    doubleCache = doubleCache.next_;
                }
            }
            if ((state_ & 0b1000) != 0 && simpleVector(vector) && this.isValidIndex(vector, index1, index2)) {
                return accessDoubleBoundaryDouble(state_, vector, index1, index2);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // executeAndSpecialize returns Object, and the cast unboxes that result as a double.
        return (double) executeAndSpecialize(vector, index1, index2);
    }

    /**
     * Boundary variant that returns a primitive double, so the typed entry point avoids boxing on
     * the uncached path.
     */
    @CompilerDirectives.TruffleBoundary
    private double accessDoubleBoundaryDouble(int state_, RDoubleVector vector1, int index1, int index2) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulating = encapsulating_.set(this);
        try {
            VectorDataLibrary doubleDataLib = VECTOR_DATA_LIBRARY.getUncached(vector1.getData());
            return this.accessDouble2(vector1, index1, index2, doubleDataLib);
        } finally {
            encapsulating_.set(encapsulating);
        }
    }

    /**
     * Integer counterpart of executeDouble, restricted to the int specializations 0x1 and 0x2 and
     * delegating to execute once the fallback is active.
     */
    @Override
    @ExplodeLoop
    public int executeInteger(RIntVector vector, int index1, int index2) {
        int state_ = state_0_;
        if ((state_ & 0b10000000) != 0) {
            return (int) execute(vector, index1, index2);
        }
        if ((state_ & 0b11) != 0) {
            if ((state_ & 0b1) != 0) {
                IntCacheEntry intCache = intCache_;
                while (intCache != null) {
                    if (intCache.dataLib.accepts(vector.getData()) && simpleVector(vector) && this.isValidIndex(vector, index1, index2)) {
                        return this.accessInt(vector, index1, index2, intCache.dataLib);
                    }
                    intCache = intCache.next_;
                }
            }
            if ((state_ & 0b10) != 0 && simpleVector(vector) && this.isValidIndex(vector, index1, index2)) {
                return accessIntBoundaryInt(state_, vector, index1, index2);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return (int) executeAndSpecialize(vector, index1, index2);
    }

    /**
     * Boundary variant that returns a primitive int for executeInteger, with the same
     * encapsulating-node handling as the other boundary methods.
     */
    @CompilerDirectives.TruffleBoundary
    private int accessIntBoundaryInt(int state_, RIntVector vector1, int index1, int index2) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulating = encapsulating_.set(this);
        try {
            VectorDataLibrary intDataLib = VECTOR_DATA_LIBRARY.getUncached(vector1.getData());
            return this.accessInt(vector1, index1, index2, intDataLib);
        } finally {
            encapsulating_.set(encapsulating);
        }
    }

    /**
     * Returns false as soon as one typed specialization's guards hold, and true for non-Integer
     * indices, other vector types or failed guards. It does not consult state_0_. Example: an
     * RIntVector that passes simpleVector and isValidIndex yields false, so the fallback is
     * skipped even when its bit is set.
     */
    private boolean fallbackGuard(Object vector, Object index1Boxed, Object index2Boxed) {
        if ((index1Boxed instanceof Integer) && ((index2Boxed instanceof Integer))) {
            if (((vector instanceof RIntVector)) && (simpleVector(((RIntVector) vector)))) {
                int index1 = ((int) index1Boxed);
                int index2 = ((int) index2Boxed);
                if (isValidIndex(((RIntVector) vector), index1, index2)) {
                    return false;
                }
            }
            if (((vector instanceof RDoubleVector)) && (simpleVector(((RDoubleVector) vector)))) {
                int index1 = ((int) index1Boxed);
                int index2 = ((int) index2Boxed);
                if (isValidIndex(((RDoubleVector) vector), index1, index2)) {
                    return false;
                }
            }
            if (((vector instanceof RStringVector)) && (simpleVector(((RStringVector) vector)))) {
                int index1 = ((int) index1Boxed);
                int index2 = ((int) index2Boxed);
                if (isValidIndex(((RStringVector) vector), index1, index2)) {
                    return false;
                }
            }
            if (((vector instanceof RList)) && (simpleVector(((RList) vector)))) {
                int index1 = ((int) index1Boxed);
                int index2 = ((int) index2Boxed);
                // For lists the guard also requires inReplacement to be false, the same condition
                // under which the list bit is set; in replacement mode a list therefore always
                // qualifies for the fallback.
                if (isValidIndex(((RList) vector), index1, index2) && !inReplacement) {
                    assert !inReplacement;
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs in the interpreter only. Cases are tried in the order int, double, string, list and
     * then fallback, and the first whose guards hold wins. State fields are written under the
     * lock, and the lock is released before each access call.
     */
    private Object executeAndSpecialize(Object vector, Object index1Boxed, Object index2Boxed) {
        // Node.getLock supplies the lock that guards modifications to the AST, so concurrent calls
        // cannot specialize this node at the same time.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Local copies are edited and written back to the fields right after each decision,
            // before the access is performed.
            int state_ = state_0_;
            int exclude_ = exclude_0_;
            if ((index1Boxed instanceof Integer)) {
                int index1 = (int) index1Boxed;
                if ((index2Boxed instanceof Integer)) {
                    int index2 = (int) index2Boxed;
                    if (((vector instanceof RIntVector))) {
                        RIntVector vector1 = (RIntVector) vector;
                        // Unless the int cache was given up, an existing matching entry is sought
                        // first while the entries walked are counted.
                        if ((exclude_ & 0b1) == 0) {
                            int count = 0;
                            IntCacheEntry intCache = intCache_;
                            if ((state_ & 0b1)!= 0) {
                                while (intCache != null) {
                                    // Non-matching entries are skipped; if none matches, count
                                    // ends equal to the chain length and intCache ends null.
                                    if (!intCache.dataLib.accepts(vector1.getData()) || !simpleVector(vector1) || !this.isValidIndex(vector1, index1, index2)) {
                                        intCache = intCache.next_;
                                        count++;
                                    } else {
                                        break;
                                    }
                                }
                            }
                            if (intCache == null) {
                                // A new entry is added only if the guards hold and the chain is
                                // shorter than DSLConfig's typed library cache size. Example: with
                                // a size of 2 and two entries whose libraries reject the data,
                                // count is 2, no entry is added and control reaches the uncached
                                // form.
                                if (simpleVector(vector1) && this.isValidIndex(vector1, index1, index2) && count < (com.oracle.truffle.r.runtime.DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                    // The new entry is prepended: its next_ is the old head, and
                                    // it becomes intCache_ just below.
                                    intCache = super.insert(new IntCacheEntry(intCache_));
                                    // VECTOR_DATA_LIBRARY.create builds a library specialized for
                                    // this data and adopts it as a child of the entry.
                                    intCache.dataLib = intCache.insertAccessor(VECTOR_DATA_LIBRARY.create(vector1.getData()));
                                    intCache_ = intCache;
                                    state_ = state_ | 0b1;
                                    state_0_ = state_;
                                }
                            }
                            // Non-null here means either an existing match or the newly added
                            // entry; failed guards leave it null, so the uncached branch is
                            // considered.
                            if (intCache != null) {
                                lock.unlock();
                                hasLock = false;
                                return this.accessInt(vector1, index1, index2, intCache.dataLib);
                            }
                        }
                        // Uncached int form: reached when the int cache is excluded, full, or when
                        // guards failed. The guards are checked again here, and if they fail the
                        // int path is abandoned for the later cases.
                        VectorDataLibrary intDataLib = null;
                        {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node encapsulating = encapsulating_.set(this);
                            try {
                                if (simpleVector(vector1) && this.isValidIndex(vector1, index1, index2)) {
                                    intDataLib = VECTOR_DATA_LIBRARY.getUncached(vector1.getData());
                                    // Switching is permanent: the exclude bit stops later cache
                                    // building, the chain is dropped, and 0xfffffffe clears bit
                                    // 0x1 while 0x2 is set. Example: state 0b101 becomes 0b110.
                                    exclude_ = exclude_ | 0b1;
                                    exclude_0_ = exclude_;
                                    intCache_ = null;
                                    state_ = (state_ & 0xfffffffe) | 0b10;
                                    state_0_ = state_;
                                    lock.unlock();
                                    hasLock = false;
                                    return this.accessInt(vector1, index1, index2, intDataLib);
                                }
                            } finally {
                                encapsulating_.set(encapsulating);
                            }
                        }
                    }
                    // Double handling repeats the int steps with state bits 0x4 and 0x8 and
                    // exclude bit 0x2.
                    if (((vector instanceof RDoubleVector))) {
                        RDoubleVector vector1 = (RDoubleVector) vector;
                        if ((exclude_ & 0b10) == 0) {
                            int count = 0;
                            DoubleCacheEntry doubleCache = doubleCache_;
                            if ((state_ & 0b100)!= 0) {
                                while (doubleCache != null) {
                                    if (!doubleCache.dataLib.accepts(vector1.getData()) || !simpleVector(vector1) || !this.isValidIndex(vector1, index1, index2)) {
                                        doubleCache = doubleCache.next_;
                                        count++;
                                    } else {
                                        break;
                                    }
                                }
                            }
                            if (doubleCache == null) {
                                if (simpleVector(vector1) && this.isValidIndex(vector1, index1, index2) && count < (com.oracle.truffle.r.runtime.DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                    doubleCache = super.insert(new DoubleCacheEntry(doubleCache_));
                                    doubleCache.dataLib = doubleCache.insertAccessor(VECTOR_DATA_LIBRARY.create(vector1.getData()));
                                    doubleCache_ = doubleCache;
                                    state_ = state_ | 0b100;
                                    state_0_ = state_;
                                }
                            }
                            if (doubleCache != null) {
                                lock.unlock();
                                hasLock = false;
                                return this.accessDouble2(vector1, index1, index2, doubleCache.dataLib);
                            }
                        }
                        VectorDataLibrary doubleDataLib = null;
                        {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node encapsulating = encapsulating_.set(this);
                            try {
                                if (simpleVector(vector1) && this.isValidIndex(vector1, index1, index2)) {
                                    doubleDataLib = VECTOR_DATA_LIBRARY.getUncached(vector1.getData());
                                    exclude_ = exclude_ | 0b10;
                                    exclude_0_ = exclude_;
                                    doubleCache_ = null;
                                    // 0xfffffffb clears the cached double bit 0x4 before 0x8 is
                                    // set.
                                    state_ = (state_ & 0xfffffffb) | 0b1000;
                                    state_0_ = state_;
                                    lock.unlock();
                                    hasLock = false;
                                    return this.accessDouble2(vector1, index1, index2, doubleDataLib);
                                }
                            } finally {
                                encapsulating_.set(encapsulating);
                            }
                        }
                    }
                    // String handling follows the same pattern with bits 0x10 and 0x20 and exclude
                    // bit 0x4, but it caches a VectorAccess instead of a library.
                    if (((vector instanceof RStringVector))) {
                        RStringVector vector1 = (RStringVector) vector;
                        if ((exclude_ & 0b100) == 0) {
                            int count = 0;
                            StringCacheEntry stringCache = stringCache_;
                            if ((state_ & 0b10000)!= 0) {
                                while (stringCache != null) {
                                    if (!stringCache.access.supports(vector1) || !simpleVector(vector1) || !this.isValidIndex(vector1, index1, index2)) {
                                        stringCache = stringCache.next_;
                                        count++;
                                    } else {
                                        break;
                                    }
                                }
                            }
                            if (stringCache == null) {
                                {
                                        // The candidate accessor comes from the vector's own
                                        // access() and is adopted into this node before its
                                        // supports check runs.
                                        com.oracle.truffle.r.runtime.data.nodes.VectorAccess access = super.insert((vector1.access()));
                                        // The entry limit for strings is the fixed value 3, not
                                        // the DSLConfig size used for int and double.
                                        if (access.supports(vector1) && simpleVector(vector1) && this.isValidIndex(vector1, index1, index2) && count < 3) {
                                            stringCache = super.insert(new StringCacheEntry(stringCache_));
                                            stringCache.access = stringCache.insertAccessor((access));
                                            stringCache_ = stringCache;
                                            state_ = state_ | 0b10000;
                                            state_0_ = state_;
                                        }
                                }
                            }
                            if (stringCache != null) {
                                lock.unlock();
                                hasLock = false;
                                return this.accessString(vector1, index1, index2, stringCache.access);
                            }
                        }
                        // The generic string form is reached after exclude bit 0x4 is set or when
                        // no entry could be added; it still requires both guards to hold.
                        if (simpleVector(vector1) && this.isValidIndex(vector1, index1, index2)) {
                            exclude_ = exclude_ | 0b100;
                            exclude_0_ = exclude_;
                            stringCache_ = null;
                            // 0xffffffef clears the cached string bit 0x10 while 0x20 is set.
                            state_ = (state_ & 0xffffffef) | 0b100000;
                            state_0_ = state_;
                            lock.unlock();
                            hasLock = false;
                            return this.accessStringGeneric(vector1, index1, index2);
                        }
                    }
                    // The list specialization is allowed only outside replacement mode and keeps a
                    // single ExtractListElement child rather than a chain.
                    if (((vector instanceof RList))) {
                        RList vector1 = (RList) vector;
                        if (simpleVector(vector1) && this.isValidIndex(vector1, index1, index2)) {
                            if (!inReplacement) {
                                extractElement_ = super.insert((ExtractListElement.create()));
                                state_ = state_ | 0b1000000;
                                state_0_ = state_;
                                lock.unlock();
                                hasLock = false;
                                return this.access(vector1, index1, index2, extractElement_);
                            }
                        }
                    }
                }
            }
            // When nothing matched, the fallback bit is added without clearing any other bit, so
            // the typed paths stay active alongside it.
            state_ = state_ | 0b10000000;
            state_0_ = state_;
            lock.unlock();
            hasLock = false;
            // Every path that reaches this point, including non-Integer indices and unsupported
            // vector types, is answered by the general AccessSpecial2.access.
            return AccessSpecial2.access(vector, index1Boxed, index2Boxed);
        } finally {
            // Each normal return clears hasLock after unlocking, so this unlock runs only when an
            // exception occurs while the lock is held, and an exception from an access call after
            // unlocking does not unlock a second time.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED with no bits set, MONOMORPHIC when exactly one bit is set and no chain
     * has more than one entry, and POLYMORPHIC otherwise.
     */
    @Override
    public NodeCost getCost() {
        int state_ = state_0_;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // state & (state - 1) clears the lowest set bit, so the result is zero only when exactly
        // one bit is set. Example: 0b100 & 0b011 = 0, but 0b101 & 0b100 = 0b100.
        if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
            IntCacheEntry intCache__ = intCache_;
            DoubleCacheEntry doubleCache__ = doubleCache_;
            StringCacheEntry stringCache__ = stringCache_;
            // A single active bit whose chain holds two or more entries still counts as
            // polymorphic.
            if ((intCache__ == null || intCache__.next_ == null)
                        && (doubleCache__ == null || doubleCache__.next_ == null)
                        && (stringCache__ == null || stringCache__.next_ == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Factory used in place of the private constructor; the result is typed as the abstract
     * SubscriptSpecial2.
     */
    public static SubscriptSpecial2 create(boolean inReplacement) {
        return new SubscriptSpecial2NodeGen(inReplacement);
    }

    /**
     * Resolved once and shared by all instances; it supplies both the cached libraries from create
     * and the uncached ones from getUncached.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * One link in the int cache chain; as a Node it adopts its library and its successor, so both
     * become part of the AST.
     */
    @GeneratedBy(SubscriptSpecial2.class)
    private static final class IntCacheEntry extends Node {

        @Child IntCacheEntry next_;
        /**
         * Assigned right after construction, under the lock, through insertAccessor.
         */
        @Child VectorDataLibrary dataLib;

        IntCacheEntry(IntCacheEntry next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            // Entries report NONE because the owning node's getCost already accounts for the chain
            // lengths.
            return NodeCost.NONE;
        }

        /**
         * Node.insert is protected, and Java lets the outer class call it only on references of
         * its own type, so this wrapper lets executeAndSpecialize adopt a child into the entry.
         */
        protected <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
    /**
     * Link in the double cache chain, laid out like the int entry.
     */
    @GeneratedBy(SubscriptSpecial2.class)
    private static final class DoubleCacheEntry extends Node {

        @Child DoubleCacheEntry next_;
        @Child VectorDataLibrary dataLib;

        DoubleCacheEntry(DoubleCacheEntry next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        protected <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
    /**
     * Link in the string cache chain; it holds a VectorAccess instead of a library.
     */
    @GeneratedBy(SubscriptSpecial2.class)
    private static final class StringCacheEntry extends Node {

        @Child StringCacheEntry next_;
        /**
         * Accessor taken from the first vector's access() when the entry was created; later
         * vectors reuse it only if supports accepts them.
         */
        @Child com.oracle.truffle.r.runtime.data.nodes.VectorAccess access;

        StringCacheEntry(StringCacheEntry next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        protected <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
}
