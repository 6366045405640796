/*
 * Dispatches one call that takes x, nrow, ncol and an na.rm flag to the matching specialization,
 * and learns from the inputs it sees which specializations to keep. execute reads a snapshot of
 * stateBits and tries each case that is already enabled, in a fixed order: both counts zero, then
 * a boxed double, int or byte scalar, then RDoubleVector, RLogicalVector and RIntVector inputs
 * reached through an implicit cast whose kind is also kept in stateBits. On a miss it invalidates
 * compiled code and calls executeAndSpecialize. That method holds the node lock while it enables
 * the first case that fits and fills per-data VectorDataLibrary cache lists up to a configured
 * size; once a list is full it moves that case to an uncached library for good through
 * excludeBits. The Boundary methods run those uncached calls outside compiled code, and getCost
 * reports how many cases and cache entries are live.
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
 * All mutable dispatch state is kept in two int bit sets, six linked cache lists and five branch
 * profiles. Within this class each of these fields is written only by executeAndSpecialize while
 * the lock is held. execute only reads them.
 */
@GeneratedBy(ColMeans.class)
@SuppressWarnings("unused")
public final class ColMeansNodeGen extends ColMeans {

    /**
     * Resolved once for the class. create() builds a library node bound to one data receiver for
     * the cache lists, and getUncached() returns a generic instance for the uncached Boundary and
     * slow paths.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bits 0-18 mark enabled cases. Bit 0 is the empty matrix; bits 1-6 are the double, int and
     * byte scalars, each as na.rm false then true. Bits 7-10 cover RDoubleVector, 11-14
     * RLogicalVector and 15-18 RIntVector, each group ordered cached false, uncached false, cached
     * true, uncached true. Bits 19-20, 21-22 and 23-24 hold the implicit-cast kind of the three
     * vector types. Because the field is compilation-final, any change needs invalidation first.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * One bit per cached vector case that has been replaced by its uncached form. Bits 0/1 are
     * RDoubleVector na.rm false/true, bits 2/3 RLogicalVector and bits 4/5 RIntVector. Bits are
     * only ever ORed in, so once a case is excluded its cache list is never built again.
     */
    @CompilationFinal private volatile int excludeBits;

    private @Child ColMeansNaRmFalse0Data colMeansNaRmFalse0Cache;
    private @Child ColMeansNaRmTrue0Data colMeansNaRmTrue0Cache;
    private @Child ColMeansNaRmFalse2Data colMeansNaRmFalse2Cache;
    private @Child ColMeansNaRmTrue2Data colMeansNaRmTrue2Cache;
    private @Child ColMeansNaRmFalse4Data colMeansNaRmFalse4Cache;
    private @Child ColMeansNaRmTrue4Data colMeansNaRmTrue4Cache;

    /**
     * Each profile is created in executeAndSpecialize just before its case's state bit is
     * published, so a path that sees the bit also finds the profile. The double na.rm=false case
     * takes no profile.
     */
    @CompilationFinal private BranchProfile scalarNaRmTrue0NaProfile;
    @CompilationFinal private BranchProfile scalarNaRmFalse1NaProfile;
    @CompilationFinal private BranchProfile scalarNaRmTrue1NaProfile;
    @CompilationFinal private BranchProfile scalarNaRmFalse2NaProfile;
    @CompilationFinal private BranchProfile scalarNaRmTrue2NaProfile;

