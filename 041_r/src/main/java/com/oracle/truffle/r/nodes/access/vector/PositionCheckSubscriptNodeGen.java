/*
 * Checks subscript positions by dispatching on the runtime type of the positions value. A missing
 * marker goes to doMissing, a logical vector to doLogical and an integer vector to doInteger, all
 * of them parent-class methods. For the two vector types the node first keeps a short linked list
 * of entries, each holding a names-extraction node and a VectorDataLibrary built for one kind of
 * vector data. Once no entry accepts new data and the list is full, that type switches for good to
 * one shared names node plus an uncached library. execute tries the paths recorded in state_, and
 * on a miss executeAndSpecialize adds a path under the node lock and then runs it.
 */
package com.oracle.truffle.r.nodes.access.vector;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.access.vector.PositionsCheckNode.PositionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.ExtractNamesAttributeNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(PositionCheckSubscriptNode.class)
@SuppressWarnings("unused")
final class PositionCheckSubscriptNodeGen extends PositionCheckSubscriptNode {

    /**
     * Resolved once per class; it creates the cached library instances per data shape and hands
     * out uncached ones for the fallback paths.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bit set of enabled paths: 0x1 missing, 0x2 cached logical, 0x4 uncached logical, 0x8 cached
     * integer, 0x10 uncached integer. It is changed only under the node lock and read without it
     * in execute.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bit 0x1 bars the cached logical path and bit 0x2 the cached integer path. Once set, a bit
     * stays set, so executeAndSpecialize never rebuilds that cache.
     */
    @CompilationFinal private volatile int exclude_;

    /**
     * Head of the cached logical list; new entries are pushed at the front, and it is set to null
     * when the uncached logical path takes over.
     */
    @Child private Logical0Data logical0_cache;
    /**
     * Names node shared by every call on the uncached logical path, set when bit 0x4 is added.
     */
    @Child private ExtractNamesAttributeNode logical1_extractNamesNode_;
    @Child private Integer0Data integer0_cache;
    @Child private ExtractNamesAttributeNode integer1_extractNamesNode_;

    private PositionCheckSubscriptNodeGen(ElementAccessMode mode, RType containerType, Object positionValue, int dimensionIndex, int numPositions, boolean exact, boolean assignment, boolean recursive) {
        super(mode, containerType, positionValue, dimensionIndex, numPositions, exact, assignment, recursive);
    }

    @Override
    @ExplodeLoop
    public Object execute(PositionProfile positionsProfiles, int resultVectorLength, Object positions, int dim) {
        // The volatile field is read once, so all the checks below test the same snapshot even if
        // another thread specializes meanwhile.
        int state = state_;
        // A state of zero means nothing has run yet, so every test is skipped and the call goes
        // straight to specialization.
        if (state != 0 /* is-not any-constant */) {
            if ((state & 0x1) != 0 /* is-active doMissing(RMissing) */ && positions instanceof RMissing) {
                RMissing positions1 = (RMissing) positions;
                return doMissing(positionsProfiles, resultVectorLength, positions1, dim);
            }
            // Mask 0x6 joins both logical paths, so a single instanceof test serves the cached and
            // the uncached variant.
            if ((state & 0x6) != 0 /* is-active logical(RLogicalVector) */ && positions instanceof RLogicalVector) {
                RLogicalVector positions1 = (RLogicalVector) positions;
                if ((state & 0x2) != 0 /* is-active logical(RLogicalVector) == LOGICAL_0 */) {
                    Logical0Data s2_ = logical0_cache;
                    // Walks the list from the newest entry, and the first library that accepts
                    // this vector's data object is used with its own names node.
                    while (s2_ != null) {
                        if (s2_.positionLibrary_.accepts(positions1.getData())) {
                            return doLogical(positionsProfiles, resultVectorLength, positions1, dim, s2_.extractNamesNode_, s2_.positionLibrary_);
                        }
                        s2_ = s2_.next_;
                    }
                }
                // Reached when no cached entry matched or the cached path is off. The uncached
                // call runs behind a boundary so it stays out of compiled code.
                if ((state & 0x4) != 0 /* is-active logical(RLogicalVector) == LOGICAL_1 */) {
                    return logical1Boundary(state, positionsProfiles, resultVectorLength, positions1, dim);
                }
            }
            // Same two-stage scheme as the logical branch, using mask 0x18 for the cached and
            // uncached integer paths.
            if ((state & 0x18) != 0 /* is-active integer(RIntVector) */ && positions instanceof RIntVector) {
                RIntVector positions1 = (RIntVector) positions;
                if ((state & 0x8) != 0 /* is-active integer(RIntVector) == INTEGER_0 */) {
                    Integer0Data s4_ = integer0_cache;
                    while (s4_ != null) {
                        if (s4_.positionLibrary_.accepts(positions1.getData())) {
                            return doInteger(positionsProfiles, resultVectorLength, positions1, dim, s4_.extractNamesNode_, s4_.positionLibrary_);
                        }
                        s4_ = s4_.next_;
                    }
                }
                if ((state & 0x10) != 0 /* is-active integer(RIntVector) == INTEGER_1 */) {
                    return integer1Boundary(state, positionsProfiles, resultVectorLength, positions1, dim);
                }
            }
        }
        // Every path missed, so the state must change. Compiled code that relied on the old state
        // is dropped first, and the rest runs in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(positionsProfiles, resultVectorLength, positions, dim);
    }

