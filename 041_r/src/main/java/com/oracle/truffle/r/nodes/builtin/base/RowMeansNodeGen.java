/*
 * Picks, per call, one specialization of the RowMeans superclass from the runtime types and values
 * of its four arguments, and caches each choice in a bit set so later calls take a short checked
 * path. The fast path in execute tests only the specializations whose bits are already set. Any
 * miss deoptimizes and falls into executeAndSpecialize, which, under the node lock, sets the
 * matching bit and then runs the chosen method. Each of the three vector kinds keeps a linked list
 * of VectorDataLibrary nodes, one per data representation it has seen. When a list reaches its
 * configured limit, that kind switches for good to an uncached library fetched on every call.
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
 * Node that dispatches RowMeans calls. The second and third arguments must be Integer and the
 * fourth Boolean for any specialization to apply. The first argument's type, and whether both ints
 * are zero, decide which method runs.
 */
@GeneratedBy(RowMeans.class)
public final class RowMeansNodeGen extends RowMeans {

    /**
     * Resolved once per class and shared by every instance; it provides both the cached library
     * nodes and the uncached library instances used by the vector paths.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bits 0 to 12 each mark one active specialization, in the order checked in execute. Bits
     * 13-14, 15-16 and 17-18 hold the implicit-cast codes seen for the double, int and logical
     * vector paths. Compiled code treats the field as a constant, so any change must come after a
     * deoptimization.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bits 0, 1 and 2 are set once the cached double, int and logical vector specializations are
     * replaced by their uncached forms. A set bit keeps executeAndSpecialize from building that
     * cache again.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Each profile is created in executeAndSpecialize just before its state bit is published, so
     * the fast path never reads one of these fields while it is still null.
     */
    @CompilationFinal private BranchProfile scalarNaRmTrue0_naProfile_;
    @CompilationFinal private BranchProfile scalarNaRmFalse1_naProfile_;
    @CompilationFinal private BranchProfile scalarNaRmTrue1_naProfile_;
    @CompilationFinal private BranchProfile scalarNaRmFalse2_naProfile_;
    @CompilationFinal private BranchProfile scalarNaRmTrue2_naProfile_;
    /**
     * Head of the cached double-vector library list, newest entry first; each entry wraps one
     * VectorDataLibrary that accepts a particular data representation.
     */
    @Child private RowMeans0Data rowMeans0_cache;
    @Child private RowMeans2Data rowMeans2_cache;
    @Child private RowMeans4Data rowMeans4_cache;

