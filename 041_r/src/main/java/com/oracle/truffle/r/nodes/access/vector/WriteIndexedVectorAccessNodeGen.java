package com.oracle.truffle.r.nodes.access.vector;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.SlowPathException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.r.nodes.profile.AlwaysOnBranchProfile;
import com.oracle.truffle.r.nodes.profile.IntValueProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.AbstractContainerLibrary;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(WriteIndexedVectorAccessNode.class)
final class WriteIndexedVectorAccessNodeGen extends WriteIndexedVectorAccessNode {

    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);
    private static final LibraryFactory<AbstractContainerLibrary> ABSTRACT_CONTAINER_LIBRARY_ = LibraryFactory.resolve(AbstractContainerLibrary.class);
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bit layout of exclude_: 0b1 logicalPosition0, 0b10 integerSequencePosition, 0b100
     * integerPosition0. A set bit means that specialization was replaced by a more general one and
     * is never re-created on this node.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;

    @CompilerDirectives.CompilationFinal private LoopConditionProfile missing_profile_;

    @Child private AbstractContainerLibrary missing_positionsLibrary_;
    @Child private LogicalPosition0Data logicalPosition0_cache;
    @Child private LogicalPosition1Data logicalPosition1_cache;
    @Child private IntegerSequencePositionData integerSequencePosition_cache;
    @Child private IntegerPosition0Data integerPosition0_cache;

    private WriteIndexedVectorAccessNodeGen(WriteIndexedVectorParameters params, int dimensionIndex) {
        super(params, dimensionIndex);
    }

    @Override
    @ExplodeLoop
    protected int execute(com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessWriteIterator writeIter, com.oracle.truffle.r.runtime.data.VectorDataLibrary writeLib, java.lang.Object value, int valueStart, int valueEnd, java.lang.Object target, int targetLength, java.lang.Object[] positions, java.lang.Object position, int offset, int length, com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessIterator readIter, com.oracle.truffle.r.runtime.data.VectorDataLibrary readLib, java.lang.Object readValue, com.oracle.truffle.r.runtime.data.model.RAbstractContainer container, int stride, int extent, boolean replace) {
        // Bit layout of state_: 0b1 missing, 0b10 logicalPosition0, 0b100 logicalPosition1, 0b1000
        // integerSequencePosition, 0b10000 integerPosition0, 0b100000 integerPosition1. Zero means
        // nothing has been specialized.
        int state = state_;
        if (state != 0) {
            if ((state & 0b1) != 0 /* is-state_ missing(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RMissing, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, LoopConditionProfile, AbstractContainerLibrary) */ && position instanceof RMissing) {
                RMissing missingPosition = (RMissing) position;
                return doMissing(writeIter, writeLib, value, valueStart, valueEnd, target, targetLength, positions, missingPosition, offset, length, readIter, readLib, readValue, container, stride, extent, replace, missing_profile_, missing_positionsLibrary_);
            }
            // 0b110 tests both logical specializations at once, so one instanceof check covers the
            // cached and the uncached logical paths.
            if ((state & 0b110) != 0 /* is-active doLogicalPosition(WriteIterator, VectorDataLibrary, Object, int, int, Object, int, Object[], RLogicalVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, BranchProfile, AlwaysOnBranchProfile, LoopConditionProfile, ConditionProfile, VectorDataLibrary, AbstractContainerLibrary) */ && position instanceof RLogicalVector) {
                RLogicalVector logicalPosition = (RLogicalVector) position;
                if ((state & 0b10) != 0 /* is-state_ logicalPosition0(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RLogicalVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, BranchProfile, AlwaysOnBranchProfile, LoopConditionProfile, ConditionProfile, VectorDataLibrary, AbstractContainerLibrary) */) {
                    // Walk the cached chain until an entry whose libraries accept both the logical
                    // data and the current position container; if none does, fall through to the
                    // uncached variant or to specialization.
                    for (LogicalPosition0Data s2_ = logicalPosition0_cache; s2_ != null; s2_ = s2_.next_) {
                        // Both accepts checks are needed: each cache entry is bound to one data
                        // representation of the position vector and one container type of
                        // getPosition(positions).
                        if ((s2_.positionLibrary_.accepts(logicalPosition.getData())) && (s2_.positionsLibrary_.accepts(getPosition(positions)))) {
                            return doLogicalPosition(writeIter, writeLib, value, valueStart, valueEnd, target, targetLength, positions, logicalPosition, offset, length, readIter, readLib, readValue, container, stride, extent, replace, s2_.wasTrue_, s2_.outOfBounds_, s2_.profile_, s2_.incModProfile_, s2_.positionLibrary_, s2_.positionsLibrary_);
                        }
                    }
                }
                // The uncached logical path is used only after the cached chain was given up,
                // which also cleared logicalPosition0_cache.
                if ((state & 0b100) != 0 /* is-state_ logicalPosition1(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RLogicalVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, BranchProfile, AlwaysOnBranchProfile, LoopConditionProfile, ConditionProfile, VectorDataLibrary, AbstractContainerLibrary) */) {
                    LogicalPosition1Data s3_ = logicalPosition1_cache;
                    if (s3_ != null) {
                        return logicalPosition1Boundary(state, s3_, writeIter, writeLib, value, valueStart, valueEnd, target, targetLength, positions, logicalPosition, offset, length, readIter, readLib, readValue, container, stride, extent, replace);
                    }
                }
            }
            // 0b111000 covers the three integer specializations: sequence, cached and uncached.
            if ((state & 0b111000) != 0 && position instanceof RIntVector) {
                RIntVector intPosition = (RIntVector) position;
                if ((state & 0b1000) != 0 /* is-state_ integerSequencePosition(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, IntValueProfile, IntValueProfile, ConditionProfile, LoopConditionProfile, AbstractContainerLibrary) */) {
                    for (IntegerSequencePositionData s4_ = integerSequencePosition_cache; s4_ != null; s4_ = s4_.next_) {
                        // The sequence variant applies only when the integer position reports
                        // isSequence(); otherwise the next integer specialization is tried.
                        if ((s4_.positionsLibrary_.accepts(getPosition(positions))) && (intPosition.isSequence())) {
                            try {
                                return doIntegerSequencePosition(writeIter, writeLib, value, valueStart, valueEnd, target, targetLength, positions, intPosition, offset, length, readIter, readLib, readValue, container, stride, extent, replace, s4_.startProfile_, s4_.strideProfile_, s4_.conditionProfile_, s4_.profile_, s4_.positionsLibrary_);
                            } catch (SlowPathException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                // The exclude and state updates happen under the node lock so they
                                // cannot interleave with a concurrent specialization in
                                // executeAndSpecialize.
                                Lock lock = getLock();
                                lock.lock();
                                try {
                                    // doIntegerSequencePosition threw SlowPathException: the
                                    // sequence specialization is excluded for good on this node,
                                    // its cache is dropped, and the call is re-dispatched so the
                                    // same arguments go to an integer specialization instead.
                                    exclude_ |= 0b10 /* set-exclude  doIntegerSequencePosition(WriteIterator, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, IntValueProfile, IntValueProfile, ConditionProfile, LoopConditionProfile, AbstractContainerLibrary) */;
                                    state_ &= 0xfffffff7 /* remove-state_ integerSequencePosition(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, IntValueProfile, IntValueProfile, ConditionProfile, LoopConditionProfile, AbstractContainerLibrary) */;
                                    integerSequencePosition_cache = null;
                                } finally {
                                    lock.unlock();
                                }
                                // Re-dispatch with the lock released; executeAndSpecialize takes
                                // the lock itself and, since exclude bit 0b10 is now set, cannot
                                // choose the sequence path again.
                                return executeAndSpecialize(writeIter, writeLib, value, valueStart, valueEnd, target, targetLength, positions, intPosition, offset, length, readIter, readLib, readValue, container, stride, extent, replace);
                            }
                        }
                    }
                }
                if ((state & 0b10000) != 0 /* is-state_ integerPosition0(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, VectorDataLibrary, AbstractContainerLibrary) */) {
                    for (IntegerPosition0Data s5_ = integerPosition0_cache; s5_ != null; s5_ = s5_.next_) {
                        if ((s5_.positionLibrary_.accepts(intPosition.getData())) && (s5_.positionsLibrary_.accepts(getPosition(positions)))) {
                            return doIntegerPosition(writeIter, writeLib, value, valueStart, valueEnd, target, targetLength, positions, intPosition, offset, length, readIter, readLib, readValue, container, stride, extent, replace, s5_.positionLibrary_, s5_.positionsLibrary_);
                        }
                    }
                }
                // integerPosition1 needs no cache data: its libraries are looked up uncached on
                // every call behind a boundary.
                if ((state & 0b100000) != 0 /* is-state_ integerPosition1(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, VectorDataLibrary, AbstractContainerLibrary) */) {
                    return integerPosition1Boundary(state, writeIter, writeLib, value, valueStart, valueEnd, target, targetLength, positions, intPosition, offset, length, readIter, readLib, readValue, container, stride, extent, replace);
                }
            }
        }
        // Nothing matched or no specialization is active yet: leave compiled code before the node
        // mutates its own state, so the new state is picked up on recompilation.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // All node rewriting happens in executeAndSpecialize under the node lock; the fast path
        // above only reads state_ once into a local and never writes it.
        return executeAndSpecialize(writeIter, writeLib, value, valueStart, valueEnd, target, targetLength, positions, position, offset, length, readIter, readLib, readValue, container, stride, extent, replace);
    }

    /**
     * Runs behind a TruffleBoundary because uncached library lookups are not meant for partial
     * evaluation; the per-node profiles in s3_ are still shared between calls.
     */
    @CompilerDirectives.TruffleBoundary
    private int logicalPosition1Boundary(int state, LogicalPosition1Data s3_, com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessWriteIterator writeIter, com.oracle.truffle.r.runtime.data.VectorDataLibrary writeLib, java.lang.Object value, int valueStart, int valueEnd, java.lang.Object target, int targetLength, java.lang.Object[] positions, RLogicalVector logicalPosition, int offset, int length, com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessIterator readIter, com.oracle.truffle.r.runtime.data.VectorDataLibrary readLib, java.lang.Object readValue, com.oracle.truffle.r.runtime.data.model.RAbstractContainer container, int stride, int extent, boolean replace) {
        // Uncached libraries report errors against the encapsulating node, so this node is set as
        // current and the previous one is always restored in finally, even when the call throws.
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
        try {
            com.oracle.truffle.r.runtime.data.VectorDataLibrary positionLibrary__ = VECTOR_DATA_LIBRARY_.getUncached(logicalPosition.getData());
            com.oracle.truffle.r.runtime.data.AbstractContainerLibrary positionsLibrary__ = ABSTRACT_CONTAINER_LIBRARY_.getUncached(getPosition(positions));
            return doLogicalPosition(writeIter, writeLib, value, valueStart, valueEnd, target, targetLength, positions, logicalPosition, offset, length, readIter, readLib, readValue, container, stride, extent, replace, s3_.wasTrue_, s3_.outOfBounds_, s3_.profile_, s3_.incModProfile_, positionLibrary__, positionsLibrary__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Same as logicalPosition1Boundary but for integer positions; no profiles are needed, so only
     * the two uncached libraries are looked up.
     */
    @CompilerDirectives.TruffleBoundary
    private int integerPosition1Boundary(int state, com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessWriteIterator writeIter, com.oracle.truffle.r.runtime.data.VectorDataLibrary writeLib, java.lang.Object value, int valueStart, int valueEnd, java.lang.Object target, int targetLength, java.lang.Object[] positions, RIntVector intPosition, int offset, int length, com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessIterator readIter, com.oracle.truffle.r.runtime.data.VectorDataLibrary readLib, java.lang.Object readValue, com.oracle.truffle.r.runtime.data.model.RAbstractContainer container, int stride, int extent, boolean replace) {
        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
        com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
        try {
            com.oracle.truffle.r.runtime.data.VectorDataLibrary integerPosition1_positionLibrary__ = VECTOR_DATA_LIBRARY_.getUncached(intPosition.getData());
            com.oracle.truffle.r.runtime.data.AbstractContainerLibrary integerPosition1_positionsLibrary__ = ABSTRACT_CONTAINER_LIBRARY_.getUncached(getPosition(positions));
            return doIntegerPosition(writeIter, writeLib, value, valueStart, valueEnd, target, targetLength, positions, intPosition, offset, length, readIter, readLib, readValue, container, stride, extent, replace, integerPosition1_positionLibrary__, integerPosition1_positionsLibrary__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Chooses and installs a specialization for the given arguments and then runs it. Holds the
     * node lock while changing state, and releases it before calling the specialization body, so
     * the body never runs under the lock; hasLock tracks whether the finally block still has to
     * unlock.
     */
    private int executeAndSpecialize(com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessWriteIterator writeIter, com.oracle.truffle.r.runtime.data.VectorDataLibrary writeLib, java.lang.Object value, int valueStart, int valueEnd, java.lang.Object target, int targetLength, java.lang.Object[] positions, java.lang.Object position, int offset, int length, com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessIterator readIter, com.oracle.truffle.r.runtime.data.VectorDataLibrary readLib, java.lang.Object readValue, com.oracle.truffle.r.runtime.data.model.RAbstractContainer container, int stride, int extent, boolean replace) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // State and exclude are read under the lock so the decisions below see a consistent
        // snapshot; they are written back before any unlock.
        int state = state_;
        int exclude = exclude_;
        try {
            if (position instanceof RMissing) {
                RMissing missingPosition = (RMissing) position;
                {
                    // The missing specialization always creates fresh profile and library; it has
                    // no cache chain because there is only ever one missing variant.
                    missing_profile_ = LoopConditionProfile.createCountingProfile();
                    // The dispatched library with the generic cache-size limit can handle varying
                    // container types of positions without further respecialization.
                    missing_positionsLibrary_ = (AbstractContainerLibrary) super.insert((AbstractContainerLibrary) ABSTRACT_CONTAINER_LIBRARY_.createDispatched(DSLConfig.getGenericVectorAccessCacheSize()));
                    state |= 0b1 /* add-state_ missing(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RMissing, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, LoopConditionProfile, AbstractContainerLibrary) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doMissing(writeIter, writeLib, value, valueStart, valueEnd, target, targetLength, positions, missingPosition, offset, length, readIter, readLib, readValue, container, stride, extent, replace, missing_profile_, missing_positionsLibrary_);
                }
            } else if (position instanceof RLogicalVector) {
                RLogicalVector logicalPosition = (RLogicalVector) position;
                if ((exclude & 0b1) == 0 /* is-not-exclude logicalPosition0(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RLogicalVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, BranchProfile, AlwaysOnBranchProfile, LoopConditionProfile, ConditionProfile, VectorDataLibrary, AbstractContainerLibrary) */) {
                    int count2_ = 0;
                    {
                        LogicalPosition0Data s2_ = logicalPosition0_cache;
                        if ((state & 0b10) != 0 /* is-state_ logicalPosition0(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RLogicalVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, BranchProfile, AlwaysOnBranchProfile, LoopConditionProfile, ConditionProfile, VectorDataLibrary, AbstractContainerLibrary) */) {
                            // count2_ counts the cached entries that did not match, which bounds
                            // the chain length below.
                            while (s2_ != null && (!s2_.positionLibrary_.accepts(logicalPosition.getData()) || !s2_.positionsLibrary_.accepts(getPosition(positions)))) {
                                s2_ = s2_.next_;
                                count2_++;
                            }
                        }
                        if (s2_ == null) {
                            // Only add a new entry while the chain is shorter than the generic
                            // cache size; for a size of 4, a fifth distinct data or container type
                            // no longer gets a cached entry.
                            if (count2_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                                // New entries are inserted at the head of the chain, pointing at
                                // the previous head.
                                s2_ = (LogicalPosition0Data) super.insert(new LogicalPosition0Data(logicalPosition0_cache));
                                s2_.wasTrue_ = BranchProfile.create();
                                s2_.outOfBounds_ = AlwaysOnBranchProfile.create();
                                s2_.profile_ = LoopConditionProfile.createCountingProfile();
                                s2_.incModProfile_ = ConditionProfile.createBinaryProfile();
                                s2_.positionLibrary_ = s2_.insertAccessor(VECTOR_DATA_LIBRARY_.create(((RLogicalVector) position).getData()));
                                s2_.positionsLibrary_ = s2_.insertAccessor(ABSTRACT_CONTAINER_LIBRARY_.create(getPosition(positions)));
                                // The cache field is written before state_ so that a reader seeing
                                // the state bit finds the entry.
                                logicalPosition0_cache = s2_;
                                state |= 0b10 /* add-state_ logicalPosition0(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RLogicalVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, BranchProfile, AlwaysOnBranchProfile, LoopConditionProfile, ConditionProfile, VectorDataLibrary, AbstractContainerLibrary) */;
                                state_ = state;
                            }
                        }
                        // s2_ is null here only when the cache limit was reached; then control
                        // falls through to the uncached logical path.
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doLogicalPosition(writeIter, writeLib, value, valueStart, valueEnd, target, targetLength, positions, logicalPosition, offset, length, readIter, readLib, readValue, container, stride, extent, replace, s2_.wasTrue_, s2_.outOfBounds_, s2_.profile_, s2_.incModProfile_, s2_.positionLibrary_, s2_.positionsLibrary_);
                        }
                    }

                }

                {
                    // Cache limit hit: switch to the uncached logical variant, which keeps only
                    // profiles and looks libraries up per call.
                    com.oracle.truffle.r.runtime.data.AbstractContainerLibrary positionsLibrary__ = null;
                    com.oracle.truffle.r.runtime.data.VectorDataLibrary positionLibrary__ = null;
                    com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                    com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
                    try {
                        LogicalPosition1Data s3_ = (LogicalPosition1Data) super.insert(new LogicalPosition1Data());
                        s3_.wasTrue_ = BranchProfile.create();
                        s3_.outOfBounds_ = AlwaysOnBranchProfile.create();
                        s3_.profile_ = LoopConditionProfile.createCountingProfile();
                        s3_.incModProfile_ = ConditionProfile.createBinaryProfile();
                        positionLibrary__ = VECTOR_DATA_LIBRARY_.getUncached(((RLogicalVector) position).getData());
                        positionsLibrary__ = ABSTRACT_CONTAINER_LIBRARY_.getUncached(getPosition(positions));
                        logicalPosition1_cache = s3_;
                        // Excluding logicalPosition0 and dropping its chain makes the switch
                        // permanent; without this, later calls would keep trying cached entries
                        // first.
                        exclude_ = exclude |= 0b1 /* add-exclude logicalPosition0(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RLogicalVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, BranchProfile, AlwaysOnBranchProfile, LoopConditionProfile, ConditionProfile, VectorDataLibrary, AbstractContainerLibrary) */;
                        logicalPosition0_cache = null;
                        state &= 0xfffffffd /* remove-state_ logicalPosition0(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RLogicalVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, BranchProfile, AlwaysOnBranchProfile, LoopConditionProfile, ConditionProfile, VectorDataLibrary, AbstractContainerLibrary) */;
                        state |= 0b100 /* add-state_ logicalPosition1(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RLogicalVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, BranchProfile, AlwaysOnBranchProfile, LoopConditionProfile, ConditionProfile, VectorDataLibrary, AbstractContainerLibrary) */;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        // position is cast again rather than using logicalPosition, with the same
                        // result since the instanceof check above already passed.
                        return doLogicalPosition(writeIter, writeLib, value, valueStart, valueEnd, target, targetLength, positions, (RLogicalVector) position, offset, length, readIter, readLib, readValue, container, stride, extent, replace, s3_.wasTrue_, s3_.outOfBounds_, s3_.profile_, s3_.incModProfile_, positionLibrary__, positionsLibrary__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }

            } else if (position instanceof RIntVector) {
                RIntVector intPosition = (RIntVector) position;
                // The sequence variant is tried first for integer positions and only when it has
                // not been excluded by a SlowPathException or by integerPosition0 being installed.
                if ((exclude & 0b10) == 0 /* is-not-exclude integerSequencePosition(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, IntValueProfile, IntValueProfile, ConditionProfile, LoopConditionProfile, AbstractContainerLibrary) */) {
                    int count4_ = 0;
                    {
                        IntegerSequencePositionData s4_ = integerSequencePosition_cache;
                        if ((state & 0b1000) != 0 /* is-state_ integerSequencePosition(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, IntValueProfile, IntValueProfile, ConditionProfile, LoopConditionProfile, AbstractContainerLibrary) */) {
                            while (s4_ != null && (!s4_.positionsLibrary_.accepts(getPosition(positions)) || !(intPosition.isSequence()))) {
                                s4_ = s4_.next_;
                                count4_++;
                            }
                        }
                        // A new sequence entry is created only if the position is a sequence; a
                        // non-sequence position goes straight to the general integer
                        // specializations.
                        if (s4_ == null && (intPosition.isSequence())) {
                            if (count4_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                                s4_ = (IntegerSequencePositionData) super.insert(new IntegerSequencePositionData(integerSequencePosition_cache));
                                s4_.startProfile_ = IntValueProfile.create();
                                s4_.strideProfile_ = IntValueProfile.create();
                                s4_.conditionProfile_ = ConditionProfile.createBinaryProfile();
                                s4_.profile_ = LoopConditionProfile.createCountingProfile();
                                s4_.positionsLibrary_ = s4_.insertAccessor(ABSTRACT_CONTAINER_LIBRARY_.create(getPosition(positions)));
                                integerSequencePosition_cache = s4_;
                                state |= 0b1000 /* add-state_ integerSequencePosition(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, IntValueProfile, IntValueProfile, ConditionProfile, LoopConditionProfile, AbstractContainerLibrary) */;
                                state_ = state;
                            }
                        }
                        // s4_ stays null for non-sequence positions or when the cache is full;
                        // both fall through to integerPosition0.
                        if (s4_ != null) {

                            // The lock is released inside the try so that the SlowPathException
                            // handler can take it again without holding it twice.
                            try {
                                lock.unlock();
                                hasLock = false;
                                return doIntegerSequencePosition(writeIter, writeLib, value, valueStart, valueEnd, target, targetLength, positions, intPosition, offset, length, readIter, readLib, readValue, container, stride, extent, replace, s4_.startProfile_, s4_.strideProfile_, s4_.conditionProfile_, s4_.profile_, s4_.positionsLibrary_);
                            } catch (SlowPathException ex) {
                                // The lock was released before the call, so it must be taken again
                                // to change exclude_ and state_; the retry below runs after it is
                                // released once more.
                                lock.lock();
                                try {
                                    exclude_ |= 0b10 /* set-exclude  doIntegerSequencePosition(WriteIterator, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, IntValueProfile, IntValueProfile, ConditionProfile, LoopConditionProfile, AbstractContainerLibrary) */;
                                    state_ &= 0xfffffff7 /* remove-state_ integerSequencePosition(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, IntValueProfile, IntValueProfile, ConditionProfile, LoopConditionProfile, AbstractContainerLibrary) */;
                                    integerSequencePosition_cache = null;
                                } finally {
                                    lock.unlock();
                                }
                                // Recursing is bounded: bit 0b10 of exclude_ is set above, so the
                                // next pass skips the sequence specialization.
                                return executeAndSpecialize(writeIter, writeLib, value, valueStart, valueEnd, target, targetLength, positions, position, offset, length, readIter, readLib, readValue, container, stride, extent, replace);
                            }

                        }
                    }

                }
                if ((exclude & 0b100) == 0 /* is-not-exclude integerPosition0(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, VectorDataLibrary, AbstractContainerLibrary) */) {
                    int count5_ = 0;
                    {
                        IntegerPosition0Data s5_ = integerPosition0_cache;
                        if ((state & 0b10000) != 0 /* is-state_ integerPosition0(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, VectorDataLibrary, AbstractContainerLibrary) */) {
                            while (s5_ != null && (!s5_.positionLibrary_.accepts(intPosition.getData()) || !s5_.positionsLibrary_.accepts(getPosition(positions)))) {
                                s5_ = s5_.next_;
                                count5_++;
                            }
                        }
                        if (s5_ == null) {
                            if (count5_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                                s5_ = (IntegerPosition0Data) super.insert(new IntegerPosition0Data(integerPosition0_cache));
                                s5_.positionLibrary_ = s5_.insertAccessor(VECTOR_DATA_LIBRARY_.create(((RIntVector) position).getData()));
                                s5_.positionsLibrary_ = s5_.insertAccessor(ABSTRACT_CONTAINER_LIBRARY_.create(getPosition(positions)));
                                integerPosition0_cache = s5_;
                                // Installing the general cached integer variant retires the
                                // sequence variant: it is excluded and its cache and state bit are
                                // cleared, since integerPosition0 handles sequences as well.
                                exclude_ = exclude |= 0b10 /* add-exclude integerSequencePosition(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, IntValueProfile, IntValueProfile, ConditionProfile, LoopConditionProfile, AbstractContainerLibrary) */;
                                integerSequencePosition_cache = null;
                                state &= 0xfffffff7 /* remove-state_ integerSequencePosition(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, IntValueProfile, IntValueProfile, ConditionProfile, LoopConditionProfile, AbstractContainerLibrary) */;
                                state |= 0b10000 /* add-state_ integerPosition0(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, VectorDataLibrary, AbstractContainerLibrary) */;
                                state_ = state;
                            }
                        }
                        // s5_ is null only when the integerPosition0 cache limit was reached,
                        // leading to the uncached variant below.
                        if (s5_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doIntegerPosition(writeIter, writeLib, value, valueStart, valueEnd, target, targetLength, positions, intPosition, offset, length, readIter, readLib, readValue, container, stride, extent, replace, s5_.positionLibrary_, s5_.positionsLibrary_);
                        }
                    }

                }

                {
                    // Final fallback for integer positions: both cached integer variants are
                    // excluded and their chains dropped, so from now on only integerPosition1 is
                    // used.
                    com.oracle.truffle.r.runtime.data.AbstractContainerLibrary integerPosition1_positionsLibrary__ = null;
                    com.oracle.truffle.r.runtime.data.VectorDataLibrary integerPosition1_positionLibrary__ = null;
                    com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                    com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
                    try {
                        integerPosition1_positionLibrary__ = VECTOR_DATA_LIBRARY_.getUncached(((RIntVector) position).getData());
                        integerPosition1_positionsLibrary__ = ABSTRACT_CONTAINER_LIBRARY_.getUncached(getPosition(positions));
                        exclude_ = exclude |= 0b110 /* add-exclude integerSequencePosition(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, IntValueProfile, IntValueProfile, ConditionProfile, LoopConditionProfile, AbstractContainerLibrary),integerPosition0(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, VectorDataLibrary, AbstractContainerLibrary) */;
                        integerSequencePosition_cache = null;
                        integerPosition0_cache = null;
                        // 0xffffffe7 clears bits 0b1000 and 0b10000 together, removing both
                        // sequence and cached integer states.
                        state &= 0xffffffe7 /* remove-state_ integerSequencePosition(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, IntValueProfile, IntValueProfile, ConditionProfile, LoopConditionProfile, AbstractContainerLibrary),integerPosition0(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, VectorDataLibrary, AbstractContainerLibrary) */;
                        state |= 0b100000 /* add-state_ integerPosition1(Object, VectorDataLibrary, Object, int, int, Object, int, Object[], RIntVector, int, int, RandomAccessIterator, VectorDataLibrary, Object, RAbstractContainer, int, int, boolean, VectorDataLibrary, AbstractContainerLibrary) */;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return doIntegerPosition(writeIter, writeLib, value, valueStart, valueEnd, target, targetLength, positions, (RIntVector) position, offset, length, readIter, readLib, readValue, container, stride, extent, replace, integerPosition1_positionLibrary__, integerPosition1_positionsLibrary__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }

            } else {
                // Only RMissing, RLogicalVector and RIntVector positions are supported; anything
                // else is reported with all arguments.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null}, new Object[] {writeIter, writeLib, value, valueStart, valueEnd, target, targetLength, positions, position, offset, length, readIter, readLib, readValue, container, stride, extent, replace});
            }
        } finally {
            // Covers the paths that return or throw while the lock is still held, such as the
            // unsupported-type exception.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // Cost is derived only from state and chain lengths; it does not affect execution.
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // state & (state - 1) is zero only when exactly one bit is set; for example 0b1000 &
        // 0b0111 is 0, while 0b1010 & 0b1001 is 0b1000.
        if ((state & (state - 1)) == 0 /* is-single-state */) {
            LogicalPosition0Data s2_ = logicalPosition0_cache;
            IntegerSequencePositionData s4_ = integerSequencePosition_cache;
            IntegerPosition0Data s5_ = integerPosition0_cache;
            // One active specialization still counts as polymorphic once its cache chain holds
            // more than one entry.
            if ((s2_ == null || s2_.next_ == null) && (s4_ == null || s4_.next_ == null) && (s5_ == null || s5_.next_ == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Factory for the node; all specialization state starts empty, so the first execute goes
     * through executeAndSpecialize.
     */
    public static WriteIndexedVectorAccessNode create(WriteIndexedVectorParameters params, int dimensionIndex) {
        return new WriteIndexedVectorAccessNodeGen(params, dimensionIndex);
    }

    /**
     * Cache entry for the cached logical specialization, one per pair of accepted position data
     * and position container; entries form a singly linked list through next_.
     */
    @GeneratedBy(WriteIndexedVectorAccessNode.class)
    private static final class LogicalPosition0Data extends Node {

        @Child LogicalPosition0Data next_;
        @CompilerDirectives.CompilationFinal BranchProfile wasTrue_;
        @CompilerDirectives.CompilationFinal AlwaysOnBranchProfile outOfBounds_;
        @CompilerDirectives.CompilationFinal LoopConditionProfile profile_;
        @CompilerDirectives.CompilationFinal ConditionProfile incModProfile_;
        @Child VectorDataLibrary positionLibrary_;
        @Child AbstractContainerLibrary positionsLibrary_;

        LogicalPosition0Data(LogicalPosition0Data next_) {
            this.next_ = next_;
        }

        /**
         * Cache entries are internal nodes and add no cost of their own.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Profiles for the uncached logical specialization; there is only one instance, so it has no
     * next_ link and no libraries.
     */
    @GeneratedBy(WriteIndexedVectorAccessNode.class)
    private static final class LogicalPosition1Data extends Node {

        @CompilerDirectives.CompilationFinal BranchProfile wasTrue_;
        @CompilerDirectives.CompilationFinal AlwaysOnBranchProfile outOfBounds_;
        @CompilerDirectives.CompilationFinal LoopConditionProfile profile_;
        @CompilerDirectives.CompilationFinal ConditionProfile incModProfile_;

        LogicalPosition1Data() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

    }

    /**
     * Cache entry for integer sequence positions; it is keyed only on the position container,
     * since the sequence itself is checked with isSequence() on every call.
     */
    @GeneratedBy(WriteIndexedVectorAccessNode.class)
    private static final class IntegerSequencePositionData extends Node {

        @Child IntegerSequencePositionData next_;
        @CompilerDirectives.CompilationFinal IntValueProfile startProfile_;
        @CompilerDirectives.CompilationFinal IntValueProfile strideProfile_;
        @CompilerDirectives.CompilationFinal ConditionProfile conditionProfile_;
        @CompilerDirectives.CompilationFinal LoopConditionProfile profile_;
        @Child AbstractContainerLibrary positionsLibrary_;

        IntegerSequencePositionData(IntegerSequencePositionData next_) {
            this.next_ = next_;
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
     * Cache entry for the cached general integer specialization, keyed on position data and
     * position container like LogicalPosition0Data.
     */
    @GeneratedBy(WriteIndexedVectorAccessNode.class)
    private static final class IntegerPosition0Data extends Node {

        @Child IntegerPosition0Data next_;
        @Child VectorDataLibrary positionLibrary_;
        @Child AbstractContainerLibrary positionsLibrary_;

        IntegerPosition0Data(IntegerPosition0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
}