    /**
     * Nodes are obtained through create(); every node starts with both bit sets at 0 and all lists
     * null.
     */
    private ColMeansNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object xValue, Object nrowValue, Object ncolValue, Object naRmValue) {
        // The volatile field is read once, so every test below sees one consistent snapshot even
        // if another thread specializes in the meantime.
        int state_0 = this.stateBits;
        // If none of bits 0-18 is set, nothing is enabled yet and the call goes straight to
        // specialization.
        if ((state_0 & 0b1111111111111111111) != 0 /* is-active colMeansNaRmFalse(RDoubleVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmFalse(RDoubleVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RDoubleVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RDoubleVector, int, int, boolean, VectorDataLibrary) || doEmptyMatrix(Object, int, int, boolean) || colMeansNaRmFalse(RLogicalVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmFalse(RLogicalVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RLogicalVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RLogicalVector, int, int, boolean, VectorDataLibrary) || doScalarNaRmFalse(double, int, int, boolean) || doScalarNaRmTrue(double, int, int, boolean, BranchProfile) || doScalarNaRmFalse(int, int, int, boolean, BranchProfile) || doScalarNaRmTrue(int, int, int, boolean, BranchProfile) || doScalarNaRmFalse(byte, int, int, boolean, BranchProfile) || doScalarNaRmTrue(byte, int, int, boolean, BranchProfile) || colMeansNaRmFalse(RIntVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmFalse(RIntVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RIntVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RIntVector, int, int, boolean, VectorDataLibrary) */) {
            // Every case needs nrow and ncol boxed as Integer and na.rm as Boolean. Any other
            // argument shape skips to executeAndSpecialize, which then throws
            // UnsupportedSpecializationException.
            if (nrowValue instanceof Integer) {
                int nrowValue_ = (int) nrowValue;
                if (ncolValue instanceof Integer) {
                    int ncolValue_ = (int) ncolValue;
                    if (naRmValue instanceof Boolean) {
                        boolean naRmValue_ = (boolean) naRmValue;
                        // The empty-matrix case is tested first and never inspects x. Example:
                        // nrow 0 and ncol 0 take it for any x, while a 0 x 3 call fails the test
                        // and goes on to the type checks below.
                        if ((state_0 & 0b1) != 0 /* is-active doEmptyMatrix(Object, int, int, boolean) */ && nrowValue_ == 0 && ncolValue_ == 0) {
                            return ColSumsBase.doEmptyMatrix(xValue, nrowValue_, ncolValue_, naRmValue_);
                        }
                        // Boxed double scalar: na.rm selects one of two cases, so once both bits
                        // are set every Double x returns here.
                        if ((state_0 & 0b110) != 0 /* is-active doScalarNaRmFalse(double, int, int, boolean) || doScalarNaRmTrue(double, int, int, boolean, BranchProfile) */) {
                            if (xValue instanceof Double) {
                                double xValue_ = (double) xValue;
                                // The na.rm test is part of the guard. If only the false case is
                                // enabled, a true call falls through and later triggers
                                // specialization.
                                if ((state_0 & 0b10) != 0 /* is-active doScalarNaRmFalse(double, int, int, boolean) */ && (naRmValue_ == false)) {
                                    return doScalarNaRmFalse(xValue_, nrowValue_, ncolValue_, naRmValue_);
                                }
                                if ((state_0 & 0b100) != 0 /* is-active doScalarNaRmTrue(double, int, int, boolean, BranchProfile) */ && (naRmValue_ == true)) {
                                    return doScalarNaRmTrue(xValue_, nrowValue_, ncolValue_, naRmValue_, scalarNaRmTrue0NaProfile);
                                }
                            }
                        }
                        // Boxed int scalar with the same two-way split on na.rm; each side has its
                        // own profile.
                        if ((state_0 & 0b11000) != 0 /* is-active doScalarNaRmFalse(int, int, int, boolean, BranchProfile) || doScalarNaRmTrue(int, int, int, boolean, BranchProfile) */) {
                            if (xValue instanceof Integer) {
                                int xValue_ = (int) xValue;
                                if ((state_0 & 0b1000) != 0 /* is-active doScalarNaRmFalse(int, int, int, boolean, BranchProfile) */ && (naRmValue_ == false)) {
                                    return doScalarNaRmFalse(xValue_, nrowValue_, ncolValue_, naRmValue_, scalarNaRmFalse1NaProfile);
                                }
                                if ((state_0 & 0b10000) != 0 /* is-active doScalarNaRmTrue(int, int, int, boolean, BranchProfile) */ && (naRmValue_ == true)) {
                                    return doScalarNaRmTrue(xValue_, nrowValue_, ncolValue_, naRmValue_, scalarNaRmTrue1NaProfile);
                                }
                            }
                        }
                        // Boxed Byte scalar with the same two-way split on na.rm and its own
                        // profiles.
                        if ((state_0 & 0b1100000) != 0 /* is-active doScalarNaRmFalse(byte, int, int, boolean, BranchProfile) || doScalarNaRmTrue(byte, int, int, boolean, BranchProfile) */) {
                            if (xValue instanceof Byte) {
                                byte xValue_ = (byte) xValue;
                                if ((state_0 & 0b100000) != 0 /* is-active doScalarNaRmFalse(byte, int, int, boolean, BranchProfile) */ && (naRmValue_ == false)) {
                                    return doScalarNaRmFalse(xValue_, nrowValue_, ncolValue_, naRmValue_, scalarNaRmFalse2NaProfile);
                                }
                                if ((state_0 & 0b1000000) != 0 /* is-active doScalarNaRmTrue(byte, int, int, boolean, BranchProfile) */ && (naRmValue_ == true)) {
                                    return doScalarNaRmTrue(xValue_, nrowValue_, ncolValue_, naRmValue_, scalarNaRmTrue2NaProfile);
                                }
                            }
                        }
                        // Vector cases accept x only through the cast kind recorded in bits 19-20.
                        // An x that needs a different kind fails here and reaches specialization.
                        // Example: if kind 1 was stored, (state_0 & 0b110000000000000000000) >>>
                        // 19 yields 1, which is passed to the check.
                        if ((state_0 & 0b11110000000) != 0 /* is-active colMeansNaRmFalse(RDoubleVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmFalse(RDoubleVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RDoubleVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RDoubleVector, int, int, boolean, VectorDataLibrary) */ && RTypesGen.isImplicitRDoubleVector((state_0 & 0b110000000000000000000) >>> 19, xValue)) {
                            // Converts x with the recorded kind, so the libraries below are tested
                            // against the converted vector's data rather than the raw argument.
                            RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector((state_0 & 0b110000000000000000000) >>> 19, xValue);
                            // Walks the cached list and uses the first entry whose library accepts
                            // x's data. Because na.rm is tested per entry, a na.rm true call walks
                            // the whole list, matches nothing and falls through.
                            if ((state_0 & 0b10000000) != 0 /* is-active colMeansNaRmFalse(RDoubleVector, int, int, boolean, VectorDataLibrary) */) {
                                ColMeansNaRmFalse0Data s0_ = this.colMeansNaRmFalse0Cache;
                                while (s0_ != null) {
                                    if ((s0_.dataLib_.accepts(xValue_.getData())) && (naRmValue_ == false)) {
                                        return colMeansNaRmFalse(xValue_, nrowValue_, ncolValue_, naRmValue_, s0_.dataLib_);
                                    }
                                    s0_ = s0_.next_;
                                }
                            }
                            // This case is active only after the cached list overflowed. It takes
                            // a fresh uncached library on each call, behind a boundary.
                            if ((state_0 & 0b100000000) != 0 /* is-active colMeansNaRmFalse(RDoubleVector, int, int, boolean, VectorDataLibrary) */ && (naRmValue_ == false)) {
                                return colMeansNaRmFalse1Boundary(state_0, xValue_, nrowValue_, ncolValue_, naRmValue_);
                            }
                            // The na.rm true counterpart, again trying the cached list before its
                            // uncached form.
                            if ((state_0 & 0b1000000000) != 0 /* is-active colMeansNaRmTrue(RDoubleVector, int, int, boolean, VectorDataLibrary) */) {
                                ColMeansNaRmTrue0Data s2_ = this.colMeansNaRmTrue0Cache;
                                while (s2_ != null) {
                                    if ((s2_.dataLib_.accepts(xValue_.getData())) && (naRmValue_ == true)) {
                                        return colMeansNaRmTrue(xValue_, nrowValue_, ncolValue_, naRmValue_, s2_.dataLib_);
                                    }
                                    s2_ = s2_.next_;
                                }
                            }
                            if ((state_0 & 0b10000000000) != 0 /* is-active colMeansNaRmTrue(RDoubleVector, int, int, boolean, VectorDataLibrary) */ && (naRmValue_ == true)) {
                                return colMeansNaRmTrue1Boundary(state_0, xValue_, nrowValue_, ncolValue_, naRmValue_);
                            }
                        }
                        // RLogicalVector cases, with the cast kind in bits 21-22 and the same
                        // cached-false, uncached-false, cached-true, uncached-true order.
                        if ((state_0 & 0b111100000000000) != 0 /* is-active colMeansNaRmFalse(RLogicalVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmFalse(RLogicalVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RLogicalVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RLogicalVector, int, int, boolean, VectorDataLibrary) */ && RTypesGen.isImplicitRLogicalVector((state_0 & 0b11000000000000000000000) >>> 21, xValue)) {
                            RLogicalVector xValue_ = RTypesGen.asImplicitRLogicalVector((state_0 & 0b11000000000000000000000) >>> 21, xValue);
                            if ((state_0 & 0b100000000000) != 0 /* is-active colMeansNaRmFalse(RLogicalVector, int, int, boolean, VectorDataLibrary) */) {
                                ColMeansNaRmFalse2Data s4_ = this.colMeansNaRmFalse2Cache;
                                while (s4_ != null) {
                                    if ((s4_.dataLib_.accepts(xValue_.getData())) && (naRmValue_ == false)) {
                                        return colMeansNaRmFalse(xValue_, nrowValue_, ncolValue_, naRmValue_, s4_.dataLib_);
                                    }
                                    s4_ = s4_.next_;
                                }
                            }
                            if ((state_0 & 0b1000000000000) != 0 /* is-active colMeansNaRmFalse(RLogicalVector, int, int, boolean, VectorDataLibrary) */ && (naRmValue_ == false)) {
                                return colMeansNaRmFalse3Boundary(state_0, xValue_, nrowValue_, ncolValue_, naRmValue_);
                            }
                            if ((state_0 & 0b10000000000000) != 0 /* is-active colMeansNaRmTrue(RLogicalVector, int, int, boolean, VectorDataLibrary) */) {
                                ColMeansNaRmTrue2Data s6_ = this.colMeansNaRmTrue2Cache;
                                while (s6_ != null) {
                                    if ((s6_.dataLib_.accepts(xValue_.getData())) && (naRmValue_ == true)) {
                                        return colMeansNaRmTrue(xValue_, nrowValue_, ncolValue_, naRmValue_, s6_.dataLib_);
                                    }
                                    s6_ = s6_.next_;
                                }
                            }
                            if ((state_0 & 0b100000000000000) != 0 /* is-active colMeansNaRmTrue(RLogicalVector, int, int, boolean, VectorDataLibrary) */ && (naRmValue_ == true)) {
                                return colMeansNaRmTrue3Boundary(state_0, xValue_, nrowValue_, ncolValue_, naRmValue_);
                            }
                        }
                        // RIntVector cases, with the cast kind in bits 23-24. An x that passed an
                        // earlier vector test and matched an enabled case there has already
                        // returned before this block.
                        if ((state_0 & 0b1111000000000000000) != 0 /* is-active colMeansNaRmFalse(RIntVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmFalse(RIntVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RIntVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RIntVector, int, int, boolean, VectorDataLibrary) */ && RTypesGen.isImplicitRIntVector((state_0 & 0b1100000000000000000000000) >>> 23, xValue)) {
                            RIntVector xValue_ = RTypesGen.asImplicitRIntVector((state_0 & 0b1100000000000000000000000) >>> 23, xValue);
                            if ((state_0 & 0b1000000000000000) != 0 /* is-active colMeansNaRmFalse(RIntVector, int, int, boolean, VectorDataLibrary) */) {
                                ColMeansNaRmFalse4Data s8_ = this.colMeansNaRmFalse4Cache;
                                while (s8_ != null) {
                                    if ((s8_.dataLib_.accepts(xValue_.getData())) && (naRmValue_ == false)) {
                                        return colMeansNaRmFalse(xValue_, nrowValue_, ncolValue_, naRmValue_, s8_.dataLib_);
                                    }
                                    s8_ = s8_.next_;
                                }
                            }
                            if ((state_0 & 0b10000000000000000) != 0 /* is-active colMeansNaRmFalse(RIntVector, int, int, boolean, VectorDataLibrary) */ && (naRmValue_ == false)) {
                                return colMeansNaRmFalse5Boundary(state_0, xValue_, nrowValue_, ncolValue_, naRmValue_);
                            }
                            if ((state_0 & 0b100000000000000000) != 0 /* is-active colMeansNaRmTrue(RIntVector, int, int, boolean, VectorDataLibrary) */) {
                                ColMeansNaRmTrue4Data s10_ = this.colMeansNaRmTrue4Cache;
                                while (s10_ != null) {
                                    if ((s10_.dataLib_.accepts(xValue_.getData())) && (naRmValue_ == true)) {
                                        return colMeansNaRmTrue(xValue_, nrowValue_, ncolValue_, naRmValue_, s10_.dataLib_);
                                    }
                                    s10_ = s10_.next_;
                                }
                            }
                            if ((state_0 & 0b1000000000000000000) != 0 /* is-active colMeansNaRmTrue(RIntVector, int, int, boolean, VectorDataLibrary) */ && (naRmValue_ == true)) {
                                return colMeansNaRmTrue5Boundary(state_0, xValue_, nrowValue_, ncolValue_, naRmValue_);
                            }
                        }
                    }
                }
            }
        }
        // No enabled case matched. Compiled code is invalidated first, because specialization is
        // about to change the bits and lists that compiled code has taken as constants.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // The slow path computes the result itself. Later calls with the same input shape then
        // take the fast path above.
        return executeAndSpecialize(xValue, nrowValue, ncolValue, naRmValue);
    }

    @TruffleBoundary
    private Object colMeansNaRmFalse1Boundary(int state_0, RDoubleVector xValue, int nrowValue, int ncolValue, boolean naRmValue) {
        Node $node = this;
        // Installs this node as the encapsulating node for the library's work and keeps the
        // previous one so it can be put back.
        EncapsulatingNodeReference $nodeRef = EncapsulatingNodeReference.getCurrent();
        Node $oldNode = $nodeRef.set($node);
        try {
            // Fetched on every call for the current data, because this case keeps no cached
            // library.
            VectorDataLibrary dataLib = VECTOR_DATA_LIBRARY.getUncached(xValue.getData());
            return colMeansNaRmFalse(xValue, nrowValue, ncolValue, naRmValue, dataLib);
        } finally {
            $nodeRef.set($oldNode);
        }
    }

    /**
     * RDoubleVector na.rm=true twin of the method above, with the same encapsulating-node
     * handling.
     */
    @TruffleBoundary
    private Object colMeansNaRmTrue1Boundary(int state_0, RDoubleVector xValue, int nrowValue, int ncolValue, boolean naRmValue) {
        Node $node = this;
        EncapsulatingNodeReference $nodeRef = EncapsulatingNodeReference.getCurrent();
        Node $oldNode = $nodeRef.set($node);
        try {
            VectorDataLibrary dataLib = VECTOR_DATA_LIBRARY.getUncached(xValue.getData());
            return colMeansNaRmTrue(xValue, nrowValue, ncolValue, naRmValue, dataLib);
        } finally {
            $nodeRef.set($oldNode);
        }
    }

    /**
     * RLogicalVector na.rm=false call with an uncached library, entered from the fast path once
     * bit 12 is set.
     */
    @TruffleBoundary
    private Object colMeansNaRmFalse3Boundary(int state_0, RLogicalVector xValue, int nrowValue, int ncolValue, boolean naRmValue) {
        Node $node = this;
        EncapsulatingNodeReference $nodeRef = EncapsulatingNodeReference.getCurrent();
        Node $oldNode = $nodeRef.set($node);
        try {
            VectorDataLibrary dataLib = VECTOR_DATA_LIBRARY.getUncached(xValue.getData());
            return colMeansNaRmFalse(xValue, nrowValue, ncolValue, naRmValue, dataLib);
        } finally {
            $nodeRef.set($oldNode);
        }
    }

    /**
     * RLogicalVector na.rm=true call with an uncached library, entered once bit 14 is set.
     */
    @TruffleBoundary
    private Object colMeansNaRmTrue3Boundary(int state_0, RLogicalVector xValue, int nrowValue, int ncolValue, boolean naRmValue) {
        Node $node = this;
        EncapsulatingNodeReference $nodeRef = EncapsulatingNodeReference.getCurrent();
        Node $oldNode = $nodeRef.set($node);
        try {
            VectorDataLibrary dataLib = VECTOR_DATA_LIBRARY.getUncached(xValue.getData());
            return colMeansNaRmTrue(xValue, nrowValue, ncolValue, naRmValue, dataLib);
        } finally {
            $nodeRef.set($oldNode);
        }
    }

    /**
     * RIntVector na.rm=false call with an uncached library, entered once bit 16 is set.
     */
    @TruffleBoundary
    private Object colMeansNaRmFalse5Boundary(int state_0, RIntVector xValue, int nrowValue, int ncolValue, boolean naRmValue) {
        Node $node = this;
        EncapsulatingNodeReference $nodeRef = EncapsulatingNodeReference.getCurrent();
        Node $oldNode = $nodeRef.set($node);
        try {
            VectorDataLibrary dataLib = VECTOR_DATA_LIBRARY.getUncached(xValue.getData());
            return colMeansNaRmFalse(xValue, nrowValue, ncolValue, naRmValue, dataLib);
        } finally {
            $nodeRef.set($oldNode);
        }
    }

    /**
     * RIntVector na.rm=true call with an uncached library, entered once bit 18 is set.
     */
    @TruffleBoundary
    private Object colMeansNaRmTrue5Boundary(int state_0, RIntVector xValue, int nrowValue, int ncolValue, boolean naRmValue) {
        Node $node = this;
        EncapsulatingNodeReference $nodeRef = EncapsulatingNodeReference.getCurrent();
        Node $oldNode = $nodeRef.set($node);
        try {
            VectorDataLibrary dataLib = VECTOR_DATA_LIBRARY.getUncached(xValue.getData());
            return colMeansNaRmTrue(xValue, nrowValue, ncolValue, naRmValue, dataLib);
        } finally {
            $nodeRef.set($oldNode);
        }
    }

    /**
     * Slow path, entered from execute after compiled code has been invalidated. Under the lock it
     * re-reads the state, enables the first case that fits, updates the bits and lists, and
     * releases the lock before running that case, so the computation itself never runs with the
     * lock held. Whenever the result is returned, its static type is RDoubleVector.
     */
    private RDoubleVector executeAndSpecialize(Object xValue, Object nrowValue, Object ncolValue, Object naRmValue) {
        // Serializes specialization, so two threads cannot both prepend to a list or lose each
        // other's bit updates.
        Lock lock = getLock();
        // Records whether the finally block still has to unlock. Every return path unlocks early
        // and clears it, so the lock is released exactly once.
        boolean hasLock = true;
        lock.lock();
        try {
            // Both bit sets are re-read under the lock, because another thread may have
            // specialized between the failed fast path and this point.
            int state_0 = this.stateBits;
            int exclude = this.excludeBits;
            // The same argument-shape checks as the fast path; failing any of them leads to the
            // exception at the end.
            if (nrowValue instanceof Integer) {
                int nrowValue_ = (int) nrowValue;
                if (ncolValue instanceof Integer) {
                    int ncolValue_ = (int) ncolValue;
                    if (naRmValue instanceof Boolean) {
                        boolean naRmValue_ = (boolean) naRmValue;
                        // Has the same top priority as in execute: both counts 0 enables the
                        // empty-matrix case for any x, including null.
                        if (nrowValue_ == 0 && ncolValue_ == 0) {
                            // The bit is published before unlocking so the next execute finds the
                            // case. state_0 is updated too, to stay in step as the local copy.
                            this.stateBits = state_0 = state_0 | 0b1;
                            // Unlocking here lets the actual work run without holding the lock.
                            lock.unlock();
                            hasLock = false;
                            return ColSumsBase.doEmptyMatrix(xValue, nrowValue_, ncolValue_, naRmValue_);
                        }
                        // Boxed Double: the two na.rm branches cover both boolean values, so this
                        // block always returns.
                        if (xValue instanceof Double) {
                            double xValue_ = (double) xValue;
                            if (naRmValue_ == false) {
                                this.stateBits = state_0 = state_0 | 0b10;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmFalse(xValue_, nrowValue_, ncolValue_, naRmValue_);
                            }
                            if (naRmValue_ == true) {
                                // The profile is created before the bit is published, so the fast
                                // path never passes a null profile. The int and byte cases below
                                // follow the same order.
                                scalarNaRmTrue0NaProfile = BranchProfile.create();
                                this.stateBits = state_0 = state_0 | 0b100;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmTrue(xValue_, nrowValue_, ncolValue_, naRmValue_, scalarNaRmTrue0NaProfile);
                            }
                        }
                        // Boxed Integer x. It is reached only when x is not a Double, and both
                        // na.rm branches return.
                        if (xValue instanceof Integer) {
                            int xValue_ = (int) xValue;
                            if (naRmValue_ == false) {
                                scalarNaRmFalse1NaProfile = BranchProfile.create();
                                this.stateBits = state_0 = state_0 | 0b1000;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmFalse(xValue_, nrowValue_, ncolValue_, naRmValue_, scalarNaRmFalse1NaProfile);
                            }
                            if (naRmValue_ == true) {
                                scalarNaRmTrue1NaProfile = BranchProfile.create();
                                this.stateBits = state_0 = state_0 | 0b10000;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmTrue(xValue_, nrowValue_, ncolValue_, naRmValue_, scalarNaRmTrue1NaProfile);
                            }
                        }
                        // Boxed Byte x, with the same profile-then-bit order.
                        if (xValue instanceof Byte) {
                            byte xValue_ = (byte) xValue;
                            if (naRmValue_ == false) {
                                scalarNaRmFalse2NaProfile = BranchProfile.create();
                                this.stateBits = state_0 = state_0 | 0b100000;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmFalse(xValue_, nrowValue_, ncolValue_, naRmValue_, scalarNaRmFalse2NaProfile);
                            }
                            if (naRmValue_ == true) {
                                scalarNaRmTrue2NaProfile = BranchProfile.create();
                                this.stateBits = state_0 = state_0 | 0b1000000;
                                lock.unlock();
                                hasLock = false;
                                return doScalarNaRmTrue(xValue_, nrowValue_, ncolValue_, naRmValue_, scalarNaRmTrue2NaProfile);
                            }
                        }
                        // Returns 0 when x cannot be converted to RDoubleVector; otherwise it
                        // returns a nonzero kind. That kind is stored in bits 19-20 so the fast
                        // path repeats the same conversion.
                        int xValue_kind = RTypesGen.specializeImplicitRDoubleVector(xValue);
                        if (xValue_kind != 0) {
                            RDoubleVector xValue_ = RTypesGen.asImplicitRDoubleVector(xValue_kind, xValue);
                            // The cached form is tried only while it is not excluded. Once bit 0
                            // of excludeBits is set, every RDoubleVector na.rm=false call uses the
                            // uncached form.
                            if ((exclude & 0b1) == 0 /* is-not-excluded colMeansNaRmFalse(RDoubleVector, int, int, boolean, VectorDataLibrary) */) {
                                // Counts the entries walked without a match. When no entry accepts
                                // x it equals the list length, and it is compared against the
                                // cache size limit.
                                int colMeansNaRmFalse0_dataLib_limit0 = 0;
                                ColMeansNaRmFalse0Data s0_ = colMeansNaRmFalse0Cache;
                                // The list is walked only when the case is active. The head is
                                // assigned together with bit 7 and cleared only together with it,
                                // so an inactive case has no list.
                                if ((state_0 & 0b10000000) != 0 /* is-active colMeansNaRmFalse(RDoubleVector, int, int, boolean, VectorDataLibrary) */) {
                                    while (s0_ != null) {
                                        // Stops at the first entry whose library accepts the
                                        // converted data. With na.rm true no entry matches, so the
                                        // count ends at the full list length.
                                        if ((s0_.dataLib_.accepts(xValue_.getData())) && (naRmValue_ == false)) {
                                            break;
                                        }
                                        s0_ = s0_.next_;
                                        colMeansNaRmFalse0_dataLib_limit0++;
                                    }
                                }
                                // No entry matched, so one is added if na.rm fits and the list is
                                // below the limit. Example: with a cache size of 4 and 4 entries
                                // walked, the count is 4, the test fails, s0_ stays null and
                                // control moves to the uncached form.
                                if (s0_ == null) {
                                    if (naRmValue_ == false && (colMeansNaRmFalse0_dataLib_limit0 < (DSLConfig.getTypedVectorDataLibraryCacheSize()))) {
                                        // The new entry is prepended, with the old head as its
                                        // next_. insert adopts it as a child of this node.
                                        s0_ = super.insert(new ColMeansNaRmFalse0Data(colMeansNaRmFalse0Cache));
                                        // The library node is bound to this data and adopted as a
                                        // child of the entry, so it sits in the same tree.
                                        s0_.dataLib_ = s0_.insertAccessor((VECTOR_DATA_LIBRARY.create(xValue_.getData())));
                                        colMeansNaRmFalse0Cache = s0_;
                                        // Records the cast kind. Example: kind 2 becomes 2 << 19 =
                                        // 0x100000, which is bit 20 and lies inside the mask
                                        // execute reads back.
                                        state_0 = state_0 | (xValue_kind << 19) /* set-implicit-state colMeansNaRmFalse(RDoubleVector, int, int, boolean, VectorDataLibrary) dataLib */;
                                        this.stateBits = state_0 = state_0 | 0b10000000 /* add-state-single colMeansNaRmFalse(RDoubleVector, int, int, boolean, VectorDataLibrary) */;
                                    }
                                } else {
                                    // An existing entry accepted the data. The kind and active bit
                                    // are set exactly as they would be after an insertion.
                                    state_0 = state_0 | (xValue_kind << 19) /* set-implicit-state colMeansNaRmFalse(RDoubleVector, int, int, boolean, VectorDataLibrary) dataLib */;
                                    this.stateBits = state_0 = state_0 | 0b10000000 /* add-state-single colMeansNaRmFalse(RDoubleVector, int, int, boolean, VectorDataLibrary) */;
                                }
                                // s0_ is null here only when na.rm is true or the list is full.
                                // Control then continues to the uncached form below.
                                if (s0_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return colMeansNaRmFalse(xValue_, nrowValue_, ncolValue_, naRmValue_, s0_.dataLib_);
                                }
                            }
                            // Declared once here and shared by the RDoubleVector na.rm false and
                            // true uncached branches below.
                            VectorDataLibrary dataLib;
                            // Makes this node the encapsulating node while getUncached runs; the
                            // previous node is restored in finally.
                            Node originalNode = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                if (naRmValue_ == false) {
                                    dataLib = VECTOR_DATA_LIBRARY.getUncached(xValue_.getData());
                                    // Marks the cached case as given up, so later specializations
                                    // skip the cache block above.
                                    this.excludeBits = exclude = exclude | 0b1 /* add-exclude colMeansNaRmFalse(RDoubleVector, int, int, boolean, VectorDataLibrary) */;
                                    // Drops every cached entry. From now on the fast path goes
                                    // straight to colMeansNaRmFalse1Boundary.
                                    this.colMeansNaRmFalse0Cache = null;
                                    // 0xfffffe7f clears bits 7 and 8. Bit 8 is then ORed back with
                                    // the kind, leaving only the uncached form active for this
                                    // type and na.rm value.
                                    this.stateBits = state_0 = (state_0 & 0xfffffe7f) | (xValue_kind << 19) /* set-implicit-state colMeansNaRmFalse(RDoubleVector, int, int, boolean, VectorDataLibrary) dataLib */ | 0b100000000 /* add-state-single colMeansNaRmFalse(RDoubleVector, int, int, boolean, VectorDataLibrary) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return colMeansNaRmFalse(xValue_, nrowValue_, ncolValue_, naRmValue_, dataLib);
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(originalNode);
                            }
                            // RDoubleVector with na.rm true uses exclude bit 1, list
                            // colMeansNaRmTrue0Cache and active bit 9. It is reached only when
                            // na.rm is true, since every na.rm false path above returns.
                            if ((exclude & 0b10) == 0 /* is-not-excluded colMeansNaRmTrue(RDoubleVector, int, int, boolean, VectorDataLibrary) */) {
                                int colMeansNaRmTrue0_dataLib_limit0 = 0;
                                ColMeansNaRmTrue0Data s2_ = colMeansNaRmTrue0Cache;
                                if ((state_0 & 0b1000000000) != 0 /* is-active colMeansNaRmTrue(RDoubleVector, int, int, boolean, VectorDataLibrary) */) {
                                    while (s2_ != null) {
                                        if ((s2_.dataLib_.accepts(xValue_.getData())) && (naRmValue_ == true)) {
                                            break;
                                        }
                                        s2_ = s2_.next_;
                                        colMeansNaRmTrue0_dataLib_limit0++;
                                    }
                                }
                                if (s2_ == null) {
                                    // Example: with an empty list and a cache size above 0, the
                                    // count is 0, so the first na.rm true call creates one entry.
                                    if (naRmValue_ == true && (colMeansNaRmTrue0_dataLib_limit0 < (DSLConfig.getTypedVectorDataLibraryCacheSize()))) {
                                        s2_ = super.insert(new ColMeansNaRmTrue0Data(colMeansNaRmTrue0Cache));
                                        s2_.dataLib_ = s2_.insertAccessor((VECTOR_DATA_LIBRARY.create(xValue_.getData())));
                                        colMeansNaRmTrue0Cache = s2_;
                                        state_0 = state_0 | (xValue_kind << 19) /* set-implicit-state colMeansNaRmTrue(RDoubleVector, int, int, boolean, VectorDataLibrary) dataLib */;
                                        this.stateBits = state_0 = state_0 | 0b1000000000 /* add-state-single colMeansNaRmTrue(RDoubleVector, int, int, boolean, VectorDataLibrary) */;
                                    }
                                } else {
                                    state_0 = state_0 | (xValue_kind << 19) /* set-implicit-state colMeansNaRmTrue(RDoubleVector, int, int, boolean, VectorDataLibrary) dataLib */;
                                    this.stateBits = state_0 = state_0 | 0b1000000000 /* add-state-single colMeansNaRmTrue(RDoubleVector, int, int, boolean, VectorDataLibrary) */;
                                }
                                if (s2_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return colMeansNaRmTrue(xValue_, nrowValue_, ncolValue_, naRmValue_, s2_.dataLib_);
                                }
                            }
                            // Reached when this case is excluded or its list is full, and na.rm is
                            // true, so the branch below always returns.
                            Node originalNode2 = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                if (naRmValue_ == true) {
                                    dataLib = VECTOR_DATA_LIBRARY.getUncached(xValue_.getData());
                                    this.excludeBits = exclude = exclude | 0b10 /* add-exclude colMeansNaRmTrue(RDoubleVector, int, int, boolean, VectorDataLibrary) */;
                                    this.colMeansNaRmTrue0Cache = null;
                                    // 0xfffffdff clears only bit 9, the cached true case; bit 10,
                                    // the uncached form, is set in its place.
                                    this.stateBits = state_0 = (state_0 & 0xfffffdff) | (xValue_kind << 19) /* set-implicit-state colMeansNaRmTrue(RDoubleVector, int, int, boolean, VectorDataLibrary) dataLib */ | 0b10000000000 /* add-state-single colMeansNaRmTrue(RDoubleVector, int, int, boolean, VectorDataLibrary) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return colMeansNaRmTrue(xValue_, nrowValue_, ncolValue_, naRmValue_, dataLib);
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(originalNode2);
                            }
                        }
                        // Tried only after every RDoubleVector path. An x with a nonzero double
                        // kind always returns above, so this point is reached only when that kind
                        // was 0.
                        int xValue_kind1 = RTypesGen.specializeImplicitRLogicalVector(xValue);
                        if (xValue_kind1 != 0) {
                            RLogicalVector xValue_ = RTypesGen.asImplicitRLogicalVector(xValue_kind1, xValue);
                            // RLogicalVector na.rm=false uses exclude bit 2, list
                            // colMeansNaRmFalse2Cache and active bit 11.
                            if ((exclude & 0b100) == 0 /* is-not-excluded colMeansNaRmFalse(RLogicalVector, int, int, boolean, VectorDataLibrary) */) {
                                int colMeansNaRmFalse2_dataLib_limit0 = 0;
                                ColMeansNaRmFalse2Data s4_ = colMeansNaRmFalse2Cache;
                                if ((state_0 & 0b100000000000) != 0 /* is-active colMeansNaRmFalse(RLogicalVector, int, int, boolean, VectorDataLibrary) */) {
                                    while (s4_ != null) {
                                        if ((s4_.dataLib_.accepts(xValue_.getData())) && (naRmValue_ == false)) {
                                            break;
                                        }
                                        s4_ = s4_.next_;
                                        colMeansNaRmFalse2_dataLib_limit0++;
                                    }
                                }
                                if (s4_ == null) {
                                    if (naRmValue_ == false && (colMeansNaRmFalse2_dataLib_limit0 < (DSLConfig.getTypedVectorDataLibraryCacheSize()))) {
                                        s4_ = super.insert(new ColMeansNaRmFalse2Data(colMeansNaRmFalse2Cache));
                                        s4_.dataLib_ = s4_.insertAccessor((VECTOR_DATA_LIBRARY.create(xValue_.getData())));
                                        colMeansNaRmFalse2Cache = s4_;
                                        // The logical cast kind goes to bits 21-22, the range
                                        // execute masks with 0b11000000000000000000000.
                                        state_0 = state_0 | (xValue_kind1 << 21) /* set-implicit-state colMeansNaRmFalse(RLogicalVector, int, int, boolean, VectorDataLibrary) dataLib */;
                                        this.stateBits = state_0 = state_0 | 0b100000000000 /* add-state-single colMeansNaRmFalse(RLogicalVector, int, int, boolean, VectorDataLibrary) */;
                                    }
                                } else {
                                    state_0 = state_0 | (xValue_kind1 << 21) /* set-implicit-state colMeansNaRmFalse(RLogicalVector, int, int, boolean, VectorDataLibrary) dataLib */;
                                    this.stateBits = state_0 = state_0 | 0b100000000000 /* add-state-single colMeansNaRmFalse(RLogicalVector, int, int, boolean, VectorDataLibrary) */;
                                }
                                if (s4_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return colMeansNaRmFalse(xValue_, nrowValue_, ncolValue_, naRmValue_, s4_.dataLib_);
                                }
                            }
                            VectorDataLibrary dataLib1;
                            Node originalNode3 = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                if (naRmValue_ == false) {
                                    dataLib1 = VECTOR_DATA_LIBRARY.getUncached(xValue_.getData());
                                    // Marks the cached logical na.rm=false case as given up; this
                                    // bit is never cleared.
                                    this.excludeBits = exclude = exclude | 0b100 /* add-exclude colMeansNaRmFalse(RLogicalVector, int, int, boolean, VectorDataLibrary) */;
                                    this.colMeansNaRmFalse2Cache = null;
                                    // 0xfffff7ff clears cached bit 11; uncached bit 12 is then set
                                    // together with the kind.
                                    this.stateBits = state_0 = (state_0 & 0xfffff7ff) | (xValue_kind1 << 21) /* set-implicit-state colMeansNaRmFalse(RLogicalVector, int, int, boolean, VectorDataLibrary) dataLib */ | 0b1000000000000 /* add-state-single colMeansNaRmFalse(RLogicalVector, int, int, boolean, VectorDataLibrary) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return colMeansNaRmFalse(xValue_, nrowValue_, ncolValue_, naRmValue_, dataLib1);
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(originalNode3);
                            }
                            // RLogicalVector na.rm=true, reached only when na.rm is true. It uses
                            // exclude bit 3, list colMeansNaRmTrue2Cache and active bit 13.
                            if ((exclude & 0b1000) == 0 /* is-not-excluded colMeansNaRmTrue(RLogicalVector, int, int, boolean, VectorDataLibrary) */) {
                                int colMeansNaRmTrue2_dataLib_limit0 = 0;
                                ColMeansNaRmTrue2Data s6_ = colMeansNaRmTrue2Cache;
                                if ((state_0 & 0b10000000000000) != 0 /* is-active colMeansNaRmTrue(RLogicalVector, int, int, boolean, VectorDataLibrary) */) {
                                    while (s6_ != null) {
                                        if ((s6_.dataLib_.accepts(xValue_.getData())) && (naRmValue_ == true)) {
                                            break;
                                        }
                                        s6_ = s6_.next_;
                                        colMeansNaRmTrue2_dataLib_limit0++;
                                    }
                                }
                                if (s6_ == null) {
                                    if (naRmValue_ == true && (colMeansNaRmTrue2_dataLib_limit0 < (DSLConfig.getTypedVectorDataLibraryCacheSize()))) {
                                        s6_ = super.insert(new ColMeansNaRmTrue2Data(colMeansNaRmTrue2Cache));
                                        s6_.dataLib_ = s6_.insertAccessor((VECTOR_DATA_LIBRARY.create(xValue_.getData())));
                                        colMeansNaRmTrue2Cache = s6_;
                                        state_0 = state_0 | (xValue_kind1 << 21) /* set-implicit-state colMeansNaRmTrue(RLogicalVector, int, int, boolean, VectorDataLibrary) dataLib */;
                                        this.stateBits = state_0 = state_0 | 0b10000000000000 /* add-state-single colMeansNaRmTrue(RLogicalVector, int, int, boolean, VectorDataLibrary) */;
                                    }
                                } else {
                                    state_0 = state_0 | (xValue_kind1 << 21) /* set-implicit-state colMeansNaRmTrue(RLogicalVector, int, int, boolean, VectorDataLibrary) dataLib */;
                                    this.stateBits = state_0 = state_0 | 0b10000000000000 /* add-state-single colMeansNaRmTrue(RLogicalVector, int, int, boolean, VectorDataLibrary) */;
                                }
                                if (s6_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return colMeansNaRmTrue(xValue_, nrowValue_, ncolValue_, naRmValue_, s6_.dataLib_);
                                }
                            }
                            Node originalNode4 = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                if (naRmValue_ == true) {
                                    dataLib1 = VECTOR_DATA_LIBRARY.getUncached(xValue_.getData());
                                    this.excludeBits = exclude = exclude | 0b1000 /* add-exclude colMeansNaRmTrue(RLogicalVector, int, int, boolean, VectorDataLibrary) */;
                                    this.colMeansNaRmTrue2Cache = null;
                                    // 0xffffdfff clears cached bit 13; uncached bit 14 is then set
                                    // together with the kind.
                                    this.stateBits = state_0 = (state_0 & 0xffffdfff) | (xValue_kind1 << 21) /* set-implicit-state colMeansNaRmTrue(RLogicalVector, int, int, boolean, VectorDataLibrary) dataLib */ | 0b100000000000000 /* add-state-single colMeansNaRmTrue(RLogicalVector, int, int, boolean, VectorDataLibrary) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return colMeansNaRmTrue(xValue_, nrowValue_, ncolValue_, naRmValue_, dataLib1);
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(originalNode4);
                            }
                        }
                        // Reached only when x converts to neither RDoubleVector nor
                        // RLogicalVector, because both earlier blocks return whenever their kind
                        // is nonzero.
                        int xValue_kind2 = RTypesGen.specializeImplicitRIntVector(xValue);
                        if (xValue_kind2 != 0) {
                            RIntVector xValue_ = RTypesGen.asImplicitRIntVector(xValue_kind2, xValue);
                            // RIntVector na.rm=false uses exclude bit 4, list
                            // colMeansNaRmFalse4Cache and active bit 15.
                            if ((exclude & 0b10000) == 0 /* is-not-excluded colMeansNaRmFalse(RIntVector, int, int, boolean, VectorDataLibrary) */) {
                                int colMeansNaRmFalse4_dataLib_limit0 = 0;
                                ColMeansNaRmFalse4Data s8_ = colMeansNaRmFalse4Cache;
                                if ((state_0 & 0b1000000000000000) != 0 /* is-active colMeansNaRmFalse(RIntVector, int, int, boolean, VectorDataLibrary) */) {
                                    while (s8_ != null) {
                                        if ((s8_.dataLib_.accepts(xValue_.getData())) && (naRmValue_ == false)) {
                                            break;
                                        }
                                        s8_ = s8_.next_;
                                        colMeansNaRmFalse4_dataLib_limit0++;
                                    }
                                }
                                if (s8_ == null) {
                                    if (naRmValue_ == false && (colMeansNaRmFalse4_dataLib_limit0 < (DSLConfig.getTypedVectorDataLibraryCacheSize()))) {
                                        s8_ = super.insert(new ColMeansNaRmFalse4Data(colMeansNaRmFalse4Cache));
                                        s8_.dataLib_ = s8_.insertAccessor((VECTOR_DATA_LIBRARY.create(xValue_.getData())));
                                        colMeansNaRmFalse4Cache = s8_;
                                        // The int vector cast kind goes to bits 23-24, the range
                                        // execute masks with 0b1100000000000000000000000.
                                        state_0 = state_0 | (xValue_kind2 << 23) /* set-implicit-state colMeansNaRmFalse(RIntVector, int, int, boolean, VectorDataLibrary) dataLib */;
                                        this.stateBits = state_0 = state_0 | 0b1000000000000000 /* add-state-single colMeansNaRmFalse(RIntVector, int, int, boolean, VectorDataLibrary) */;
                                    }
                                } else {
                                    state_0 = state_0 | (xValue_kind2 << 23) /* set-implicit-state colMeansNaRmFalse(RIntVector, int, int, boolean, VectorDataLibrary) dataLib */;
                                    this.stateBits = state_0 = state_0 | 0b1000000000000000 /* add-state-single colMeansNaRmFalse(RIntVector, int, int, boolean, VectorDataLibrary) */;
                                }
                                if (s8_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return colMeansNaRmFalse(xValue_, nrowValue_, ncolValue_, naRmValue_, s8_.dataLib_);
                                }
                            }
                            VectorDataLibrary dataLib2;
                            Node originalNode5 = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                if (naRmValue_ == false) {
                                    dataLib2 = VECTOR_DATA_LIBRARY.getUncached(xValue_.getData());
                                    this.excludeBits = exclude = exclude | 0b10000 /* add-exclude colMeansNaRmFalse(RIntVector, int, int, boolean, VectorDataLibrary) */;
                                    this.colMeansNaRmFalse4Cache = null;
                                    // 0xffff7fff clears cached bit 15; uncached bit 16 is then set
                                    // together with the kind.
                                    this.stateBits = state_0 = (state_0 & 0xffff7fff) | (xValue_kind2 << 23) /* set-implicit-state colMeansNaRmFalse(RIntVector, int, int, boolean, VectorDataLibrary) dataLib */ | 0b10000000000000000 /* add-state-single colMeansNaRmFalse(RIntVector, int, int, boolean, VectorDataLibrary) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return colMeansNaRmFalse(xValue_, nrowValue_, ncolValue_, naRmValue_, dataLib2);
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(originalNode5);
                            }
                            // RIntVector na.rm=true, reached only when na.rm is true. It uses
                            // exclude bit 5, list colMeansNaRmTrue4Cache and active bit 17.
                            if ((exclude & 0b100000) == 0 /* is-not-excluded colMeansNaRmTrue(RIntVector, int, int, boolean, VectorDataLibrary) */) {
                                int colMeansNaRmTrue4_dataLib_limit0 = 0;
                                ColMeansNaRmTrue4Data s10_ = colMeansNaRmTrue4Cache;
                                if ((state_0 & 0b100000000000000000) != 0 /* is-active colMeansNaRmTrue(RIntVector, int, int, boolean, VectorDataLibrary) */) {
                                    while (s10_ != null) {
                                        if ((s10_.dataLib_.accepts(xValue_.getData())) && (naRmValue_ == true)) {
                                            break;
                                        }
                                        s10_ = s10_.next_;
                                        colMeansNaRmTrue4_dataLib_limit0++;
                                    }
                                }
                                if (s10_ == null) {
                                    if (naRmValue_ == true && (colMeansNaRmTrue4_dataLib_limit0 < (DSLConfig.getTypedVectorDataLibraryCacheSize()))) {
                                        s10_ = super.insert(new ColMeansNaRmTrue4Data(colMeansNaRmTrue4Cache));
                                        s10_.dataLib_ = s10_.insertAccessor((VECTOR_DATA_LIBRARY.create(xValue_.getData())));
                                        colMeansNaRmTrue4Cache = s10_;
                                        state_0 = state_0 | (xValue_kind2 << 23) /* set-implicit-state colMeansNaRmTrue(RIntVector, int, int, boolean, VectorDataLibrary) dataLib */;
                                        this.stateBits = state_0 = state_0 | 0b100000000000000000 /* add-state-single colMeansNaRmTrue(RIntVector, int, int, boolean, VectorDataLibrary) */;
                                    }
                                } else {
                                    state_0 = state_0 | (xValue_kind2 << 23) /* set-implicit-state colMeansNaRmTrue(RIntVector, int, int, boolean, VectorDataLibrary) dataLib */;
                                    this.stateBits = state_0 = state_0 | 0b100000000000000000 /* add-state-single colMeansNaRmTrue(RIntVector, int, int, boolean, VectorDataLibrary) */;
                                }
                                if (s10_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return colMeansNaRmTrue(xValue_, nrowValue_, ncolValue_, naRmValue_, s10_.dataLib_);
                                }
                            }
                            Node originalNode6 = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                if (naRmValue_ == true) {
                                    dataLib2 = VECTOR_DATA_LIBRARY.getUncached(xValue_.getData());
                                    this.excludeBits = exclude = exclude | 0b100000 /* add-exclude colMeansNaRmTrue(RIntVector, int, int, boolean, VectorDataLibrary) */;
                                    this.colMeansNaRmTrue4Cache = null;
                                    // 0xfffdffff clears cached bit 17; uncached bit 18 is then set
                                    // together with the kind.
                                    this.stateBits = state_0 = (state_0 & 0xfffdffff) | (xValue_kind2 << 23) /* set-implicit-state colMeansNaRmTrue(RIntVector, int, int, boolean, VectorDataLibrary) dataLib */ | 0b1000000000000000000 /* add-state-single colMeansNaRmTrue(RIntVector, int, int, boolean, VectorDataLibrary) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return colMeansNaRmTrue(xValue_, nrowValue_, ncolValue_, naRmValue_, dataLib2);
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(originalNode6);
                            }
                        }
                    }
                }
            }
            // Thrown when nrow or ncol is not an Integer, na.rm is not a Boolean, or x is neither
            // a boxed Double, Integer or Byte nor convertible to one of the three vector types.
            // The Node array holds one null slot per argument.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, xValue, nrowValue, ncolValue, naRmValue);
        } finally {
            // Unlocks only if no return path already did; this covers the throw above and any
            // exception during cache setup.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Returns UNINITIALIZED when no case is enabled and MONOMORPHIC when exactly one case is
     * enabled and no cache list holds more than one entry; in every other state it returns
     * POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = this.stateBits;
        // When none of bits 0-18 is set, the node has not run any case yet.
        if ((state_0 & 0b1111111111111111111) == 0 /* is-uninitialized colMeansNaRmFalse(RDoubleVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmFalse(RDoubleVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RDoubleVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RDoubleVector, int, int, boolean, VectorDataLibrary) || doEmptyMatrix(Object, int, int, boolean) || colMeansNaRmFalse(RLogicalVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmFalse(RLogicalVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RLogicalVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RLogicalVector, int, int, boolean, VectorDataLibrary) || doScalarNaRmFalse(double, int, int, boolean) || doScalarNaRmTrue(double, int, int, boolean, BranchProfile) || doScalarNaRmFalse(int, int, int, boolean, BranchProfile) || doScalarNaRmTrue(int, int, int, boolean, BranchProfile) || doScalarNaRmFalse(byte, int, int, boolean, BranchProfile) || doScalarNaRmTrue(byte, int, int, boolean, BranchProfile) || colMeansNaRmFalse(RIntVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmFalse(RIntVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RIntVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RIntVector, int, int, boolean, VectorDataLibrary) */) {
            return NodeCost.UNINITIALIZED;
        } else if (((state_0 & 0b1111111111111111111) & ((state_0 & 0b1111111111111111111) - 1)) == 0 /* is-single-active colMeansNaRmFalse(RDoubleVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmFalse(RDoubleVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RDoubleVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RDoubleVector, int, int, boolean, VectorDataLibrary) || doEmptyMatrix(Object, int, int, boolean) || colMeansNaRmFalse(RLogicalVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmFalse(RLogicalVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RLogicalVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RLogicalVector, int, int, boolean, VectorDataLibrary) || doScalarNaRmFalse(double, int, int, boolean) || doScalarNaRmTrue(double, int, int, boolean, BranchProfile) || doScalarNaRmFalse(int, int, int, boolean, BranchProfile) || doScalarNaRmTrue(int, int, int, boolean, BranchProfile) || doScalarNaRmFalse(byte, int, int, boolean, BranchProfile) || doScalarNaRmTrue(byte, int, int, boolean, BranchProfile) || colMeansNaRmFalse(RIntVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmFalse(RIntVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RIntVector, int, int, boolean, VectorDataLibrary) || colMeansNaRmTrue(RIntVector, int, int, boolean, VectorDataLibrary) */ && ((colMeansNaRmFalse0Cache == null || colMeansNaRmFalse0Cache.next_ == null) && (colMeansNaRmTrue0Cache == null || colMeansNaRmTrue0Cache.next_ == null) && (colMeansNaRmFalse2Cache == null || colMeansNaRmFalse2Cache.next_ == null) && (colMeansNaRmTrue2Cache == null || colMeansNaRmTrue2Cache.next_ == null) && (colMeansNaRmFalse4Cache == null || colMeansNaRmFalse4Cache.next_ == null) && (colMeansNaRmTrue4Cache == null || colMeansNaRmTrue4Cache.next_ == null))) {
            // x & (x - 1) clears the lowest set bit, so it is 0 exactly when one bit is set.
            // Example: 0b10000000 & 0b01111111 = 0 counts as single, but 0b10000010 & 0b10000001 =
            // 0b10000000 does not. A list with a second entry also rules out MONOMORPHIC.
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns a fresh node with every bit clear, so the first execute always goes through
     * specialization.
     */
    public static ColMeans create() {
        return new ColMeansNodeGen();
    }

    @GeneratedBy(ColMeans.class)
    private static final class ColMeansNaRmFalse0Data extends Node {

        /**
         * The next older entry, or null at the end of the list.
         */
        @Child ColMeansNaRmFalse0Data next_;
        /**
         * Library created for the data of the x that added this entry. execute uses it only while
         * accepts returns true for the current data.
         */
        @Child VectorDataLibrary dataLib_;

        /**
         * Always called with the current head, so the new entry is placed in front of all existing
         * ones.
         */
        ColMeansNaRmFalse0Data(ColMeansNaRmFalse0Data next_) {
            this.next_ = next_;
        }

        /**
         * Adopts node as a child of this entry and returns it with its own type, so the caller can
         * assign the library field directly.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }

        /**
         * NONE leaves entries out of cost reporting; the owning node's getCost checks list length
         * itself.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

    }

    /**
     * Same layout as ColMeansNaRmFalse0Data, for the RDoubleVector na.rm=true list.
     */
    @GeneratedBy(ColMeans.class)
    private static final class ColMeansNaRmTrue0Data extends Node {

        @Child ColMeansNaRmTrue0Data next_;
        @Child VectorDataLibrary dataLib_;

        ColMeansNaRmTrue0Data(ColMeansNaRmTrue0Data next_) {
            this.next_ = next_;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

    }

    /**
     * Same layout as ColMeansNaRmFalse0Data, for the RLogicalVector na.rm=false list.
     */
    @GeneratedBy(ColMeans.class)
    private static final class ColMeansNaRmFalse2Data extends Node {

        @Child ColMeansNaRmFalse2Data next_;
        @Child VectorDataLibrary dataLib_;

        ColMeansNaRmFalse2Data(ColMeansNaRmFalse2Data next_) {
            this.next_ = next_;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

    }

    /**
     * Same layout as ColMeansNaRmFalse0Data, for the RLogicalVector na.rm=true list.
     */
    @GeneratedBy(ColMeans.class)
    private static final class ColMeansNaRmTrue2Data extends Node {

        @Child ColMeansNaRmTrue2Data next_;
        @Child VectorDataLibrary dataLib_;

        ColMeansNaRmTrue2Data(ColMeansNaRmTrue2Data next_) {
            this.next_ = next_;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

    }

    /**
     * Same layout as ColMeansNaRmFalse0Data, for the RIntVector na.rm=false list.
     */
    @GeneratedBy(ColMeans.class)
    private static final class ColMeansNaRmFalse4Data extends Node {

        @Child ColMeansNaRmFalse4Data next_;
        @Child VectorDataLibrary dataLib_;

        ColMeansNaRmFalse4Data(ColMeansNaRmFalse4Data next_) {
            this.next_ = next_;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

    }

    /**
     * Same layout as ColMeansNaRmFalse0Data, for the RIntVector na.rm=true list.
     */
    @GeneratedBy(ColMeans.class)
    private static final class ColMeansNaRmTrue4Data extends Node {

        @Child ColMeansNaRmTrue4Data next_;
        @Child VectorDataLibrary dataLib_;

        ColMeansNaRmTrue4Data(ColMeansNaRmTrue4Data next_) {
            this.next_ = next_;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

    }
}
