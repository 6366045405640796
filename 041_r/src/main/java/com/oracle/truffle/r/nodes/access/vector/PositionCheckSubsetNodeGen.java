/*
 * Checks one subset position value by dispatching on its runtime type to a matching method of
 * PositionCheckSubsetNode: missing, logical, double or integer vector. The node rewrites itself as
 * new position types arrive. Bits in state_ mark the active specializations, and bits in exclude_
 * mark those that were replaced and may not return. execute tries the active paths using a single
 * read of state_; when none fits, it invalidates compiled code and calls executeAndSpecialize,
 * which holds the node lock while it builds profiles or caches, sets bits and then runs the chosen
 * method. Double and integer positions first use a bounded chain of caches, each holding a library
 * for one data representation, then switch to one variant that looks up the library per call.
 */
package com.oracle.truffle.r.nodes.access.vector;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.r.nodes.access.vector.PositionsCheckNode.PositionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.NullProfile;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;

import java.util.concurrent.locks.Lock;

@GeneratedBy(PositionCheckSubsetNode.class)
final class PositionCheckSubsetNodeGen extends PositionCheckSubsetNode {

    /**
     * Shared by every instance: creates a cached library for one data representation in the chain
     * entries, and supplies uncached libraries for the double1 and integer1 paths.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bit 0 is doMissing, bit 1 logical multiples, bit 2 logical generic, bit 3 double0, bit 4
     * double1, bit 5 integer0 and bit 6 integer1; zero means nothing is specialized yet. Compiled
     * code treats the value as constant, so it is only changed after
     * transferToInterpreterAndInvalidate.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bit 0 excludes logical multiples, bit 1 excludes double0 and bit 2 excludes integer0. Once a
     * bit is set, executeAndSpecialize never re-enables that specialization, so the node cannot
     * switch back and forth.
     */
    @CompilationFinal private volatile int exclude_;

    /**
     * Profiles used only by doLogicalMultiplesInBounds; they are created when that specialization
     * is first chosen and then reused.
     */
    @CompilationFinal private LoopConditionProfile logicalMultiplesInBoundsLengthProfile;
    @CompilationFinal private ConditionProfile logicalMultiplesInBoundsEqualsProfile;
    /**
     * Holds the three profiles of doLogicalGenericInBounds; it is written before bit 2 is set in
     * state_.
     */
    @CompilationFinal private LogicalGenericInBoundsData logicalGenericInBoundsCache;
    /**
     * Head of a chain of entries, each bound to one data representation through its own library;
     * new entries are put at the front.
     */
    @Child private Double0Data double0Cache;
    /**
     * Single entry used once the double0 chain is excluded; it keeps profiles and attribute nodes,
     * but no library.
     */
    @Child private Double1Data double1Cache;
    @Child private Integer0Data integer0Cache;
    @Child private Integer1Data integer1Cache;

    /**
     * Instances are made through create; the arguments are passed on unchanged.
     */
    private PositionCheckSubsetNodeGen(ElementAccessMode mode, RType containerType, Object positionValue, int dimensionIndex, int numDimensions, boolean exact, boolean assignment) {
        super(mode, containerType, positionValue, dimensionIndex, numDimensions, exact, assignment);
    }

