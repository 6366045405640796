/*
 * Runs an R colSums call on a value x, a row count m, a column count p and an na.rm flag by
 * picking one of several specialized cases of ColSums at run time. execute reads stateBits to find
 * the cases already in use and tries them in a fixed order: the 0-by-0 matrix, then scalar double,
 * int and byte values split on the flag, then double, logical and integer vectors. Each vector
 * case searches a chain of cached VectorDataLibrary nodes for one that accepts the vector's data.
 * When nothing in use matches, execute leaves compiled code and executeAndSpecialize, holding the
 * node lock, picks the first case that fits, records it in stateBits (and in excludeBits when a
 * vector cache is given up for an uncached library), and runs it. getCost turns the same bits and
 * cache lengths into a NodeCost.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

// Checkstyle: stop line length check
@GeneratedBy(ColSums.class)
public final class ColSumsNodeGen extends ColSums {

    /**
     * Resolved once for the whole class and used two ways: create() builds a cached library node
     * bound to one data representation for the cache chains, and getUncached() serves the boundary
     * paths that handle any data.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bit layout: bits 0 to 6 mark the empty-matrix and six scalar cases, bits 7 and 8 mark the
     * cached and uncached double-vector cases, bits 9 and 10 the logical ones, bits 11 and 12 the
     * integer ones. Bits 13-14, 15-16 and 17-18 hold the implicit-cast codes for double, logical
     * and integer vectors. The field is only written under the lock, but it is read without it on
     * the fast path, which is why it is volatile. Compiled code treats it as constant, so every
     * change must be preceded by invalidation.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0, 1 or 2 is set once the double, logical or integer vector cache has been dropped for
     * the uncached library. After that, executeAndSpecialize never searches or grows that cache
     * again.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * The suffix 0, 1 or 2 matches the double, int or byte scalar case. Each profile is created
     * just before its state bit is published, so whenever the fast path sees the bit, the profile
     * is already set. The double case with na.rm false takes no profile.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile scalarNaRmTrue0NaProfile;
    @CompilerDirectives.CompilationFinal private BranchProfile scalarNaRmFalse1NaProfile;
    @CompilerDirectives.CompilationFinal private BranchProfile scalarNaRmTrue1NaProfile;
    @CompilerDirectives.CompilationFinal private BranchProfile scalarNaRmFalse2NaProfile;
    @CompilerDirectives.CompilationFinal private BranchProfile scalarNaRmTrue2NaProfile;

    /**
     * Heads of singly linked chains of cache nodes, newest entry first, because a new entry links
     * to the old head. Each chain is null until its first insert and is reset to null when its
     * type is excluded.
     */
    @Child private DoubleVectorCache doubleCache;
    @Child private LogicalVectorCache logicalCache;
    @Child private IntVectorCache intCache;

    /**
     * Instances are made only through create().
     */
    private ColSumsNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object xValue, Object mValue, Object pValue, Object naRmValue) {
        // Reading the volatile field once gives all the tests below one consistent snapshot.
        int state = stateBits;
        // A zero low mask means no case has been chosen yet, so control goes straight to
        // specialization.
        if ((state & 0b1_1111_1111_1111) != 0 /* is-active doEmptyMatrix(Object, int, int, boolean) || doScalarNaRmFalse(double, int, int, boolean) || doScalarNaRmTrue(double, int, int, boolean, BranchProfile) || doScalarNaRmFalse(int, int, int, boolean, BranchProfile) || doScalarNaRmTrue(int, int, int, boolean, BranchProfile) || doScalarNaRmFalse(byte, int, int, boolean, BranchProfile) || doScalarNaRmTrue(byte, int, int, boolean, BranchProfile) || colSums(RDoubleVector, int, int, boolean, VectorDataLibrary) || colSums(RLogicalVector, int, int, boolean, VectorDataLibrary) || colSums(RIntVector, int, int, boolean, VectorDataLibrary) */) {
            if (mValue instanceof Integer) {
                int mValue_ = (int) mValue;
                if (pValue instanceof Integer) {
                    int pValue_ = (int) pValue;
                    if (naRmValue instanceof Boolean) {
                        boolean naRmValue_ = (boolean) naRmValue;
                        // The case bit alone is not enough; the guard must also hold. For example,
                        // with bit 0 set, m=0 and p=0 returns here, but m=0 and p=3 falls through
                        // to the scalar and vector tests.
                        if ((state & 0b1) != 0 /* is-state_0 doEmptyMatrix(Object, int, int, boolean) */ && mValue_ == 0 && pValue_ == 0) {
                            return ColSumsBase.doEmptyMatrix(xValue, mValue_, pValue_, naRmValue_);
                        }
                        // Scalar double input. The first bit is used when na.rm is false and the
                        // second when it is true, so only a bit recorded for the current flag
                        // value can return here.
                        if ((state & 0b110) != 0 /* is-active doScalarNaRmFalse(double, int, int, boolean) || doScalarNaRmTrue(double, int, int, boolean, BranchProfile) */ && xValue instanceof Double) {
                            double xValue_ = (double) xValue;
                            if ((state & 0b10) != 0 /* is-state_0 doScalarNaRmFalse(double, int, int, boolean) */ && !naRmValue_) {
                                return doScalarNaRmFalse(xValue_, mValue_, pValue_, naRmValue_);
                            }
                            if ((state & 0b100) != 0 /* is-state_0 doScalarNaRmTrue(double, int, int, boolean, BranchProfile) */ && naRmValue_) {
                                return doScalarNaRmTrue(xValue_, mValue_, pValue_, naRmValue_, scalarNaRmTrue0NaProfile);
                            }
                        }
                        // Scalar int input, split on na.rm exactly like the double case but
                        // passing a branch profile in both branches.
                        if ((state & 0b11000) != 0 /* is-active doScalarNaRmFalse(int, int, int, boolean, BranchProfile) || doScalarNaRmTrue(int, int, int, boolean, BranchProfile) */ && xValue instanceof Integer) {
                            int xValue_ = (int) xValue;
                            if ((state & 0b1000) != 0 /* is-state_0 doScalarNaRmFalse(int, int, int, boolean, BranchProfile) */ && !naRmValue_) {
                                return doScalarNaRmFalse(xValue_, mValue_, pValue_, naRmValue_, scalarNaRmFalse1NaProfile);
                            }
                            if ((state & 0b10000) != 0 /* is-state_0 doScalarNaRmTrue(int, int, int, boolean, BranchProfile) */ && naRmValue_) {
                                return doScalarNaRmTrue(xValue_, mValue_, pValue_, naRmValue_, scalarNaRmTrue1NaProfile);
                            }
                        }
                        // Scalar byte input, presumably an R logical value, split on na.rm in the
                        // same way.
                        if ((state & 0b1100000) != 0 /* is-active doScalarNaRmFalse(byte, int, int, boolean, BranchProfile) || doScalarNaRmTrue(byte, int, int, boolean, BranchProfile) */ && xValue instanceof Byte) {
                            byte xValue_ = (byte) xValue;
                            if ((state & 0b100000) != 0 /* is-state_0 doScalarNaRmFalse(byte, int, int, boolean, BranchProfile) */ && !naRmValue_) {
                                return doScalarNaRmFalse(xValue_, mValue_, pValue_, naRmValue_, scalarNaRmFalse2NaProfile);
                            }
                            if ((state & 0b1000000) != 0 /* is-state_0 doScalarNaRmTrue(byte, int, int, boolean, BranchProfile) */ && naRmValue_) {
                                return doScalarNaRmTrue(xValue_, mValue_, pValue_, naRmValue_, scalarNaRmTrue2NaProfile);
                            }
                        }
                        // The two bits cover the cached and uncached double-vector variants. The
                        // cast code taken from bits 13-14 limits which implicit conversions of x
                        // to RDoubleVector are allowed here. A kind of x not seen before fails
                        // this test and goes on to specialization.
                        if ((state & 0b110000000) != 0 /* is-active colSums(RDoubleVector, int, int, boolean, VectorDataLibrary) */ && RTypesGen.isImplicitRDoubleVector((state & 0b110_0000_0000_0000) >>> 13 /* extract-active doubleVector */, xValue)) {
                            RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector((state & 0b110_0000_0000_0000) >>> 13 /* extract-active doubleVector */, xValue);
                            if ((state & 0b10000000) != 0 /* is-state_0 colSums(RDoubleVector, int, int, boolean, VectorDataLibrary) */) {
                                // Returns through the first cached library whose accepts() takes
                                // this vector's data. If none does, control falls to the uncached
                                // check below or to specialization.
                                for (DoubleVectorCache cache = this.doubleCache; cache != null; cache = cache.next) {
                                    if (cache.dataLib.accepts(xValue_.getData())) {
                                        return colSums(xValue_, mValue_, pValue_, naRmValue_, cache.dataLib);
                                    }
                                }
                            }
                            // Set only after the double cache was given up; every double vector
                            // then goes through the boundary call with an uncached library.
                            if ((state & 0b100000000) != 0 /* is-state_0 colSums(RDoubleVector, int, int, boolean, VectorDataLibrary) */) {
                                return colSumsDoubleBoundary(state, xValue_, mValue_, pValue_, naRmValue_);
                            }
                        }
                        // Logical-vector counterpart of the double-vector case, using the cast
                        // code from bits 15-16 and the logical cache chain.
                        if ((state & 0b110_0000_0000) != 0 /* is-active colSums(RLogicalVector, int, int, boolean, VectorDataLibrary) */ && RTypesGen.isImplicitRLogicalVector((state & 0b1_1000_0000_0000_0000) >>> 15 /* extract-active logicalVector */, xValue)) {
                            RLogicalVector xValue_ = RTypesGen.asImplicitRLogicalVector((state & 0b1_1000_0000_0000_0000) >>> 15 /* extract-active logicalVector */, xValue);
                            if ((state & 0b10_0000_0000) != 0 /* is-state_0 colSums(RLogicalVector, int, int, boolean, VectorDataLibrary) */) {
                                for (LogicalVectorCache cache = this.logicalCache; cache != null; cache = cache.next) {
                                    if (cache.dataLib.accepts(xValue_.getData())) {
                                        return colSums(xValue_, mValue_, pValue_, naRmValue_, cache.dataLib);
                                    }
                                }
                            }
                            if ((state & 0b100_0000_0000) != 0 /* is-state_0 colSums(RLogicalVector, int, int, boolean, VectorDataLibrary) */) {
                                return colSumsLogicalBoundary(state, xValue_, mValue_, pValue_, naRmValue_);
                            }
                        }
                        // Integer-vector counterpart, using the cast code from bits 17-18 and the
                        // integer cache chain.
                        if ((state & 0b1_1000_0000_0000) != 0 /* is-active colSums(RIntVector, int, int, boolean, VectorDataLibrary) */ && RTypesGen.isImplicitRIntVector((state & 0b110_0000_0000_0000_0000) >>> 17 /* extract-active implicitIntVector */, xValue)) {
                            RIntVector xValue_ = RTypesGen.asImplicitRIntVector((state & 0b110_0000_0000_0000_0000) >>> 17 /* extract-active implicitIntVector */, xValue);
                            if ((state & 0b1000_0000_0000) != 0 /* is-state_0 colSums(RIntVector, int, int, boolean, VectorDataLibrary) */) {
                                for (IntVectorCache cache = this.intCache; cache != null; cache = cache.next) {
                                    if (cache.dataLib.accepts(xValue_.getData())) {
                                        return colSums(xValue_, mValue_, pValue_, naRmValue_, cache.dataLib);
                                    }
                                }
                            }
                            if ((state & 0b1_0000_0000_0000) != 0 /* is-state_0 colSums(RIntVector, int, int, boolean, VectorDataLibrary) */) {
                                return colSumsIntBoundary(state, xValue_, mValue_, pValue_, naRmValue_);
                            }
                        }
                    }
                }
            }
        }
        // No active case matched. Compiled code that assumed the current stateBits is discarded
        // before the state is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue, mValue, pValue, naRmValue);
    }

    /**
     * Kept out of compiled code by the boundary, because the uncached library is looked up on
     * every call. This node is set as the encapsulating node so that uncached library calls can
     * find a location. The finally block restores the previous node even when colSums throws.
     */
    @CompilerDirectives.TruffleBoundary
    private Object colSumsDoubleBoundary(int state, RDoubleVector xValue, int mValue, int pValue, boolean naRmValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            return colSums(xValue, mValue, pValue, naRmValue, VECTOR_DATA_LIBRARY.getUncached(xValue.getData()));
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * Same uncached path as the double boundary, for logical vectors.
     */
    @CompilerDirectives.TruffleBoundary
    private Object colSumsLogicalBoundary(int state, RLogicalVector xValue, int mValue, int pValue, boolean naRmValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            return colSums(xValue, mValue, pValue, naRmValue, VECTOR_DATA_LIBRARY.getUncached(xValue.getData()));
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * Same uncached path as the double boundary, for integer vectors.
     */
    @CompilerDirectives.TruffleBoundary
    private Object colSumsIntBoundary(int state, RIntVector xValue, int mValue, int pValue, boolean naRmValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            return colSums(xValue, mValue, pValue, naRmValue, VECTOR_DATA_LIBRARY.getUncached(xValue.getData()));
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * The lock serialises changes to stateBits, excludeBits and the cache chains. hasLock records
     * whether this call still holds it. Each branch releases the lock before running its case, so
     * the lock guards only the state update, and the finally block releases it only if no branch
     * has done so. The checks follow the same order as execute, so the case recorded here is the
     * one the fast path picks for the same input next time.
     */
    private RDoubleVector executeAndSpecialize(Object xValue, Object mValue, Object pValue, Object naRmValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = excludeBits;
            if (mValue instanceof Integer) {
                int mValue_ = (int) mValue;
                if (pValue instanceof Integer) {
                    int pValue_ = (int) pValue;
                    if (naRmValue instanceof Boolean) {
                        boolean naRmValue_ = (boolean) naRmValue;
                        // Records the empty-matrix case whatever x is, matching the guard-only
                        // test in execute.
                        if (mValue_ == 0 && pValue_ == 0) {
                            this.stateBits = state = state | 0b1 /* add-state_0 doEmptyMatrix(Object, int, int, boolean) */;
                            {
                                lock.unlock();
                                hasLock = false;
                                return ColSumsBase.doEmptyMatrix(xValue, mValue_, pValue_, naRmValue_);
                            }
                        }
                        // naRmValue_ is either false or true, so one of the two branches below
                        // always returns for a Double.
                        if (xValue instanceof Double) {
                            double xValue_ = (double) xValue;
                            if (!naRmValue_) {
                                this.stateBits = state = state | 0b10 /* add-state_0 doScalarNaRmFalse(double, int, int, boolean) */;
                                {
                                    lock.unlock();
                                    hasLock = false;
                                    return doScalarNaRmFalse(xValue_, mValue_, pValue_, naRmValue_);
                                }
                            }
                            if (naRmValue_) {
                                // Written before the volatile stateBits write. A fast-path reader
                                // that sees the new bit is therefore guaranteed to see this
                                // profile as well.
                                this.scalarNaRmTrue0NaProfile = BranchProfile.create();
                                this.stateBits = state = state | 0b100 /* add-state_0 doScalarNaRmTrue(double, int, int, boolean, BranchProfile) */;
                                {
                                    lock.unlock();
                                    hasLock = false;
                                    return doScalarNaRmTrue(xValue_, mValue_, pValue_, naRmValue_, scalarNaRmTrue0NaProfile);
                                }
                            }
                        }
                        // Same pattern for int scalars, with a profile created for each na.rm
                        // value.
                        if (xValue instanceof Integer) {
                            int xValue_ = (int) xValue;
                            if (!naRmValue_) {
                                this.scalarNaRmFalse1NaProfile = BranchProfile.create();
                                this.stateBits = state = state | 0b1000 /* add-state_0 doScalarNaRmFalse(int, int, int, boolean, BranchProfile) */;
                                {
                                    lock.unlock();
                                    hasLock = false;
                                    return doScalarNaRmFalse(xValue_, mValue_, pValue_, naRmValue_, scalarNaRmFalse1NaProfile);
                                }
                            }
                            if (naRmValue_) {
                                this.scalarNaRmTrue1NaProfile = BranchProfile.create();
                                this.stateBits = state = state | 0b10000 /* add-state_0 doScalarNaRmTrue(int, int, int, boolean, BranchProfile) */;
                                {
                                    lock.unlock();
                                    hasLock = false;
                                    return doScalarNaRmTrue(xValue_, mValue_, pValue_, naRmValue_, scalarNaRmTrue1NaProfile);
                                }
                            }
                        }
                        // Same pattern for byte scalars.
                        if (xValue instanceof Byte) {
                            byte xValue_ = (byte) xValue;
                            if (!naRmValue_) {
                                this.scalarNaRmFalse2NaProfile = BranchProfile.create();
                                this.stateBits = state = state | 0b100000 /* add-state_0 doScalarNaRmFalse(byte, int, int, boolean, BranchProfile) */;
                                {
                                    lock.unlock();
                                    hasLock = false;
                                    return doScalarNaRmFalse(xValue_, mValue_, pValue_, naRmValue_, scalarNaRmFalse2NaProfile);
                                }
                            }
                            if (naRmValue_) {
                                this.scalarNaRmTrue2NaProfile = BranchProfile.create();
                                this.stateBits = state = state | 0b1000000 /* add-state_0 doScalarNaRmTrue(byte, int, int, boolean, BranchProfile) */;
                                {
                                    lock.unlock();
                                    hasLock = false;
                                    return doScalarNaRmTrue(xValue_, mValue_, pValue_, naRmValue_, scalarNaRmTrue2NaProfile);
                                }
                            }
                        }
                        // A nonzero result is a code for how x converts to RDoubleVector; zero
                        // means it cannot, and control moves on to the logical test.
                        int doubleVectorCastNodeValue;
                        if ((doubleVectorCastNodeValue = RTypesGen.specializeImplicitRDoubleVector(xValue)) != 0) {
                            RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector(doubleVectorCastNodeValue, xValue);
                            // The cached variant is tried only while the double cache has not been
                            // excluded.
                            if ((exclude & 0b1) == 0 /* is-not-excluded colSums(RDoubleVector, int, int, boolean, VectorDataLibrary) */) {
                                int count0_ = 0;
                                DoubleVectorCache cache = this.doubleCache;
                                // The existing chain is walked only if the cached variant is
                                // marked active. count0_ counts the entries that rejected this
                                // data.
                                if ((state & 0b10000000) != 0 /* is-state_0 colSums(RDoubleVector, int, int, boolean, VectorDataLibrary) */) {
                                    while (cache != null && !cache.dataLib.accepts(xValue_.getData())) {
                                        cache = cache.next;
                                        count0_++;
                                    }
                                }
                                if (cache == null) {
                                    // A new entry is added only while the rejecting entries are
                                    // fewer than the configured limit. For example, with a limit
                                    // of 3 and three entries that all reject, count0_ is 3,
                                    // nothing is added, cache stays null, and control drops to the
                                    // uncached path.
                                    if (count0_ < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                                        // insert adopts the new entry into the node tree, and the
                                        // entry links to the old head, so it becomes the first one
                                        // searched.
                                        cache = super.insert(new DoubleVectorCache(doubleCache));
                                        // The library is specialised to this data, then adopted as
                                        // a child of its cache entry.
                                        cache.dataLib = cache.insertAccessor(VECTOR_DATA_LIBRARY.create(xValue_.getData()));
                                        doubleCache = cache;
                                        // The cast code is ORed in, so codes from different kinds
                                        // of x seen over time accumulate in bits 13-14.
                                        this.stateBits = state = state | (doubleVectorCastNodeValue << 13) /* set-active doubleVector */ | 0b10000000 /* add-active colSums(RDoubleVector, int, int, boolean, VectorDataLibrary) */;
                                    }
                                } else {
                                    // An existing entry accepted the data, but the bits are set
                                    // again so that this x's cast code is added.
                                    this.stateBits = state = state | (doubleVectorCastNodeValue << 13) /* set-active doubleVector */ | 0b10000000 /* add-active colSums(RDoubleVector, int, int, boolean, VectorDataLibrary) */;
                                }
                                // cache is non-null here exactly when an entry was found or
                                // created.
                                if (cache != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return colSums(xValue_, mValue_, pValue_, naRmValue_, cache.dataLib);
                                }
                            }
                            // Reached when the double cache is excluded or full.
                            VectorDataLibrary dataLib = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node encapsulatingNode_ = encapsulating_.set(this);
                            try {
                                dataLib = VECTOR_DATA_LIBRARY.getUncached(xValue_.getData());
                                // From here on the double cache is dropped. The mask 0xffff_ff7f
                                // clears bit 7 and bit 8 is set, so the fast path sends every
                                // double vector to colSumsDoubleBoundary.
                                this.excludeBits = exclude = exclude | 0b1 /* add-exclude colSums(RDoubleVector, int, int, boolean, VectorDataLibrary) */;
                                this.doubleCache = null;
                                this.stateBits = state = (state & 0xffff_ff7f) /* remove-active colSums(RDoubleVector, int, int, boolean, VectorDataLibrary) */ | (doubleVectorCastNodeValue << 13) /* set-active doubleVector */ | 0b100000000 /* add-active colSums(RDoubleVector, int, int, boolean, VectorDataLibrary) */;
                                // The lock is released before running the case, while the
                                // encapsulating node stays set until the finally block.
                                lock.unlock();
                                hasLock = false;
                                return colSums(xValue_, mValue_, pValue_, naRmValue_, dataLib);
                            } finally {
                                encapsulating_.set(encapsulatingNode_);
                            }
                        }
                        // Logical-vector counterpart of the double-vector steps, using exclude bit
                        // 1, state bits 9 and 10, and cast code bits 15-16.
                        int logicalVectorCastNodeValue;
                        if ((logicalVectorCastNodeValue = RTypesGen.specializeImplicitRLogicalVector(xValue)) != 0) {
                            RLogicalVector xValue_ = RTypesGen.asImplicitRLogicalVector(logicalVectorCastNodeValue, xValue);
                            if ((exclude & 0b10) == 0 /* is-not-excluded colSums(RLogicalVector, int, int, boolean, VectorDataLibrary) */) {
                                int count0_ = 0;
                                LogicalVectorCache cache = this.logicalCache;
                                if ((state & 0b10_0000_0000) != 0 /* is-state_0 colSums(RLogicalVector, int, int, boolean, VectorDataLibrary) */) {
                                    while (cache != null && !cache.dataLib.accepts(xValue_.getData())) {
                                        cache = cache.next;
                                        count0_++;
                                    }
                                }
                                // Same cache limit rule as for double vectors: an entry is added
                                // only while fewer entries than the limit rejected the data.
                                if (cache == null) {
                                    if (count0_ < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                                        cache = super.insert(new LogicalVectorCache(logicalCache));
                                        cache.dataLib = cache.insertAccessor(VECTOR_DATA_LIBRARY.create(xValue_.getData()));
                                        logicalCache = cache;
                                        this.stateBits = state = state | (logicalVectorCastNodeValue << 15) /* set-active logicalVector */ | 0b10_0000_0000 /* add-active colSums(RLogicalVector, int, int, boolean, VectorDataLibrary) */;
                                    }
                                } else {
                                    this.stateBits = state = state | (logicalVectorCastNodeValue << 15) /* set-active logicalVector */ | 0b10_0000_0000 /* add-active colSums(RLogicalVector, int, int, boolean, VectorDataLibrary) */;
                                }
                                if (cache != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return colSums(xValue_, mValue_, pValue_, naRmValue_, cache.dataLib);
                                }
                            }
                            VectorDataLibrary dataLib = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node encapsulatingNode_ = encapsulating_.set(this);
                            try {
                                dataLib = VECTOR_DATA_LIBRARY.getUncached(xValue_.getData());
                                this.excludeBits = exclude = exclude | 0b10 /* add-exclude colSums(RLogicalVector, int, int, boolean, VectorDataLibrary) */;
                                this.logicalCache = null;
                                // The mask 0xffff_fdff clears the cached logical bit 9 and bit 10
                                // is set in its place.
                                this.stateBits = state = (state & 0xffff_fdff) /* remove-active colSums(RLogicalVector, int, int, boolean, VectorDataLibrary) */ | (logicalVectorCastNodeValue << 15) /* set-active logicalVector */ | 0b100_0000_0000 /* add-active colSums(RLogicalVector, int, int, boolean, VectorDataLibrary) */;
                                lock.unlock();
                                hasLock = false;
                                return colSums(xValue_, mValue_, pValue_, naRmValue_, dataLib);
                            } finally {
                                encapsulating_.set(encapsulatingNode_);
                            }
                        }
                        // Integer-vector counterpart, using exclude bit 2, state bits 11 and 12,
                        // and cast code bits 17-18.
                        int implicitIntVectorCastNodeValue;
                        if ((implicitIntVectorCastNodeValue = RTypesGen.specializeImplicitRIntVector(xValue)) != 0) {
                            RIntVector xValue_ = RTypesGen.asImplicitRIntVector(implicitIntVectorCastNodeValue, xValue);
                            if ((exclude & 0b100) == 0 /* is-not-excluded colSums(RIntVector, int, int, boolean, VectorDataLibrary) */) {
                                int count0_ = 0;
                                IntVectorCache cache = this.intCache;
                                if ((state & 0b1000_0000_0000) != 0 /* is-state_0 colSums(RIntVector, int, int, boolean, VectorDataLibrary) */) {
                                    while (cache != null && !cache.dataLib.accepts(xValue_.getData())) {
                                        cache = cache.next;
                                        count0_++;
                                    }
                                }
                                // Same cache limit rule as for double vectors.
                                if (cache == null) {
                                    if (count0_ < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                                        cache = super.insert(new IntVectorCache(intCache));
                                        cache.dataLib = cache.insertAccessor(VECTOR_DATA_LIBRARY.create(xValue_.getData()));
                                        intCache = cache;
                                        this.stateBits = state = state | (implicitIntVectorCastNodeValue << 17) /* set-active implicitIntVector */ | 0b1000_0000_0000 /* add-active colSums(RIntVector, int, int, boolean, VectorDataLibrary) */;
                                    }
                                } else {
                                    this.stateBits = state = state | (implicitIntVectorCastNodeValue << 17) /* set-active implicitIntVector */ | 0b1000_0000_0000 /* add-active colSums(RIntVector, int, int, boolean, VectorDataLibrary) */;
                                }
                                if (cache != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return colSums(xValue_, mValue_, pValue_, naRmValue_, cache.dataLib);
                                }
                            }
                            VectorDataLibrary dataLib = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node encapsulatingNode_ = encapsulating_.set(this);
                            try {
                                dataLib = VECTOR_DATA_LIBRARY.getUncached(xValue_.getData());
                                this.excludeBits = exclude = exclude | 0b100 /* add-exclude colSums(RIntVector, int, int, boolean, VectorDataLibrary) */;
                                this.intCache = null;
                                // The mask 0xffff_f7ff clears the cached integer bit 11 and bit 12
                                // is set in its place.
                                this.stateBits = state = (state & 0xffff_f7ff) /* remove-active colSums(RIntVector, int, int, boolean, VectorDataLibrary) */ | (implicitIntVectorCastNodeValue << 17) /* set-active implicitIntVector */ | 0b1_0000_0000_0000 /* add-active colSums(RIntVector, int, int, boolean, VectorDataLibrary) */;
                                lock.unlock();
                                hasLock = false;
                                return colSums(xValue_, mValue_, pValue_, naRmValue_, dataLib);
                            } finally {
                                encapsulating_.set(encapsulatingNode_);
                            }
                        }
                    }
                }
            }
            // Reached when m or p is not an Integer, naRm is not a Boolean, or x fits no scalar or
            // vector case. The four null entries stand for the four arguments, which are passed in
            // rather than produced by child nodes.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, xValue, mValue, pValue, naRmValue);
        } finally {
            // Releases the lock on paths where no branch did so, such as the throw above or an
            // exception during the state update.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Cost depends only on the case bits 0 to 12 and the cache chain lengths, not on the cast-code
     * bits.
     */
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b1_1111_1111_1111) == 0 /* is-uninitialized doEmptyMatrix(Object, int, int, boolean) || doScalarNaRmFalse(double, int, int, boolean) || doScalarNaRmTrue(double, int, int, boolean, BranchProfile) || doScalarNaRmFalse(int, int, int, boolean, BranchProfile) || doScalarNaRmTrue(int, int, int, boolean, BranchProfile) || doScalarNaRmFalse(byte, int, int, boolean, BranchProfile) || doScalarNaRmTrue(byte, int, int, boolean, BranchProfile) || colSums(RDoubleVector, int, int, boolean, VectorDataLibrary) || colSums(RLogicalVector, int, int, boolean, VectorDataLibrary) || colSums(RIntVector, int, int, boolean, VectorDataLibrary) */) {
            return NodeCost.UNINITIALIZED;
        }
        // x & (x - 1) clears the lowest set bit, so zero means exactly one case is active. For
        // example, 0b1000_0000 gives zero, while 0b1000_0100 does not.
        if ((state & 0b1_1111_1111_1111 & (state & 0b1_1111_1111_1111) - 1) == 0 /* is-single doEmptyMatrix(Object, int, int, boolean) || doScalarNaRmFalse(double, int, int, boolean) || doScalarNaRmTrue(double, int, int, boolean, BranchProfile) || doScalarNaRmFalse(int, int, int, boolean, BranchProfile) || doScalarNaRmTrue(int, int, int, boolean, BranchProfile) || doScalarNaRmFalse(byte, int, int, boolean, BranchProfile) || doScalarNaRmTrue(byte, int, int, boolean, BranchProfile) || colSums(RDoubleVector, int, int, boolean, VectorDataLibrary) || colSums(RLogicalVector, int, int, boolean, VectorDataLibrary) || colSums(RIntVector, int, int, boolean, VectorDataLibrary) */) {
            DoubleVectorCache doubleCache__ = doubleCache;
            LogicalVectorCache logicalCache__ = logicalCache;
            IntVectorCache intCache__ = intCache;
            // One active case still counts as polymorphic if any cache chain holds two or more
            // entries, for example two double-vector libraries for different data representations.
            if ((doubleCache__ == null || doubleCache__.next == null) && (logicalCache__ == null || logicalCache__.next == null) && (intCache__ == null || intCache__.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * The only way to obtain an instance.
     */
    public static ColSums create() {
        return new ColSumsNodeGen();
    }

    /**
     * One entry in the double-vector chain. next is a child, so the whole chain belongs to the
     * node tree. getCost returns NONE so that the entry adds nothing to the reported cost.
     * insertAccessor exposes insert so the outer node can adopt the library into this entry.
     */
    @GeneratedBy(ColSums.class)
    private static final class DoubleVectorCache extends Node {

        @Child DoubleVectorCache next;
        @Child VectorDataLibrary dataLib;

        DoubleVectorCache(DoubleVectorCache next0) {
            this.next = next0;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
    /**
     * One entry in the logical-vector chain, built like a double-vector entry.
     */
    @GeneratedBy(ColSums.class)
    private static final class LogicalVectorCache extends Node {

        @Child LogicalVectorCache next;
        @Child VectorDataLibrary dataLib;

        LogicalVectorCache(LogicalVectorCache next0) {
            this.next = next0;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
    /**
     * One entry in the integer-vector chain, built like a double-vector entry.
     */
    @GeneratedBy(ColSums.class)
    private static final class IntVectorCache extends Node {

        @Child IntVectorCache next;
        @Child VectorDataLibrary dataLib;

        IntVectorCache(IntVectorCache next0) {
            this.next = next0;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
}
