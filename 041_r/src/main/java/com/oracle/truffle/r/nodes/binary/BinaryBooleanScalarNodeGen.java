/*
 * Casts an operand of a binary boolean scalar operation to a logical byte by choosing among
 * several specialized paths at run time, while the outer node passes both operands to the
 * inherited binary method. The nested cast node records in the bitmask state_ which
 * specializations are enabled. executeCast tests them in a fixed order: R vectors first, then
 * foreign arrays, then other foreign objects, then a catch-all. When nothing matches, it leaves
 * compiled code and calls executeAndSpecialize. That method holds the node lock, adds a cached
 * entry or switches a kind to its uncached-library variant, publishes the new state bits, releases
 * the lock and runs the chosen specialization.
 */
package com.oracle.truffle.r.nodes.binary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.interop.ConvertForeignObjectNode;
import com.oracle.truffle.r.runtime.ops.BooleanOperationFactory;
import com.oracle.truffle.r.runtime.ops.na.NACheck;

import java.util.concurrent.locks.Lock;

@GeneratedBy(BinaryBooleanScalarNode.class)
public final class BinaryBooleanScalarNodeGen extends BinaryBooleanScalarNode {

    /**
     * Both library factories are resolved once for the class and used in two ways: create builds a
     * cached library bound to one receiver, and getUncached returns a library that works for any
     * receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    @Override
    public Object execute(VirtualFrame frameValue, Object xValue, Object yValue) {
        // Delegates to the inherited binary method with the same frame and both operands.
        return binary(frameValue, xValue, yValue);
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    private BinaryBooleanScalarNodeGen(BooleanOperationFactory operationFactory) {
        super(operationFactory);
    }

    public static BinaryBooleanScalarNode create(BooleanOperationFactory operationFactory) {
        return new BinaryBooleanScalarNodeGen(operationFactory);
    }

    @GeneratedBy(BinaryBooleanScalarNode.LogicalScalarCastNode.class)
    protected static final class LogicalScalarCastNodeGen extends LogicalScalarCastNode {

        /**
         * Bit layout, going by the markers in the code: 0b1 is the cached vector chain, 0b10 the
         * uncached vector path, 0b100 the cached foreign-array chain, 0b1000 the uncached
         * foreign-array path, 0b10000 the cached other-foreign chain, 0b100000 its uncached path,
         * and 0b1000000 doFallback. Bits are only ever changed by executeAndSpecialize while it
         * holds the lock.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        /**
         * Uses bits 0b1, 0b10 and 0b100 to mark the vector, foreign-array and other-foreign cached
         * variants as replaced by their uncached forms. Once a bit is set, executeAndSpecialize
         * skips that cache search for good.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Head of a linked chain of cache entries, newest first, since each new entry's next_
         * points at the previous head.
         */
        @Child private Cached0Data cached0_cache;
        /**
         * These two profiles are shared by every call on the uncached vector path and are created
         * when bit 0b10 is set.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile cached1_isNotNumeric_;
        @CompilerDirectives.CompilationFinal private BranchProfile cached1_seenEmpty_;
        @Child private ForeignVector0Data foreignVector0_cache;
        /**
         * These two children serve the uncached foreign-array path and are inserted just before
         * bit 0b1000 is published.
         */
        @Child private ConvertForeignObjectNode foreignVector1_convertForeign_;
        @Child private LogicalScalarCastNode foreignVector1_recursive_;
        @Child private FallbackForeignVector0Data fallbackForeignVector0_cache;

        private LogicalScalarCastNodeGen(String operationName, String argumentName, NACheck operationNACheck) {
            super(operationName, argumentName, operationNACheck);
        }

