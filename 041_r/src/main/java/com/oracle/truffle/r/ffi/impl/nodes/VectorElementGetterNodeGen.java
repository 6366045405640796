/*
 * Reads one element from an R vector given a long index, choosing among the `doExpression`,
 * `doList` and `doListGeneric` paths of `VectorElementGetterNode` by the runtime type of the
 * vector. The cached node records in the `state_` bit set which paths it has seen. It creates each
 * path's child nodes and the shared profiles the first time that path runs, and later calls test
 * those bits before falling back to specialization. `SetListElementNodeGen` is handed to each path
 * as its element writer. It keeps a bounded chain of `VectorAccess` entries and switches for good
 * to one uncached write path once that chain can't serve a vector. Both nodes also have a shared,
 * non-adoptable uncached form that runs outside compiled code.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RExpression;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.model.RAbstractListBaseVector;
import com.oracle.truffle.r.runtime.data.nodes.ExtractListElement;
import com.oracle.truffle.r.runtime.data.nodes.ExtractListElementNodeGen;
import com.oracle.truffle.r.runtime.data.nodes.UpdateShareableChildValueNode;
import com.oracle.truffle.r.runtime.data.nodes.UpdateShareableChildValueNodeGen;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

/**
 * Cached form used by `create()`, one instance per call site, whose specializations only ever get
 * added, never removed.
 */
@GeneratedBy(VectorElementGetterNode.class)
public final class VectorElementGetterNodeGen extends VectorElementGetterNode {

    /**
     * Single instance returned by `getUncached()`; safe to share because `Uncached` refuses
     * adoption.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 marks the RExpression path, 0b10 the RList path and 0b100 the generic path; zero
     * means nothing has run yet. It is volatile so a fast-path read sees children that were stored
     * before the bit was published.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Both profiles are shared by all three paths and created once, by whichever path specializes
     * first.
     */
    @CompilationFinal private ConditionProfile materializeProfile;
    @CompilationFinal private BranchProfile outOfBounds;
    /**
     * Each group of three children belongs to one path and is only non-null after that path's bit
     * has been set.
     */
    @Child private ExtractListElement expression_extractNode_;
    @Child private FFIMaterializeNode expression_ffiMaterializeNode_;
    @Child private VectorElementGetterNode.SetListElement expression_setListElement_;
    @Child private ExtractListElement list_extractNode_;
    @Child private FFIMaterializeNode list_ffiMaterializeNode_;
    @Child private VectorElementGetterNode.SetListElement list_setListElement_;
    @Child private ExtractListElement listGeneric_extractNode_;
    @Child private FFIMaterializeNode listGeneric_ffiMaterializeNode_;
    @Child private VectorElementGetterNode.SetListElement listGeneric_setListElement_;

    private VectorElementGetterNodeGen() {
    }

