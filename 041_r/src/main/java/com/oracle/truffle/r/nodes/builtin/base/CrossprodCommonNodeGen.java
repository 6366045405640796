/*
 * Dispatches R's crossprod on two arguments to one of six specialization bodies inherited from
 * CrossprodCommon, and records which ones are active in a packed int state. execute reads that
 * state, repeats the implicit casts it records for each argument, and walks chains of cached child
 * nodes; any miss falls back to executeAndSpecialize. That method holds the node lock and tries
 * the specializations in a fixed order. The first one that fits gets its cached nodes built and
 * linked, and specializationState and excludeState are updated before the body runs without the
 * lock. The double-matrix cases first use library nodes cached per data representation; once that
 * cache is full, they switch permanently to uncached library lookups behind a Truffle boundary.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.GetReadonlyData;
import com.oracle.truffle.r.runtime.data.nodes.ShareObjectNode;
import com.oracle.truffle.r.runtime.data.nodes.UnShareObjectNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CrossprodCommon.class)
public final class CrossprodCommonNodeGen extends CrossprodCommon {

    /**
     * Resolved once for the class. create yields a library specialized to the data object it is
     * given and is used by the cached variants; getUncached yields a generic one and is used by
     * the slow variants on every call.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bit layout: bit 0 is the cached-library double pair, bit 1 the uncached double pair, bit 2
     * the abstract-vector pair, bit 3 the cached-library double x with NULL y, bit 4 its uncached
     * form, and bit 5 an abstract x with NULL y. Bits 6-7 hold x's implicit double cast code and
     * bits 8-9 y's. Bits 10-16 hold x's abstract-vector cast code and bits 17-23 y's. Cast fields
     * are shared by the cases that convert the same argument to the same type.
     */
    @CompilationFinal private volatile int specializationState;
    /**
     * Bit 0 is set once the uncached double-pair variant exists, and bit 1 once the uncached
     * double/NULL variant exists. A set bit stops executeAndSpecialize from adding to the matching
     * cached-library chain, which is dropped at that same moment. Neither bit is cleared anywhere
     * in this class.
     */
    @CompilationFinal private volatile int excludeState;

    /**
     * Head of the cached-library double-pair chain, newest entry first. executeAndSpecialize stops
     * adding entries once the walked count reaches DSLConfig.getTypedVectorDataLibraryCacheSize().
     */
    @Child private Crossprod0Data crossprod0Cache;
    /**
     * Chain for the uncached double pair. Its entries hold only dimension nodes and a multiplier,
     * because libraries are fetched per call.
     */
    @Child private Crossprod1Data crossprod1Cache;
    /**
     * Multiplier for the abstract-vector pair. It is replaced by a fresh node each time
     * executeAndSpecialize reaches that case.
     */
    @Child private MatMult crossprod2MatMult;
    /**
     * Cached-library chain for a double matrix x with NULL y, with the same size cap as
     * crossprod0Cache.
     */
    @Child private CrossprodDoubleMatrix0Data crossprodDoubleMatrix0Cache;
    /**
     * Uncached-library chain for a double matrix x with NULL y.
     */
    @Child private CrossprodDoubleMatrix1Data crossprodDoubleMatrix1Cache;
    /**
     * Single entry rather than a chain, for any abstract vector x with NULL y.
     */
    @Child private Crossprod3Data crossprod3Cache;

    /**
     * Private; instances are obtained through create, and transposeX goes straight to
     * CrossprodCommon.
     */
    private CrossprodCommonNodeGen(boolean transposeX) {
        super(transposeX);
    }

    /**
     * Fast path: state is read once, so every test below sees one snapshot. ExplodeLoop lets the
     * compiler unroll the chain walks.
     */
    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object xValue, Object yValue) {
        int state = specializationState;
        // Bits 0 or 1 mean a double-pair case is active, so both arguments must convert to
        // RDoubleVector using the cast codes stored for them.
        if ((state & 0b11) != 0 /* is-active crossprod(RDoubleVector, RDoubleVector) || crossprod(RDoubleVector, RDoubleVector) */) {
            // The 2-bit field is shifted down to a cast code. For example, if bits 6-7 hold 01,
            // (state & 0b11000000) >>> 6 gives 1, and only that recorded conversion is tried on x.
            if (RTypesGen.isImplicitRDoubleVector((state & 0b11000000) >>> 6, xValue)) {
                RDoubleVector x = RTypesGen.asImplicitRDoubleVector((state & 0b11000000) >>> 6, xValue);
                if (RTypesGen.isImplicitRDoubleVector((state & 0b1100000000) >>> 8, yValue)) {
                    RDoubleVector y = RTypesGen.asImplicitRDoubleVector((state & 0b1100000000) >>> 8, yValue);
                    if ((state & 0b1) != 0 /* is-active crossprod(RDoubleVector, RDoubleVector) */) {
                        Crossprod0Data s = crossprod0Cache;
                        while (s != null) {
                            // An entry is reused only if both cached libraries accept the current
                            // data objects and both arguments carry matrix dimensions; otherwise
                            // the older entry in next_ is tested.
                            if ((s.xDataLib_.accepts(x.getData())) && (s.yDataLib_.accepts(y.getData())) && s.getXDimsNode_.isMatrix(x) && s.getYDimsNode_.isMatrix(y)) {
                                return crossprod(x, y, s.xDataLib_, s.yDataLib_, s.getXDimsNode_, s.getYDimsNode_, s.matMult_);
                            }
                            s = s.next_;
                        }
                    }
                    // Reached when no cached-library entry matched or that variant is inactive.
                    // These entries test only the dimensions, since their libraries are looked up
                    // on each call.
                    if ((state & 0b10) != 0 /* is-active crossprod(RDoubleVector, RDoubleVector) */) {
                        Crossprod1Data s = crossprod1Cache;
                        while (s != null) {
                            if (s.getXDimsNode_.isMatrix(x) && s.getYDimsNode_.isMatrix(y)) {
                                // Goes through a boundary method because the uncached library
                                // lookups are kept out of compiled code.
                                return crossprod1Boundary(state, s, x, y);
                            }
                            s = s.next_;
                        }
                    }
                }
            }
        }
        // Abstract-vector pair: the 7-bit cast codes at bits 10-16 and 17-23 convert each
        // argument. The case has no other guard, so the one multiplier node is used directly.
        if ((state & 0b100) != 0 /* is-active crossprod(RAbstractVector, RAbstractVector) */) {
            if (RTypesGen.isImplicitRAbstractVector((state & 0b11111110000000000) >>> 10, xValue)) {
                RAbstractVector x = RTypesGen.asImplicitRAbstractVector((state & 0b11111110000000000) >>> 10, xValue);
                if (RTypesGen.isImplicitRAbstractVector((state & 0b111111100000000000000000) >>> 17, yValue)) {
                    RAbstractVector y = RTypesGen.asImplicitRAbstractVector((state & 0b111111100000000000000000) >>> 17, yValue);
                    return crossprod(x, y, crossprod2MatMult);
                }
            }
        }
        // The NULL-y cases (bits 3-5) are tested only after the two-vector cases have not
        // returned.
        if ((state & 0b111000) != 0 /* is-active crossprodDoubleMatrix(RDoubleVector, RNull) || crossprod(RAbstractVector, RNull) */) {
            if (RTypes.isRNull(yValue)) {
                RNull y = RTypes.asRNull(yValue);
                if ((state & 0b11000) != 0 /* is-active crossprodDoubleMatrix(RDoubleVector, RNull) */) {
                    // Reuses the x double cast field at bits 6-7, which the double-pair cases
                    // write as well.
                    if (RTypesGen.isImplicitRDoubleVector((state & 0b11000000) >>> 6, xValue)) {
                        RDoubleVector x = RTypesGen.asImplicitRDoubleVector((state & 0b11000000) >>> 6, xValue);
                        if ((state & 0b1000) != 0 /* is-active crossprodDoubleMatrix(RDoubleVector, RNull) */) {
                            CrossprodDoubleMatrix0Data s = crossprodDoubleMatrix0Cache;
                            while (s != null) {
                                // Only x is guarded because y is NULL: the entry's library must
                                // accept x's data, and x must be a matrix.
                                if ((s.xDataLib_.accepts(x.getData())) && s.getDimsNode_.isMatrix(x)) {
                                    return crossprodDoubleMatrix(x, y, s.xDataLib_, s.getReadonlyData_, s.getDimsNode_, s.getResultDimsNode_, s.matMult_);
                                }
                                s = s.next_;
                            }
                        }
                        if ((state & 0b10000) != 0 /* is-active crossprodDoubleMatrix(RDoubleVector, RNull) */) {
                            CrossprodDoubleMatrix1Data s = crossprodDoubleMatrix1Cache;
                            while (s != null) {
                                if (s.getDimsNode_.isMatrix(x)) {
                                    // Same boundary reason as the double-pair slow case: the
                                    // library for x is fetched uncached.
                                    return crossprodDoubleMatrix1Boundary(state, s, x, y);
                                }
                                s = s.next_;
                            }
                        }
                    }
                }
                // Uses x's abstract-vector cast field at bits 10-16, which is shared with the
                // abstract-pair case.
                if ((state & 0b100000) != 0 /* is-active crossprod(RAbstractVector, RNull) */) {
                    if (RTypesGen.isImplicitRAbstractVector((state & 0b11111110000000000) >>> 10, xValue)) {
                        RAbstractVector x = RTypesGen.asImplicitRAbstractVector((state & 0b11111110000000000) >>> 10, xValue);
                        Crossprod3Data s = crossprod3Cache;
                        // If the entry is not present, control falls through to respecialization
                        // below.
                        if (s != null) {
                            return crossprod(x, y, s.shareObjectNode_, s.unShareObjectNode_, s.matMult_);
                        }
                    }
                }
            }
        }
        // No active case matched. Compiled code that assumed the current state is invalidated, and
        // specialization continues in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue, yValue);
    }

    /**
     * Marks this node as the encapsulating node so that uncached library calls are attributed to
     * it, fetches generic libraries for both data objects, and restores the previous encapsulating
     * node in finally, even if the body throws.
     */
    @TruffleBoundary
    private Object crossprod1Boundary(int state, Crossprod1Data s, RDoubleVector x, RDoubleVector y) {
        Node fallback = (EncapsulatingNodeReference.getCurrent()).set(this);
        try {
            VectorDataLibrary xDataLib_ = VECTOR_DATA_LIBRARY.getUncached(x.getData());
            VectorDataLibrary yDataLib_ = VECTOR_DATA_LIBRARY.getUncached(y.getData());
            return crossprod(x, y, xDataLib_, yDataLib_, s.getXDimsNode_, s.getYDimsNode_, s.matMult_);
        } finally {
            (EncapsulatingNodeReference.getCurrent()).set(fallback);
        }
    }

    /**
     * Same pattern as crossprod1Boundary for a NULL y, where only x needs a library.
     */
    @TruffleBoundary
    private Object crossprodDoubleMatrix1Boundary(int state, CrossprodDoubleMatrix1Data s, RDoubleVector x, RNull y) {
        Node fallback = (EncapsulatingNodeReference.getCurrent()).set(this);
        try {
            VectorDataLibrary xDataLib_ = VECTOR_DATA_LIBRARY.getUncached(x.getData());
            return crossprodDoubleMatrix(x, y, xDataLib_, s.getReadonlyData_, s.getDimsNode_, s.getResultDimsNode_, s.matMult_);
        } finally {
            (EncapsulatingNodeReference.getCurrent()).set(fallback);
        }
    }

    /**
     * Tries the cases in order: cached-library double pair, uncached double pair, abstract pair,
     * cached-library double with NULL y, its uncached form, and abstract x with NULL y. The first
     * whose guards pass has its nodes inserted and its bits published before the body runs.
     */
    private Object executeAndSpecialize(Object xValue, Object yValue) {
        Lock lock = getLock();
        // Tells whether the lock is still held. Each branch that returns unlocks first, so the
        // body runs without the lock, and it clears this flag so finally does not unlock a second
        // time.
        boolean hasLock = true;
        lock.lock();
        try {
            // Changes are made to these local copies and written back to the volatile fields only
            // once a branch has settled.
            int state = specializationState;
            int exclude = excludeState;
            int implicitRDoubleVectorCast1;
            // Returns 0 when x cannot become an RDoubleVector; otherwise it returns a nonzero cast
            // code, which is stored in the state so execute repeats the same conversion.
            if ((implicitRDoubleVectorCast1 = RTypesGen.specializeImplicitRDoubleVector(xValue)) != 0) {
                RDoubleVector x = RTypesGen.asImplicitRDoubleVector(implicitRDoubleVectorCast1, xValue);
                int implicitRDoubleVectorCast2;
                if ((implicitRDoubleVectorCast2 = RTypesGen.specializeImplicitRDoubleVector(yValue)) != 0) {
                    RDoubleVector y = RTypesGen.asImplicitRDoubleVector(implicitRDoubleVectorCast2, yValue);
                    // Skipped permanently once the uncached double-pair variant has retired this
                    // one.
                    if ((exclude & 0b1) == 0 /* only-active crossprod(RDoubleVector, RDoubleVector) || crossprod(RDoubleVector, RDoubleVector) */) {
                        // Counts the entries walked, so the chain cannot grow past the typed
                        // library cache size.
                        int crossprod_fast1_count_ = 0;
                        Crossprod0Data s = crossprod0Cache;
                        if ((state & 0b1) != 0 /* is-active crossprod(RDoubleVector, RDoubleVector) */) {
                            while (s != null) {
                                if ((s.xDataLib_.accepts(x.getData())) && (s.yDataLib_.accepts(y.getData())) && s.getXDimsNode_.isMatrix(x) && s.getYDimsNode_.isMatrix(y)) {
                                    break;
                                }
                                s = s.next_;
                                crossprod_fast1_count_++;
                            }
                        }
                        // No reusable entry. Dimension nodes are inserted and tested first, so a
                        // non-matrix argument adds no entry and control moves on.
                        if (s == null) {
                            SpecialAttributesFunctions.GetDimAttributeNode getXDimsNode__ = super.insert(SpecialAttributesFunctions.GetDimAttributeNode.create());
                            if (getXDimsNode__.isMatrix(x)) {
                                SpecialAttributesFunctions.GetDimAttributeNode getYDimsNode__ = super.insert(SpecialAttributesFunctions.GetDimAttributeNode.create());
                                if (getYDimsNode__.isMatrix(y)) {
                                    // Worked example: with a cache size of 4 and four non-matching
                                    // entries walked, the count is 4, so the test fails, s stays
                                    // null, and the uncached variant below is tried.
                                    if (crossprod_fast1_count_ < (com.oracle.truffle.r.runtime.DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                        // The new entry takes the old head as next_ and becomes
                                        // the head, so the chain stays ordered newest first.
                                        s = super.insert(new Crossprod0Data(crossprod0Cache));
                                        s.xDataLib_ = s.insertAccessor(VECTOR_DATA_LIBRARY.create(x.getData()));
                                        s.yDataLib_ = s.insertAccessor(VECTOR_DATA_LIBRARY.create(y.getData()));
                                        s.getXDimsNode_ = s.insertAccessor(getXDimsNode__);
                                        s.getYDimsNode_ = s.insertAccessor(getYDimsNode__);
                                        s.matMult_ = s.insertAccessor(MatMult.MatMultAsDouble.create(false));
                                        crossprod0Cache = s;
                                        // Each cast code is shifted into its field and ORed with
                                        // the codes already recorded, together with the active
                                        // bit.
                                        state = state | (implicitRDoubleVectorCast1 << 6) /* add-active crossprod(RDoubleVector, RDoubleVector) */;
                                        state = state | (implicitRDoubleVectorCast2 << 8) /* add-active crossprod(RDoubleVector, RDoubleVector) */;
                                        state = state | 0b1 /* add-active crossprod(RDoubleVector, RDoubleVector) || crossprod(RDoubleVector, RDoubleVector) */;
                                        specializationState = state;
                                    }
                                }
                            }
                        } else {
                            // An existing entry matched, for example when this argument's cast
                            // code was not yet recorded. Only the state bits are added; no nodes
                            // are built.
                            state = state | (implicitRDoubleVectorCast1 << 6) /* add-active crossprod(RDoubleVector, RDoubleVector) */;
                            state = state | (implicitRDoubleVectorCast2 << 8) /* add-active crossprod(RDoubleVector, RDoubleVector) */;
                            state = state | 0b1 /* add-active crossprod(RDoubleVector, RDoubleVector) || crossprod(RDoubleVector, RDoubleVector) */;
                            specializationState = state;
                        }
                        // Unlock before the multiplication runs, and clear hasLock so finally
                        // skips its unlock.
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            return crossprod(x, y, s.xDataLib_, s.yDataLib_, s.getXDimsNode_, s.getYDimsNode_, s.matMult_);
                        }
                    }
                    // This variant keeps no libraries in its entries; they are fetched here and
                    // passed straight to the body.
                    VectorDataLibrary xDataLib_ = null;
                    VectorDataLibrary yDataLib_ = null;
                    // Uncached library calls in this block are attributed to this node, and
                    // finally restores the previous encapsulating node.
                    Node fallback = (EncapsulatingNodeReference.getCurrent()).set(this);
                    try {
                        int crossprod_slow1_count_ = 0;
                        Crossprod1Data s = crossprod1Cache;
                        if ((state & 0b10) != 0 /* is-active crossprod(RDoubleVector, RDoubleVector) */) {
                            while (s != null) {
                                if (s.getXDimsNode_.isMatrix(x) && s.getYDimsNode_.isMatrix(y)) {
                                    xDataLib_ = VECTOR_DATA_LIBRARY.getUncached(x.getData());
                                    yDataLib_ = VECTOR_DATA_LIBRARY.getUncached(y.getData());
                                    break;
                                }
                                s = s.next_;
                                crossprod_slow1_count_++;
                            }
                        }
                        // Same construction as the cached variant, except that libraries are
                        // fetched uncached instead of being stored in the entry.
                        if (s == null) {
                            SpecialAttributesFunctions.GetDimAttributeNode getXDimsNode__ = super.insert(SpecialAttributesFunctions.GetDimAttributeNode.create());
                            if (getXDimsNode__.isMatrix(x)) {
                                SpecialAttributesFunctions.GetDimAttributeNode getYDimsNode__ = super.insert(SpecialAttributesFunctions.GetDimAttributeNode.create());
                                if (getYDimsNode__.isMatrix(y)) {
                                    if (crossprod_slow1_count_ < (com.oracle.truffle.r.runtime.DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                        s = super.insert(new Crossprod1Data(crossprod1Cache));
                                        xDataLib_ = VECTOR_DATA_LIBRARY.getUncached(x.getData());
                                        yDataLib_ = VECTOR_DATA_LIBRARY.getUncached(y.getData());
                                        s.getXDimsNode_ = s.insertAccessor(getXDimsNode__);
                                        s.getYDimsNode_ = s.insertAccessor(getYDimsNode__);
                                        s.matMult_ = s.insertAccessor(MatMult.MatMultAsDouble.create(false));
                                        crossprod1Cache = s;
                                        // Each new uncached entry retires the cached-library
                                        // variant. The exclude bit blocks it from specializing
                                        // again, its chain is dropped, and 0xfffffffe clears only
                                        // bit 0, so execute goes straight to this variant.
                                        exclude = exclude | 0b1 /* add-exclude crossprod(RDoubleVector, RDoubleVector) */;
                                        excludeState = exclude;
                                        crossprod0Cache = null;
                                        state = state & 0xfffffffe /* remove-active crossprod(RDoubleVector, RDoubleVector) */;
                                        state = state | (implicitRDoubleVectorCast1 << 6) /* add-active crossprod(RDoubleVector, RDoubleVector) */;
                                        state = state | (implicitRDoubleVectorCast2 << 8) /* add-active crossprod(RDoubleVector, RDoubleVector) */;
                                        state = state | 0b10 /* add-active crossprod(RDoubleVector, RDoubleVector) */;
                                        specializationState = state;
                                    }
                                }
                            }
                        } else {
                            state = state | (implicitRDoubleVectorCast1 << 6) /* add-active crossprod(RDoubleVector, RDoubleVector) */;
                            state = state | (implicitRDoubleVectorCast2 << 8) /* add-active crossprod(RDoubleVector, RDoubleVector) */;
                            state = state | 0b10 /* add-active crossprod(RDoubleVector, RDoubleVector) */;
                            specializationState = state;
                        }
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            return crossprod(x, y, xDataLib_, yDataLib_, s.getXDimsNode_, s.getYDimsNode_, s.matMult_);
                        }
                    } finally {
                        (EncapsulatingNodeReference.getCurrent()).set(fallback);
                    }
                }
            }
            // Abstract-vector pair, reached when neither double-pair variant returned. It has no
            // guards, so a new multiplier replaces crossprod2MatMult and both cast codes are
            // recorded.
            int implicitRAbstractVectorCast1;
            if ((implicitRAbstractVectorCast1 = RTypesGen.specializeImplicitRAbstractVector(xValue)) != 0) {
                RAbstractVector x = RTypesGen.asImplicitRAbstractVector(implicitRAbstractVectorCast1, xValue);
                int implicitRAbstractVectorCast2;
                if ((implicitRAbstractVectorCast2 = RTypesGen.specializeImplicitRAbstractVector(yValue)) != 0) {
                    RAbstractVector y = RTypesGen.asImplicitRAbstractVector(implicitRAbstractVectorCast2, yValue);
                    crossprod2MatMult = super.insert(MatMultNodeGen.create(false));
                    state = state | (implicitRAbstractVectorCast1 << 10) /* add-active crossprod(RAbstractVector, RAbstractVector) */;
                    state = state | (implicitRAbstractVectorCast2 << 17) /* add-active crossprod(RAbstractVector, RAbstractVector) */;
                    state = state | 0b100 /* add-active crossprod(RAbstractVector, RAbstractVector) */;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return crossprod(x, y, crossprod2MatMult);
                }
            }
            // The NULL-y cases are reached only when the abstract-pair branch did not return.
            if (RTypes.isRNull(yValue)) {
                RNull y = RTypes.asRNull(yValue);
                int implicitRDoubleVectorCast1_;
                if ((implicitRDoubleVectorCast1_ = RTypesGen.specializeImplicitRDoubleVector(xValue)) != 0) {
                    RDoubleVector x = RTypesGen.asImplicitRDoubleVector((implicitRDoubleVectorCast1_), xValue);
                    // Bit 1 of exclude retires the cached-library NULL-y variant once its uncached
                    // form exists.
                    if ((exclude & 0b10) == 0 /* only-active crossprodDoubleMatrix(RDoubleVector, RNull) */) {
                        int crossprod_fast2_count_ = 0;
                        CrossprodDoubleMatrix0Data s = crossprodDoubleMatrix0Cache;
                        if ((state & 0b1000) != 0 /* is-active crossprodDoubleMatrix(RDoubleVector, RNull) */) {
                            while (s != null) {
                                if ((s.xDataLib_.accepts(x.getData())) && s.getDimsNode_.isMatrix(x)) {
                                    break;
                                }
                                s = s.next_;
                                crossprod_fast2_count_++;
                            }
                        }
                        if (s == null) {
                            SpecialAttributesFunctions.GetDimAttributeNode getDimsNode__ = super.insert(SpecialAttributesFunctions.GetDimAttributeNode.create());
                            if (getDimsNode__.isMatrix(x)) {
                                // Same size cap as the double pair: a full chain leaves s null,
                                // and the uncached form below is tried.
                                if (crossprod_fast2_count_ < (com.oracle.truffle.r.runtime.DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                    s = super.insert(new CrossprodDoubleMatrix0Data(crossprodDoubleMatrix0Cache));
                                    s.xDataLib_ = s.insertAccessor(VECTOR_DATA_LIBRARY.create(x.getData()));
                                    s.getReadonlyData_ = s.insertAccessor(GetReadonlyData.Double.create());
                                    s.getDimsNode_ = s.insertAccessor(getDimsNode__);
                                    s.getResultDimsNode_ = s.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                                    s.matMult_ = s.insertAccessor(MatMult.MatMultAsDouble.create(false));
                                    crossprodDoubleMatrix0Cache = s;
                                    state = state | (implicitRDoubleVectorCast1_ << 6) /* add-active crossprodDoubleMatrix(RDoubleVector, RNull) */;
                                    state = state | 0b1000 /* add-active crossprodDoubleMatrix(RDoubleVector, RNull) */;
                                    specializationState = state;
                                }
                            }
                        } else {
                            state = state | (implicitRDoubleVectorCast1_ << 6) /* add-active crossprodDoubleMatrix(RDoubleVector, RNull) */;
                            state = state | 0b1000 /* add-active crossprodDoubleMatrix(RDoubleVector, RNull) */;
                            specializationState = state;
                        }
                        // Lock handling matches the double-pair branch: unlock, clear the flag,
                        // then run the body.
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            return crossprodDoubleMatrix(x, y, s.xDataLib_, s.getReadonlyData_, s.getDimsNode_, s.getResultDimsNode_, s.matMult_);
                        }
                    }
                    VectorDataLibrary xDataLib_ = null;
                    Node fallback = (EncapsulatingNodeReference.getCurrent()).set(this);
                    try {
                        int crossprod_slow2_count_ = 0;
                        CrossprodDoubleMatrix1Data s = crossprodDoubleMatrix1Cache;
                        if ((state & 0b10000) != 0 /* is-active crossprodDoubleMatrix(RDoubleVector, RNull) */) {
                            while (s != null) {
                                if (s.getDimsNode_.isMatrix(x)) {
                                    // The library is fetched uncached on a match, just as
                                    // crossprodDoubleMatrix1Boundary does on the fast path.
                                    xDataLib_ = VECTOR_DATA_LIBRARY.getUncached(x.getData());
                                    break;
                                }
                                s = s.next_;
                                crossprod_slow2_count_++;
                            }
                        }
                        if (s == null) {
                            SpecialAttributesFunctions.GetDimAttributeNode getDimsNode__ = super.insert(SpecialAttributesFunctions.GetDimAttributeNode.create());
                            if (getDimsNode__.isMatrix(x)) {
                                if (crossprod_slow2_count_ < (com.oracle.truffle.r.runtime.DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                    s = super.insert(new CrossprodDoubleMatrix1Data(crossprodDoubleMatrix1Cache));
                                    xDataLib_ = VECTOR_DATA_LIBRARY.getUncached(x.getData());
                                    s.getReadonlyData_ = s.insertAccessor(GetReadonlyData.Double.create());
                                    s.getDimsNode_ = s.insertAccessor(getDimsNode__);
                                    s.getResultDimsNode_ = s.insertAccessor(SpecialAttributesFunctions.GetDimAttributeNode.create());
                                    s.matMult_ = s.insertAccessor(MatMult.MatMultAsDouble.create(false));
                                    crossprodDoubleMatrix1Cache = s;
                                    // Mirrors the double-pair case: bit 1 of exclude is set, the
                                    // cached chain is dropped, and 0xfffffff7 clears only bit 3.
                                    exclude = exclude | 0b10 /* add-exclude crossprodDoubleMatrix(RDoubleVector, RNull) */;
                                    excludeState = exclude;
                                    crossprodDoubleMatrix0Cache = null;
                                    state = state & 0xfffffff7 /* remove-active crossprodDoubleMatrix(RDoubleVector, RNull) */;
                                    state = state | (implicitRDoubleVectorCast1_ << 6) /* add-active crossprodDoubleMatrix(RDoubleVector, RNull) */;
                                    state = state | 0b10000 /* add-active crossprodDoubleMatrix(RDoubleVector, RNull) */;
                                    specializationState = state;
                                }
                            }
                        } else {
                            state = state | (implicitRDoubleVectorCast1_ << 6) /* add-active crossprodDoubleMatrix(RDoubleVector, RNull) */;
                            state = state | 0b10000 /* add-active crossprodDoubleMatrix(RDoubleVector, RNull) */;
                            specializationState = state;
                        }
                        if (s != null) {
                            lock.unlock();
                            hasLock = false;
                            return crossprodDoubleMatrix(x, y, xDataLib_, s.getReadonlyData_, s.getDimsNode_, s.getResultDimsNode_, s.matMult_);
                        }
                    } finally {
                        (EncapsulatingNodeReference.getCurrent()).set(fallback);
                    }
                }
                // Last NULL-y case, open to any x that can be cast to an abstract vector. A fresh
                // entry replaces crossprod3Cache each time this is reached.
                int implicitRAbstractVectorCast1_;
                if ((implicitRAbstractVectorCast1_ = RTypesGen.specializeImplicitRAbstractVector(xValue)) != 0) {
                    RAbstractVector x = RTypesGen.asImplicitRAbstractVector((implicitRAbstractVectorCast1_), xValue);
                    {
                        Crossprod3Data next_0 = (super.insert(new Crossprod3Data()));
                        next_0.shareObjectNode_ = next_0.insertAccessor(ShareObjectNode.create());
                        next_0.unShareObjectNode_ = next_0.insertAccessor(UnShareObjectNode.create());
                        next_0.matMult_ = next_0.insertAccessor(MatMultNodeGen.create(false));
                        crossprod3Cache = next_0;
                        state = state | (implicitRAbstractVectorCast1_ << 10) /* add-active crossprod(RAbstractVector, RNull) */;
                        state = state | 0b100000 /* add-active crossprod(RAbstractVector, RNull) */;
                        specializationState = state;
                    }
                    lock.unlock();
                    hasLock = false;
                    // Reads the field just assigned, so the body uses the entry built above.
                    return crossprod(x, y, crossprod3Cache.shareObjectNode_, crossprod3Cache.unShareObjectNode_, crossprod3Cache.matMult_);
                }
            }
            // No branch returned: the arguments passed none of the type, matrix or cache-size
            // guards. Both child slots are null because the values arrive as execute parameters,
            // not from child nodes.
            throw new UnsupportedSpecializationException(this, new Node[]{
                null,
                null
            }, new Object[]{
                xValue,
                yValue
            });
        } finally {
            // Unlocks only if no branch already did, which covers exceptions thrown while
            // specializing.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * UNINITIALIZED when none of bits 0-5 is set. The test m & (m - 1) == 0 means at most one case
     * bit is set: 0b000100 & 0b000011 = 0 is one case, while 0b000101 & 0b000100 = 0b000100 is two
     * cases and so POLYMORPHIC. A single case is MONOMORPHIC only if every chain holds at most one
     * entry.
     */
    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & 0b111111 & ((state & 0b111111) - 1)) == 0) {
                Crossprod0Data crossprod0__cache = crossprod0Cache;
                Crossprod1Data crossprod1__cache = crossprod1Cache;
                CrossprodDoubleMatrix0Data crossprodDoubleMatrix0__cache = crossprodDoubleMatrix0Cache;
                CrossprodDoubleMatrix1Data crossprodDoubleMatrix1__cache = crossprodDoubleMatrix1Cache;
                if ((crossprod0__cache == null || crossprod0__cache.next_ == null) && (crossprod1__cache == null || crossprod1__cache.next_ == null) && (crossprodDoubleMatrix0__cache == null || crossprodDoubleMatrix0__cache.next_ == null) && (crossprodDoubleMatrix1__cache == null || crossprodDoubleMatrix1__cache.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Cached-library double-pair entry: libraries created for the data objects first seen,
     * dimension nodes for x and y, and a double multiplier, linked through next_ to the older
     * entry.
     */
    @GeneratedBy(CrossprodCommon.class)
    private static final class Crossprod0Data extends Node {

        @Child Crossprod0Data next_;
        @Child VectorDataLibrary xDataLib_;
        @Child VectorDataLibrary yDataLib_;
        @Child SpecialAttributesFunctions.GetDimAttributeNode getXDimsNode_;
        @Child SpecialAttributesFunctions.GetDimAttributeNode getYDimsNode_;
        @Child MatMult.MatMultAsDouble matMult_;

        Crossprod0Data(Crossprod0Data next) {
            this.next_ = next;
        }

        /**
         * Reports NONE, since an entry only holds nodes for the owning node and is counted through
         * that node's getCost.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Lets the enclosing node insert children through this entry, so they are adopted by
            // the entry and not by the outer node.
            return super.insert(node);
        }
    }

    /**
     * Uncached double-pair entry: the dimension nodes that form its guard and a multiplier, with
     * no libraries.
     */
    @GeneratedBy(CrossprodCommon.class)
    private static final class Crossprod1Data extends Node {

        @Child Crossprod1Data next_;
        @Child SpecialAttributesFunctions.GetDimAttributeNode getXDimsNode_;
        @Child SpecialAttributesFunctions.GetDimAttributeNode getYDimsNode_;
        @Child MatMult.MatMultAsDouble matMult_;

        /**
         * Takes the current head, so the new entry is pushed in front of it.
         */
        Crossprod1Data(Crossprod1Data next) {
            this.next_ = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Cached-library entry for a double x with NULL y: a library for x's data, a read-only data
     * accessor, dimension nodes for x and the result, and a multiplier.
     */
    @GeneratedBy(CrossprodCommon.class)
    private static final class CrossprodDoubleMatrix0Data extends Node {

        @Child CrossprodDoubleMatrix0Data next_;
        @Child VectorDataLibrary xDataLib_;
        @Child GetReadonlyData.Double getReadonlyData_;
        @Child SpecialAttributesFunctions.GetDimAttributeNode getDimsNode_;
        @Child SpecialAttributesFunctions.GetDimAttributeNode getResultDimsNode_;
        @Child MatMult.MatMultAsDouble matMult_;

        CrossprodDoubleMatrix0Data(CrossprodDoubleMatrix0Data next) {
            this.next_ = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Uncached form of CrossprodDoubleMatrix0Data, with the library removed and fetched per call.
     */
    @GeneratedBy(CrossprodCommon.class)
    private static final class CrossprodDoubleMatrix1Data extends Node {

        @Child CrossprodDoubleMatrix1Data next_;
        @Child GetReadonlyData.Double getReadonlyData_;
        @Child SpecialAttributesFunctions.GetDimAttributeNode getDimsNode_;
        @Child SpecialAttributesFunctions.GetDimAttributeNode getResultDimsNode_;
        @Child MatMult.MatMultAsDouble matMult_;

        CrossprodDoubleMatrix1Data(CrossprodDoubleMatrix1Data next) {
            this.next_ = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Holds the share and unshare nodes and a general multiplier for an abstract x with NULL y. It
     * has no next_ because this case keeps one entry.
     */
    @GeneratedBy(CrossprodCommon.class)
    private static final class Crossprod3Data extends Node {

        @Child ShareObjectNode shareObjectNode_;
        @Child UnShareObjectNode unShareObjectNode_;
        @Child MatMult matMult_;

        Crossprod3Data() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    /**
     * Factory and the only way to obtain an instance, since the constructor is private.
     */
    public static CrossprodCommon create(boolean transposeX) {
        return new CrossprodCommonNodeGen(transposeX);
    }
}