    @Override
    @ExplodeLoop
    public Object execute(PositionProfile extractedPositionProfile, int length, Object position, int dimension) {
        // A local copy, so that every check in this call sees the same bits even if another thread
        // changes state_ meanwhile.
        int state_ = this.state_;
        if (state_ != 0 /* is-active */) {
            // The state bit is tested before the type, so a path that was never activated costs
            // nothing in compiled code.
            if ((state_ & 0b1) != 0 /* is-state_0 doMissing(PositionProfile, int, RMissing, int) */ && position instanceof RMissing) {
                RMissing positionCasted = (RMissing) position;
                return doMissing(extractedPositionProfile, length, positionCasted, dimension);
            } else if ((state_ & 0b110) != 0 /* is-state_0 doLogicalMultiplesInBounds || doLogicalGenericInBounds */ && position instanceof RLogicalVector) {
                RLogicalVector positionCasted = (RLogicalVector) position;
                // The guard is checked again on each call: isMultiplesOf(length, dimension) must
                // hold and dimension must not exceed length. When the guard fails, the generic
                // path is used if it is active; otherwise the node respecializes, which excludes
                // this path.
                if ((state_ & 0b10) != 0 /* is-state_0 doLogicalMultiplesInBounds */ && PositionCheckSubsetNode.isMultiplesOf(length, dimension) && dimension <= length) {
                    return doLogicalMultiplesInBounds(extractedPositionProfile, length, positionCasted, dimension, logicalMultiplesInBoundsLengthProfile, logicalMultiplesInBoundsEqualsProfile);
                }
                if ((state_ & 0b100) != 0 /* is-state_0 doLogicalGenericInBounds */) {
                    LogicalGenericInBoundsData s2_ = logicalGenericInBoundsCache;
                    // The holder is read once into a local. If it is absent, the call falls
                    // through to respecialization.
                    if (s2_ != null) {
                        return doLogicalGenericInBounds(extractedPositionProfile, length, positionCasted, dimension, s2_.outOfBoundsProfile, s2_.lengthProfile, s2_.incModProfile);
                    }
                }
            } else if ((state_ & 0b11000) != 0 /* is-state_0 double0 || double1 */ && position instanceof RDoubleVector) {
                RDoubleVector positionCasted = (RDoubleVector) position;
                if ((state_ & 0b1000) != 0 /* is-state_0 double0 */) {
                    Double0Data s5_ = double0Cache;
                    // The loop walks the chain until an entry's library accepts the position's
                    // data. ExplodeLoop can unroll it because the chain length is bounded by the
                    // configured cache size.
                    while (s5_ != null) {
                        if ((s5_.positionLibrary.accepts(positionCasted.getData()))) {
                            return doDouble(extractedPositionProfile, length, positionCasted, dimension, s5_.seenZeroProfile, s5_.seenPositiveProfile, s5_.seenNegativeProfile, s5_.seenNegativeZeroProfile, s5_.seenOutOfBounds, s5_.seenInf, s5_.hasNamesProfile, s5_.lengthProfile, s5_.getNamesNode, s5_.setNamesNode, s5_.positionLibrary);
                        }
                        s5_ = s5_.next;
                    }
                }
                if ((state_ & 0b10000) != 0 /* is-state_0 double1 */) {
                    Double1Data s7_ = double1Cache;
                    if (s7_ != null) {
                        // The uncached path runs behind a boundary, so the per-call library lookup
                        // is kept out of compiled code.
                        return double1Boundary(state_, s7_, extractedPositionProfile, length, positionCasted, dimension);
                    }
                }
            } else if ((state_ & 0b1100000) != 0 /* is-state_0 integer0 || integer1 */ && position instanceof RIntVector) {
                RIntVector positionCasted = (RIntVector) position;
                if ((state_ & 0b100000) != 0 /* is-state_0 integer0 */) {
                    // Same chain walk as for doubles, with entries keyed by the data
                    // representation of the integer vector.
                    Integer0Data s11_ = integer0Cache;
                    while (s11_ != null) {
                        if ((s11_.positionLibrary.accepts(positionCasted.getData()))) {
                            return doInteger(extractedPositionProfile, length, positionCasted, dimension, s11_.seenZeroProfile, s11_.seenPositiveProfile, s11_.seenNegativeProfile, s11_.seenNAFlagProfile, s11_.seenPositiveFlagProfile, s11_.seenNegativeFlagProfile, s11_.seenOutOfBounds, s11_.positionLibrary);
                        }
                        s11_ = s11_.next;
                    }
                }
                if ((state_ & 0b1000000) != 0 /* is-state_0 integer1 */) {
                    Integer1Data s13_ = integer1Cache;
                    if (s13_ != null) {
                        return integer1Boundary(state_, s13_, extractedPositionProfile, length, positionCasted, dimension);
                    }
                }
            }
        }
        // No active path matched, so compiled code for this node is discarded before the state is
        // changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(extractedPositionProfile, length, position, dimension);
    }