    @Override
    public Object executeObject(Object vector, long index) {
        // A single local snapshot keeps all three bit tests consistent even if another thread
        // specializes meanwhile.
        int state = state_;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-state_0 doExpression(RExpression, long, ...) */ && vector instanceof RExpression) {
                RExpression expressionVector = (RExpression) vector;
                return doExpression(expressionVector, index, expression_extractNode_, expression_ffiMaterializeNode_, expression_setListElement_, materializeProfile, outOfBounds);
            }
            if ((state & 0b10) != 0 /* is-state_0 doList(RList, long, ...) */ && vector instanceof RList) {
                RList listVector = (RList) vector;
                return doList(listVector, index, list_extractNode_, list_ffiMaterializeNode_, list_setListElement_, materializeProfile, outOfBounds);
            }
            // The generic path takes only values that `isRList` rejects; a value `isRList` accepts
            // that is neither an RExpression nor an RList always ends in the specialize step's
            // exception.
            if ((state & 0b100) != 0 /* is-state_0 doListGeneric(Object, long, ...) */ && !RBaseNode.isRList(vector)) {
                return doListGeneric(vector, index, listGeneric_extractNode_, listGeneric_ffiMaterializeNode_, listGeneric_setListElement_, materializeProfile, outOfBounds);
            }
        }
        // Reaching here changes the node's shape, so any compiled code built on the old `state_`
        // must be dropped before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vector, index);
    }

    /**
     * Runs under the tree lock so concurrent first calls don't interleave field writes. The lock
     * is released before the chosen path runs, and `hasLock` tells the finally block whether it
     * still owns it.
     */
    private Object executeAndSpecialize(Object vector, long index) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            if (vector instanceof RExpression) {
                RExpression expressionVector = (RExpression) vector;
                // Children and profiles are stored before the bit is set, so a thread that sees
                // the bit on the fast path never finds a null child.
                this.expression_extractNode_ = super.insert((ExtractListElement.create()));
                this.expression_ffiMaterializeNode_ = super.insert((FFIMaterializeNode.create()));
                this.expression_setListElement_ = super.insert((VectorElementGetterNodeGen.SetListElementNodeGen.create()));
                if (materializeProfile == null) {
                    materializeProfile = ConditionProfile.createBinaryProfile();
                }
                if (outOfBounds == null) {
                    outOfBounds = BranchProfile.create();
                }
                // Bits accumulate; for example, an RList call after an RExpression call leaves
                // `state_` at 0b11, and both fast-path tests stay live.
                state_ = state = state | 0b1 /* add-state_0 doExpression(RExpression, long, ...) */;
                lock.unlock();
                hasLock = false;
                return doExpression(expressionVector, index, expression_extractNode_, expression_ffiMaterializeNode_, expression_setListElement_, materializeProfile, outOfBounds);
            } else if (vector instanceof RList) {
                RList listVector = (RList) vector;
                this.list_extractNode_ = super.insert((ExtractListElement.create()));
                this.list_ffiMaterializeNode_ = super.insert((FFIMaterializeNode.create()));
                this.list_setListElement_ = super.insert((VectorElementGetterNodeGen.SetListElementNodeGen.create()));
                if (materializeProfile == null) {
                    materializeProfile = ConditionProfile.createBinaryProfile();
                }
                if (outOfBounds == null) {
                    outOfBounds = BranchProfile.create();
                }
                state_ = state = state | 0b10 /* add-state_0 doList(RList, long, ...) */;
                lock.unlock();
                hasLock = false;
                return doList(listVector, index, list_extractNode_, list_ffiMaterializeNode_, list_setListElement_, materializeProfile, outOfBounds);
            } else if (RBaseNode.isRList(vector)) {
                // Both arguments go into the exception; the null node array means no child
                // produced them.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{vector, index});
            } else {
                this.listGeneric_extractNode_ = super.insert((ExtractListElement.create()));
                this.listGeneric_ffiMaterializeNode_ = super.insert((FFIMaterializeNode.create()));
                this.listGeneric_setListElement_ = super.insert((VectorElementGetterNodeGen.SetListElementNodeGen.create()));
                if (materializeProfile == null) {
                    materializeProfile = ConditionProfile.createBinaryProfile();
                }
                if (outOfBounds == null) {
                    outOfBounds = BranchProfile.create();
                }
                state_ = state = state | 0b100 /* add-state_0 doListGeneric(Object, long, ...) */;
                lock.unlock();
                hasLock = false;
                return doListGeneric(vector, index, listGeneric_extractNode_, listGeneric_ffiMaterializeNode_, listGeneric_setListElement_, materializeProfile, outOfBounds);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // A single set bit is a power of two, so `x & (x-1)` is zero: 0b10 & 0b01 is 0
            // (monomorphic), while 0b11 & 0b10 is 0b10 (polymorphic).
            if ((state & (state - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static VectorElementGetterNode create() {
        return new VectorElementGetterNodeGen();
    }

    public static VectorElementGetterNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(VectorElementGetterNode.class)
    private static final class Uncached extends VectorElementGetterNode {

        /**
         * Same branch order as the cached node, but each call passes freshly fetched uncached
         * helpers and profiles and keeps no state, and the boundary keeps this dispatch out of
         * compiled code.
         */
        @Override
        @TruffleBoundary
        public Object executeObject(Object vector, long index) {
            if (vector instanceof RExpression) {
                RExpression expressionVector = (RExpression) vector;
                return doExpression(expressionVector, index, ExtractListElementNodeGen.getUncached(), FFIMaterializeNode.getUncached(), VectorElementGetterNodeGen.SetListElementNodeGen.getUncached(), ConditionProfile.getUncached(), BranchProfile.getUncached());
            } else if (vector instanceof RList) {
                RList listVector = (RList) vector;
                return doList(listVector, index, ExtractListElementNodeGen.getUncached(), FFIMaterializeNode.getUncached(), VectorElementGetterNodeGen.SetListElementNodeGen.getUncached(), ConditionProfile.getUncached(), BranchProfile.getUncached());
            } else if (!RBaseNode.isRList(vector)) {
                return doListGeneric(vector, index, ExtractListElementNodeGen.getUncached(), FFIMaterializeNode.getUncached(), VectorElementGetterNodeGen.SetListElementNodeGen.getUncached(), ConditionProfile.getUncached(), BranchProfile.getUncached());
            } else {
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{vector, index});
            }
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Refusing adoption lets the one `UNCACHED` instance be used from many places without
         * becoming any tree's child.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }

    /**
     * Writes `value` at an int index of a list vector, either through a cached `VectorAccess`
     * picked by vector shape or through one uncached path.
     */
    @GeneratedBy(VectorElementGetterNode.SetListElement.class)
    static final class SetListElementNodeGen extends VectorElementGetterNode.SetListElement {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0b1 means the `list_cache` chain is in use, 0b10 means the uncached write path is in
         * use.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Once bit 0b1 is set here, the cached `doList` path can never be specialized again for
         * this node.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Head of a singly linked chain of `ListData` entries, newest first, each holding one
         * `VectorAccess` and its update node.
         */
        @Child private ListData list_cache;
        @Child private UpdateShareableChildValueNode listUncached_updateStateNode_;

        private SetListElementNodeGen() {
        }

        @Override
        @ExplodeLoop
        public void execute(RAbstractListBaseVector vector, int index, Object value) {
            // The chain is walked in order and the first entry whose access `supports` the vector
            // handles the write; `@ExplodeLoop` unrolls this walk since the chain only changes
            // after an invalidation.
            int state = state_;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-state_0 doList(RAbstractListBaseVector, int, Object, VectorAccess, UpdateShareableChildValueNode) */) {
                    ListData s0_ = list_cache;
                    while (s0_ != null) {
                        if (s0_.listAccess_.supports(vector)) {
                            VectorElementGetterNode.SetListElement.doList(vector, index, value, s0_.listAccess_, s0_.updateStateNode_);
                            return;
                        }
                        s0_ = s0_.next_;
                    }
                }
                // Reached only if no cached entry fits; with 0b10 set, the write needs no further
                // specialization.
                if ((state & 0b10) != 0 /* is-state_0 doListUncached(RAbstractListBaseVector, int, Object, UpdateShareableChildValueNode) */) {
                    VectorElementGetterNode.SetListElement.doListUncached(vector, index, value, listUncached_updateStateNode_);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(vector, index, value);
        }

        private void executeAndSpecialize(RAbstractListBaseVector vector, int index, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int exclude = exclude_;
            try {
                if ((exclude & 0b1) == 0 /* is-not-exclude doList(RAbstractListBaseVector, int, Object, VectorAccess, UpdateShareableChildValueNode) */) {
                    // Counts the entries walked; when no entry supports the vector, it ends equal
                    // to the chain length.
                    int listAccess_cacheCount = 0;
                    ListData s0_ = list_cache;
                    if ((state & 0b1) != 0 /* is-state_0 doList(RAbstractListBaseVector, int, Object, VectorAccess, UpdateShareableChildValueNode) */) {
                        while (s0_ != null && !s0_.listAccess_.supports(vector)) {
                            s0_ = s0_.next_;
                            listAccess_cacheCount++;
                        }
                    }
                    if (s0_ == null) {
                        // The new access is kept only if it supports this vector and the chain is
                        // below `DSLConfig.getVectorAccessCacheSize()`. For example, with a limit
                        // of 2 and two entries already present, a third shape gives 2 < 2, which
                        // is false, so control falls through to the uncached switch.
                        VectorAccess listAccess__ = super.insert((VectorAccess.create(vector)));
                        if (listAccess__.supports(vector) && listAccess_cacheCount < (DSLConfig.getVectorAccessCacheSize())) {
                            // The new entry takes the old head as its `next_`, so it is prepended
                            // and found first on the next walk.
                            s0_ = super.insert(new ListData(list_cache));
                            s0_.listAccess_ = s0_.insertAccessor((listAccess__));
                            s0_.updateStateNode_ = s0_.insertAccessor((UpdateShareableChildValueNode.create()));
                            list_cache = s0_;
                            state_ = state = state | 0b1 /* add-state_0 doList(RAbstractListBaseVector, int, Object, VectorAccess, UpdateShareableChildValueNode) */;
                        }
                    }
                    // `s0_` is non-null either from a matching existing entry or from the one just
                    // added.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        VectorElementGetterNode.SetListElement.doList(vector, index, value, s0_.listAccess_, s0_.updateStateNode_);
                        return;
                    }
                }
                // Fallback for good: the exclude bit blocks the cached path, the chain is dropped,
                // bit 0b1 is cleared and 0b10 is set. For example, a state of 0b1 becomes 0b1 &
                // 0xfffffffe = 0, then 0 | 0b10 = 0b10.
                this.listUncached_updateStateNode_ = super.insert((UpdateShareableChildValueNode.create()));
                exclude_ = exclude = exclude | 0b1 /* add-exclude doList(RAbstractListBaseVector, int, Object, VectorAccess, UpdateShareableChildValueNode) */;
                list_cache = null;
                state = state & 0xfffffffe /* remove-state_0 doList(RAbstractListBaseVector, int, Object, VectorAccess, UpdateShareableChildValueNode) */;
                state_ = state = state | 0b10 /* add-state_0 doListUncached(RAbstractListBaseVector, int, Object, UpdateShareableChildValueNode) */;
                lock.unlock();
                hasLock = false;
                VectorElementGetterNode.SetListElement.doListUncached(vector, index, value, listUncached_updateStateNode_);
                return;
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Monomorphic needs a single active path and, for the cached path, at most one
                // chain entry; two chained entries count as polymorphic.
                if ((state & (state - 1)) == 0) {
                    ListData s0_ = list_cache;
                    if (s0_ == null || s0_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static VectorElementGetterNode.SetListElement create() {
            return new SetListElementNodeGen();
        }

        public static VectorElementGetterNode.SetListElement getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(VectorElementGetterNode.SetListElement.class)
        private static final class ListData extends Node {

            @Child ListData next_;
            @Child VectorAccess listAccess_;
            @Child UpdateShareableChildValueNode updateStateNode_;

            ListData(ListData next_) {
                this.next_ = next_;
            }

            /**
             * The entry is a holder only, so it adds nothing to cost reporting;
             * `SetListElementNodeGen.getCost` accounts for the chain instead.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        @GeneratedBy(VectorElementGetterNode.SetListElement.class)
        private static final class Uncached extends VectorElementGetterNode.SetListElement {

            /**
             * The uncached writer always takes `doListUncached`, with no per-shape `VectorAccess`
             * cache.
             */
            @Override
            @TruffleBoundary
            public void execute(RAbstractListBaseVector vector, int index, Object value) {
                VectorElementGetterNode.SetListElement.doListUncached(vector, index, value, UpdateShareableChildValueNodeGen.getUncached());
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }
}
