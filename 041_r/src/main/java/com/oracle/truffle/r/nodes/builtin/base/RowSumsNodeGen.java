/*
 * Sums each row of a matrix for an R builtin by dispatching four arguments (the data, two integer
 * dimensions and a boolean NA-removal flag) to specializations inherited from RowSums and
 * ColSumsBase. The fast path in execute tests a bit set kept in state_ and calls only cases
 * already enabled. Any miss drops to executeAndSpecialize, which holds the node lock, picks the
 * first matching case, records it in state_ and then runs it. Vector inputs go through
 * VectorDataLibrary instances kept in short per-type linked caches. Once a cache overflows, the
 * exclude_ bits switch that type to one uncached library, looked up on each call behind a
 * boundary.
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
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

/**
 * Bits 0 to 12 of state_ each enable one case, in the order they are tested. The order is: the
 * empty matrix, then double, int and byte scalars each with NA removal off and then on, then the
 * cached and uncached paths for double, int and logical vectors. Bits 13–14, 15–16 and 17–18 hold
 * the implicit-cast code chosen for each of the three vector types.
 */
@GeneratedBy(RowSums.class)
public final class RowSumsNodeGen extends RowSums {

    /**
     * One resolved factory serves both the cached per-node libraries and the uncached ones fetched
     * per call.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * The field is volatile, so new bits written under the lock by one thread are seen by callers
     * on other threads. It is also compilation-final, so compiled code treats its value as a
     * constant.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bits 0, 1 and 2 mark that the double, int or logical vector cache was given up. Once a bit
     * is set, later specialization skips the cache for that type and goes straight to the uncached
     * library.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Each profile is created when its scalar case is first enabled and is passed to that case on
     * every later call. The double case with NA removal off takes no profile.
     */
    @CompilationFinal private BranchProfile scalarNaRmTrue0_naProfile_;
    @CompilationFinal private BranchProfile scalarNaRmFalse1_naProfile_;
    @CompilationFinal private BranchProfile scalarNaRmTrue1_naProfile_;
    @CompilationFinal private BranchProfile scalarNaRmFalse2_naProfile_;
    @CompilationFinal private BranchProfile scalarNaRmTrue2_naProfile_;
    /**
     * These hold the heads of the per-type library caches, each a list with the newest entry
     * first. They are children of this node, so the libraries they hold are adopted into the tree.
     */
    @Child private RowSums0Data rowSums0_cache;
    @Child private RowSums2Data rowSums2_cache;
    @Child private RowSums4Data rowSums4_cache;

    /**
     * Instances are made only through create().
     */
    private RowSumsNodeGen() {
    }