    /**
     * Uncached version of double1.
     */
    @CompilerDirectives.TruffleBoundary
    private Object double1Boundary(int state_0, Double1Data s7_, PositionProfile extractedPositionProfile, int length, RDoubleVector positionCasted, int dimension) {
        // Fetches an uncached library for the position's data on every call. While doDouble runs,
        // it sets this node as the encapsulating node so that library calls have a node context,
        // and the previous one is restored in finally even when an exception is thrown.
        VectorDataLibrary positionLibrary_ = null;
        EncapsulatingNodeReference encapsulatingRef = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode = encapsulatingRef.set(this);
        try {
            positionLibrary_ = VECTOR_DATA_LIBRARY.getUncached(positionCasted.getData());
            return doDouble(extractedPositionProfile, length, positionCasted, dimension, s7_.seenZeroProfile, s7_.seenPositiveProfile, s7_.seenNegativeProfile, s7_.seenNegativeZeroProfile, s7_.seenOutOfBounds, s7_.seenInf, s7_.hasNamesProfile, s7_.lengthProfile, s7_.getNamesNode, s7_.setNamesNode, positionLibrary_);
        } finally {
            encapsulatingRef.set(encapsulatingNode);
        }
    }

    /**
     * Uncached version of integer1.
     */
    @CompilerDirectives.TruffleBoundary
    private Object integer1Boundary(int state_0, Integer1Data s13_, PositionProfile extractedPositionProfile, int length, RIntVector positionCasted, int dimension) {
        // Same pattern as double1Boundary, applied to the integer1 entry and doInteger.
        VectorDataLibrary integerPositionLibrary_ = null;
        EncapsulatingNodeReference encapsulatingRef = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode = encapsulatingRef.set(this);
        try {
            integerPositionLibrary_ = VECTOR_DATA_LIBRARY.getUncached(positionCasted.getData());
            return doInteger(extractedPositionProfile, length, positionCasted, dimension, s13_.seenZeroProfile, s13_.seenPositiveProfile, s13_.seenNegativeProfile, s13_.seenNAFlagProfile, s13_.seenPositiveFlagProfile, s13_.seenNegativeFlagProfile, s13_.seenOutOfBounds, integerPositionLibrary_);
        } finally {
            encapsulatingRef.set(encapsulatingNode);
        }
    }

