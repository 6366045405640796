/*
 * Implements the R rounding builtin as a self-specializing Truffle node that picks an
 * implementation from the runtime types of the value and the digits argument. The fast path in
 * execute reads the state_ bit set once and dispatches to whichever specializations are already
 * enabled. On a miss, it drops to the interpreter and calls executeAndSpecialize, which takes the
 * node lock, records the matching case in state_ (and exclude_ for vector caches) and runs it. For
 * logical, integer and double vectors, a short per-node linked list of VectorDataLibrary instances
 * is kept; once a list would overflow, that case switches permanently to an uncached library
 * lookup.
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
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

/**
 * The low 13 bits of state_ mark which specializations are enabled. Bits 13-14, 15-16, 17-18 and
 * 19-20 record the implicit conversion seen for logical, integer, double and complex vectors. The
 * bits of exclude_ permanently block the three cached vector cases.
 */
@GeneratedBy(Round.class)
@SuppressWarnings("unused")
public final class RoundNodeGen extends Round {

    /**
     * The factory is resolved once per class and shared by every node instance; it creates cached
     * library nodes and returns uncached ones.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Compiled code treats this as a constant, so any change must be preceded by invalidating
     * compiled code, as execute does before specializing. Bits only ever get added here, except a
     * cached-vector bit, which is cleared when its uncached bit replaces it.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bit 0 is for logical vectors, bit 1 for integer vectors and bit 2 for double vectors. Once a
     * bit is set, its cached list is discarded and is never rebuilt.
     */
    @CompilationFinal private volatile int exclude_;

    /**
     * Each of these three fields is the head of a linked list of cached libraries for one vector
     * kind. New entries are pushed at the front, and the field is set to null when that kind is
     * excluded.
     */
    @Child private Round2Data round2_cache;
    @Child private Round4Data round4_cache;
    @Child private Round6Data round6_cache;

    /**
     * Instances are obtained only through create().
     */
    private RoundNodeGen() {
    }