    /**
     * Runs the uncached logical path outside compiled code. A fresh uncached library is fetched
     * for each call's data, while the names node is the shared field.
     */
    @TruffleBoundary
    private Object logical1Boundary(int state, PositionProfile positionsProfiles, int resultVectorLength, RLogicalVector positions, int dim) {
        // Makes this node the current encapsulating node while the uncached library runs, so that
        // library can find its calling node. The finally block restores the previous value even
        // when doLogical throws.
        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
        try {
            VectorDataLibrary positionLibrary_ = VECTOR_DATA_LIBRARY_.getUncached(positions.getData());
            return doLogical(positionsProfiles, resultVectorLength, positions, dim, logical1_extractNamesNode_, positionLibrary_);
        } finally {
            EncapsulatingNodeReference.getCurrent().set(prev_);
        }
    }

    /**
     * Integer counterpart of logical1Boundary, with the same boundary and encapsulating-node
     * handling.
     */
    @TruffleBoundary
    private Object integer1Boundary(int state, PositionProfile positionsProfiles, int resultVectorLength, RIntVector positions, int dim) {
        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
        try {
            VectorDataLibrary positionLibrary_ = VECTOR_DATA_LIBRARY_.getUncached(positions.getData());
            return doInteger(positionsProfiles, resultVectorLength, positions, dim, integer1_extractNamesNode_, positionLibrary_);
        } finally {
            EncapsulatingNodeReference.getCurrent().set(prev_);
        }
    }