        @Override
        @ExplodeLoop
        public byte executeCast(Object xValue) {
            // Reads the volatile state once, so that every test below uses the same snapshot.
            int state = state_;
            if ((state & 0b11) != 0 /* is-active doCached(RAbstractVector, BranchProfile, BranchProfile, VectorDataLibrary) || doCached(RAbstractVector, BranchProfile, BranchProfile, VectorDataLibrary) */ && xValue instanceof RAbstractVector) {
                RAbstractVector xValue_ = (RAbstractVector) xValue;
                if ((state & 0b1) != 0 /* is-active doCached(RAbstractVector, BranchProfile, BranchProfile, VectorDataLibrary) */) {
                    Cached0Data s0_ = cached0_cache;
                    while (s0_ != null) {
                        // The first entry whose library accepts the vector's data wins; if no
                        // entry accepts it, control moves on to the uncached test or to
                        // specialization.
                        if ((s0_.dataLib_.accepts(xValue_.getData()))) {
                            return doCached(xValue_, s0_.isNotNumeric_, s0_.seenEmpty_, s0_.dataLib_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state & 0b10) != 0 /* is-active doCached(RAbstractVector, BranchProfile, BranchProfile, VectorDataLibrary) */) {
                    // The uncached call is routed through a boundary method so that the uncached
                    // library lookup and dispatch stay out of partially evaluated code.
                    return cached1Boundary(state, xValue_);
                }
            }
            if ((state & 0b111100) != 0 /* is-active doForeignVector(TruffleObject, ConvertForeignObjectNode, LogicalScalarCastNode, InteropLibrary) || doForeignVector(TruffleObject, ConvertForeignObjectNode, LogicalScalarCastNode, InteropLibrary) || fallbackForeignVector(TruffleObject, InteropLibrary) || fallbackForeignVector(TruffleObject, InteropLibrary) */ && xValue instanceof TruffleObject) {
                TruffleObject xValue_ = (TruffleObject) xValue;
                if ((state & 0b100) != 0 /* is-active doForeignVector(TruffleObject, ConvertForeignObjectNode, LogicalScalarCastNode, InteropLibrary) */) {
                    ForeignVector0Data s0_ = foreignVector0_cache;
                    while (s0_ != null) {
                        // An entry is used only when its library accepts the object and the
                        // foreign-array guard also holds for that same library.
                        if ((s0_.interop_.accepts(xValue_)) && (ConvertForeignObjectNode.isForeignArray(xValue_, s0_.interop_))) {
                            return doForeignVector(xValue_, s0_.convertForeign_, s0_.recursive_, s0_.interop_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state & 0b1000) != 0 /* is-active doForeignVector(TruffleObject, ConvertForeignObjectNode, LogicalScalarCastNode, InteropLibrary) */) {
                    // While uncached interop calls run, this node is set as the encapsulating
                    // node. The previous node is restored in finally, even when the guard or the
                    // call throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // The guard runs inline here, but the specialization itself runs behind
                        // the boundary method.
                        if ((ConvertForeignObjectNode.isForeignArray(xValue_, INTEROP_LIBRARY_.getUncached()))) {
                            return foreignVector1Boundary(state, xValue_);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                if ((state & 0b10000) != 0 /* is-active fallbackForeignVector(TruffleObject, InteropLibrary) */) {
                    FallbackForeignVector0Data s2_ = fallbackForeignVector0_cache;
                    while (s2_ != null) {
                        // The other-foreign path needs three things: the entry's library accepts
                        // the object, RRuntime treats it as foreign, and it is not a foreign
                        // array. This keeps it disjoint from doForeignVector.
                        if ((s2_.interop_.accepts(xValue_)) && RRuntime.isForeignObject(xValue_) && !(ConvertForeignObjectNode.isForeignArray(xValue_, s2_.interop_))) {
                            return fallbackForeignVector(xValue_, s2_.interop_);
                        }
                        s2_ = s2_.next_;
                    }
                }
                if ((state & 0b100000) != 0 /* is-active fallbackForeignVector(TruffleObject, InteropLibrary) */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if ((RRuntime.isForeignObject(xValue_) && !(ConvertForeignObjectNode.isForeignArray(xValue_, INTEROP_LIBRARY_.getUncached())))) {
                            return fallbackForeignVector1Boundary(state, xValue_);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // doFallback is reached only when fallbackGuard_ rejects every input that another
            // specialization could take.
            if ((state & 0b1000000) != 0 /* is-active doFallback(Object) */ && (fallbackGuard_(state, xValue))) {
                return doFallback(xValue);
            }
            // No enabled path matched, for example on the first call when state is 0. Compiled
            // code is invalidated before the state is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xValue);
        }

        @CompilerDirectives.TruffleBoundary
        private byte cached1Boundary(int state, RAbstractVector xValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                return doCached(xValue_, cached1_isNotNumeric_, cached1_seenEmpty_, VECTOR_DATA_LIBRARY_.getUncached(xValue_.getData()));
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @CompilerDirectives.TruffleBoundary
        private byte foreignVector1Boundary(int state, TruffleObject xValue_) {
            return doForeignVector(xValue_, foreignVector1_convertForeign_, foreignVector1_recursive_, INTEROP_LIBRARY_.getUncached());
        }

        @CompilerDirectives.TruffleBoundary
        private byte fallbackForeignVector1Boundary(int state, TruffleObject xValue_) {
            return fallbackForeignVector(xValue_, INTEROP_LIBRARY_.getUncached());
        }

        /**
         * Tries the specializations in the same order as executeCast, under the node lock, and
         * re-reads state_ and exclude_ after locking. The lock is released before each
         * specialization body runs, and hasLock tells the outer finally whether it still has to
         * unlock.
         */
        private byte executeAndSpecialize(Object xValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int exclude = exclude_;
                if (xValue instanceof RAbstractVector) {
                    RAbstractVector xValue_ = (RAbstractVector) xValue;
                    if ((exclude & 0b1) == 0 /* is-not-excluded doCached(RAbstractVector, BranchProfile, BranchProfile, VectorDataLibrary) */) {
                        // Counts the entries already in the chain, so the chain can be compared
                        // with the cache limit when no entry accepts the data.
                        int cached0_cacheSize_ = 0;
                        Cached0Data s0_ = cached0_cache;
                        if ((state & 0b1) != 0 /* is-active doCached(RAbstractVector, BranchProfile, BranchProfile, VectorDataLibrary) */) {
                            while (s0_ != null) {
                                if ((s0_.dataLib_.accepts(xValue_.getData()))) {
                                    break;
                                }
                                s0_ = s0_.next_;
                                cached0_cacheSize_++;
                            }
                        }
                        if (s0_ == null) {
                            // This loop body runs at most once because of the break, so it acts as
                            // an if. With a limit of 2 and two non-accepting entries, the count is
                            // 2, no entry is added, and s0_ stays null.
                            while (cached0_cacheSize_ < DSLConfig.getGenericDataLibraryCacheSize()) {
                                // The new entry is inserted as a child of this node and put at the
                                // front of the chain, and its library is adopted under the entry.
                                s0_ = super.insert(new Cached0Data(cached0_cache));
                                s0_.isNotNumeric_ = BranchProfile.create();
                                s0_.seenEmpty_ = BranchProfile.create();
                                s0_.dataLib_ = s0_.insertAccessor(VECTOR_DATA_LIBRARY_.create(xValue_.getData()));
                                cached0_cache = s0_;
                                // The bit is set only after cached0_cache points at the new entry,
                                // so any reader that sees the bit also finds a non-empty chain.
                                state_ = state = state | 0b1;
                                break;
                            }
                        }
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doCached(xValue_, s0_.isNotNumeric_, s0_.seenEmpty_, s0_.dataLib_);
                        }
                    }
                    // Reached when the vector cache is excluded or full. The cached chain is
                    // dropped and replaced with a single uncached path.
                    VectorDataLibrary dataLib_ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        dataLib_ = VECTOR_DATA_LIBRARY_.getUncached(xValue_.getData());
                        // Sets the exclude bit, drops the chain, clears 0b1 and sets 0b10. From
                        // then on every vector takes cached1Boundary and the chain is never
                        // rebuilt.
                        exclude_ = exclude = exclude | 0b1 /* add-excluded doCached(RAbstractVector, BranchProfile, BranchProfile, VectorDataLibrary) */;
                        cached0_cache = null;
                        state = state & 0xfffffffe /* remove-cached doCached(RAbstractVector, BranchProfile, BranchProfile, VectorDataLibrary) */;
                        cached1_isNotNumeric_ = BranchProfile.create();
                        cached1_seenEmpty_ = BranchProfile.create();
                        state_ = state = state | 0b10 /* add-cached doCached(RAbstractVector, BranchProfile, BranchProfile, VectorDataLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doCached(xValue_, cached1_isNotNumeric_, cached1_seenEmpty_, dataLib_);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                if (xValue instanceof TruffleObject) {
                    TruffleObject xValue_ = (TruffleObject) xValue;
                    if ((exclude & 0b10) == 0 /* is-not-excluded doForeignVector(TruffleObject, ConvertForeignObjectNode, LogicalScalarCastNode, InteropLibrary) */) {
                        int foreignVector0_cacheSize_ = 0;
                        ForeignVector0Data s2_ = foreignVector0_cache;
                        if ((state & 0b100) != 0 /* is-active doForeignVector(TruffleObject, ConvertForeignObjectNode, LogicalScalarCastNode, InteropLibrary) */) {
                            while (s2_ != null) {
                                if ((s2_.interop_.accepts(xValue_)) && (ConvertForeignObjectNode.isForeignArray(xValue_, s2_.interop_))) {
                                    break;
                                }
                                s2_ = s2_.next_;
                                foreignVector0_cacheSize_++;
                            }
                        }
                        if (s2_ == null) {
                            // A fresh cached library is created and inserted before the guard is
                            // tested. If the guard fails or the cache is full, it is not stored in
                            // any entry.
                            InteropLibrary interop__ = super.insert((INTEROP_LIBRARY_.create(xValue_)));
                            if ((ConvertForeignObjectNode.isForeignArray(xValue_, interop__))) {
                                // Foreign entries are limited by the interop cache size, not the
                                // data-library cache size used for vectors.
                                if (foreignVector0_cacheSize_ < DSLConfig.getInteropLibraryCacheSize()) {
                                    s2_ = super.insert(new ForeignVector0Data(foreignVector0_cache));
                                    s2_.convertForeign_ = s2_.insertAccessor(ConvertForeignObjectNode.create());
                                    s2_.recursive_ = s2_.insertAccessor(createRecursive());
                                    s2_.interop_ = s2_.insertAccessor(interop__);
                                    foreignVector0_cache = s2_;
                                    state_ = state = state | 0b100;
                                }
                            }
                        }
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doForeignVector(xValue_, s2_.convertForeign_, s2_.recursive_, s2_.interop_);
                        }
                    }
                    // interop_ is assigned inside the guard expression, so the uncached library
                    // that passed the guard is the same one handed to doForeignVector.
                    InteropLibrary interop_ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if ((ConvertForeignObjectNode.isForeignArray(xValue_, interop_ = INTEROP_LIBRARY_.getUncached()))) {
                            foreignVector1_convertForeign_ = super.insert(ConvertForeignObjectNode.create());
                            foreignVector1_recursive_ = super.insert(createRecursive());
                            // Same switch as for vectors: the foreign-array chain is dropped,
                            // 0b100 is cleared and 0b1000 is set. This happens only when the
                            // object really is a foreign array.
                            exclude_ = exclude = exclude | 0b10 /* add-excluded doForeignVector(TruffleObject, ConvertForeignObjectNode, LogicalScalarCastNode, InteropLibrary) */;
                            foreignVector0_cache = null;
                            state = state & 0xfffffffb /* remove-cached doForeignVector(TruffleObject, ConvertForeignObjectNode, LogicalScalarCastNode, InteropLibrary) */;
                            state_ = state = state | 0b1000 /* add-cached doForeignVector(TruffleObject, ConvertForeignObjectNode, LogicalScalarCastNode, InteropLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return doForeignVector(xValue_, foreignVector1_convertForeign_, foreignVector1_recursive_, interop_);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    // Reached for TruffleObjects that no foreign-array path claimed.
                    if ((exclude & 0b100) == 0 /* is-not-excluded fallbackForeignVector(TruffleObject, InteropLibrary) */) {
                        int fallbackForeignVector0_cacheSize_ = 0;
                        FallbackForeignVector0Data s4_ = fallbackForeignVector0_cache;
                        if ((state & 0b10000) != 0 /* is-active fallbackForeignVector(TruffleObject, InteropLibrary) */) {
                            while (s4_ != null) {
                                if ((s4_.interop_.accepts(xValue_)) && RRuntime.isForeignObject(xValue_) && !(ConvertForeignObjectNode.isForeignArray(xValue_, s4_.interop_))) {
                                    break;
                                }
                                s4_ = s4_.next_;
                                fallbackForeignVector0_cacheSize_++;
                            }
                        }
                        if (s4_ == null) {
                            // Objects that RRuntime does not treat as foreign never get an entry
                            // here, and they continue on to doFallback.
                            if ((RRuntime.isForeignObject(xValue_))) {
                                InteropLibrary interop__ = super.insert((INTEROP_LIBRARY_.create(xValue_)));
                                if (!(ConvertForeignObjectNode.isForeignArray(xValue_, interop__))) {
                                    if (fallbackForeignVector0_cacheSize_ < DSLConfig.getInteropLibraryCacheSize()) {
                                        s4_ = super.insert(new FallbackForeignVector0Data(fallbackForeignVector0_cache));
                                        s4_.interop_ = s4_.insertAccessor(interop__);
                                        fallbackForeignVector0_cache = s4_;
                                        state_ = state = state | 0b10000;
                                    }
                                }
                            }
                        }
                        if (s4_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return fallbackForeignVector(xValue_, s4_.interop_);
                        }
                    }
                    EncapsulatingNodeReference encapsulating1_ = EncapsulatingNodeReference.getCurrent();
                    Node prev1_ = encapsulating1_.set(this);
                    try {
                        if ((RRuntime.isForeignObject(xValue_) && !(ConvertForeignObjectNode.isForeignArray(xValue_, interop_ = INTEROP_LIBRARY_.getUncached())))) {
                            // Switches other-foreign objects to the uncached path in the same way,
                            // clearing 0b10000 and setting 0b100000.
                            exclude_ = exclude = exclude | 0b100 /* add-excluded fallbackForeignVector(TruffleObject, InteropLibrary) */;
                            fallbackForeignVector0_cache = null;
                            state = state & 0xffffffef /* remove-cached fallbackForeignVector(TruffleObject, InteropLibrary) */;
                            state_ = state = state | 0b100000 /* add-cached fallbackForeignVector(TruffleObject, InteropLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return fallbackForeignVector(xValue_, interop_);
                        }
                    } finally {
                        encapsulating1_.set(prev1_);
                    }
                }
                // Nothing else matched, so doFallback is enabled. The bits already set stay set,
                // so later calls still try those paths before the fallback.
                state_ = state = state | 0b1000000 /* add-cached doFallback(Object) */;
                lock.unlock();
                hasLock = false;
                return doFallback(xValue);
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
                if ((state & (state - 1)) != 0) {
                    return NodeCost.POLYMORPHIC;
                }
                Cached0Data cached0__ = cached0_cache;
                if (cached0__ == null || cached0__.next_ == null) {
                    ForeignVector0Data foreignVector0__ = foreignVector0_cache;
                    if (foreignVector0__ == null || foreignVector0__.next_ == null) {
                        FallbackForeignVector0Data fallbackForeignVector0__ = fallbackForeignVector0_cache;
                        if (fallbackForeignVector0__ == null || fallbackForeignVector0__.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns false for any input another specialization would take, so doFallback does not
         * take over their inputs. A vector is rejected only while bit 0b10 is clear. When 0b10 is
         * set, executeCast has already returned for every vector before reaching this test.
         */
        private static boolean fallbackGuard_(int state, Object xValue) {
            if ((state & 0b10) == 0 /* is-not-active doCached(RAbstractVector, BranchProfile, BranchProfile, VectorDataLibrary) */ && xValue instanceof RAbstractVector) {
                return false;
            }
            if ((xValue instanceof TruffleObject)) {
                TruffleObject xValue_ = (TruffleObject) xValue;
                // Foreign arrays are rejected whatever the state, because a doForeignVector path
                // can always be specialized for them.
                if ((ConvertForeignObjectNode.isForeignArray(xValue_, INTEROP_LIBRARY_.getUncached()))) {
                    return false;
                }
            }
            if ((xValue instanceof TruffleObject)) {
                TruffleObject xValue_ = (TruffleObject) xValue;
                // Other foreign objects are rejected for the same reason. Non-foreign
                // TruffleObjects and all other values fall through to true.
                if ((RRuntime.isForeignObject(xValue_) && !(ConvertForeignObjectNode.isForeignArray(xValue_, INTEROP_LIBRARY_.getUncached())))) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Factory for the cast node. Its arguments go unchanged to the superclass constructor.
         */
        public static LogicalScalarCastNode create(String operationName, String argumentName, NACheck operationNACheck) {
            return new LogicalScalarCastNodeGen(operationName, argumentName, operationNACheck);
        }

        @GeneratedBy(BinaryBooleanScalarNode.LogicalScalarCastNode.class)
        private static final class Cached0Data extends Node {

            @Child Cached0Data next_;
            @CompilerDirectives.CompilationFinal BranchProfile isNotNumeric_;
            @CompilerDirectives.CompilationFinal BranchProfile seenEmpty_;
            @Child VectorDataLibrary dataLib_;

            Cached0Data(Cached0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            final <T extends Node> T insertAccessor(T accessor) {
                return (T) super.insert(accessor);
            }
        }

        @GeneratedBy(BinaryBooleanScalarNode.LogicalScalarCastNode.class)
        private static final class ForeignVector0Data extends Node {

            @Child ForeignVector0Data next_;
            @Child ConvertForeignObjectNode convertForeign_;
            @Child LogicalScalarCastNode recursive_;
            /**
             * Bound to the receiver it was created for, and tested with accepts before the entry
             * is used.
             */
            @Child InteropLibrary interop_;

            ForeignVector0Data(ForeignVector0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            final <T extends Node> T insertAccessor(T accessor) {
                return (T) super.insert(accessor);
            }
        }

        @GeneratedBy(BinaryBooleanScalarNode.LogicalScalarCastNode.class)
        private static final class FallbackForeignVector0Data extends Node {

            @Child FallbackForeignVector0Data next_;
            @Child InteropLibrary interop_;

            FallbackForeignVector0Data(FallbackForeignVector0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            final <T extends Node> T insertAccessor(T accessor) {
                return (T) super.insert(accessor);
            }
        }
    }
}