    /**
     * ExplodeLoop lets the compiler unroll the cache-list walks below, because the lists are
     * compilation-final children with a bounded length.
     */
    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frameValue, Object xValue, Object digitsValue) {
        // Reading the volatile field once means every check below sees the same snapshot, even if
        // another thread specializes concurrently.
        int state = state_;
        // Each specialization requires a boxed Double as digits, so any other digits type goes
        // straight to executeAndSpecialize, which throws if nothing matches.
        if ((state & 0b1111111111111) != 0 /* is-active */ && digitsValue instanceof Double) {
            double digitsValue_ = (double) digitsValue;
            if ((state & 0b1) != 0 /* is-state_0 round(int, double) */ && xValue instanceof Integer) {
                int xValue_ = (int) xValue;
                return round(xValue_, digitsValue_);
            }
            if ((state & 0b10) != 0 /* is-state_0 round(byte, double) */ && xValue instanceof Byte) {
                byte xValue_ = (byte) xValue;
                return round(xValue_, digitsValue_);
            }
            if ((state & 0b100) != 0 /* is-state_0 roundDigits(double, double) */ && xValue instanceof Double) {
                double xValue_ = (double) xValue;
                return roundDigits(xValue_, digitsValue_);
            }
            // The two bits above bit 13 tell isImplicitRLogicalVector which conversion was
            // recorded during specialization. This way the fast path only accepts input shapes
            // that have already been seen.
            if ((state & 0b11000) != 0 /* is-state_0 round(RLogicalVector, double, VectorDataLibrary) */ && RTypesGen.isImplicitRLogicalVector((state & 0b110000000000000) >>> 13, xValue)) {
                /*
                 * Force loading the implicit vector in a local, final variable only once.
                 */
                RLogicalVector xValue_ = RTypesGen.asImplicitRLogicalVector((state & 0b110000000000000) >>> 13, xValue);
                // The first cached library whose accepts returns true for the vector's data is
                // used. If none accepts, control falls through to the uncached check and then to
                // respecialization.
                if ((state & 0b1000) != 0 /* is-state_0 round(RLogicalVector, double, VectorDataLibrary) cached */) {
                    for (Round2Data s4_ = round2_cache; s4_ != null; s4_ = s4_.next_) {
                        if (s4_.xDataLib_.accepts(xValue_.getData())) {
                            return round(xValue_, digitsValue_, s4_.xDataLib_);
                        }
                    }
                }
                // The uncached case is used only after the cached list was abandoned, and it
                // handles any data representation.
                if ((state & 0b10000) != 0 /* is-state_0 round(RLogicalVector, double, VectorDataLibrary) uncached */) {
                    return round3Boundary(state, xValue_, digitsValue_);
                }
            }
            if ((state & 0b1100000) != 0 /* is-state_0 round(RIntVector, double, VectorDataLibrary) */ && RTypesGen.isImplicitRIntVector((state & 0b11000000000000000) >>> 15, xValue)) {
                /*
                 * Force loading the implicit vector in a local, final variable only once.
                 */
                RIntVector xValue_ = RTypesGen.asImplicitRIntVector((state & 0b11000000000000000) >>> 15, xValue);
                if ((state & 0b100000) != 0 /* is-state_0 round(RIntVector, double, VectorDataLibrary) cached */) {
                    for (Round4Data s6_ = round4_cache; s6_ != null; s6_ = s6_.next_) {
                        if (s6_.xDataLib_.accepts(xValue_.getData())) {
                            return round(xValue_, digitsValue_, s6_.xDataLib_);
                        }
                    }
                }
                if ((state & 0b1000000) != 0 /* is-state_0 round(RIntVector, double, VectorDataLibrary) uncached */) {
                    return round5Boundary(state, xValue_, digitsValue_);
                }
            }
            if ((state & 0b110000000) != 0 /* is-state_0 round(RDoubleVector, double, VectorDataLibrary) */ && RTypesGen.isImplicitRDoubleVector((state & 0b1100000000000000000) >>> 17, xValue)) {
                /*
                 * Force loading the implicit vector in a local, final variable only once.
                 */
                RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector((state & 0b1100000000000000000) >>> 17, xValue);
                if ((state & 0b10000000) != 0 /* is-state_0 round(RDoubleVector, double, VectorDataLibrary) cached */) {
                    for (Round6Data s8_ = round6_cache; s8_ != null; s8_ = s8_.next_) {
                        if (s8_.xDataLib_.accepts(xValue_.getData())) {
                            return round(xValue_, digitsValue_, s8_.xDataLib_);
                        }
                    }
                }
                if ((state & 0b100000000) != 0 /* is-state_0 round(RDoubleVector, double, VectorDataLibrary) uncached */) {
                    return round7Boundary(state, xValue_, digitsValue_);
                }
            }
            // For a scalar complex, the choice between whole-number rounding and digit rounding
            // depends on whether digits is zero. For example, digits 0.0 selects round, while
            // digits 2.0 selects roundDigits.
            if ((state & 0b110000000000) != 0 /* is-state_0 round(RComplex, double) || roundDigits(RComplex, double) */ && xValue instanceof RComplex) {
                RComplex xValue_ = (RComplex) xValue;
                if ((state & 0b1000000000) != 0 /* is-state_0 round(RComplex, double) */ && (Round.isZero(digitsValue_))) {
                    return round(xValue_, digitsValue_);
                }
                if ((state & 0b10000000000) != 0 /* is-state_0 roundDigits(RComplex, double) */ && !Round.isZero(digitsValue_)) {
                    return roundDigits(xValue_, digitsValue_);
                }
            }
            // A complex vector also chooses between round and roundDigits by the zero test, after
            // the conversion recorded in bits 19-20.
            if ((state & 0b1100000000000) != 0 /* is-state_0 round(RComplexVector, double) || roundDigits(RComplexVector, double) */ && RTypesGen.isImplicitRComplexVector((state & 0b110000000000000000000) >>> 19, xValue)) {
                /*
                 * Force loading the implicit vector in a local, final variable only once.
                 */
                RComplexVector xValue_ = RTypesGen.asImplicitRComplexVector((state & 0b110000000000000000000) >>> 19, xValue);
                if ((state & 0b100000000000) != 0 /* is-state_0 round(RComplexVector, double) */ && (Round.isZero(digitsValue_))) {
                    return round(xValue_, digitsValue_);
                }
                if ((state & 0b1000000000000) != 0 /* is-state_0 roundDigits(RComplexVector, double) */ && !Round.isZero(digitsValue_)) {
                    return roundDigits(xValue_, digitsValue_);
                }
            }
        }
        // No enabled specialization matched, so compiled code is invalidated before the state
        // changes. The call then continues in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue, digitsValue);
    }

    /**
     * Library lookup and the call happen outside compiled code, because an uncached library can
     * dispatch to any data representation.
     */
    @TruffleBoundary
    private Object round3Boundary(int state, RLogicalVector xValue_, double digitsValue__) {
        // Making this node the encapsulating node lets uncached library calls attribute errors and
        // source positions to it. The previous value is restored in finally, even when round
        // throws.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary round3_xDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(xValue_.getData());
            return round(xValue_, digitsValue__, round3_xDataLib__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    @TruffleBoundary
    private Object round5Boundary(int state, RIntVector xValue_, double digitsValue__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary round5_xDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(xValue_.getData());
            return round(xValue_, digitsValue__, round5_xDataLib__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    @TruffleBoundary
    private Object round7Boundary(int state, RDoubleVector xValue_, double digitsValue__) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary round7_xDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(xValue_.getData());
            return round(xValue_, digitsValue__, round7_xDataLib__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Runs with the node lock held, so concurrent threads cannot corrupt state_, exclude_ or the
     * cache lists. The checks follow the same order as the fast path, so a value is recorded under
     * the first case that accepts it. The lock is released before the chosen specialization runs,
     * and hasLock stops the finally block from unlocking a second time.
     */
    private Object executeAndSpecialize(Object xValue, Object digitsValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Local copies are updated together with the fields, so later checks in this call see
            // bits added earlier in it.
            int state = state_;
            int exclude = exclude_;
            if (digitsValue instanceof Double) {
                double digitsValue_ = (double) digitsValue;
                if (xValue instanceof Integer) {
                    int xValue_ = (int) xValue;
                    this.state_ = state = state | 0b1 /* add-state_0 round(int, double) */;
                    lock.unlock();
                    hasLock = false;
                    return round(xValue_, digitsValue_);
                }
                if (xValue instanceof Byte) {
                    byte xValue_ = (byte) xValue;
                    this.state_ = state = state | 0b10 /* add-state_0 round(byte, double) */;
                    lock.unlock();
                    hasLock = false;
                    return round(xValue_, digitsValue_);
                }
                if (xValue instanceof Double) {
                    double xValue_ = (double) xValue;
                    this.state_ = state = state | 0b100 /* add-state_0 roundDigits(double, double) */;
                    lock.unlock();
                    hasLock = false;
                    return roundDigits(xValue_, digitsValue_);
                }
                int rLogicalVectorCast0;
                // A nonzero result names the implicit conversion from xValue to a logical vector.
                // Zero means xValue is not convertible, and the next vector kind is tried.
                if ((rLogicalVectorCast0 = RTypesGen.specializeImplicitRLogicalVector(xValue)) != 0) {
                    /*
                     * Force loading the implicit vector in a local, final variable only once.
                     */
                    RLogicalVector xValue_ = RTypesGen.asImplicitRLogicalVector(rLogicalVectorCast0, xValue);
                    // The cached route is skipped entirely once exclude bit 0 is set. The code
                    // then goes directly to the uncached library.
                    if ((exclude & 0b1) == 0 /* is-not-exclude round(RLogicalVector, double, VectorDataLibrary) cached */) {
                        // The counter holds the number of entries inspected without a match.
                        // Because the walk runs to the end of the list, it ends up equal to the
                        // list length.
                        int count4_ = 0;
                        Round2Data s4_ = round2_cache;
                        if ((state & 0b1000) != 0 /* is-state_0 round(RLogicalVector, double, VectorDataLibrary) cached */) {
                            while (s4_ != null) {
                                if (s4_.xDataLib_.accepts(xValue_.getData())) {
                                    break;
                                }
                                s4_ = s4_.next_;
                                count4_++;
                            }
                        }
                        // A null s4_ means no cached library accepts this data. A new entry is
                        // added only while the list is below the configured limit. For example,
                        // with a limit of 2 and two entries that both reject the data, count4_ is
                        // 2, nothing is inserted and control moves to the uncached path.
                        if (s4_ == null) {
                            if (count4_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                // insert adopts the new entry as a child of this node, and the old
                                // head becomes its next_. The new library is itself created for
                                // this exact data object and adopted by the entry.
                                s4_ = super.insert(new Round2Data(round2_cache));
                                s4_.xDataLib_ = s4_.insertAccessor(VECTOR_DATA_LIBRARY_.create(xValue_.getData()));
                                round2_cache = s4_;
                                state = state | rLogicalVectorCast0 << 13;
                                this.state_ = state = state | 0b1000 /* add-state_0 round(RLogicalVector, double, VectorDataLibrary) cached */;
                            }
                        } else {
                            // An existing entry already accepts the data, so only the conversion
                            // and cached bits are ensured before reusing it.
                            state = state | rLogicalVectorCast0 << 13;
                            this.state_ = state = state | 0b1000 /* add-state_0 round(RLogicalVector, double, VectorDataLibrary) cached */;
                        }
                        if (s4_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return round(xValue_, digitsValue_, s4_.xDataLib_);
                        }
                    }
                    // This is reached when the cached case is excluded or its list is full. The
                    // cached variant is then replaced for good: the exclude bit is set, the list
                    // is dropped, the cached bit is cleared and the uncached bit is set.
                    VectorDataLibrary round3_xDataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        round3_xDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(xValue_.getData());
                        this.exclude_ = exclude = exclude | 0b1 /* add-exclude round(RLogicalVector, double, VectorDataLibrary) cached */;
                        this.round2_cache = null;
                        // The mask clears only bit 3, the cached-logical bit, and leaves every
                        // other bit untouched.
                        state = (state & 0xfffffff7) /* remove-state_0 round(RLogicalVector, double, VectorDataLibrary) cached */;
                        state = state | rLogicalVectorCast0 << 13;
                        this.state_ = state = state | 0b10000 /* add-state_0 round(RLogicalVector, double, VectorDataLibrary) uncached */;
                        lock.unlock();
                        hasLock = false;
                        return round(xValue_, digitsValue_, round3_xDataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // This follows the same cache-then-uncached scheme as logical vectors. It uses
                // exclude bit 1, state bits 5 and 6, and records the conversion at bit 15.
                int rIntVectorCast0;
                if ((rIntVectorCast0 = RTypesGen.specializeImplicitRIntVector(xValue)) != 0) {
                    /*
                     * Force loading the implicit vector in a local, final variable only once.
                     */
                    RIntVector xValue_ = RTypesGen.asImplicitRIntVector(rIntVectorCast0, xValue);
                    if ((exclude & 0b10) == 0 /* is-not-exclude round(RIntVector, double, VectorDataLibrary) cached */) {
                        int count6_ = 0;
                        Round4Data s6_ = round4_cache;
                        if ((state & 0b100000) != 0 /* is-state_0 round(RIntVector, double, VectorDataLibrary) cached */) {
                            while (s6_ != null) {
                                if (s6_.xDataLib_.accepts(xValue_.getData())) {
                                    break;
                                }
                                s6_ = s6_.next_;
                                count6_++;
                            }
                        }
                        if (s6_ == null) {
                            if (count6_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                s6_ = super.insert(new Round4Data(round4_cache));
                                s6_.xDataLib_ = s6_.insertAccessor(VECTOR_DATA_LIBRARY_.create(xValue_.getData()));
                                round4_cache = s6_;
                                state = state | rIntVectorCast0 << 15;
                                this.state_ = state = state | 0b100000 /* add-state_0 round(RIntVector, double, VectorDataLibrary) cached */;
                            }
                        } else {
                            state = state | rIntVectorCast0 << 15;
                            this.state_ = state = state | 0b100000 /* add-state_0 round(RIntVector, double, VectorDataLibrary) cached */;
                        }
                        if (s6_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return round(xValue_, digitsValue_, s6_.xDataLib_);
                        }
                    }
                    VectorDataLibrary round5_xDataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        round5_xDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(xValue_.getData());
                        this.exclude_ = exclude = exclude | 0b10 /* add-exclude round(RIntVector, double, VectorDataLibrary) cached */;
                        this.round4_cache = null;
                        // The mask clears only bit 5, the cached integer-vector bit.
                        state = (state & 0xffffffdf) /* remove-state_0 round(RIntVector, double, VectorDataLibrary) cached */;
                        state = state | rIntVectorCast0 << 15;
                        this.state_ = state = state | 0b1000000 /* add-state_0 round(RIntVector, double, VectorDataLibrary) uncached */;
                        lock.unlock();
                        hasLock = false;
                        return round(xValue_, digitsValue_, round5_xDataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // This also follows the same scheme, with exclude bit 2, state bits 7 and 8, and
                // the conversion recorded at bit 17.
                int rDoubleVectorCast0;
                if ((rDoubleVectorCast0 = RTypesGen.specializeImplicitRDoubleVector(xValue)) != 0) {
                    /*
                     * Force loading the implicit vector in a local, final variable only once.
                     */
                    RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0, xValue);
                    if ((exclude & 0b100) == 0 /* is-not-exclude round(RDoubleVector, double, VectorDataLibrary) cached */) {
                        int count8_ = 0;
                        Round6Data s8_ = round6_cache;
                        if ((state & 0b10000000) != 0 /* is-state_0 round(RDoubleVector, double, VectorDataLibrary) cached */) {
                            while (s8_ != null) {
                                if (s8_.xDataLib_.accepts(xValue_.getData())) {
                                    break;
                                }
                                s8_ = s8_.next_;
                                count8_++;
                            }
                        }
                        if (s8_ == null) {
                            if (count8_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                s8_ = super.insert(new Round6Data(round6_cache));
                                s8_.xDataLib_ = s8_.insertAccessor(VECTOR_DATA_LIBRARY_.create(xValue_.getData()));
                                round6_cache = s8_;
                                state = state | rDoubleVectorCast0 << 17;
                                this.state_ = state = state | 0b10000000 /* add-state_0 round(RDoubleVector, double, VectorDataLibrary) cached */;
                            }
                        } else {
                            state = state | rDoubleVectorCast0 << 17;
                            this.state_ = state = state | 0b10000000 /* add-state_0 round(RDoubleVector, double, VectorDataLibrary) cached */;
                        }
                        if (s8_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return round(xValue_, digitsValue_, s8_.xDataLib_);
                        }
                    }
                    VectorDataLibrary round7_xDataLib__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        round7_xDataLib__ = VECTOR_DATA_LIBRARY_.getUncached(xValue_.getData());
                        this.exclude_ = exclude = exclude | 0b100 /* add-exclude round(RDoubleVector, double, VectorDataLibrary) cached */;
                        this.round6_cache = null;
                        // The mask clears only bit 7, the cached double-vector bit.
                        state = (state & 0xffffff7f) /* remove-state_0 round(RDoubleVector, double, VectorDataLibrary) cached */;
                        state = state | rDoubleVectorCast0 << 17;
                        this.state_ = state = state | 0b100000000 /* add-state_0 round(RDoubleVector, double, VectorDataLibrary) uncached */;
                        lock.unlock();
                        hasLock = false;
                        return round(xValue_, digitsValue_, round7_xDataLib__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // The two zero tests are complementary, so a scalar complex always returns here.
                // Both bits may end up set if calls use both zero and nonzero digits.
                if (xValue instanceof RComplex) {
                    RComplex xValue_ = (RComplex) xValue;
                    if ((Round.isZero(digitsValue_))) {
                        this.state_ = state = state | 0b1000000000 /* add-state_0 round(RComplex, double) */;
                        lock.unlock();
                        hasLock = false;
                        return round(xValue_, digitsValue_);
                    }
                    if (!Round.isZero(digitsValue_)) {
                        this.state_ = state = state | 0b10000000000 /* add-state_0 roundDigits(RComplex, double) */;
                        lock.unlock();
                        hasLock = false;
                        return roundDigits(xValue_, digitsValue_);
                    }
                }
                int rComplexVectorCast0;
                // Complex vectors keep no library cache. Only the conversion bits at 19 and the
                // selected variant bit are recorded.
                if ((rComplexVectorCast0 = RTypesGen.specializeImplicitRComplexVector(xValue)) != 0) {
                    /*
                     * Force loading the implicit vector in a local, final variable only once.
                     */
                    RComplexVector xValue_ = RTypesGen.asImplicitRComplexVector(rComplexVectorCast0, xValue);
                    if ((Round.isZero(digitsValue_))) {
                        state = state | rComplexVectorCast0 << 19;
                        this.state_ = state = state | 0b100000000000 /* add-state_0 round(RComplexVector, double) */;
                        lock.unlock();
                        hasLock = false;
                        return round(xValue_, digitsValue_);
                    }
                    if (!Round.isZero(digitsValue_)) {
                        state = state | rComplexVectorCast0 << 19;
                        this.state_ = state = state | 0b1000000000000 /* add-state_0 roundDigits(RComplexVector, double) */;
                        lock.unlock();
                        hasLock = false;
                        return roundDigits(xValue_, digitsValue_);
                    }
                }
            }
            // Reached when digits is not a Double, or when x fits none of the handled types. The
            // exception carries both original arguments.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, xValue, digitsValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * The cost is computed from the specialization bits and the cache list lengths, not from the
     * implicit conversion bits.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        // No specialization has been enabled, so the node has never executed successfully.
        if ((state & 0b1111111111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state & 0b1111111111111) - 1) == 0) {
            Round2Data s4_ = round2_cache;
            Round4Data s6_ = round4_cache;
            Round6Data s8_ = round6_cache;
            // A single active specialization still counts as polymorphic if any cache list holds
            // two or more libraries.
            if ((s4_ == null || s4_.next_ == null) && (s6_ == null || s6_.next_ == null) && (s8_ == null || s8_.next_ == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static Round create() {
        return new RoundNodeGen();
    }

    /**
     * One entry in the logical-vector library list. Being a Node, it lets its library and its
     * successor be adopted into the tree.
     */
    @GeneratedBy(Round.class)
    private static final class Round2Data extends Node {

        /**
         * Points to the next older entry, with the list ordered newest first.
         */
        @Child Round2Data next_;
        /**
         * Assigned right after construction under the lock, and fixed to one data representation.
         */
        @Child VectorDataLibrary xDataLib_;

        Round2Data(Round2Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Exposes the protected insert so the enclosing node can adopt a library as a child of
         * this entry.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }

    }
    /**
     * This entry type has the same layout and use as Round2Data, but for the integer-vector
     * library list.
     */
    @GeneratedBy(Round.class)
    private static final class Round4Data extends Node {

        @Child Round4Data next_;
        @Child VectorDataLibrary xDataLib_;

        Round4Data(Round4Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }

    }
    /**
     * This entry type has the same layout and use as Round2Data, but for the double-vector library
     * list.
     */
    @GeneratedBy(Round.class)
    private static final class Round6Data extends Node {

        @Child Round6Data next_;
        @Child VectorDataLibrary xDataLib_;

        Round6Data(Round6Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }

    }
}