    /**
     * Picks and records a path for positions, then runs it. The first matching type test decides,
     * in the order missing, logical, integer.
     */
    private Object executeAndSpecialize(PositionProfile positionsProfiles, int resultVectorLength, Object positions, int dim) {
        Lock lock = getLock();
        boolean hasLock = true;
        // All reads and writes of state_, exclude_ and the caches happen under this lock. Each
        // path unlocks before calling the do method so that work is not serialized, and hasLock
        // stops the finally block from unlocking a second time.
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            if (positions instanceof RMissing) {
                RMissing positions1 = (RMissing) positions;
                // The missing path needs no cached parts, so it only sets bit 0x1.
                state_ = state = state | 0x1 /* add-active doMissing(RMissing) */;
                lock.unlock();
                hasLock = false;
                return doMissing(positionsProfiles, resultVectorLength, positions1, dim);
            } else if (positions instanceof RLogicalVector) {
                RLogicalVector positions1 = (RLogicalVector) positions;
                // The cached logical path is tried only while it has not been excluded.
                if ((exclude & 0x1) == 0 /* is-not excluded logical(RLogicalVector) */) {
                    int count0_ = 0;
                    Logical0Data s0_ = logical0_cache;
                    // count0_ ends as the number of entries checked without a match. If the path
                    // is inactive, the walk is skipped and the list is empty.
                    if ((state & 0x2) != 0 /* is-active logical(RLogicalVector) == LOGICAL_0 */) {
                        while (s0_ != null && !s0_.positionLibrary_.accepts(positions1.getData())) {
                            s0_ = s0_.next_;
                            count0_++;
                        }
                    }
                    if (s0_ == null) {
                        // An entry is added only while the list is below the configured size. For
                        // example, with a limit of 2 and two non-matching entries, count0_ is 2,
                        // nothing is added, and s0_ stays null.
                        if (count0_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                            // The new entry links to the old head and then becomes the head. Its
                            // parts are inserted as children of the entry, so they are adopted
                            // into the node tree.
                            s0_ = super.insert(new Logical0Data(logical0_cache));
                            s0_.extractNamesNode_ = s0_.insertAccessor(ExtractNamesAttributeNode.create());
                            s0_.positionLibrary_ = s0_.insertAccessor(VECTOR_DATA_LIBRARY_.create(positions1.getData()));
                            logical0_cache = s0_;
                            state_ = state = state | 0x2 /* add-active logical(RLogicalVector) == LOGICAL_0 */;
                        }
                    }
                    // A non-null s0_ is either the matching entry that was found or the one just
                    // added.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doLogical(positionsProfiles, resultVectorLength, positions1, dim, s0_.extractNamesNode_, s0_.positionLibrary_);
                    }
                }
                // Fallback once the cached path is excluded or full: the list is thrown away, bit
                // 0x2 is swapped for 0x4, and exclude bit 0x1 blocks any rebuild. Later logical
                // calls then all go through logical1Boundary.
                ExtractNamesAttributeNode extractNamesNode__ = null;
                VectorDataLibrary positionLibrary__ = null;
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    extractNamesNode__ = super.insert(ExtractNamesAttributeNode.create());
                    positionLibrary__ = VECTOR_DATA_LIBRARY_.getUncached(positions1.getData());
                    exclude_ = exclude = exclude | 0x1 /* add-excluded logical(RLogicalVector) */;
                    logical0_cache = null;
                    state = state & 0xfffffffd /* remove active logical(RLogicalVector) == LOGICAL_0 */;
                    logical1_extractNamesNode_ = extractNamesNode__;
                    state_ = state = state | 0x4 /* add-active logical(RLogicalVector) == LOGICAL_1 */;
                    lock.unlock();
                    hasLock = false;
                    return doLogical(positionsProfiles, resultVectorLength, positions1, dim, extractNamesNode__, positionLibrary__);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
            } else if (positions instanceof RIntVector) {
                RIntVector positions1 = (RIntVector) positions;
                if ((exclude & 0x2) == 0 /* is-not excluded integer(RIntVector) */) {
                    int count0_ = 0;
                    Integer0Data s0_ = integer0_cache;
                    if ((state & 0x8) != 0 /* is-active integer(RIntVector) == INTEGER_0 */) {
                        while (s0_ != null && !s0_.positionLibrary_.accepts(positions1.getData())) {
                            s0_ = s0_.next_;
                            count0_++;
                        }
                    }
                    if (s0_ == null) {
                        // Same size check as for logical entries, limited by the same configured
                        // value.
                        if (count0_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                            s0_ = super.insert(new Integer0Data(integer0_cache));
                            s0_.extractNamesNode_ = s0_.insertAccessor(ExtractNamesAttributeNode.create());
                            s0_.positionLibrary_ = s0_.insertAccessor(VECTOR_DATA_LIBRARY_.create(positions1.getData()));
                            integer0_cache = s0_;
                            state_ = state = state | 0x8 /* add-active integer(RIntVector) == INTEGER_0 */;
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doInteger(positionsProfiles, resultVectorLength, positions1, dim, s0_.extractNamesNode_, s0_.positionLibrary_);
                    }
                }
                // Switches integer handling to the uncached path for good, clearing the list and
                // the 0x8 bit.
                ExtractNamesAttributeNode extractNamesNode__ = null;
                VectorDataLibrary positionLibrary__ = null;
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    extractNamesNode__ = super.insert(ExtractNamesAttributeNode.create());
                    positionLibrary__ = VECTOR_DATA_LIBRARY_.getUncached(positions1.getData());
                    exclude_ = exclude = exclude | 0x2 /* add-excluded integer(RIntVector) */;
                    integer0_cache = null;
                    state = state & 0xfffffff7 /* remove active integer(RIntVector) == INTEGER_0 */;
                    integer1_extractNamesNode_ = extractNamesNode__;
                    state_ = state = state | 0x10 /* add-active integer(RIntVector) == INTEGER_1 */;
                    lock.unlock();
                    hasLock = false;
                    return doInteger(positionsProfiles, resultVectorLength, positions1, dim, extractNamesNode__, positionLibrary__);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
            }
            // Reached only when positions is none of the three handled types. The array holds one
            // null per argument because no child node produced them.
            throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[]{null, null, null, null}, positionsProfiles, resultVectorLength, positions, dim);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED for an empty state. It reports MONOMORPHIC when exactly one bit is set
     * and each list has at most one entry, and POLYMORPHIC otherwise.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // A value with one bit set turns zero when ANDed with itself minus one. For example,
            // 0x2 & 0x1 is 0, while 0x6 & 0x5 is 0x4.
            if ((state & (state - 0b1)) == 0) {
                Logical0Data s2_ = logical0_cache;
                Integer0Data s4_ = integer0_cache;
                if ((s2_ == null || s2_.next_ == null) && (s4_ == null || s4_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Factory that passes all settings through to the parent constructor. The returned node starts
     * with an empty state.
     */
    public static PositionCheckSubscriptNode create(ElementAccessMode mode, RType containerType, Object positionValue, int dimensionIndex, int numPositions, boolean exact, boolean assignment, boolean recursive) {
        return new PositionCheckSubscriptNodeGen(mode, containerType, positionValue, dimensionIndex, numPositions, exact, assignment, recursive);
    }

    /**
     * One entry in the cached logical list. next_ links to the older entry, and the three fields
     * are children so the parts stay adopted into the node tree.
     */
    @GeneratedBy(PositionCheckSubscriptNode.class)
    private static final class Logical0Data extends Node {

        @Child Logical0Data next_;
        @Child ExtractNamesAttributeNode extractNamesNode_;
        @Child VectorDataLibrary positionLibrary_;

        Logical0Data(Logical0Data next_) {
            this.next_ = next_;
        }

        /**
         * NONE, so the entry itself adds no cost when the tree's cost is reported.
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
     * Integer counterpart of Logical0Data, with the same linking and child-node adoption.
     */
    @GeneratedBy(PositionCheckSubscriptNode.class)
    private static final class Integer0Data extends Node {

        @Child Integer0Data next_;
        @Child ExtractNamesAttributeNode extractNamesNode_;
        @Child VectorDataLibrary positionLibrary_;

        Integer0Data(Integer0Data next_) {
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
