/*
 * Provides the specializing node implementations and their shared singleton variants for R
 * pair-list access: car and cdr lookups, the nested car/cdr combinations built from them, and the
 * car setters. The two leaf nodes, car and cdr, keep a bit mask of the input kinds seen so far,
 * answer from cached children on a fast path, and fall back to a locked executeAndSpecialize that
 * adds a bit and creates children. The composite nodes create their car, cdr or setcar children on
 * first use and hand them to the inherited multi-argument executeObject. Each class also has a
 * stateless Uncached singleton that runs behind a boundary, builds nothing, and pulls shared
 * uncached children on every call.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RExternalPtr;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RPairListLibrary;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;

import java.util.concurrent.locks.Lock;

/**
 * Holds no state of its own apart from the library factory below; each nested class is an
 * independent node type whose only entry points are create() for a fresh adoptable node and
 * getUncached() for the shared singleton.
 */
@GeneratedBy(ListAccessNodes.class)
public final class ListAccessNodesFactory {

    /**
     * Resolved once per class load and shared by every node in this file that needs
     * RPairListLibrary; the cached nodes ask it for dispatched instances, and the Uncached
     * variants ask it for the uncached instance on each call.
     */
    private static final LibraryFactory<RPairListLibrary> R_PAIR_LIST_LIBRARY_ = LibraryFactory.resolve(RPairListLibrary.class);

    /**
     * Bit mask of six specializations, one per input kind: RPairList, RArgsValuesAndNames,
     * RSymbol, RNull, RExternalPtr and an Object fallback; bits only get set, so a node can move
     * from uninitialized to monomorphic to polymorphic but never back.
     */
    @GeneratedBy(ListAccessNodes.CARNode.class)
    public static final class CARNodeGen extends ListAccessNodes.CARNode {

        /**
         * One instance serves every caller that asks for the uncached form; it has no fields, so
         * sharing it across threads and node trees needs no locking.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Read without the lock on the fast path and written only while holding the node lock;
         * volatile makes child fields written before the state write visible to any thread that
         * then sees the new bit, and CompilationFinal lets compiled code treat the mask as a
         * constant and deoptimize when it changes.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Groups the three children of the RPairList case in one node so they are published by a
         * single field write; the fast path treats a null here as not yet specialized even if the
         * bit is set.
         */
        @Child private Car0Data car0_cache;
        /**
         * Child for the RArgsValuesAndNames case, assigned before its state bit is set so a
         * fast-path reader that sees bit 0b000010 also sees this field.
         */
        @Child private FFIMaterializeNode car1_materializeNode_;
        /**
         * Branch profile for the RArgsValuesAndNames case; it is not a node, so it is held as a
         * compilation-final field rather than inserted as a child.
         */
        @CompilationFinal private ConditionProfile car1_wrapResultProfile_;

        private CARNodeGen() {
        }