    /**
     * Runs under the node lock so that state_, exclude_ and the caches change together with
     * respect to other threads specializing this node. Each branch unlocks before calling the
     * specialization body, so the body never runs while holding the lock; has_lock tells the
     * finally block whether an unlock is still owed.
     */
    private Object executeAndSpecialize(PositionProfile extractedPositionProfile, int length, Object position, int dimension) {
        Lock __super_lock = getLock();
        boolean has_lock = true;
        __super_lock.lock();
        try {
            int state_0 = state_;
            int exclude = exclude_;
            // A missing position needs no profiles; only bit 0 is set.
            if (position instanceof RMissing) {
                RMissing positionCasted = (RMissing) position;
                if (has_lock) {
                    this.state_ = state_0 = state_0 | 0b1 /* add-state_0 doMissing(PositionProfile, int, RMissing, int) */;
                }
                __super_lock.unlock();
                has_lock = false;
                return doMissing(extractedPositionProfile, length, positionCasted, dimension);
            } else if (position instanceof RLogicalVector) {
                RLogicalVector positionCasted = (RLogicalVector) position;
                // Multiples is chosen only if it has not been excluded and its guard holds for
                // this call.
                if ((exclude & 0b01) == 0 /* is-not-exclude doLogicalMultiplesInBounds */ && PositionCheckSubsetNode.isMultiplesOf(length, dimension) && dimension <= length) {
                    this.logicalMultiplesInBoundsLengthProfile = LoopConditionProfile.createCountingProfile();
                    this.logicalMultiplesInBoundsEqualsProfile = ConditionProfile.createBinaryProfile();
                    if (has_lock) {
                        this.state_ = state_0 = state_0 | 0b10 /* add-state_0 doLogicalMultiplesInBounds */;
                    }
                    __super_lock.unlock();
                    has_lock = false;
                    return doLogicalMultiplesInBounds(extractedPositionProfile, length, positionCasted, dimension, logicalMultiplesInBoundsLengthProfile, logicalMultiplesInBoundsEqualsProfile);
                } else {

                    // The generic path replaces the multiples path for good. Example: the first
                    // logical call with length 2 and dimension 3 fails dimension <= length, so it
                    // lands here; exclude bit 0 is then set, and even a later call that meets the
                    // guard goes generic.
                    LogicalGenericInBoundsData s2_ = new LogicalGenericInBoundsData();
                    s2_.outOfBoundsProfile = BranchProfile.create();
                    s2_.lengthProfile = LoopConditionProfile.createCountingProfile();
                    s2_.incModProfile = ConditionProfile.createBinaryProfile();
                    this.logicalGenericInBoundsCache = s2_;
                    this.exclude_ = exclude = exclude | 0b01 /* add-exclude doLogicalMultiplesInBounds */;
                    // Clears bit 1 so that execute no longer tries the multiples path first.
                    state_0 = state_0 & 0xfffffffd /* remove-state_0 doLogicalMultiplesInBounds */;
                    if (has_lock) {
                        this.state_ = state_0 = state_0 | 0b100 /* add-state_0 doLogicalGenericInBounds */;
                    }
                    __super_lock.unlock();
                    has_lock = false;
                    return doLogicalGenericInBounds(extractedPositionProfile, length, positionCasted, dimension, s2_.outOfBoundsProfile, s2_.lengthProfile, s2_.incModProfile);
                }
            } else if (position instanceof RDoubleVector) {
                RDoubleVector positionCasted = (RDoubleVector) position;
                if ((exclude & 0b010) == 0 /* is-not-exclude double0 */) {
                    // Counts the entries scanned, which is compared with the cache limit below.
                    int s5_ = 0;
                    Double0Data s5_original_ = this.double0Cache;
                    Double0Data s5_cache = s5_original_;
                    // The chain is only searched when double0 is active; otherwise s5_cache stays
                    // as read but s5_ remains 0.
                    if ((state_0 & 0b1000) != 0 /* is-state_0 double0 */) {
                        while (s5_cache != null) {
                            if ((s5_cache.positionLibrary.accepts(positionCasted.getData()))) {
                                break;
                            }
                            s5_cache = s5_cache.next;
                            s5_++;
                        }
                    }
                    // A new entry is added only when no entry accepts the data and the chain is
                    // still shorter than DSLConfig.getGenericVectorAccessCacheSize(). Example:
                    // with a limit of 2 and two entries for other representations, s5_ ends at 2,
                    // no entry is added, and the call goes to double1.
                    if (s5_cache == null && (s5_ < (DSLConfig.getGenericVectorAccessCacheSize()))) {
                        // The new entry links to the current head as next, and insert adopts it
                        // into this node's tree.
                        s5_cache = super.insert(new Double0Data(double0Cache));
                        s5_cache.seenZeroProfile = BranchProfile.create();
                        s5_cache.seenPositiveProfile = BranchProfile.create();
                        s5_cache.seenNegativeProfile = BranchProfile.create();
                        s5_cache.seenNegativeZeroProfile = BranchProfile.create();
                        s5_cache.seenOutOfBounds = BranchProfile.create();
                        s5_cache.seenInf = BranchProfile.create();
                        s5_cache.hasNamesProfile = NullProfile.create();
                        s5_cache.lengthProfile = LoopConditionProfile.createCountingProfile();
                        s5_cache.getNamesNode = s5_cache.insertAccessor((SpecialAttributesFunctions.GetNamesAttributeNode.create()));
                        s5_cache.setNamesNode = s5_cache.insertAccessor((SpecialAttributesFunctions.SetNamesAttributeNode.create()));
                        // The library is created for this specific data, so its accepts check
                        // matches later positions with the same representation.
                        s5_cache.positionLibrary = s5_cache.insertAccessor((VECTOR_DATA_LIBRARY.create(positionCasted.getData())));
                        this.double0Cache = s5_cache;
                        if (has_lock) {
                            this.state_ = state_0 = state_0 | 0b1000 /* add-state_0 double0 */;
                        }
                    }
                    // A null entry here means the chain is full, so control falls through to the
                    // double1 setup.
                    if (s5_cache != null) {
                        __super_lock.unlock();
                        has_lock = false;
                        return doDouble(extractedPositionProfile, length, positionCasted, dimension, s5_cache.seenZeroProfile, s5_cache.seenPositiveProfile, s5_cache.seenNegativeProfile, s5_cache.seenNegativeZeroProfile, s5_cache.seenOutOfBounds, s5_cache.seenInf, s5_cache.hasNamesProfile, s5_cache.lengthProfile, s5_cache.getNamesNode, s5_cache.setNamesNode, s5_cache.positionLibrary);
                    }
                }
                // Reached when double0 is excluded or its chain is full.
                VectorDataLibrary positionLibrary_ = null;
                EncapsulatingNodeReference encapsulatingRef_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulatingRef_.set(this);
                try {
                    // Fresh profiles are created here; those collected in the double0 entries are
                    // not carried over.
                    Double1Data s7_ = (Double1Data) super.insert(new Double1Data());
                    s7_.seenZeroProfile = BranchProfile.create();
                    s7_.seenPositiveProfile = BranchProfile.create();
                    s7_.seenNegativeProfile = BranchProfile.create();
                    s7_.seenNegativeZeroProfile = BranchProfile.create();
                    s7_.seenOutOfBounds = BranchProfile.create();
                    s7_.seenInf = BranchProfile.create();
                    s7_.hasNamesProfile = NullProfile.create();
                    s7_.lengthProfile = LoopConditionProfile.createCountingProfile();
                    s7_.getNamesNode = s7_.insertAccessor((SpecialAttributesFunctions.GetNamesAttributeNode.create()));
                    s7_.setNamesNode = s7_.insertAccessor((SpecialAttributesFunctions.SetNamesAttributeNode.create()));
                    // The uncached library is fetched for this call only; the execute path fetches
                    // it again on each later call.
                    positionLibrary_ = VECTOR_DATA_LIBRARY.getUncached(positionCasted.getData());
                    this.double1Cache = s7_;
                    // Excludes double0, drops the chain and clears bit 3, so every later double
                    // position takes the double1 path whatever its representation.
                    this.exclude_ = exclude = exclude | 0b010 /* add-exclude double0 */;
                    this.double0Cache = null;
                    state_0 = state_0 & 0xfffffff7 /* remove-state_0 double0 */;
                    if (has_lock) {
                        this.state_ = state_0 = state_0 | 0b10000 /* add-state_0 double1 */;
                    }
                    __super_lock.unlock();
                    has_lock = false;
                    return doDouble(extractedPositionProfile, length, positionCasted, dimension, s7_.seenZeroProfile, s7_.seenPositiveProfile, s7_.seenNegativeProfile, s7_.seenNegativeZeroProfile, s7_.seenOutOfBounds, s7_.seenInf, s7_.hasNamesProfile, s7_.lengthProfile, s7_.getNamesNode, s7_.setNamesNode, positionLibrary_);
                } finally {
                    encapsulatingRef_.set(encapsulatingNode_);
                }
            } else if (position instanceof RIntVector) {
                RIntVector positionCasted = (RIntVector) position;
                // Integer positions follow the same steps as doubles: search the chain, add an
                // entry while under the limit, otherwise move to integer1.
                if ((exclude & 0b0100) == 0 /* is-not-exclude integer0 */) {
                    int s11_ = 0;
                    Integer0Data s11_original_ = this.integer0Cache;
                    Integer0Data s11_cache = s11_original_;
                    if ((state_0 & 0b100000) != 0 /* is-state_0 integer0 */) {
                        while (s11_cache != null) {
                            if ((s11_cache.positionLibrary.accepts(positionCasted.getData()))) {
                                break;
                            }
                            s11_cache = s11_cache.next;
                            s11_++;
                        }
                    }
                    // The limit check matches the double case and uses the same DSLConfig size.
                    if (s11_cache == null && (s11_ < (DSLConfig.getGenericVectorAccessCacheSize()))) {
                        s11_cache = super.insert(new Integer0Data(integer0Cache));
                        s11_cache.seenZeroProfile = BranchProfile.create();
                        s11_cache.seenPositiveProfile = BranchProfile.create();
                        s11_cache.seenNegativeProfile = BranchProfile.create();
                        s11_cache.seenNAFlagProfile = ConditionProfile.createBinaryProfile();
                        s11_cache.seenPositiveFlagProfile = ConditionProfile.createBinaryProfile();
                        s11_cache.seenNegativeFlagProfile = ConditionProfile.createBinaryProfile();
                        s11_cache.seenOutOfBounds = BranchProfile.create();
                        s11_cache.positionLibrary = s11_cache.insertAccessor((VECTOR_DATA_LIBRARY.create(positionCasted.getData())));
                        this.integer0Cache = s11_cache;
                        if (has_lock) {
                            this.state_ = state_0 = state_0 | 0b100000 /* add-state_0 integer0 */;
                        }
                    }
                    if (s11_cache != null) {
                        __super_lock.unlock();
                        has_lock = false;
                        return doInteger(extractedPositionProfile, length, positionCasted, dimension, s11_cache.seenZeroProfile, s11_cache.seenPositiveProfile, s11_cache.seenNegativeProfile, s11_cache.seenNAFlagProfile, s11_cache.seenPositiveFlagProfile, s11_cache.seenNegativeFlagProfile, s11_cache.seenOutOfBounds, s11_cache.positionLibrary);
                    }
                }
                // Reached when integer0 is excluded or its chain has hit the limit.
                VectorDataLibrary integerPositionLibrary_ = null;
                EncapsulatingNodeReference encapsulatingRef_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulatingRef_.set(this);
                try {
                    Integer1Data s13_ = (Integer1Data) super.insert(new Integer1Data());
                    s13_.seenZeroProfile = BranchProfile.create();
                    s13_.seenPositiveProfile = BranchProfile.create();
                    s13_.seenNegativeProfile = BranchProfile.create();
                    s13_.seenNAFlagProfile = ConditionProfile.createBinaryProfile();
                    s13_.seenPositiveFlagProfile = ConditionProfile.createBinaryProfile();
                    s13_.seenNegativeFlagProfile = ConditionProfile.createBinaryProfile();
                    s13_.seenOutOfBounds = BranchProfile.create();
                    integerPositionLibrary_ = VECTOR_DATA_LIBRARY.getUncached(positionCasted.getData());
                    this.integer1Cache = s13_;
                    // Excludes integer0, drops its chain and clears bit 5, so integer positions
                    // use integer1 from now on.
                    this.exclude_ = exclude = exclude | 0b0100 /* add-exclude integer0 */;
                    this.integer0Cache = null;
                    state_0 = state_0 & 0xffffffdf /* remove-state_0 integer0 */;
                    if (has_lock) {
                        this.state_ = state_0 = state_0 | 0b1000000 /* add-state_0 integer1 */;
                    }
                    __super_lock.unlock();
                    has_lock = false;
                    return doInteger(extractedPositionProfile, length, positionCasted, dimension, s13_.seenZeroProfile, s13_.seenPositiveProfile, s13_.seenNegativeProfile, s13_.seenNAFlagProfile, s13_.seenPositiveFlagProfile, s13_.seenNegativeFlagProfile, s13_.seenOutOfBounds, integerPositionLibrary_);
                } finally {
                    encapsulatingRef_.set(encapsulatingNode_);
                }
            }
            // The position is of none of the four handled types. The four null entries stand for
            // the four arguments, which have no child nodes.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, extractedPositionProfile, length, position, dimension);
        } finally {
            // Releases the lock only if an exception escaped before a branch unlocked it.
            if (has_lock) {
                __super_lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // MONOMORPHIC requires exactly one state bit, since state_ & (state_ - 1) is zero only for
        // a single bit, and no chain longer than one entry. Example: state_ 0b1000 with two
        // double0 entries gives POLYMORPHIC.
        int state_ = this.state_;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((((state_ & (state_ - 1)) == 0 /* is-single-state_0 */) && (double0Cache == null || double0Cache.next == null) && (integer0Cache == null || integer0Cache.next == null))) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Factory used in place of the private constructor.
     */
    public static PositionCheckSubsetNode create(ElementAccessMode mode, RType containerType, Object positionValue, int dimensionIndex, int numDimensions, boolean exact, boolean assignment) {
        return new PositionCheckSubsetNodeGen(mode, containerType, positionValue, dimensionIndex, numDimensions, exact, assignment);
    }

    /**
     * A plain object rather than a Node, because it holds only profiles and no children that need
     * adopting.
     */
    @GeneratedBy(PositionCheckSubsetNode.class)
    private static final class LogicalGenericInBoundsData {

        @CompilationFinal BranchProfile outOfBoundsProfile;
        @CompilationFinal LoopConditionProfile lengthProfile;
        @CompilationFinal ConditionProfile incModProfile;

        LogicalGenericInBoundsData() {
        }
    }

    /**
     * One cache entry for double positions whose data its positionLibrary accepts; next links to
     * older entries.
     */
    @GeneratedBy(PositionCheckSubsetNode.class)
    private static final class Double0Data extends Node {

        @Child Double0Data next;
        @CompilationFinal BranchProfile seenZeroProfile;
        @CompilationFinal BranchProfile seenPositiveProfile;
        @CompilationFinal BranchProfile seenNegativeProfile;
        @CompilationFinal BranchProfile seenNegativeZeroProfile;
        @CompilationFinal BranchProfile seenOutOfBounds;
        @CompilationFinal BranchProfile seenInf;
        @CompilationFinal NullProfile hasNamesProfile;
        @CompilationFinal LoopConditionProfile lengthProfile;
        @Child SpecialAttributesFunctions.GetNamesAttributeNode getNamesNode;
        @Child SpecialAttributesFunctions.SetNamesAttributeNode setNamesNode;
        @Child VectorDataLibrary positionLibrary;

        Double0Data(Double0Data next) {
            this.next = next;
        }

        /**
         * Entries report NONE so that they do not add to the cost of the enclosing node.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Lets the enclosing node adopt children into this entry, since insert is protected in
            // Node.
            return super.insert(node);
        }

    }

    /**
     * Holds the same profiles and attribute nodes as a double0 entry, but no library, because one
     * is fetched per call.
     */
    @GeneratedBy(PositionCheckSubsetNode.class)
    private static final class Double1Data extends Node {

        @CompilationFinal BranchProfile seenZeroProfile;
        @CompilationFinal BranchProfile seenPositiveProfile;
        @CompilationFinal BranchProfile seenNegativeProfile;
        @CompilationFinal BranchProfile seenNegativeZeroProfile;
        @CompilationFinal BranchProfile seenOutOfBounds;
        @CompilationFinal BranchProfile seenInf;
        @CompilationFinal NullProfile hasNamesProfile;
        @CompilationFinal LoopConditionProfile lengthProfile;
        @Child SpecialAttributesFunctions.GetNamesAttributeNode getNamesNode;
        @Child SpecialAttributesFunctions.SetNamesAttributeNode setNamesNode;

        Double1Data() {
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
     * One cache entry for integer positions, keyed by its positionLibrary and linked through next.
     */
    @GeneratedBy(PositionCheckSubsetNode.class)
    private static final class Integer0Data extends Node {

        @Child Integer0Data next;
        @CompilationFinal BranchProfile seenZeroProfile;
        @CompilationFinal BranchProfile seenPositiveProfile;
        @CompilationFinal BranchProfile seenNegativeProfile;
        @CompilationFinal ConditionProfile seenNAFlagProfile;
        @CompilationFinal ConditionProfile seenPositiveFlagProfile;
        @CompilationFinal ConditionProfile seenNegativeFlagProfile;
        @CompilationFinal BranchProfile seenOutOfBounds;
        @Child VectorDataLibrary positionLibrary;

        Integer0Data(Integer0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Used to adopt the cached library as a child of this entry.
            return super.insert(node);
        }

    }

    /**
     * Profiles for the uncached integer path; there are no child nodes, so it needs no insert
     * accessor.
     */
    @GeneratedBy(PositionCheckSubsetNode.class)
    private static final class Integer1Data extends Node {

        @CompilationFinal BranchProfile seenZeroProfile;
        @CompilationFinal BranchProfile seenPositiveProfile;
        @CompilationFinal BranchProfile seenNegativeProfile;
        @CompilationFinal ConditionProfile seenNAFlagProfile;
        @CompilationFinal ConditionProfile seenPositiveFlagProfile;
        @CompilationFinal ConditionProfile seenNegativeFlagProfile;
        @CompilationFinal BranchProfile seenOutOfBounds;

        Integer1Data() {
        }

        @Override
        public NodeCost getCost() {
            // Reports NONE so this holder does not count toward the enclosing node's cost.
            return NodeCost.NONE;
        }

    }
}