    /**
     * The loops over the caches are unrolled when compiled, which their bounded length allows.
     */
    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        // The field is read once, so every test in this call sees one snapshot even if another
        // thread specializes meanwhile.
        int state = state_;
        // Nothing is tried until at least one case in bits 0–12 is enabled. Every case needs
        // integer dimensions and a boolean flag, so other argument types go straight to
        // specialization.
        if ((state & 0b1_11111111_1111) != 0 /* is-active */ && arg1Value instanceof Integer) {
            int arg1Value_ = (int) arg1Value;
            if (arg2Value instanceof Integer) {
                int arg2Value_ = (int) arg2Value;
                if (arg3Value instanceof Boolean) {
                    boolean arg3Value_ = (boolean) arg3Value;
                    // This is tested before the scalar and vector cases, so a 0 by 0 request is
                    // answered by the empty-matrix case whatever arg0 holds. For example, arg1 = 0
                    // and arg2 = 0 with a double arg0 never reaches doScalarNaRmFalse.
                    if ((state & 0b1) != 0 /* is-active ColSumsBase.doEmptyMatrix(Object, int, int, boolean) */ && arg1Value_ == 0 && arg2Value_ == 0) {
                        return ColSumsBase.doEmptyMatrix(arg0Value, arg1Value_, arg2Value_, arg3Value_);
                    }
                    // The scalar cases are split by arg3. For a double arg0 with arg3 false only
                    // bit 1 matters, and with arg3 true only bit 2; if that bit is off, control
                    // moves on to the later checks.
                    if ((state & 0b110) != 0 /* is-active */ && arg0Value instanceof Double) {
                        double arg0Value_ = (double) arg0Value;
                        if ((state & 0b10) != 0 /* is-active doScalarNaRmFalse(double, int, int, boolean) */ && !arg3Value_) {
                            return doScalarNaRmFalse(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                        } else if ((state & 0b100) != 0 /* is-active doScalarNaRmTrue(double, int, int, boolean, BranchProfile) */ && arg3Value_) {
                            return doScalarNaRmTrue(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmTrue0_naProfile_);
                        }
                    }
                    if ((state & 0b11000) != 0 /* is-active */ && arg0Value instanceof Integer) {
                        int arg0Value_ = (int) arg0Value;
                        if ((state & 0b1000) != 0 /* is-active doScalarNaRmFalse(int, int, int, boolean, BranchProfile) */ && !arg3Value_) {
                            return doScalarNaRmFalse(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmFalse1_naProfile_);
                        } else if ((state & 0b10000) != 0 /* is-active doScalarNaRmTrue(int, int, int, boolean, BranchProfile) */ && arg3Value_) {
                            return doScalarNaRmTrue(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmTrue1_naProfile_);
                        }
                    }
                    if ((state & 0b1100000) != 0 /* is-active */ && arg0Value instanceof Byte) {
                        byte arg0Value_ = (byte) arg0Value;
                        if ((state & 0b100000) != 0 /* is-active doScalarNaRmFalse(byte, int, int, boolean, BranchProfile) */ && !arg3Value_) {
                            return doScalarNaRmFalse(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmFalse2_naProfile_);
                        } else if ((state & 0b1000000) != 0 /* is-active doScalarNaRmTrue(byte, int, int, boolean, BranchProfile) */ && arg3Value_) {
                            return doScalarNaRmTrue(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmTrue2_naProfile_);
                        }
                    }
                    // The stored two-bit cast code is shifted down from bits 13–14 and tells
                    // RTypesGen which implicit conversion to accept. For example, a code of 1 is
                    // stored as 1 << 13 = 8192 and is recovered by masking and shifting right by
                    // 13.
                    if ((state & 0b110000000) != 0 /* is-active */ && RTypesGen.isImplicitRDoubleVector((state & 0b11_00000000_00000) >>> 13, arg0Value)) {
                        RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b11_00000000_00000) >>> 13, arg0Value);
                        if ((state & 0b10000000) != 0 /* is-active RowSums.rowSums(RDoubleVector, int, int, boolean, VectorDataLibrary) */ ) {
                            // The first cached library that accepts the vector's data is used. If
                            // none does, control continues to the uncached case, then to the later
                            // type checks, and finally to specialization.
                            for (RowSums0Data s8_ = rowSums0_cache; s8_ != null; s8_ = s8_.next_) {
                                if ((s8_.dataLib_.accepts(arg0Value_.getData()))) {
                                    return rowSums(arg0Value_, arg1Value_, arg2Value_, arg3Value_, s8_.dataLib_ );
                                }
                            }
                        }
                        // The uncached case is enabled only after the double cache was dropped,
                        // and its library is fetched for whatever data arrives.
                        if ((state & 0b100000000) != 0 /* is-active RowSums.rowSums(RDoubleVector, int, int, boolean, VectorDataLibrary) */ ) {
                            return rowSums1Boundary(state, arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                        }
                    }
                    // Integer vectors follow the same pattern, with the cast code in bits 15–16
                    // and the cached and uncached cases in bits 9 and 10.
                    if ((state & 0b11000000000) != 0 /* is-active */ && RTypesGen.isImplicitRIntVector((state & 0b1100_00000000_00000) >>> 15, arg0Value)) {
                        RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector((state & 0b1100_00000000_00000) >>> 15, arg0Value);
                        if ((state & 0b1000000000) != 0 /* is-active RowSums.rowSums(RIntVector, int, int, boolean, VectorDataLibrary) */ ) {
                            for (RowSums2Data s10_ = rowSums2_cache; s10_ != null; s10_ = s10_.next_) {
                                if ((s10_.dataLib_.accepts(arg0Value_.getData()))) {
                                    return rowSums(arg0Value_, arg1Value_, arg2Value_, arg3Value_, s10_.dataLib_ );
                                }
                            }
                        }
                        if ((state & 0b10000000000) != 0 /* is-active RowSums.rowSums(RIntVector, int, int, boolean, VectorDataLibrary) */ ) {
                            return rowSums3Boundary(state, arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                        }
                    }
                    // Logical vectors follow the same pattern, with the cast code in bits 17–18
                    // and the cases in bits 11 and 12.
                    if ((state & 0b1100000000000) != 0 /* is-active */ && RTypesGen.isImplicitRLogicalVector((state & 0b11_00000000_00000_0000) >>> 17, arg0Value)) {
                        RLogicalVector arg0Value_ = RTypesGen.asImplicitRLogicalVector((state & 0b11_00000000_00000_0000) >>> 17, arg0Value);
                        if ((state & 0b100000000000) != 0 /* is-active RowSums.rowSums(RLogicalVector, int, int, boolean, VectorDataLibrary) */ ) {
                            for (RowSums4Data s12_ = rowSums4_cache; s12_ != null; s12_ = s12_.next_) {
                                if ((s12_.dataLib_.accepts(arg0Value_.getData()))) {
                                    return rowSums(arg0Value_, arg1Value_, arg2Value_, arg3Value_, s12_.dataLib_ );
                                }
                            }
                        }
                        if ((state & 0b1000000000000) != 0 /* is-active RowSums.rowSums(RLogicalVector, int, int, boolean, VectorDataLibrary) */ ) {
                            return rowSums5Boundary(state, arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                        }
                    }
                }
            }
        }
        // Compiled code assumed the old state_, so it is invalidated before the state can change,
        // and the rest of this call runs in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
    }

    /**
     * This keeps the per-call uncached library lookup and call out of compiled code. The current
     * encapsulating node is set to this node for the duration and restored in finally, so the
     * previous value returns even if rowSums throws.
     */
    @TruffleBoundary
    private Object rowSums1Boundary(int state, RDoubleVector arg0Value_, int arg1Value_, int arg2Value_, boolean arg3Value_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            // The library is fetched for this particular data object on each call, since this path
            // keeps no cached instance.
            VectorDataLibrary rowSums1_dataLib__ = VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData());
            return rowSums(arg0Value_, arg1Value_, arg2Value_, arg3Value_, rowSums1_dataLib__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * This is the integer-vector counterpart of rowSums1Boundary, used once bit 10 is set.
     */
    @TruffleBoundary
    private Object rowSums3Boundary(int state, RIntVector arg0Value_, int arg1Value_, int arg2Value_, boolean arg3Value_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary rowSums3_dataLib__ = VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData());
            return rowSums(arg0Value_, arg1Value_, arg2Value_, arg3Value_, rowSums3_dataLib__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * This is the logical-vector counterpart of rowSums1Boundary, used once bit 12 is set.
     */
    @TruffleBoundary
    private Object rowSums5Boundary(int state, RLogicalVector arg0Value_, int arg1Value_, int arg2Value_, boolean arg3Value_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary rowSums5_dataLib__ = VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData());
            return rowSums(arg0Value_, arg1Value_, arg2Value_, arg3Value_, rowSums5_dataLib__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * This runs under the node lock, so concurrent calls cannot race while changing state_,
     * exclude_, the profiles and the caches. It tries the cases in the same order as execute,
     * enables the first that matches, releases the lock and then runs the case, so the
     * specialization itself runs unlocked. hasLock tells the finally block whether the lock is
     * still held.
     */
    private RDoubleVector executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            if (arg1Value instanceof Integer) {
                int arg1Value_ = (int) arg1Value;
                if (arg2Value instanceof Integer) {
                    int arg2Value_ = (int) arg2Value;
                    if (arg3Value instanceof Boolean) {
                        boolean arg3Value_ = (boolean) arg3Value;
                        // The empty-matrix check again comes first, so the case that execute tests
                        // first is also the one chosen here.
                        if (arg1Value_ == 0 && arg2Value_ == 0) {
                            this.state_ = state = state | 0b1;
                            lock.unlock();
                            hasLock = false;
                            return ColSumsBase.doEmptyMatrix(arg0Value, arg1Value_, arg2Value_, arg3Value_);
                        }
                        if (arg0Value instanceof Double) {
                            double arg0Value_ = (double) arg0Value;
                            if (!arg3Value_) {
                                this.state_ = state = state | 0b10;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmFalse(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                            } else if (arg3Value_) {
                                // The profile is stored before its bit is published through the
                                // volatile state_. A fast-path call that sees the bit therefore
                                // finds the field already set.
                                this.scalarNaRmTrue0_naProfile_ = BranchProfile.create();
                                this.state_ = state = state | 0b100;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmTrue(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmTrue0_naProfile_);
                            }
                        }
                        if (arg0Value instanceof Integer) {
                            int arg0Value_ = (int) arg0Value;
                            if (!arg3Value_) {
                                this.scalarNaRmFalse1_naProfile_ = BranchProfile.create();
                                this.state_ = state = state | 0b1000;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmFalse(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmFalse1_naProfile_);
                            } else if (arg3Value_) {
                                this.scalarNaRmTrue1_naProfile_ = BranchProfile.create();
                                this.state_ = state = state | 0b10000;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmTrue(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmTrue1_naProfile_);
                            }
                        }
                        if (arg0Value instanceof Byte) {
                            byte arg0Value_ = (byte) arg0Value;
                            if (!arg3Value_) {
                                this.scalarNaRmFalse2_naProfile_ = BranchProfile.create();
                                this.state_ = state = state | 0b100000;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmFalse(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmFalse2_naProfile_);
                            } else if (arg3Value_) {
                                this.scalarNaRmTrue2_naProfile_ = BranchProfile.create();
                                this.state_ = state = state | 0b1000000;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmTrue(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmTrue2_naProfile_);
                            }
                        }
                        // The specialize call returns 0 when arg0 cannot be taken as a double
                        // vector, and otherwise a nonzero cast code, which is kept in bits 13–14.
                        int rDoubleVectorCast0;
                        if ((rDoubleVectorCast0 = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0) {
                            RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0, arg0Value);
                            // This block is skipped once the double cache was given up, and
                            // control goes directly to the uncached path below.
                            if ((exclude & 0b1) == 0 /* is-not-exclude rowSums(RDoubleVector, int, int, boolean, VectorDataLibrary) */) {
                                int count8_ = 0;
                                RowSums0Data s8_ = this.rowSums0_cache;
                                // The existing list is searched only while its case is active.
                                // count8_ counts the entries that rejected the data.
                                if ((state & 0b10000000) != 0 /* is-active rowSums(RDoubleVector, int, int, boolean, VectorDataLibrary) */) {
                                    while (s8_ != null) {
                                        if ((s8_.dataLib_.accepts(arg0Value_.getData()))) {
                                            break;
                                        }
                                        s8_ = s8_.next_;
                                        count8_++;
                                    }
                                }
                                if (s8_ == null) {
                                    // A new entry is added only while the list is shorter than the
                                    // configured size. For example, with a size of 3 and three
                                    // entries that all reject the data, count8_ is 3, no entry is
                                    // added, s8_ stays null and the uncached path below takes
                                    // over.
                                    if (count8_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                        // The new entry points at the old head and becomes the new
                                        // head, and insert adopts it as a child of this node.
                                        s8_ = super.insert(new RowSums0Data(this.rowSums0_cache));
                                        s8_.dataLib_ = s8_.insertAccessor(VECTOR_DATA_LIBRARY_.create(arg0Value_.getData()));
                                        this.rowSums0_cache = s8_;
                                        this.state_ = state = state | (rDoubleVectorCast0 << 13) | 0b10000000;
                                    }
                                } else {
                                    // An existing entry accepted the data. The bits are set again,
                                    // which leaves state_ unchanged if they were already set.
                                    this.state_ = state = state | (rDoubleVectorCast0 << 13) | 0b10000000;
                                }
                                // s8_ is null here only when the cache was full, in which case
                                // control falls through to the uncached switch.
                                if (s8_ != null) {
                                    if (hasLock) {
                                        lock.unlock();
                                        hasLock = false;
                                    }
                                    return rowSums(arg0Value_, arg1Value_, arg2Value_, arg3Value_, s8_.dataLib_ );
                                }
                            }
                            // This is reached when the double cache is excluded or full, and it
                            // retires the cached case for good. Exclude bit 0 is set, the list is
                            // dropped, bit 7 is cleared with mask 0xffffff7f and bit 8 is set, so
                            // later calls of this type use rowSums1Boundary.
                            VectorDataLibrary rowSums1_dataLib__ = null;
                            {
                                {
                                    // This node is set as the encapsulating node while the
                                    // uncached library is fetched and called, as in
                                    // rowSums1Boundary; finally restores the previous node.
                                    EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
                                    Node prev_ = encapsulatingNode.set(this);
                                    try {
                                        rowSums1_dataLib__ = VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData());
                                        this.exclude_ = exclude = exclude | 0b1 /* add-exclude rowSums(RDoubleVector, int, int, boolean, VectorDataLibrary) */ ;
                                        this.rowSums0_cache = null;
                                        state = state & 0xffffff7f /* remove-active rowSums(RDoubleVector, int, int, boolean, VectorDataLibrary) */ ;
                                        this.state_ = state = state | (rDoubleVectorCast0 << 13) /* set-implicit-active rowSums(RDoubleVector, int, int, boolean, VectorDataLibrary) */ | 0b100000000;
                                        lock.unlock();
                                        hasLock = false;
                                        return rowSums(arg0Value_, arg1Value_, arg2Value_, arg3Value_, rowSums1_dataLib__);
                                    } finally {
                                        encapsulatingNode.set(prev_);
                                    }
                                }
                            }
                        }
                        int rIntVectorCast0;
                        // These are the integer-vector counterparts of the double-vector steps
                        // above. They use exclude bit 1, state bits 9 and 10, and the cast code
                        // shifted into bits 15–16.
                        if ((rIntVectorCast0 = RTypesGen.specializeImplicitRIntVector(arg0Value)) != 0) {
                            RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector(rIntVectorCast0, arg0Value);
                            if ((exclude & 0b10) == 0 /* is-not-exclude rowSums(RIntVector, int, int, boolean, VectorDataLibrary) */) {
                                int count10_ = 0;
                                RowSums2Data s10_ = this.rowSums2_cache;
                                if ((state & 0b1000000000) != 0 /* is-active rowSums(RIntVector, int, int, boolean, VectorDataLibrary) */) {
                                    while (s10_ != null) {
                                        if ((s10_.dataLib_.accepts(arg0Value_.getData()))) {
                                            break;
                                        }
                                        s10_ = s10_.next_;
                                        count10_++;
                                    }
                                }
                                if (s10_ == null) {
                                    if (count10_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                        s10_ = super.insert(new RowSums2Data(this.rowSums2_cache));
                                        s10_.dataLib_ = s10_.insertAccessor(VECTOR_DATA_LIBRARY_.create(arg0Value_.getData()));
                                        this.rowSums2_cache = s10_;
                                        this.state_ = state = state | (rIntVectorCast0 << 15) | 0b1000000000;
                                    }
                                } else {
                                    this.state_ = state = state | (rIntVectorCast0 << 15) | 0b1000000000;
                                }
                                if (s10_ != null) {
                                    if (hasLock) {
                                        lock.unlock();
                                        hasLock = false;
                                    }
                                    return rowSums(arg0Value_, arg1Value_, arg2Value_, arg3Value_, s10_.dataLib_ );
                                }
                            }
                            VectorDataLibrary rowSums3_dataLib__ = null;
                            {
                                {
                                    EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
                                    Node prev_ = encapsulatingNode.set(this);
                                    try {
                                        rowSums3_dataLib__ = VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData());
                                        this.exclude_ = exclude = exclude | 0b10 /* add-exclude rowSums(RIntVector, int, int, boolean, VectorDataLibrary) */ ;
                                        this.rowSums2_cache = null;
                                        // Mask 0xfffffdff clears only bit 9, the cached
                                        // integer-vector case.
                                        state = state & 0xfffffdff /* remove-active rowSums(RIntVector, int, int, boolean, VectorDataLibrary) */ ;
                                        this.state_ = state = state | (rIntVectorCast0 << 15) /* set-implicit-active rowSums(RIntVector, int, int, boolean, VectorDataLibrary) */ | 0b10000000000;
                                        lock.unlock();
                                        hasLock = false;
                                        return rowSums(arg0Value_, arg1Value_, arg2Value_, arg3Value_, rowSums3_dataLib__);
                                    } finally {
                                        encapsulatingNode.set(prev_);
                                    }
                                }
                            }
                        }
                        int rLogicalVectorCast0;
                        // These are the logical-vector counterparts, using exclude bit 2, state
                        // bits 11 and 12, and the cast code shifted into bits 17–18.
                        if ((rLogicalVectorCast0 = RTypesGen.specializeImplicitRLogicalVector(arg0Value)) != 0) {
                            RLogicalVector arg0Value_ = RTypesGen.asImplicitRLogicalVector(rLogicalVectorCast0, arg0Value);
                            if ((exclude & 0b100) == 0 /* is-not-exclude rowSums(RLogicalVector, int, int, boolean, VectorDataLibrary) */) {
                                int count12_ = 0;
                                RowSums4Data s12_ = this.rowSums4_cache;
                                if ((state & 0b100000000000) != 0 /* is-active rowSums(RLogicalVector, int, int, boolean, VectorDataLibrary) */) {
                                    while (s12_ != null) {
                                        if ((s12_.dataLib_.accepts(arg0Value_.getData()))) {
                                            break;
                                        }
                                        s12_ = s12_.next_;
                                        count12_++;
                                    }
                                }
                                if (s12_ == null) {
                                    if (count12_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                        s12_ = super.insert(new RowSums4Data(this.rowSums4_cache));
                                        s12_.dataLib_ = s12_.insertAccessor(VECTOR_DATA_LIBRARY_.create(arg0Value_.getData()));
                                        this.rowSums4_cache = s12_;
                                        this.state_ = state = state | (rLogicalVectorCast0 << 17) | 0b100000000000;
                                    }
                                } else {
                                    this.state_ = state = state | (rLogicalVectorCast0 << 17) | 0b100000000000;
                                }
                                if (s12_ != null) {
                                    if (hasLock) {
                                        lock.unlock();
                                        hasLock = false;
                                    }
                                    return rowSums(arg0Value_, arg1Value_, arg2Value_, arg3Value_, s12_.dataLib_ );
                                }
                            }
                            VectorDataLibrary rowSums5_dataLib__ = null;
                            {
                                {
                                    EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
                                    Node prev_ = encapsulatingNode.set(this);
                                    try {
                                        rowSums5_dataLib__ = VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData());
                                        this.exclude_ = exclude = exclude | 0b100 /* add-exclude rowSums(RLogicalVector, int, int, boolean, VectorDataLibrary) */ ;
                                        this.rowSums4_cache = null;
                                        // Mask 0xfffff7ff clears only bit 11, the cached
                                        // logical-vector case.
                                        state = state & 0xfffff7ff /* remove-active rowSums(RLogicalVector, int, int, boolean, VectorDataLibrary) */ ;
                                        this.state_ = state = state | (rLogicalVectorCast0 << 17) /* set-implicit-active rowSums(RLogicalVector, int, int, boolean, VectorDataLibrary) */ | 0b1000000000000;
                                        lock.unlock();
                                        hasLock = false;
                                        return rowSums(arg0Value_, arg1Value_, arg2Value_, arg3Value_, rowSums5_dataLib__);
                                    } finally {
                                        encapsulatingNode.set(prev_);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // This is reached when arg1 or arg2 is not an Integer, arg3 is not a Boolean, or arg0
            // fits none of the scalar or vector types; no bits are changed in that case.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value, arg3Value});
        } finally {
            // Every path that returns a result has already unlocked and cleared hasLock. The lock
            // is therefore released here only when control leaves while still holding it, as with
            // the exception above or a failure before a case was enabled.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Polymorphism is reported from state_. A node with no enabled case is uninitialized, and one
     * with exactly one enabled case and at most one entry in each cache is monomorphic.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b1_11111111_1111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b1_11111111_1111) & ((state & 0b1_11111111_1111) - 1)) == 0) {
            RowSums0Data s8_ = rowSums0_cache;
            RowSums2Data s10_ = rowSums2_cache;
            RowSums4Data s12_ = rowSums4_cache;
            // A single cached-vector case still counts as polymorphic if its list holds two or
            // more libraries.
            if ((s8_ == null || s8_.next_ == null) && (s10_ == null || s10_.next_ == null) && (s12_ == null || s12_.next_ == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Each new node starts with no case enabled, so its first call goes through specialization.
     */
    public static RowSums create() {
        return new RowSumsNodeGen();
    }

    /**
     * Each instance is one entry of the double-vector library cache, holding a library that
     * accepted some data and linked to the next older entry.
     */
    @GeneratedBy(RowSums.class)
    private static final class RowSums0Data extends Node {

        @Child RowSums0Data next_;
        /**
         * This is assigned right after the entry is inserted, through insertAccessor, so the
         * library is adopted as this entry's child.
         */
        @Child VectorDataLibrary dataLib_;

        RowSums0Data(RowSums0Data next_) {
            this.next_ = next_;
        }

        /**
         * Entries report NodeCost.NONE; the node's cost is decided by RowSumsNodeGen.getCost from
         * state_ and the list lengths.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }

    /**
     * This is the integer-vector cache entry, laid out like RowSums0Data.
     */
    @GeneratedBy(RowSums.class)
    private static final class RowSums2Data extends Node {

        @Child RowSums2Data next_;
        @Child VectorDataLibrary dataLib_;

        RowSums2Data(RowSums2Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }

    /**
     * This is the logical-vector cache entry, laid out like RowSums0Data.
     */
    @GeneratedBy(RowSums.class)
    private static final class RowSums4Data extends Node {

        @Child RowSums4Data next_;
        @Child VectorDataLibrary dataLib_;

        RowSums4Data(RowSums4Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }
}