        /**
         * Fast path: tries each active specialization in a fixed order and returns from the first
         * whose bit is set and whose type test matches; anything else drops into the slow path,
         * which adds a bit and runs the same method.
         */
        @Override
        public Object executeObject(Object arg0Value) {
            int state = state_;
            // A zero mask means the node has never run, so the per-case checks are skipped as a
            // whole and the call goes straight to specialization.
            if ((state & 0b111111) != 0 /* is-active car(RPairList, FFIMaterializeNode, ConditionProfile, RPairListLibrary) || car(RArgsValuesAndNames, FFIMaterializeNode, ConditionProfile) || car(RSymbol) || car(RNull) || car(RExternalPtr) || car(Object) */) {
                if ((state & 0b000001) != 0 /* is-active car(RPairList, FFIMaterializeNode, ConditionProfile, RPairListLibrary) */ && arg0Value instanceof RPairList) {
                    RPairList arg0Value_ = (RPairList) arg0Value;
                    // Read the cache once into a local so the null check and the use see the same
                    // object even if another thread replaces the field meanwhile.
                    Car0Data s1_ = car0_cache;
                    if (s1_ != null) {
                        return car(arg0Value_, s1_.materializeNode_, s1_.wrapResultProfile_, s1_.plLib_);
                    }
                }
                if ((state & 0b000010) != 0 /* is-active car(RArgsValuesAndNames, FFIMaterializeNode, ConditionProfile) */ && arg0Value instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames arg0Value_ = (RArgsValuesAndNames) arg0Value;
                    return car(arg0Value_, car1_materializeNode_, car1_wrapResultProfile_);
                }
                if ((state & 0b000100) != 0 /* is-active car(RSymbol) */ && arg0Value instanceof RSymbol) {
                    RSymbol arg0Value_ = (RSymbol) arg0Value;
                    return car(arg0Value_);
                }
                // The null case is detected through the RTypes helpers rather than instanceof, and
                // the value is cast with the matching asRNull before dispatch.
                if ((state & 0b001000) != 0 /* is-active car(RNull) */ && RTypes.isRNull(arg0Value)) {
                    RNull arg0Value_ = RTypes.asRNull(arg0Value);
                    return car(arg0Value_);
                }
                if ((state & 0b010000) != 0 /* is-active car(RExternalPtr) */ && arg0Value instanceof RExternalPtr) {
                    RExternalPtr arg0Value_ = (RExternalPtr) arg0Value;
                    return car(arg0Value_);
                }
                // The fallback only takes a value that no typed case would claim; fallbackGuard_
                // rejects, for example, an RSymbol while the symbol bit is still clear, so that
                // value goes to specialization instead of to car(Object).
                if ((state & 0b100000) != 0 /* is-active car(Object) */ && fallbackGuard_(state, arg0Value)) {
                    return car(arg0Value);
                }
            }
            // Leaving compiled code here invalidates it, because the mask is about to change and
            // the compiled form was built for the old mask.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        /**
         * Slow path shared by every thread that misses the fast path; it picks the first matching
         * case in the same order as the fast path, creates that case's children, sets its bit and
         * runs it.
         */
        @SuppressWarnings("unused")
        private Object executeAndSpecialize(Object arg0Value) {
            // The lock comes from the node's root, so specialization of nodes in one tree is
            // serialized; hasLock tracks whether the finally block still has to release it.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            // Re-read under the lock so the OR below keeps bits that another thread may have added
            // since this thread read the mask on the fast path.
            int state = state_;
            try {
                if (arg0Value instanceof RPairList) {
                    RPairList arg0Value_ = (RPairList) arg0Value;
                    // insert adopts the new holder as a child of this node; its own children are
                    // then adopted through insertAccessor so they hang beneath the holder rather
                    // than beneath this node.
                    Car0Data s1_ = super.insert(new Car0Data());
                    s1_.materializeNode_ = s1_.insertAccessor(FFIMaterializeNode.create());
                    s1_.wrapResultProfile_ = ConditionProfile.createBinaryProfile();
                    // A dispatched library with limit 1 caches the receiver type of the first pair
                    // list it sees and dispatches on later types without caching more.
                    s1_.plLib_ = s1_.insertAccessor((R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                    // The cache field is written before the state bit, so a fast-path reader that
                    // sees bit 0b000001 finds a fully built holder.
                    this.car0_cache = s1_;
                    state_ = state = state | 0b000001 /* add-active car(RPairList, FFIMaterializeNode, ConditionProfile, RPairListLibrary) */;
                    // The lock is released before the specialization body runs, so a body that
                    // calls back into nodes of the same tree does not run while holding the lock.
                    lock.unlock();
                    hasLock = false;
                    return car(arg0Value_, s1_.materializeNode_, s1_.wrapResultProfile_, s1_.plLib_);
                }
                if (arg0Value instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames arg0Value_ = (RArgsValuesAndNames) arg0Value;
                    this.car1_materializeNode_ = super.insert(FFIMaterializeNode.create());
                    this.car1_wrapResultProfile_ = ConditionProfile.createBinaryProfile();
                    state_ = state = state | 0b000010 /* add-active car(RArgsValuesAndNames, FFIMaterializeNode, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return car(arg0Value_, car1_materializeNode_, car1_wrapResultProfile_);
                }
                if (arg0Value instanceof RSymbol) {
                    RSymbol arg0Value_ = (RSymbol) arg0Value;
                    state_ = state = state | 0b000100 /* add-active car(RSymbol) */;
                    lock.unlock();
                    hasLock = false;
                    return car(arg0Value_);
                }
                if (RTypes.isRNull(arg0Value)) {
                    RNull arg0Value_ = RTypes.asRNull(arg0Value);
                    state_ = state = state | 0b001000 /* add-active car(RNull) */;
                    lock.unlock();
                    hasLock = false;
                    return car(arg0Value_);
                }
                if (arg0Value instanceof RExternalPtr) {
                    RExternalPtr arg0Value_ = (RExternalPtr) arg0Value;
                    state_ = state = state | 0b010000 /* add-active car(RExternalPtr) */;
                    lock.unlock();
                    hasLock = false;
                    return car(arg0Value_);
                }
                {
                    // Reached for any value matching none of the five typed tests; for example a
                    // first call with an Integer sets only 0b100000, and a later RSymbol still
                    // comes here through fallbackGuard_, adds 0b000100 and leaves the mask at
                    // 0b100100.
                    state_ = state = state | 0b100000 /* add-active car(Object) */;
                    lock.unlock();
                    hasLock = false;
                    return car(arg0Value);
                }
            } finally {
                // Only true if an exception was thrown before one of the explicit unlock calls,
                // such as from child creation; in that case no bit was set.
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
                // Clearing the lowest set bit leaves zero only when exactly one bit is set:
                // 0b001000 & 0b000111 is zero, giving MONOMORPHIC, while 0b000101 & 0b000100 is
                // nonzero, giving POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @SuppressWarnings("unused")
        private static boolean fallbackGuard_(int state, Object arg0Value) {
            if ((state & 0b000001) == 0 /* is-not-active car(RPairList, FFIMaterializeNode, ConditionProfile, RPairListLibrary) */&& arg0Value instanceof RPairList) {
                return false;
            }
            if ((state & 0b000010) == 0 /* is-not-active car(RArgsValuesAndNames, FFIMaterializeNode, ConditionProfile) */&& arg0Value instanceof RArgsValuesAndNames) {
                return false;
            }
            if ((state & 0b000100) == 0 /* is-not-active car(RSymbol) */&& arg0Value instanceof RSymbol) {
                return false;
            }
            if ((state & 0b001000) == 0 /* is-not-active car(RNull) */&& RTypes.isRNull(arg0Value)) {
                return false;
            }
            if ((state & 0b010000) == 0 /* is-not-active car(RExternalPtr) */&& arg0Value instanceof RExternalPtr) {
                return false;
            }
            // Reached when the value matches no inactive typed case, either because its type has
            // no case or because its case is already active and was tried earlier on the fast
            // path.
            return true;
        }

        /**
         * Returns a node with an empty mask; no children exist until the first executeObject call
         * specializes it.
         */
        public static ListAccessNodes.CARNode create() {
            return new CARNodeGen();
        }

        /**
         * Returns the shared stateless variant, for use where a node cannot be adopted into a
         * tree.
         */
        public static ListAccessNodes.CARNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ListAccessNodes.CARNode.class)
        private static final class Car0Data extends Node {

            @Child FFIMaterializeNode materializeNode_;
            @CompilationFinal ConditionProfile wrapResultProfile_;
            @Child RPairListLibrary plLib_;

            Car0Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes the protected insert so the enclosing node can adopt children into this
                // holder.
                return super.insert(node);
            }
        }

        @GeneratedBy(ListAccessNodes.CARNode.class)
        private static final class Uncached extends ListAccessNodes.CARNode {

            /**
             * Keeps the type tests and uncached library lookups out of compiled callers, since
             * nothing here is constant for partial evaluation.
             */
            @TruffleBoundary
            @Override
            public Object executeObject(Object arg0Value) {
                if (arg0Value instanceof RPairList) {
                    RPairList arg0Value_ = (RPairList) arg0Value;
                    // Each call asks for the uncached materialize node, profile and library in
                    // place of the cached children, so the same car methods run without any
                    // per-node state.
                    FFIMaterializeNode materializeNode__ = FFIMaterializeNode.getUncached();
                    ConditionProfile wrapResultProfile__ = ConditionProfile.getUncached();
                    RPairListLibrary plLib__ = R_PAIR_LIST_LIBRARY_.getUncached();
                    return car(arg0Value_, materializeNode__, wrapResultProfile__, plLib__);
                }
                if (arg0Value instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames arg0Value_ = (RArgsValuesAndNames) arg0Value;
                    FFIMaterializeNode materializeNode__ = FFIMaterializeNode.getUncached();
                    ConditionProfile wrapResultProfile__ = ConditionProfile.getUncached();
                    return car(arg0Value_, materializeNode__, wrapResultProfile__);
                }
                if (arg0Value instanceof RSymbol) {
                    RSymbol arg0Value_ = (RSymbol) arg0Value;
                    return car(arg0Value_);
                }
                if (RTypes.isRNull(arg0Value)) {
                    RNull arg0Value_ = RTypes.asRNull(arg0Value);
                    return car(arg0Value_);
                }
                if (arg0Value instanceof RExternalPtr) {
                    RExternalPtr arg0Value_ = (RExternalPtr) arg0Value;
                    return car(arg0Value_);
                }
                {
                    // Unmatched values reach car(Object) directly here, with no guard, because the
                    // uncached form has no inactive cases for fallbackGuard_ to protect.
                    return car(arg0Value);
                }
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it handles every input kind with no
                // specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // Refusing adoption keeps this shared singleton from being inserted under any
                // parent, so one instance can serve many trees.
                return false;
            }
        }
    }

    @GeneratedBy(ListAccessNodes.CDRNode.class)
    public static final class CDRNodeGen extends ListAccessNodes.CDRNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Written only under the node lock, after any child for the new bit has been assigned, so
         * lock-free readers see children no later than their bit.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Separate dispatched library children for the pair-list and argument-list cases, so the
         * receiver type cached by one case does not constrain the other.
         */
        @Child private RPairListLibrary cdr0_plLib_;
        @Child private RPairListLibrary cdr1_plLib_;

        private CDRNodeGen() {
        }

        @Override
        public Object executeObject(Object arg0Value) {
            int state = state_;
            // Zero means never executed; any nonzero mask means at least one case can be tried
            // before falling back to specialization.
            if ((state & 0b11111) != 0 /* is-active cdr(RPairList, RPairListLibrary) || cdr(RArgsValuesAndNames, RPairListLibrary) || cdr(RSymbol) || handleNull(RNull) || cdr(Object) */) {
                if ((state & 0b00001) != 0 /* is-active cdr(RPairList, RPairListLibrary) */ && arg0Value instanceof RPairList) {
                    RPairList arg0Value_ = (RPairList) arg0Value;
                    return cdr(arg0Value_, cdr0_plLib_);
                }
                if ((state & 0b00010) != 0 /* is-active cdr(RArgsValuesAndNames, RPairListLibrary) */ && arg0Value instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames arg0Value_ = (RArgsValuesAndNames) arg0Value;
                    return cdr(arg0Value_, cdr1_plLib_);
                }
                if ((state & 0b00100) != 0 /* is-active cdr(RSymbol) */ && arg0Value instanceof RSymbol) {
                    RSymbol arg0Value_ = (RSymbol) arg0Value;
                    return cdr(arg0Value_);
                }
                // The null case goes to handleNull rather than to a cdr overload, and is detected
                // through the RTypes helpers.
                if ((state & 0b01000) != 0 /* is-active handleNull(RNull) */ && RTypes.isRNull(arg0Value)) {
                    RNull arg0Value_ = RTypes.asRNull(arg0Value);
                    return handleNull(arg0Value_);
                }
                // As in the car node, the fallback runs only for values that no still-inactive
                // typed case would claim.
                if ((state & 0b10000) != 0 /* is-active cdr(Object) */ && fallbackGuard_(state, arg0Value)) {
                    return cdr(arg0Value);
                }
            }
            // The mask changes on the slow path, so compiled code built for the old mask is
            // invalidated before leaving it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        @SuppressWarnings("unused")
        private Object executeAndSpecialize(Object arg0Value) {
            // Same lock discipline as the car node: take the tree lock, re-read the mask, set one
            // bit, release before running the case.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                if (arg0Value instanceof RPairList) {
                    RPairList arg0Value_ = (RPairList) arg0Value;
                    // Created with limit 1, so the library caches the first pair-list receiver
                    // type it sees.
                    this.cdr0_plLib_ = super.insert((R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                    state_ = state = state | 0b00001 /* add-active cdr(RPairList, RPairListLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return cdr(arg0Value_, cdr0_plLib_);
                }
                if (arg0Value instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames arg0Value_ = (RArgsValuesAndNames) arg0Value;
                    // Its own library instance, assigned before bit 0b00010 is written.
                    this.cdr1_plLib_ = super.insert((R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                    state_ = state = state | 0b00010 /* add-active cdr(RArgsValuesAndNames, RPairListLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return cdr(arg0Value_, cdr1_plLib_);
                }
                if (arg0Value instanceof RSymbol) {
                    RSymbol arg0Value_ = (RSymbol) arg0Value;
                    state_ = state = state | 0b00100 /* add-active cdr(RSymbol) */;
                    lock.unlock();
                    hasLock = false;
                    return cdr(arg0Value_);
                }
                // Checked before the fallback so a null first input activates handleNull instead
                // of cdr(Object).
                if (RTypes.isRNull(arg0Value)) {
                    RNull arg0Value_ = RTypes.asRNull(arg0Value);
                    state_ = state = state | 0b01000 /* add-active handleNull(RNull) */;
                    lock.unlock();
                    hasLock = false;
                    return handleNull(arg0Value_);
                }
                {
                    // Any value not matched above activates the Object fallback; a later value of
                    // a typed kind still reaches its own case through fallbackGuard_.
                    state_ = state = state | 0b10000 /* add-active cdr(Object) */;
                    lock.unlock();
                    hasLock = false;
                    return cdr(arg0Value);
                }
            } finally {
                // Releases the lock only on the exception path; the normal paths release it before
                // calling the case.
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
                // One set bit means monomorphic; for example 0b01000 after only null inputs,
                // against 0b01001 after null and pair-list inputs.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @SuppressWarnings("unused")
        private static boolean fallbackGuard_(int state, Object arg0Value) {
            // Keeps values of an inactive typed case out of cdr(Object), so each kind gets its own
            // case the first time it is seen; once bits 0b00001 through 0b01000 are all set, every
            // value passes.
            if ((state & 0b00001) == 0 /* is-not-active cdr(RPairList, RPairListLibrary) */&& arg0Value instanceof RPairList) {
                return false;
            }
            if ((state & 0b00010) == 0 /* is-not-active cdr(RArgsValuesAndNames, RPairListLibrary) */&& arg0Value instanceof RArgsValuesAndNames) {
                return false;
            }
            if ((state & 0b00100) == 0 /* is-not-active cdr(RSymbol) */&& arg0Value instanceof RSymbol) {
                return false;
            }
            if ((state & 0b01000) == 0 /* is-not-active handleNull(RNull) */&& RTypes.isRNull(arg0Value)) {
                return false;
            }
            return true;
        }

        public static ListAccessNodes.CDRNode create() {
            return new CDRNodeGen();
        }

        public static ListAccessNodes.CDRNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ListAccessNodes.CDRNode.class)
        private static final class Uncached extends ListAccessNodes.CDRNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object arg0Value) {
                if (arg0Value instanceof RPairList) {
                    RPairList arg0Value_ = (RPairList) arg0Value;
                    RPairListLibrary plLib__ = R_PAIR_LIST_LIBRARY_.getUncached();
                    return cdr(arg0Value_, plLib__);
                }
                if (arg0Value instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames arg0Value_ = (RArgsValuesAndNames) arg0Value;
                    RPairListLibrary plLib__ = R_PAIR_LIST_LIBRARY_.getUncached();
                    return cdr(arg0Value_, plLib__);
                }
                if (arg0Value instanceof RSymbol) {
                    RSymbol arg0Value_ = (RSymbol) arg0Value;
                    return cdr(arg0Value_);
                }
                // Null inputs go to handleNull here too, keeping the uncached and cached forms in
                // agreement for every input kind.
                if (RTypes.isRNull(arg0Value)) {
                    RNull arg0Value_ = RTypes.asRNull(arg0Value);
                    return handleNull(arg0Value_);
                }
                {
                    return cdr(arg0Value);
                }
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

    @GeneratedBy(ListAccessNodes.CAARNode.class)
    public static final class CAARNodeGen extends ListAccessNodes.CAARNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int state_;
        /**
         * Two independent car children, each specializing on its own inputs, passed in this order
         * to the inherited three-argument executeObject.
         */
        @Child private ListAccessNodes.CARNode car1_;
        @Child private ListAccessNodes.CARNode car2_;

        private CAARNodeGen() {
        }

        @Override
        public Object executeObject(Object arg0Value) {
            int state = state_;
            // With one case there are no type tests; a set bit alone means both children exist.
            if (state != 0 /* is-active executeObject(Object) */) {
                return executeObject(arg0Value, car1_, car2_);
            }
            // The first call leaves compiled code and builds the children; later calls stay on the
            // fast path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        @SuppressWarnings("unused")
        private Object executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // Both children are created and adopted before the bit is set, so a thread that
                // sees the bit never reads a null child.
                this.car1_ = super.insert(ListAccessNodes.CARNode.create());
                this.car2_ = super.insert(ListAccessNodes.CARNode.create());
                // OR with the value read under the lock leaves the mask at 1 even if another
                // thread already set it.
                state_ = state = state | 0b1 /* add-active executeObject(Object) */;
                lock.unlock();
                hasLock = false;
                return executeObject(arg0Value, car1_, car2_);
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
                // Only two outcomes exist because only one bit can ever be set.
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ListAccessNodes.CAARNode create() {
            return new CAARNodeGen();
        }

        public static ListAccessNodes.CAARNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ListAccessNodes.CAARNode.class)
        private static final class Uncached extends ListAccessNodes.CAARNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object arg0Value) {
                // Both arguments are the same singleton; separate cached children exist only in
                // the cached form.
                ListAccessNodes.CARNode car1__ = CARNodeGen.getUncached();
                ListAccessNodes.CARNode car2__ = CARNodeGen.getUncached();
                return executeObject(arg0Value, car1__, car2__);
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

    @GeneratedBy(ListAccessNodes.SETCADRNode.class)
    public static final class SETCADRNodeGen extends ListAccessNodes.SETCADRNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int state_;
        /**
         * Children created together under the lock and published before the state bit; they are
         * adopted directly under this node.
         */
        @Child private ListAccessNodes.SETCARNode setcarNode_;
        @Child private ListAccessNodes.CDRNode cdrNode_;

        private SETCADRNodeGen() {
        }

        @Override
        public Object executeObject(Object arg0Value, Object arg1Value) {
            int state = state_;
            if (state != 0 /* is-active executeObject(Object, Object) */) {
                // Argument order matters: the value pair comes first, then setcarNode_ and
                // cdrNode_ in the order the inherited method declares.
                return executeObject(arg0Value, arg1Value, setcarNode_, cdrNode_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        @SuppressWarnings("unused")
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // Creation order here does not affect the result; both exist before the bit
                // becomes visible.
                this.setcarNode_ = super.insert(ListAccessNodes.SETCARNode.create());
                this.cdrNode_ = super.insert(ListAccessNodes.CDRNode.create());
                state_ = state = state | 0b1 /* add-active executeObject(Object, Object) */;
                lock.unlock();
                hasLock = false;
                return executeObject(arg0Value, arg1Value, setcarNode_, cdrNode_);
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
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ListAccessNodes.SETCADRNode create() {
            return new SETCADRNodeGen();
        }

        public static ListAccessNodes.SETCADRNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ListAccessNodes.SETCADRNode.class)
        private static final class Uncached extends ListAccessNodes.SETCADRNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object arg0Value, Object arg1Value) {
                ListAccessNodes.SETCARNode setcarNode__ = SETCARNodeGen.getUncached();
                ListAccessNodes.CDRNode cdrNode__ = CDRNodeGen.getUncached();
                return executeObject(arg0Value, arg1Value, setcarNode__, cdrNode__);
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

    @GeneratedBy(ListAccessNodes.SETCADDRNode.class)
    public static final class SETCADDRNodeGen extends ListAccessNodes.SETCADDRNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int state_;
        /**
         * A nested composite node; it specializes itself on its own first call, independently of
         * this node.
         */
        @Child private ListAccessNodes.CDDRNode cddr_;
        @Child private ListAccessNodes.SETCARNode setcarNode_;

        private SETCADDRNodeGen() {
        }

        @Override
        public Object executeObject(Object arg0Value, Object arg1Value) {
            int state = state_;
            if (state != 0 /* is-active executeObject(Object, Object) */) {
                return executeObject(arg0Value, arg1Value, cddr_, setcarNode_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        @SuppressWarnings("unused")
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // Both children are created and adopted before bit 1 is written, so a thread that
                // sees the bit finds both.
                this.cddr_ = super.insert(ListAccessNodes.CDDRNode.create());
                this.setcarNode_ = super.insert(ListAccessNodes.SETCARNode.create());
                state_ = state = state | 0b1 /* add-active executeObject(Object, Object) */;
                lock.unlock();
                hasLock = false;
                return executeObject(arg0Value, arg1Value, cddr_, setcarNode_);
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
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ListAccessNodes.SETCADDRNode create() {
            return new SETCADDRNodeGen();
        }

        public static ListAccessNodes.SETCADDRNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ListAccessNodes.SETCADDRNode.class)
        private static final class Uncached extends ListAccessNodes.SETCADDRNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object arg0Value, Object arg1Value) {
                // The uncached cddr node is obtained through the abstract type's getUncached,
                // while the setcar one comes from SETCARNodeGen; both return shared singletons.
                ListAccessNodes.CDDRNode cddr__ = ListAccessNodes.CDDRNode.getUncached();
                ListAccessNodes.SETCARNode setcarNode__ = SETCARNodeGen.getUncached();
                return executeObject(arg0Value, arg1Value, cddr__, setcarNode__);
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

    @GeneratedBy(ListAccessNodes.SETCADDDRNode.class)
    public static final class SETCADDDRNodeGen extends ListAccessNodes.SETCADDDRNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int state_;
        /**
         * Like the other composite children, it starts uninitialized and specializes on its own
         * first input.
         */
        @Child private ListAccessNodes.CDDDRNode cdddr_;
        @Child private ListAccessNodes.SETCARNode setcarNode_;

        private SETCADDDRNodeGen() {
        }

        @Override
        public Object executeObject(Object arg0Value, Object arg1Value) {
            int state = state_;
            if (state != 0 /* is-active executeObject(Object, Object) */) {
                return executeObject(arg0Value, arg1Value, cdddr_, setcarNode_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        @SuppressWarnings("unused")
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // Created and adopted before bit 1 is written, in the same order they are passed.
                this.cdddr_ = super.insert(ListAccessNodes.CDDDRNode.create());
                this.setcarNode_ = super.insert(ListAccessNodes.SETCARNode.create());
                state_ = state = state | 0b1 /* add-active executeObject(Object, Object) */;
                lock.unlock();
                hasLock = false;
                return executeObject(arg0Value, arg1Value, cdddr_, setcarNode_);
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
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ListAccessNodes.SETCADDDRNode create() {
            return new SETCADDDRNodeGen();
        }

        public static ListAccessNodes.SETCADDDRNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ListAccessNodes.SETCADDDRNode.class)
        private static final class Uncached extends ListAccessNodes.SETCADDDRNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object arg0Value, Object arg1Value) {
                // Fetched anew on each call; no per-call state is kept by the uncached form.
                ListAccessNodes.CDDDRNode cdddr__ = ListAccessNodes.CDDDRNode.getUncached();
                ListAccessNodes.SETCARNode setcarNode__ = SETCARNodeGen.getUncached();
                return executeObject(arg0Value, arg1Value, cdddr__, setcarNode__);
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

    @GeneratedBy(ListAccessNodes.SETCAD4RNode.class)
    public static final class SETCAD4RNodeGen extends ListAccessNodes.SETCAD4RNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int state_;
        /**
         * Published by one write after all three children are in place, so a reader never sees a
         * partly filled holder.
         */
        @Child private ExecuteObjectData executeObject_cache;

        private SETCAD4RNodeGen() {
        }

        @Override
        public Object executeObject(Object arg0Value, Object arg1Value) {
            int state = state_;
            // Both the bit and the holder must be present; if a reader sees the bit but a null
            // holder, it goes to the slow path rather than passing null children.
            if (state != 0 /* is-active executeObject(Object, Object) */) {
                ExecuteObjectData s1_ = executeObject_cache;
                if (s1_ != null) {
                    return executeObject(arg0Value, arg1Value, s1_.cdddr_, s1_.cdr_, s1_.setcarNode_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        @SuppressWarnings("unused")
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // The holder is adopted by this node and then fills its own fields through
                // insertAccessor, so the three children sit one level below it.
                ExecuteObjectData s1_ = super.insert(new ExecuteObjectData());
                s1_.cdddr_ = s1_.insertAccessor(ListAccessNodes.CDDDRNode.create());
                s1_.cdr_ = s1_.insertAccessor(ListAccessNodes.CDRNode.create());
                s1_.setcarNode_ = s1_.insertAccessor(ListAccessNodes.SETCARNode.create());
                // Assigned before the state write; the volatile write of state_ then makes the
                // holder visible to readers that see the bit.
                this.executeObject_cache = s1_;
                state_ = state = state | 0b1 /* add-active executeObject(Object, Object) */;
                // Released before the inherited method runs, so nested child specialization takes
                // the lock again on its own.
                lock.unlock();
                hasLock = false;
                return executeObject(arg0Value, arg1Value, s1_.cdddr_, s1_.cdr_, s1_.setcarNode_);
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
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ListAccessNodes.SETCAD4RNode create() {
            return new SETCAD4RNodeGen();
        }

        public static ListAccessNodes.SETCAD4RNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ListAccessNodes.SETCAD4RNode.class)
        private static final class ExecuteObjectData extends Node {

            @Child ListAccessNodes.CDDDRNode cdddr_;
            @Child ListAccessNodes.CDRNode cdr_;
            @Child ListAccessNodes.SETCARNode setcarNode_;

            ExecuteObjectData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        @GeneratedBy(ListAccessNodes.SETCAD4RNode.class)
        private static final class Uncached extends ListAccessNodes.SETCAD4RNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object arg0Value, Object arg1Value) {
                // Three shared singletons per call, in the same order as the holder fields used by
                // the cached path.
                ListAccessNodes.CDDDRNode cdddr__ = ListAccessNodes.CDDDRNode.getUncached();
                ListAccessNodes.CDRNode cdr__ = CDRNodeGen.getUncached();
                ListAccessNodes.SETCARNode setcarNode__ = SETCARNodeGen.getUncached();
                return executeObject(arg0Value, arg1Value, cdddr__, cdr__, setcarNode__);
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

    @GeneratedBy(ListAccessNodes.SETCARNode.class)
    public static final class SETCARNodeGen extends ListAccessNodes.SETCARNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int state_;
        /**
         * Assigned only when the first RPairList arrives; it stays null if the node has only seen
         * other targets.
         */
        @Child private RPairListLibrary rPairList_plLib_;

        private SETCARNodeGen() {
        }

        @Override
        public Object executeObject(Object arg0Value, Object arg1Value) {
            int state = state_;
            // Zero means never executed; otherwise each active case is tried in order before
            // falling back to specialization.
            if (state != 0 /* is-active doRPairList(RPairList, Object, RPairListLibrary) || car(Object, Object) */) {
                if ((state & 0b1) != 0 /* is-active doRPairList(RPairList, Object, RPairListLibrary) */ && arg0Value instanceof RPairList) {
                    RPairList arg0Value_ = (RPairList) arg0Value;
                    return doRPairList(arg0Value_, arg1Value, rPairList_plLib_);
                }
                // The fallback guard inspects only the first argument; the value argument passes
                // through to car unchanged.
                if ((state & 0b10) != 0 /* is-active car(Object, Object) */ && fallbackGuard_(state, arg0Value, arg1Value)) {
                    return car(arg0Value, arg1Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        @SuppressWarnings("unused")
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // A pair-list target takes this case on first sight; any other first argument
                // falls through to the fallback block.
                if (arg0Value instanceof RPairList) {
                    RPairList arg0Value_ = (RPairList) arg0Value;
                    // Limit 1 caches the receiver type of the first pair list written through this
                    // node.
                    this.rPairList_plLib_ = super.insert((R_PAIR_LIST_LIBRARY_.createDispatched(1)));
                    state_ = state = state | 0b1 /* add-active doRPairList(RPairList, Object, RPairListLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return doRPairList(arg0Value_, arg1Value, rPairList_plLib_);
                }
                {
                    // For example a first call with an RSymbol target sets 0b10; a later RPairList
                    // target fails fallbackGuard_, returns here, and adds 0b01 for a mask of 0b11.
                    state_ = state = state | 0b10 /* add-active car(Object, Object) */;
                    lock.unlock();
                    hasLock = false;
                    return car(arg0Value, arg1Value);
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
                // 0b10 alone gives MONOMORPHIC; 0b11 gives POLYMORPHIC since 0b11 & 0b10 is
                // nonzero.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @SuppressWarnings("unused")
        private static boolean fallbackGuard_(int state, Object arg0Value, Object arg1Value) {
            if ((state & 0b1) == 0 /* is-not-active doRPairList(RPairList, Object, RPairListLibrary) */&& arg0Value instanceof RPairList) {
                return false;
            }
            return true;
        }

        public static ListAccessNodes.SETCARNode create() {
            return new SETCARNodeGen();
        }

        public static ListAccessNodes.SETCARNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ListAccessNodes.SETCARNode.class)
        private static final class Uncached extends ListAccessNodes.SETCARNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object arg0Value, Object arg1Value) {
                // Same choice as the cached node, with the uncached library fetched on each call.
                if (arg0Value instanceof RPairList) {
                    RPairList arg0Value_ = (RPairList) arg0Value;
                    RPairListLibrary rPairList_plLib__ = R_PAIR_LIST_LIBRARY_.getUncached();
                    return doRPairList(arg0Value_, arg1Value, rPairList_plLib__);
                }
                // Every non-pair-list target goes to the fallback without a guard, since the
                // uncached form has no inactive case to protect.
                return car(arg0Value, arg1Value);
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

    @GeneratedBy(ListAccessNodes.CADRNode.class)
    public static final class CADRNodeGen extends ListAccessNodes.CADRNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int state_;
        @Child private ListAccessNodes.CDRNode cdr_;
        @Child private ListAccessNodes.CARNode car_;

        private CADRNodeGen() {
        }

        @Override
        public Object executeObject(Object arg0Value) {
            int state = state_;
            // A set bit guarantees both children were assigned, because they are written before
            // the bit under the lock.
            if (state != 0 /* is-active executeObject(Object) */) {
                return executeObject(arg0Value, cdr_, car_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        @SuppressWarnings("unused")
        private Object executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // The children are adopted directly under this node and specialize independently
                // on their own inputs.
                this.cdr_ = super.insert(ListAccessNodes.CDRNode.create());
                this.car_ = super.insert(ListAccessNodes.CARNode.create());
                state_ = state = state | 0b1 /* add-active executeObject(Object) */;
                lock.unlock();
                hasLock = false;
                return executeObject(arg0Value, cdr_, car_);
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
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ListAccessNodes.CADRNode create() {
            return new CADRNodeGen();
        }

        public static ListAccessNodes.CADRNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ListAccessNodes.CADRNode.class)
        private static final class Uncached extends ListAccessNodes.CADRNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object arg0Value) {
                // Passes the shared car and cdr singletons in the same order as the cached
                // children.
                ListAccessNodes.CDRNode cdr__ = CDRNodeGen.getUncached();
                ListAccessNodes.CARNode car__ = CARNodeGen.getUncached();
                return executeObject(arg0Value, cdr__, car__);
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

    @GeneratedBy(ListAccessNodes.CDARNode.class)
    public static final class CDARNodeGen extends ListAccessNodes.CDARNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int state_;
        @Child private ListAccessNodes.CARNode car_;
        @Child private ListAccessNodes.CDRNode cdr_;

        private CDARNodeGen() {
        }

        @Override
        public Object executeObject(Object arg0Value) {
            int state = state_;
            if (state != 0 /* is-active executeObject(Object) */) {
                // Passes car_ before cdr_, matching the inherited method's parameter order for
                // this node type.
                return executeObject(arg0Value, car_, cdr_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        @SuppressWarnings("unused")
        private Object executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // Both children are built before bit 1 is written, so the fast path never sees a
                // null child.
                this.car_ = super.insert(ListAccessNodes.CARNode.create());
                this.cdr_ = super.insert(ListAccessNodes.CDRNode.create());
                state_ = state = state | 0b1 /* add-active executeObject(Object) */;
                lock.unlock();
                hasLock = false;
                return executeObject(arg0Value, car_, cdr_);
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
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ListAccessNodes.CDARNode create() {
            return new CDARNodeGen();
        }

        public static ListAccessNodes.CDARNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ListAccessNodes.CDARNode.class)
        private static final class Uncached extends ListAccessNodes.CDARNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object arg0Value) {
                // Shared uncached singletons in the same order as the cached fields.
                ListAccessNodes.CARNode car__ = CARNodeGen.getUncached();
                ListAccessNodes.CDRNode cdr__ = CDRNodeGen.getUncached();
                return executeObject(arg0Value, car__, cdr__);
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

    @GeneratedBy(ListAccessNodes.CADDRNode.class)
    public static final class CADDRNodeGen extends ListAccessNodes.CADDRNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int state_;
        /**
         * Null until the first call; the fast path requires both this field and the bit.
         */
        @Child private ExecuteObjectData executeObject_cache;

        private CADDRNodeGen() {
        }

        @Override
        public Object executeObject(Object arg0Value) {
            int state = state_;
            if (state != 0 /* is-active executeObject(Object) */) {
                ExecuteObjectData s1_ = executeObject_cache;
                if (s1_ != null) {
                    // Passes car_, then cdr1_ and cdr2_; the two cdr children are separate nodes,
                    // so each caches only the inputs it sees itself.
                    return executeObject(arg0Value, s1_.car_, s1_.cdr1_, s1_.cdr2_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        @SuppressWarnings("unused")
        private Object executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // The holder is adopted first so that insertAccessor can adopt each child beneath
                // it.
                ExecuteObjectData s1_ = super.insert(new ExecuteObjectData());
                s1_.car_ = s1_.insertAccessor(ListAccessNodes.CARNode.create());
                s1_.cdr1_ = s1_.insertAccessor(ListAccessNodes.CDRNode.create());
                s1_.cdr2_ = s1_.insertAccessor(ListAccessNodes.CDRNode.create());
                // Written before the state bit, so the volatile state write publishes the whole
                // holder.
                this.executeObject_cache = s1_;
                state_ = state = state | 0b1 /* add-active executeObject(Object) */;
                lock.unlock();
                hasLock = false;
                return executeObject(arg0Value, s1_.car_, s1_.cdr1_, s1_.cdr2_);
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
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ListAccessNodes.CADDRNode create() {
            return new CADDRNodeGen();
        }

        public static ListAccessNodes.CADDRNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ListAccessNodes.CADDRNode.class)
        private static final class ExecuteObjectData extends Node {

            @Child ListAccessNodes.CARNode car_;
            @Child ListAccessNodes.CDRNode cdr1_;
            @Child ListAccessNodes.CDRNode cdr2_;

            ExecuteObjectData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        @GeneratedBy(ListAccessNodes.CADDRNode.class)
        private static final class Uncached extends ListAccessNodes.CADDRNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object arg0Value) {
                // The same cdr singleton is passed twice, since the uncached node has no per-use
                // state to separate.
                ListAccessNodes.CARNode car__ = CARNodeGen.getUncached();
                ListAccessNodes.CDRNode cdr1__ = CDRNodeGen.getUncached();
                ListAccessNodes.CDRNode cdr2__ = CDRNodeGen.getUncached();
                return executeObject(arg0Value, car__, cdr1__, cdr2__);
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

    @GeneratedBy(ListAccessNodes.CADDDRNode.class)
    public static final class CADDDRNodeGen extends ListAccessNodes.CADDDRNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int state_;
        @Child private ExecuteObjectData executeObject_cache;

        private CADDDRNodeGen() {
        }

        @Override
        public Object executeObject(Object arg0Value) {
            int state = state_;
            if (state != 0 /* is-active executeObject(Object) */) {
                ExecuteObjectData s1_ = executeObject_cache;
                if (s1_ != null) {
                    // Four children passed in holder order: car_, cdr1_, cdr2_, cdr3_.
                    return executeObject(arg0Value, s1_.car_, s1_.cdr1_, s1_.cdr2_, s1_.cdr3_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        @SuppressWarnings("unused")
        private Object executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // Adopted first, then filled through insertAccessor so all four children hang
                // under the holder before it is published.
                ExecuteObjectData s1_ = super.insert(new ExecuteObjectData());
                s1_.car_ = s1_.insertAccessor(ListAccessNodes.CARNode.create());
                s1_.cdr1_ = s1_.insertAccessor(ListAccessNodes.CDRNode.create());
                s1_.cdr2_ = s1_.insertAccessor(ListAccessNodes.CDRNode.create());
                s1_.cdr3_ = s1_.insertAccessor(ListAccessNodes.CDRNode.create());
                // Assigned before the bit, so a thread that sees bit 1 also sees the complete
                // holder.
                this.executeObject_cache = s1_;
                state_ = state = state | 0b1 /* add-active executeObject(Object) */;
                lock.unlock();
                hasLock = false;
                return executeObject(arg0Value, s1_.car_, s1_.cdr1_, s1_.cdr2_, s1_.cdr3_);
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
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ListAccessNodes.CADDDRNode create() {
            return new CADDDRNodeGen();
        }

        public static ListAccessNodes.CADDDRNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ListAccessNodes.CADDDRNode.class)
        private static final class ExecuteObjectData extends Node {

            /**
             * Four child fields with no per-field state bits; the holder as a whole is either
             * absent or fully built.
             */
            @Child ListAccessNodes.CARNode car_;
            @Child ListAccessNodes.CDRNode cdr1_;
            @Child ListAccessNodes.CDRNode cdr2_;
            @Child ListAccessNodes.CDRNode cdr3_;

            ExecuteObjectData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        @GeneratedBy(ListAccessNodes.CADDDRNode.class)
        private static final class Uncached extends ListAccessNodes.CADDDRNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object arg0Value) {
                // Shares one car singleton and one cdr singleton, the latter passed three times.
                ListAccessNodes.CARNode car__ = CARNodeGen.getUncached();
                ListAccessNodes.CDRNode cdr1__ = CDRNodeGen.getUncached();
                ListAccessNodes.CDRNode cdr2__ = CDRNodeGen.getUncached();
                ListAccessNodes.CDRNode cdr3__ = CDRNodeGen.getUncached();
                return executeObject(arg0Value, car__, cdr1__, cdr2__, cdr3__);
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

    @GeneratedBy(ListAccessNodes.CAD4RNode.class)
    public static final class CAD4RNodeGen extends ListAccessNodes.CAD4RNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int state_;
        /**
         * A nested composite that builds its own holder of children on its own first call.
         */
        @Child private ListAccessNodes.CADDDRNode cadddr_;
        @Child private ListAccessNodes.CDRNode cdr_;

        private CAD4RNodeGen() {
        }

        @Override
        public Object executeObject(Object arg0Value) {
            int state = state_;
            if (state != 0 /* is-active executeObject(Object) */) {
                return executeObject(arg0Value, cadddr_, cdr_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        @SuppressWarnings("unused")
        private Object executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // Both children are assigned before bit 1, so the fast path can pass them without
                // a null check.
                this.cadddr_ = super.insert(ListAccessNodes.CADDDRNode.create());
                this.cdr_ = super.insert(ListAccessNodes.CDRNode.create());
                state_ = state = state | 0b1 /* add-active executeObject(Object) */;
                lock.unlock();
                hasLock = false;
                return executeObject(arg0Value, cadddr_, cdr_);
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
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ListAccessNodes.CAD4RNode create() {
            return new CAD4RNodeGen();
        }

        public static ListAccessNodes.CAD4RNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ListAccessNodes.CAD4RNode.class)
        private static final class Uncached extends ListAccessNodes.CAD4RNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object arg0Value) {
                // The cadddr singleton comes from the abstract type's getUncached and the cdr one
                // from CDRNodeGen; both are shared.
                ListAccessNodes.CADDDRNode cadddr__ = ListAccessNodes.CADDDRNode.getUncached();
                ListAccessNodes.CDRNode cdr__ = CDRNodeGen.getUncached();
                return executeObject(arg0Value, cadddr__, cdr__);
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

    @GeneratedBy(ListAccessNodes.CDDRNode.class)
    public static final class CDDRNodeGen extends ListAccessNodes.CDDRNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int state_;
        @Child private ListAccessNodes.CDRNode cdr1_;
        @Child private ListAccessNodes.CDRNode cdr2_;

        private CDDRNodeGen() {
        }

        @Override
        public Object executeObject(Object arg0Value) {
            int state = state_;
            if (state != 0 /* is-active executeObject(Object) */) {
                // A set bit means both cdr children exist; each has specialized only on the inputs
                // it has received.
                return executeObject(arg0Value, cdr1_, cdr2_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        @SuppressWarnings("unused")
        private Object executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // Two distinct nodes are created, so each keeps its own type mask and library
                // cache.
                this.cdr1_ = super.insert(ListAccessNodes.CDRNode.create());
                this.cdr2_ = super.insert(ListAccessNodes.CDRNode.create());
                state_ = state = state | 0b1 /* add-active executeObject(Object) */;
                lock.unlock();
                hasLock = false;
                return executeObject(arg0Value, cdr1_, cdr2_);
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
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ListAccessNodes.CDDRNode create() {
            return new CDDRNodeGen();
        }

        public static ListAccessNodes.CDDRNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ListAccessNodes.CDDRNode.class)
        private static final class Uncached extends ListAccessNodes.CDDRNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object arg0Value) {
                // Both arguments are the same shared cdr singleton.
                ListAccessNodes.CDRNode cdr1__ = CDRNodeGen.getUncached();
                ListAccessNodes.CDRNode cdr2__ = CDRNodeGen.getUncached();
                return executeObject(arg0Value, cdr1__, cdr2__);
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

    @GeneratedBy(ListAccessNodes.CDDDRNode.class)
    public static final class CDDDRNodeGen extends ListAccessNodes.CDDDRNode {

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private volatile int state_;
        /**
         * Another composite child, specialized on its own first call and independently of this
         * node.
         */
        @Child private ListAccessNodes.CDDRNode cddr_;
        @Child private ListAccessNodes.CDRNode cdr_;

        private CDDDRNodeGen() {
        }

        @Override
        public Object executeObject(Object arg0Value) {
            int state = state_;
            if (state != 0 /* is-active executeObject(Object) */) {
                return executeObject(arg0Value, cddr_, cdr_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        @SuppressWarnings("unused")
        private Object executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // Assigned under the lock before the bit, so lock-free readers that see bit 1 get
                // both children.
                this.cddr_ = super.insert(ListAccessNodes.CDDRNode.create());
                this.cdr_ = super.insert(ListAccessNodes.CDRNode.create());
                state_ = state = state | 0b1 /* add-active executeObject(Object) */;
                lock.unlock();
                hasLock = false;
                return executeObject(arg0Value, cddr_, cdr_);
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
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ListAccessNodes.CDDDRNode create() {
            return new CDDDRNodeGen();
        }

        public static ListAccessNodes.CDDDRNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ListAccessNodes.CDDDRNode.class)
        private static final class Uncached extends ListAccessNodes.CDDDRNode {

            @TruffleBoundary
            @Override
            public Object executeObject(Object arg0Value) {
                // The cddr singleton comes through the abstract type's getUncached, the cdr
                // singleton through CDRNodeGen; neither holds state.
                ListAccessNodes.CDDRNode cddr__ = ListAccessNodes.CDDRNode.getUncached();
                ListAccessNodes.CDRNode cdr__ = CDRNodeGen.getUncached();
                return executeObject(arg0Value, cddr__, cdr__);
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