    /**
     * Instances come only from create().
     */
    private RowMeansNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        // Reads the volatile state once, so every test below sees the same snapshot even if
        // another thread specializes at the same time.
        int state = state_;
        // The 13-bit mask covers only the specialization bits, not the cast codes, so an
        // uninitialized node goes straight to executeAndSpecialize.
        if ((state & 0b1111111111111) != 0 /* is-active any specialization */ && arg1Value instanceof Integer) {
            int arg1Value_ = (int) arg1Value;
            if (arg2Value instanceof Integer) {
                int arg2Value_ = (int) arg2Value;
                if (arg3Value instanceof Boolean) {
                    boolean arg3Value_ = (boolean) arg3Value;
                    // Checked before any type test on the first argument, so a call whose two ints
                    // are both 0 (for example 0 and 0) takes the empty path whatever the first
                    // argument is, as it does in executeAndSpecialize.
                    if ((state & 0b1) != 0 /* is-state_0 doEmptyMatrix(Object, int, int, boolean) */ && arg1Value_ == 0 && arg2Value_ == 0) {
                        return ColSumsBase.doEmptyMatrix(arg0Value, arg1Value_, arg2Value_, arg3Value_);
                    }
                    // The double branch is split by the boolean: false goes to the overload
                    // without a profile and true to the one given a profile. A Double whose
                    // matching bit is not yet set falls through to the later checks and then to
                    // respecialization.
                    if ((state & 0b110) != 0 /* is-state_0 doScalarNaRmFalse(double, int, int, boolean) || doScalarNaRmTrue(double, int, int, boolean, BranchProfile) */ && arg0Value instanceof Double) {
                        double arg0Value_ = (double) arg0Value;
                        if ((state & 0b10) != 0 /* is-state_0 doScalarNaRmFalse(double, int, int, boolean) */ && !arg3Value_) {
                            return doScalarNaRmFalse(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                        }
                        if ((state & 0b100) != 0 /* is-state_0 doScalarNaRmTrue(double, int, int, boolean, BranchProfile) */ && arg3Value_) {
                            return doScalarNaRmTrue(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmTrue0_naProfile_);
                        }
                    }
                    if ((state & 0b11000) != 0 /* is-state_0 doScalarNaRmFalse(int, int, int, boolean, BranchProfile) || doScalarNaRmTrue(int, int, int, boolean, BranchProfile) */ && arg0Value instanceof Integer) {
                        int arg0Value_ = (int) arg0Value;
                        if ((state & 0b1000) != 0 /* is-state_0 doScalarNaRmFalse(int, int, int, boolean, BranchProfile) */ && !arg3Value_) {
                            return doScalarNaRmFalse(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmFalse1_naProfile_);
                        }
                        if ((state & 0b10000) != 0 /* is-state_0 doScalarNaRmTrue(int, int, int, boolean, BranchProfile) */ && arg3Value_) {
                            return doScalarNaRmTrue(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmTrue1_naProfile_);
                        }
                    }
                    if ((state & 0b1100000) != 0 /* is-state_0 doScalarNaRmFalse(byte, int, int, boolean, BranchProfile) || doScalarNaRmTrue(byte, int, int, boolean, BranchProfile) */ && arg0Value instanceof Byte) {
                        byte arg0Value_ = (byte) arg0Value;
                        if ((state & 0b100000) != 0 /* is-state_0 doScalarNaRmFalse(byte, int, int, boolean, BranchProfile) */ && !arg3Value_) {
                            return doScalarNaRmFalse(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmFalse2_naProfile_);
                        }
                        if ((state & 0b1000000) != 0 /* is-state_0 doScalarNaRmTrue(byte, int, int, boolean, BranchProfile) */ && arg3Value_) {
                            return doScalarNaRmTrue(arg0Value_, arg1Value_, arg2Value_, arg3Value_, scalarNaRmTrue2_naProfile_);
                        }
                    }
                    // The cast code stored in bits 13-14 is shifted down and passed to the
                    // implicit check, so the fast path accepts only the conversions recorded so
                    // far. For example, state 0b1_10000000 (cast code 1, cached bit 7) gives
                    // (state & 0b110000000000000) >>> 13 = 1.
                    if ((state & 0b110000000) != 0 /* is-state_0 rowMeans(RDoubleVector, int, int, boolean, VectorDataLibrary) cached or uncached */ && RTypesGen.isImplicitRDoubleVector((state & 0b110000000000000) >>> 13, arg0Value)) {
                        RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110000000000000) >>> 13, arg0Value);
                        if ((state & 0b10000000) != 0 /* is-state_0 rowMeans(RDoubleVector, int, int, boolean, VectorDataLibrary) cached */) {
                            // Walks the cache list and uses the first library whose accepts()
                            // returns true. If none accepts, control goes on to the uncached bit
                            // and then to the later type checks.
                            for (RowMeans0Data s1_ = rowMeans0_cache; s1_ != null; s1_ = s1_.next_) {
                                if (s1_.dataLib_.accepts(arg0Value_.getData())) {
                                    return rowMeans(arg0Value_, arg1Value_, arg2Value_, arg3Value_, s1_.dataLib_);
                                }
                            }
                        }
                        // Set only after the cached list has been dropped, so at most one of the
                        // two double-vector bits is active at a time.
                        if ((state & 0b100000000) != 0 /* is-state_0 rowMeans(RDoubleVector, int, int, boolean, VectorDataLibrary) uncached */) {
                            return rowMeans1Boundary(state, arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                        }
                    }
                    // Same layout as the double-vector path, with the cast code in bits 15-16 and
                    // the cached and uncached bits 9 and 10.
                    if ((state & 0b11000000000) != 0 /* is-state_0 rowMeans(RIntVector, int, int, boolean, VectorDataLibrary) cached or uncached */ && RTypesGen.isImplicitRIntVector((state & 0b11000000000000000) >>> 15, arg0Value)) {
                        RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector((state & 0b11000000000000000) >>> 15, arg0Value);
                        if ((state & 0b1000000000) != 0 /* is-state_0 rowMeans(RIntVector, int, int, boolean, VectorDataLibrary) cached */) {
                            for (RowMeans2Data s2_ = rowMeans2_cache; s2_ != null; s2_ = s2_.next_) {
                                if (s2_.dataLib_.accepts(arg0Value_.getData())) {
                                    return rowMeans(arg0Value_, arg1Value_, arg2Value_, arg3Value_, s2_.dataLib_);
                                }
                            }
                        }
                        if ((state & 0b10000000000) != 0 /* is-state_0 rowMeans(RIntVector, int, int, boolean, VectorDataLibrary) uncached */) {
                            return rowMeans3Boundary(state, arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                        }
                    }
                    // Same layout again for logical vectors, with the cast code in bits 17-18 and
                    // the cached and uncached bits 11 and 12.
                    if ((state & 0b1100000000000) != 0 /* is-state_0 rowMeans(RLogicalVector, int, int, boolean, VectorDataLibrary) cached or uncached */ && RTypesGen.isImplicitRLogicalVector((state & 0b1100000000000000000) >>> 17, arg0Value)) {
                        RLogicalVector arg0Value_ = RTypesGen.asImplicitRLogicalVector((state & 0b1100000000000000000) >>> 17, arg0Value);
                        if ((state & 0b100000000000) != 0 /* is-state_0 rowMeans(RLogicalVector, int, int, boolean, VectorDataLibrary) cached */) {
                            for (RowMeans4Data s3_ = rowMeans4_cache; s3_ != null; s3_ = s3_.next_) {
                                if (s3_.dataLib_.accepts(arg0Value_.getData())) {
                                    return rowMeans(arg0Value_, arg1Value_, arg2Value_, arg3Value_, s3_.dataLib_);
                                }
                            }
                        }
                        if ((state & 0b1000000000000) != 0 /* is-state_0 rowMeans(RLogicalVector, int, int, boolean, VectorDataLibrary) uncached */) {
                            return rowMeans5Boundary(state, arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                        }
                    }
                }
            }
        }
        // Compiled code built for the old state is invalid once the state changes, so it is
        // discarded before the slow path runs in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
    }

    /**
     * Kept out of compiled code because the uncached library lookup and its dispatch are not
     * partially evaluated. While it runs, this node is set as the encapsulating node, so library
     * operations can locate the calling node. The previous value is put back in finally, even if
     * rowMeans throws.
     */
    @TruffleBoundary
    private Object rowMeans1Boundary(int state, RDoubleVector arg0Value_, int arg1Value_, int arg2Value_, boolean arg3Value_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            // Fetched again on every call from the data object itself, so any representation is
            // handled, with no per-representation node kept.
            VectorDataLibrary dataLib__ = (VECTOR_DATA_LIBRARY_).getUncached((arg0Value_).getData());
            return rowMeans(arg0Value_, arg1Value_, arg2Value_, arg3Value_, dataLib__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Int-vector counterpart of rowMeans1Boundary, with the same encapsulating-node handling.
     */
    @TruffleBoundary
    private Object rowMeans3Boundary(int state, RIntVector arg0Value_, int arg1Value_, int arg2Value_, boolean arg3Value_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary dataLib__ = (VECTOR_DATA_LIBRARY_).getUncached((arg0Value_).getData());
            return rowMeans(arg0Value_, arg1Value_, arg2Value_, arg3Value_, dataLib__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Logical-vector counterpart of rowMeans1Boundary, with the same encapsulating-node handling.
     */
    @TruffleBoundary
    private Object rowMeans5Boundary(int state, RLogicalVector arg0Value_, int arg1Value_, int arg2Value_, boolean arg3Value_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary dataLib__ = (VECTOR_DATA_LIBRARY_).getUncached((arg0Value_).getData());
            return rowMeans(arg0Value_, arg1Value_, arg2Value_, arg3Value_, dataLib__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Runs under the node lock so that concurrent calls do not add duplicate cache entries or lose
     * state bits. Each branch publishes its bits, releases the lock and only then calls the chosen
     * method, so user-level evaluation never runs while the lock is held. The checks mirror
     * execute's order, so a value that matches here will also match the fast path on the next
     * call.
     */
    private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        Lock lock = getLock();
        // Cleared at each early unlock, so the finally block only unlocks when no branch has
        // already done so.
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
                        // Mirrors the fast-path guard: both dimensions must be exactly 0; a call
                        // with 0 and 5 skips this branch.
                        if ((arg1Value_ == 0) && (arg2Value_ == 0)) {
                            state_ = state = state | 0b1 /* add-state_0 doEmptyMatrix(Object, int, int, boolean) */;
                            lock.unlock();
                            hasLock = false;
                            return ColSumsBase.doEmptyMatrix(arg0Value, arg1Value_, arg2Value_, arg3Value_);
                        }

                        // The two branches below cover both boolean values, so a Double first
                        // argument always returns from here and never reaches the vector casts.
                        if (arg0Value instanceof Double) {
                            double arg0Value_ = (double) arg0Value;
                            if (!arg3Value_) {
                                state_ = state = state | 0b10 /* add-state_0 doScalarNaRmFalse(double, int, int, boolean) */;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmFalse(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                            }
                            if (arg3Value_) {
                                // Assigned before the state bit is written: the volatile write of
                                // state_ then publishes the profile to threads that read the bit.
                                this.scalarNaRmTrue0_naProfile_ = BranchProfile.create();
                                state_ = state = state | 0b100 /* add-state_0 doScalarNaRmTrue(double, int, int, boolean, BranchProfile) */;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmTrue(arg0Value_, arg1Value_, arg2Value_, arg3Value_, this.scalarNaRmTrue0_naProfile_);
                            }
                        }

                        if (arg0Value instanceof Integer) {
                            int arg0Value_ = (int) arg0Value;
                            if (!arg3Value_) {
                                this.scalarNaRmFalse1_naProfile_ = BranchProfile.create();
                                state_ = state = state | 0b1000 /* add-state_0 doScalarNaRmFalse(int, int, int, boolean, BranchProfile) */;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmFalse(arg0Value_, arg1Value_, arg2Value_, arg3Value_, this.scalarNaRmFalse1_naProfile_);
                            }
                            if (arg3Value_) {
                                this.scalarNaRmTrue1_naProfile_ = BranchProfile.create();
                                state_ = state = state | 0b10000 /* add-state_0 doScalarNaRmTrue(int, int, int, boolean, BranchProfile) */;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmTrue(arg0Value_, arg1Value_, arg2Value_, arg3Value_, this.scalarNaRmTrue1_naProfile_);
                            }
                        }

                        if (arg0Value instanceof Byte) {
                            byte arg0Value_ = (byte) arg0Value;
                            if (!arg3Value_) {
                                this.scalarNaRmFalse2_naProfile_ = BranchProfile.create();
                                state_ = state = state | 0b100000 /* add-state_0 doScalarNaRmFalse(byte, int, int, boolean, BranchProfile) */;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmFalse(arg0Value_, arg1Value_, arg2Value_, arg3Value_, this.scalarNaRmFalse2_naProfile_);
                            }
                            if (arg3Value_) {
                                this.scalarNaRmTrue2_naProfile_ = BranchProfile.create();
                                state_ = state = state | 0b1000000 /* add-state_0 doScalarNaRmTrue(byte, int, int, boolean, BranchProfile) */;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmTrue(arg0Value_, arg1Value_, arg2Value_, arg3Value_, this.scalarNaRmTrue2_naProfile_);
                            }

                        }

                        // specializeImplicitRDoubleVector returns 0 when no implicit conversion
                        // applies, and otherwise a nonzero code that is stored in the state and
                        // reused by the fast-path check.
                        int rDoubleVectorCast0;
                        if ((rDoubleVectorCast0 = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0) {
                            RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast0, arg0Value);
                            // Once the exclude bit is set this block is skipped for good and the
                            // code falls through to the uncached setup below.
                            if ((exclude & 0b1) == 0 /* is-not-exclude rowMeans(RDoubleVector, int, int, boolean, VectorDataLibrary) cached */) {
                                int count1_ = 0;
                                RowMeans0Data s1_ = rowMeans0_cache;
                                // The list is searched only if the cached bit is already set;
                                // otherwise s1_ stays at the current head, which is null unless
                                // the list was dropped.
                                if ((state & 0b10000000) != 0 /* is-state_0 rowMeans(RDoubleVector, int, int, boolean, VectorDataLibrary) cached */) {
                                    while (s1_ != null) {
                                        if (s1_.dataLib_.accepts((arg0Value_).getData())) {
                                            break;
                                        }
                                        s1_ = s1_.next_;
                                        count1_++;
                                    }
                                }
                                // No entry accepted the data. A new one is added only while the
                                // list is shorter than the configured limit. For example, with a
                                // limit of 2 and two entries that both reject the data, count1_ is
                                // 2, nothing is added, and s1_ stays null.
                                if (s1_ == null) {
                                    if (count1_ < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                                        // The new entry takes the old head as its next_, so it is
                                        // prepended. insert adopts it as a child of this node, and
                                        // insertAccessor in turn adopts the library node under the
                                        // entry.
                                        s1_ = super.insert(new RowMeans0Data(rowMeans0_cache));
                                        s1_.dataLib_ = s1_.insertAccessor((VECTOR_DATA_LIBRARY_).create((arg0Value_).getData()));
                                        rowMeans0_cache = s1_;
                                        state |= rDoubleVectorCast0 << 13;
                                        state_ = state = state | 0b10000000 /* add-state_0 rowMeans(RDoubleVector, int, int, boolean, VectorDataLibrary) cached */;
                                    }
                                } else {
                                    // An existing entry accepted the data. Its cast code is OR-ed
                                    // in as well, so a conversion seen for the first time is also
                                    // accepted by the fast path.
                                    state |= rDoubleVectorCast0 << 13;
                                    state_ = state = state | 0b10000000 /* add-state_0 rowMeans(RDoubleVector, int, int, boolean, VectorDataLibrary) cached */;
                                }
                                // Still null only when the list was full, and then control goes on
                                // to the uncached switch below.
                                if (s1_ != null) {
                                    VectorDataLibrary dataLib__ = s1_.dataLib_;
                                    lock.unlock();
                                    hasLock = false;
                                    return rowMeans(arg0Value_, arg1Value_, arg2Value_, arg3Value_, dataLib__);
                                }
                            }
                            // Reached when the cached form is excluded or its list is full. Every
                            // later call of this kind then goes through rowMeans1Boundary.
                            VectorDataLibrary dataLib__ = null;
                            {
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    dataLib__ = (VECTOR_DATA_LIBRARY_).getUncached((arg0Value_).getData());
                                    // switch to the uncached specialization and drop the cached one
                                    exclude_ = exclude = exclude | 0b1;
                                    // Dropping the list and clearing bit 7 keep the fast path from
                                    // scanning stale libraries, and the exclude bit keeps the list
                                    // from being rebuilt.
                                    rowMeans0_cache = null;
                                    state = state & ~0b10000000;
                                    state |= rDoubleVectorCast0 << 13;
                                    state_ = state = state | 0b100000000 /* add-state_0 rowMeans(RDoubleVector, int, int, boolean, VectorDataLibrary) uncached */;
                                    lock.unlock();
                                    hasLock = false;
                                    return rowMeans(arg0Value_, arg1Value_, arg2Value_, arg3Value_, dataLib__);
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }

                        int rIntVectorCast0;
                        // Int-vector slow path, the same as the double one: cast code shifted by
                        // 15, cached bit 9, uncached bit 10, and exclude bit 1.
                        if ((rIntVectorCast0 = RTypesGen.specializeImplicitRIntVector(arg0Value)) != 0) {
                            RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector(rIntVectorCast0, arg0Value);
                            if ((exclude & 0b10) == 0 /* is-not-exclude rowMeans(RIntVector, int, int, boolean, VectorDataLibrary) cached */) {
                                int count2_ = 0;
                                RowMeans2Data s2_ = rowMeans2_cache;
                                if ((state & 0b1000000000) != 0 /* is-state_0 rowMeans(RIntVector, int, int, boolean, VectorDataLibrary) cached */) {
                                    while (s2_ != null) {
                                        if (s2_.dataLib_.accepts((arg0Value_).getData())) {
                                            break;
                                        }
                                        s2_ = s2_.next_;
                                        count2_++;
                                    }
                                }
                                if (s2_ == null) {
                                    // Prepends a new int-vector library entry while the list is
                                    // below the shared cache limit; a full list leaves s2_ null.
                                    if (count2_ < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                                        s2_ = super.insert(new RowMeans2Data(rowMeans2_cache));
                                        s2_.dataLib_ = s2_.insertAccessor((VECTOR_DATA_LIBRARY_).create((arg0Value_).getData()));
                                        rowMeans2_cache = s2_;
                                        state |= rIntVectorCast0 << 15;
                                        state_ = state = state | 0b1000000000 /* add-state_0 rowMeans(RIntVector, int, int, boolean, VectorDataLibrary) cached */;
                                    }
                                } else {
                                    state |= rIntVectorCast0 << 15;
                                    state_ = state = state | 0b1000000000 /* add-state_0 rowMeans(RIntVector, int, int, boolean, VectorDataLibrary) cached */;
                                }
                                if (s2_ != null) {
                                    VectorDataLibrary dataLib__ = s2_.dataLib_;
                                    lock.unlock();
                                    hasLock = false;
                                    return rowMeans(arg0Value_, arg1Value_, arg2Value_, arg3Value_, dataLib__);
                                }
                            }
                            VectorDataLibrary dataLib__ = null;
                            {
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    // The int-vector cache gives way here to the uncached library
                                    // for all later int-vector calls of this node.
                                    dataLib__ = (VECTOR_DATA_LIBRARY_).getUncached((arg0Value_).getData());
                                    // switch to the uncached specialization and drop the cached one
                                    exclude_ = exclude = exclude | 0b10;
                                    rowMeans2_cache = null;
                                    state = state & ~0b1000000000;
                                    state |= rIntVectorCast0 << 15;
                                    state_ = state = state | 0b10000000000 /* add-state_0 rowMeans(RIntVector, int, int, boolean, VectorDataLibrary) uncached */;
                                    lock.unlock();
                                    hasLock = false;
                                    return rowMeans(arg0Value_, arg1Value_, arg2Value_, arg3Value_, dataLib__);
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }

                        int rLogicalVectorCast0;
                        // Logical-vector slow path, the same again: cast code shifted by 17,
                        // cached bit 11, uncached bit 12, and exclude bit 2.
                        if ((rLogicalVectorCast0 = RTypesGen.specializeImplicitRLogicalVector(arg0Value)) != 0) {
                            RLogicalVector arg0Value_ = RTypesGen.asImplicitRLogicalVector(rLogicalVectorCast0, arg0Value);
                            if ((exclude & 0b100) == 0 /* is-not-exclude rowMeans(RLogicalVector, int, int, boolean, VectorDataLibrary) cached */) {
                                int count4_ = 0;
                                RowMeans4Data s3_ = rowMeans4_cache;
                                if ((state & 0b100000000000) != 0 /* is-state_0 rowMeans(RLogicalVector, int, int, boolean, VectorDataLibrary) cached */) {
                                    while (s3_ != null) {
                                        if (s3_.dataLib_.accepts((arg0Value_).getData())) {
                                            break;
                                        }
                                        s3_ = s3_.next_;
                                        count4_++;
                                    }
                                }
                                if (s3_ == null) {
                                    // Uses the same limit as the other two lists. Each list keeps
                                    // its own count, so each kind can hold up to the limit on its
                                    // own.
                                    if (count4_ < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                                        s3_ = super.insert(new RowMeans4Data(rowMeans4_cache));
                                        s3_.dataLib_ = s3_.insertAccessor((VECTOR_DATA_LIBRARY_).create((arg0Value_).getData()));
                                        rowMeans4_cache = s3_;
                                        state |= rLogicalVectorCast0 << 17;
                                        state_ = state = state | 0b100000000000 /* add-state_0 rowMeans(RLogicalVector, int, int, boolean, VectorDataLibrary) cached */;
                                    }
                                } else {
                                    state |= rLogicalVectorCast0 << 17;
                                    state_ = state = state | 0b100000000000 /* add-state_0 rowMeans(RLogicalVector, int, int, boolean, VectorDataLibrary) cached */;
                                }
                                if (s3_ != null) {
                                    VectorDataLibrary dataLib__ = s3_.dataLib_;
                                    lock.unlock();
                                    hasLock = false;
                                    return rowMeans(arg0Value_, arg1Value_, arg2Value_, arg3Value_, dataLib__);
                                }
                            }
                            VectorDataLibrary dataLib__ = null;
                            {
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    // The logical-vector cache gives way here to the uncached
                                    // library for all later logical-vector calls of this node.
                                    dataLib__ = (VECTOR_DATA_LIBRARY_).getUncached((arg0Value_).getData());
                                    // switch to the uncached specialization and drop the cached one
                                    exclude_ = exclude = exclude | 0b100;
                                    rowMeans4_cache = null;
                                    state = state & ~0b100000000000;
                                    state |= rLogicalVectorCast0 << 17;
                                    state_ = state = state | 0b1000000000000 /* add-state_0 rowMeans(RLogicalVector, int, int, boolean, VectorDataLibrary) uncached */;
                                    lock.unlock();
                                    hasLock = false;
                                    return rowMeans(arg0Value_, arg1Value_, arg2Value_, arg3Value_, dataLib__);
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when the second or third argument is not an Integer, the fourth is not
            // a Boolean, or the first is none of the handled types (while the two ints are not
            // both zero). The null entries stand for the argument nodes, which this node does not
            // hold as children.
            throw new UnsupportedSpecializationException(
                            this,
                            new Node[]{null, null, null, null},
                            new Object[]{arg0Value, arg1Value, arg2Value, arg3Value});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED when no specialization bit is set. It reports MONOMORPHIC when exactly
     * one bit is set and no cache list holds more than one entry, and POLYMORPHIC otherwise.
     */
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b1111111111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b1111111111111) != 0 && (state & 0b1111111111111 & (state & 0b1111111111111) - 1) == 0) {
            RowMeans0Data s1_ = rowMeans0_cache;
            RowMeans2Data s2_ = rowMeans2_cache;
            RowMeans4Data s3_ = rowMeans4_cache;
            // A single active cached specialization still counts as polymorphic once its list has
            // a second entry for another data representation.
            if ((s1_ == null || s1_.next_ == null) && (s2_ == null || s2_.next_ == null) && (s3_ == null || s3_.next_ == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * The only way to get an instance; it starts with an empty state, so the first execute always
     * specializes.
     */
    public static RowMeans create() {
        return new RowMeansNodeGen();
    }

    /**
     * One entry of the double-vector library list. It is a Node so that its library and next_
     * child are adopted into the tree and can be seen by compiled code.
     */
    @GeneratedBy(RowMeans.class)
    private static final class RowMeans0Data extends Node {

        @Child RowMeans0Data next_;
        @Child VectorDataLibrary dataLib_;

        RowMeans0Data(RowMeans0Data next_) {
            this.next_ = next_;
        }

        /**
         * NONE keeps these holder nodes from adding to the cost reported for the tree, which
         * getCost of the outer node decides.
         */
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
    /**
     * Int-vector list entry, with the same structure and adoption rules as RowMeans0Data.
     */
    @GeneratedBy(RowMeans.class)
    private static final class RowMeans2Data extends Node {

        @Child RowMeans2Data next_;
        @Child VectorDataLibrary dataLib_;

        RowMeans2Data(RowMeans2Data next_) {
            this.next_ = next_;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
    /**
     * Logical-vector list entry, with the same structure and adoption rules as RowMeans0Data.
     */
    @GeneratedBy(RowMeans.class)
    private static final class RowMeans4Data extends Node {

        @Child RowMeans4Data next_;
        @Child VectorDataLibrary dataLib_;

        RowMeans4Data(RowMeans4Data next_) {
            this.next_ = next_;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
}
