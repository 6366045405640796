/*
 * Builds the dispatch nodes for ChooseFunctions.Choose and ChooseFunctions.LChoose, which take
 * operands n and k and remember in an int bit set which implementation they were first called
 * with. Each execute checks the operands against the remembered state and calls doVectors or
 * doVectorsGeneric. On a miss it drops to the interpreter, and executeAndSpecialize picks a path
 * under the node lock, updates the state and runs the chosen method. The vectors path keeps up to
 * three cache entries; choosing the integer-vector path excludes the vectors path and discards its
 * cache.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ChooseFunctions.class)
public final class ChooseFunctionsFactory {

    @GeneratedBy(ChooseFunctions.Choose.class)
    public static final class ChooseNodeGen extends ChooseFunctions.Choose {

        /**
         * Bit 0 marks the vectors path as active and bit 1 the vectorsGeneric path. Bits 2 to 8
         * hold the cast kind recorded for n on the vectors path and bits 9 to 15 the one for k.
         * Bits 16–17 and 18–19 hold the integer-vector cast kinds for n and k. It is written only
         * under the lock, and execute invalidates compiled code before any change.
         */
        @CompilerDirectives.CompilationFinal private volatile int specializationState;
        /**
         * Bit 0 set means the vectors path is excluded, so executeAndSpecialize goes straight to
         * the integer-vector path; only that path sets it, and no code here clears it.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeState;
        /**
         * Head of the vectors-path cache, newest entry first and at most three entries; it is null
         * before the first entry and again once that path is excluded.
         */
        @Child private VectorsData vectorsCache;
        /**
         * Factory handed to doVectorsGeneric; it stays null until that path is first taken.
         */
        @Child private RDataFactory.VectorFactory vectorsGenericFactory;

        private ChooseNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object execute(VirtualFrame frameValue, Object nValue, Object kValue) {
            // Reads the volatile state once, so every check below sees the same value.
            int state = specializationState;
            if ((state & 0b1) != 0 /* is-state_0 vectors(RAbstractVector, RAbstractVector) */) {
                // The cast kind is masked out and shifted down; with state 13, (13 & 0b111111100)
                // >>> 2 gives 3, the kind recorded for n as 3 << 2.
                if (RTypesGen.isImplicitRAbstractVector((state & 0b111111100) >>> 2, nValue)
                                && RTypesGen.isImplicitRAbstractVector((state & 0b1111111000000000) >>> 9, kValue)) {
                    RAbstractVector nValueCast_ = RTypesGen.asImplicitRAbstractVector((state & 0b111111100) >>> 2, nValue);
                    RAbstractVector kValueCast_ = RTypesGen.asImplicitRAbstractVector((state & 0b1111111000000000) >>> 9, kValue);
                    // Uses the first entry whose two accessors support the operands. ExplodeLoop
                    // unrolls this loop in compiled code, and the three-entry cap keeps it
                    // bounded. With no fitting entry, control goes on to the generic check.
                    for (VectorsData s0_ = vectorsCache; s0_ != null; s0_ = s0_.next) {
                        if (((s0_.nAccess.supports(nValueCast_))) && ((s0_.kAccess.supports(kValueCast_)))) {
                            return doVectors(nValueCast_, kValueCast_, s0_.nAccess, s0_.kAccess, s0_.factory);
                        }
                    }
                }
            }
            // Reached when the vectors path is inactive or had no fitting entry; both operands
            // must match the recorded integer-vector cast kinds.
            if ((state & 0b10) != 0 /* is-state_0 vectorsGeneric(RIntVector, RIntVector) */) {
                if (RTypesGen.isImplicitRIntVector((state & 0b110000000000000000) >>> 16, nValue)
                                && RTypesGen.isImplicitRIntVector((state & 0b11000000000000000000) >>> 18, kValue)) {
                    RIntVector nValueCast_ = RTypesGen.asImplicitRIntVector((state & 0b110000000000000000) >>> 16, nValue);
                    RIntVector kValueCast_ = RTypesGen.asImplicitRIntVector((state & 0b11000000000000000000) >>> 18, kValue);
                    return doVectorsGeneric(nValueCast_, kValueCast_, vectorsGenericFactory);
                }
            }
            // No recorded path fits, so compiled code that assumed the current state is discarded
            // before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(nValue, kValue);
        }

        /**
         * Picks a path for operands the fast path rejected, records it and runs it. Holding the
         * lock keeps concurrent callers from building duplicate entries or losing state bits.
         */
        private RDoubleVector executeAndSpecialize(Object nValue, Object kValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = specializationState;
            int exclude = excludeState;
            try {
                int vectorsCacheSize = 0;
                int nValueAssumption0;
                // The vectors path is tried only while it is not excluded, and only if n can be
                // seen as an RAbstractVector; a cast kind of zero means it cannot.
                if (exclude == 0 && (nValueAssumption0 = RTypesGen.specializeImplicitRAbstractVector(nValue)) != 0 /* is-state_0 vectors(RAbstractVector, RAbstractVector) */) {
                    RAbstractVector nValueCast_ = RTypesGen.asImplicitRAbstractVector(nValueAssumption0, nValue);
                    int kValueAssumption0;
                    if ((kValueAssumption0 = RTypesGen.specializeImplicitRAbstractVector(kValue)) != 0) {
                        RAbstractVector kValueCast_ = RTypesGen.asImplicitRAbstractVector(kValueAssumption0, kValue);
                        VectorsData s0_ = vectorsCache;
                        // The list is searched only if the vectors path is already active; after a
                        // full miss, vectorsCacheSize equals the list length.
                        if ((state & 0b1) != 0 /* is-state_0 vectors(RAbstractVector, RAbstractVector) */) {
                            while (s0_ != null) {
                                if (((s0_.nAccess.supports(nValueCast_))) && ((s0_.kAccess.supports(kValueCast_)))) {
                                    break;
                                }
                                s0_ = s0_.next;
                                vectorsCacheSize++;
                            }
                        }
                        // No entry matched, so accessors are built for these operands and are kept
                        // only if each one supports the value it came from.
                        if (s0_ == null) {
                            VectorAccess nValueAccessor1_ = super.insert((nValueCast_.access()));
                            if (((nValueAccessor1_.supports(nValueCast_)))) {
                                VectorAccess kValueAccessor1_ = super.insert((kValueCast_.access()));
                                if (((kValueAccessor1_.supports(kValueCast_)))) {
                                    // With three entries and a miss, s0_ stays null and the call
                                    // falls through to the integer-vector path.
                                    if (vectorsCacheSize < (3)) {
                                        // The new entry links to the old head and replaces it, so
                                        // the most recent operand shapes are tried first.
                                        s0_ = super.insert(new VectorsData(vectorsCache));
                                        s0_.nAccess = s0_.insertAccessor(nValueAccessor1_);
                                        s0_.kAccess = s0_.insertAccessor(kValueAccessor1_);
                                        s0_.factory = s0_.insertAccessor(RDataFactory.VectorFactory.create());
                                        vectorsCache = s0_;
                                        state = state | (nValueAssumption0 << 2);
                                        state = state | (kValueAssumption0 << 9);
                                        state = state | 0b1 /* set-state_0 vectors(RAbstractVector, RAbstractVector) */;
                                        specializationState = state;
                                    }
                                }
                            }
                        } else {
                            // An existing entry matched, so the fast path missed on the cast check
                            // alone; the operands' cast kinds are OR-ed in for later calls.
                            state = state | (nValueAssumption0 << 2);
                            state = state | (kValueAssumption0 << 9);
                            state = state | 0b1 /* set-state_0 vectors(RAbstractVector, RAbstractVector) */;
                            specializationState = state;
                        }
                        // s0_ is null when the cache was full or a fresh accessor rejected its
                        // operand; the integer-vector path is tried next.
                        if (s0_ != null) {
                            // Clearing hasLock stops the finally block from unlocking a second
                            // time, and doVectors runs without the lock.
                            lock.unlock();
                            hasLock = false;
                            return doVectors(nValueCast_, kValueCast_, s0_.nAccess, s0_.kAccess, s0_.factory);
                        }
                    }
                }
                int nValueAssumption1;
                if ((nValueAssumption1 = RTypesGen.specializeImplicitRIntVector(nValue)) != 0) {
                    RIntVector nValueCast_ = RTypesGen.asImplicitRIntVector(nValueAssumption1, nValue);
                    int kValueAssumption1;
                    if ((kValueAssumption1 = RTypesGen.specializeImplicitRIntVector(kValue)) != 0) {
                        RIntVector kValueCast_ = RTypesGen.asImplicitRIntVector(kValueAssumption1, kValue);
                        // Choosing this path adopts its factory, excludes the vectors path, drops
                        // the cache and clears state bit 0. From then on, bit 1 is the only path
                        // bit set.
                        vectorsGenericFactory = super.insert(RDataFactory.VectorFactory.create());
                        exclude = exclude | 0b1 /* add-exclude-state_0 vectors(RAbstractVector, RAbstractVector) */;
                        excludeState = exclude;
                        vectorsCache = null;
                        state = state & ~(0b1 /* remove-state_0 vectors(RAbstractVector, RAbstractVector) */);
                        state = state | (nValueAssumption1 << 16);
                        state = state | (kValueAssumption1 << 18);
                        state = state | 0b10 /* set-state_0 vectorsGeneric(RIntVector, RIntVector) */;
                        specializationState = state;
                        lock.unlock();
                        hasLock = false;
                        return doVectorsGeneric(nValueCast_, kValueCast_, vectorsGenericFactory);
                    }
                }
                // Reached when neither path fits, for example when n is not an integer vector and
                // the vectors path is excluded or full.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{nValue, kValue});
            } finally {
                // Only the exception path still holds the lock here.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED means no path bit is set. MONOMORPHIC means one path bit is set and the
         * cache is null or holds one entry. Anything else is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = specializationState;
            if ((state & 0b11) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-state_0  */)  {
                VectorsData s0 = vectorsCache;
                if (s0 == null || s0.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static ChooseFunctions.Choose create() {
            return new ChooseNodeGen();
        }

        /**
         * One vectors-path cache entry, holding the accessors for n and k and a result factory,
         * chained through next. As children they are adopted into the node tree.
         */
        @GeneratedBy(ChooseFunctions.Choose.class)
        private static final class VectorsData extends Node {

            @Child VectorsData next;
            @Child VectorAccess nAccess;
            @Child VectorAccess kAccess;
            @Child RDataFactory.VectorFactory factory;

            VectorsData(VectorsData next) {
                this.next = next;
            }

            /**
             * NONE keeps the entries out of cost reporting, because the enclosing node's getCost
             * already counts them.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                // Exposes Node.insert so the enclosing node can adopt children under this entry,
                // which protected access would not allow directly.
                return super.insert(n);
            }
        }
    }

    /**
     * Uses the same dispatch, cache and exclusion as ChooseNodeGen, but calls the LChoose versions
     * of doVectors and doVectorsGeneric.
     */
    @GeneratedBy(ChooseFunctions.LChoose.class)
    public static final class LChooseNodeGen extends ChooseFunctions.LChoose {

        /**
         * Same bit layout as in ChooseNodeGen: path bits 0 and 1, vectors cast kinds in bits 2 to
         * 15 and integer-vector cast kinds in bits 16 to 19.
         */
        @CompilerDirectives.CompilationFinal private volatile int specializationState;
        @CompilerDirectives.CompilationFinal private volatile int excludeState;
        @Child private VectorsData vectorsCache;
        @Child private RDataFactory.VectorFactory vectorsGenericFactory;

        private LChooseNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object execute(VirtualFrame frameValue, Object nValue, Object kValue) {
            int state = specializationState;
            if ((state & 0b1) != 0 /* is-state_0 vectors(RAbstractVector, RAbstractVector) */) {
                if (RTypesGen.isImplicitRAbstractVector((state & 0b111111100) >>> 2, nValue)
                                && RTypesGen.isImplicitRAbstractVector((state & 0b1111111000000000) >>> 9, kValue)) {
                    RAbstractVector nValueCast_ = RTypesGen.asImplicitRAbstractVector((state & 0b111111100) >>> 2, nValue);
                    RAbstractVector kValueCast_ = RTypesGen.asImplicitRAbstractVector((state & 0b1111111000000000) >>> 9, kValue);
                    // At most three entries are tried, newest first; a miss falls through to the
                    // generic check.
                    for (VectorsData s0_ = vectorsCache; s0_ != null; s0_ = s0_.next) {
                        if (((s0_.nAccess.supports(nValueCast_))) && ((s0_.kAccess.supports(kValueCast_)))) {
                            return doVectors(nValueCast_, kValueCast_, s0_.nAccess, s0_.kAccess, s0_.factory);
                        }
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-state_0 vectorsGeneric(RIntVector, RIntVector) */) {
                if (RTypesGen.isImplicitRIntVector((state & 0b110000000000000000) >>> 16, nValue)
                                && RTypesGen.isImplicitRIntVector((state & 0b11000000000000000000) >>> 18, kValue)) {
                    RIntVector nValueCast_ = RTypesGen.asImplicitRIntVector((state & 0b110000000000000000) >>> 16, nValue);
                    RIntVector kValueCast_ = RTypesGen.asImplicitRIntVector((state & 0b11000000000000000000) >>> 18, kValue);
                    return doVectorsGeneric(nValueCast_, kValueCast_, vectorsGenericFactory);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(nValue, kValue);
        }

        /**
         * Same decision order as in ChooseNodeGen: the vectors path unless excluded, then integer
         * vectors, otherwise the exception.
         */
        private RDoubleVector executeAndSpecialize(Object nValue, Object kValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = specializationState;
            int exclude = excludeState;
            try {
                int vectorsCacheSize = 0;
                int nValueAssumption0;
                if (exclude == 0 && (nValueAssumption0 = RTypesGen.specializeImplicitRAbstractVector(nValue)) != 0 /* is-state_0 vectors(RAbstractVector, RAbstractVector) */) {
                    RAbstractVector nValueCast_ = RTypesGen.asImplicitRAbstractVector(nValueAssumption0, nValue);
                    int kValueAssumption0;
                    if ((kValueAssumption0 = RTypesGen.specializeImplicitRAbstractVector(kValue)) != 0) {
                        RAbstractVector kValueCast_ = RTypesGen.asImplicitRAbstractVector(kValueAssumption0, kValue);
                        VectorsData s0_ = vectorsCache;
                        if ((state & 0b1) != 0 /* is-state_0 vectors(RAbstractVector, RAbstractVector) */) {
                            while (s0_ != null) {
                                if (((s0_.nAccess.supports(nValueCast_))) && ((s0_.kAccess.supports(kValueCast_)))) {
                                    break;
                                }
                                s0_ = s0_.next;
                                vectorsCacheSize++;
                            }
                        }
                        if (s0_ == null) {
                            VectorAccess nValueAccessor1_ = super.insert((nValueCast_.access()));
                            if (((nValueAccessor1_.supports(nValueCast_)))) {
                                VectorAccess kValueAccessor1_ = super.insert((kValueCast_.access()));
                                if (((kValueAccessor1_.supports(kValueCast_)))) {
                                    if (vectorsCacheSize < (3)) {
                                        s0_ = super.insert(new VectorsData(vectorsCache));
                                        s0_.nAccess = s0_.insertAccessor(nValueAccessor1_);
                                        s0_.kAccess = s0_.insertAccessor(kValueAccessor1_);
                                        s0_.factory = s0_.insertAccessor(RDataFactory.VectorFactory.create());
                                        vectorsCache = s0_;
                                        state = state | (nValueAssumption0 << 2);
                                        state = state | (kValueAssumption0 << 9);
                                        state = state | 0b1 /* set-state_0 vectors(RAbstractVector, RAbstractVector) */;
                                        specializationState = state;
                                    }
                                }
                            }
                        } else {
                            state = state | (nValueAssumption0 << 2);
                            state = state | (kValueAssumption0 << 9);
                            state = state | 0b1 /* set-state_0 vectors(RAbstractVector, RAbstractVector) */;
                            specializationState = state;
                        }
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doVectors(nValueCast_, kValueCast_, s0_.nAccess, s0_.kAccess, s0_.factory);
                        }
                    }
                }
                int nValueAssumption1;
                if ((nValueAssumption1 = RTypesGen.specializeImplicitRIntVector(nValue)) != 0) {
                    RIntVector nValueCast_ = RTypesGen.asImplicitRIntVector(nValueAssumption1, nValue);
                    int kValueAssumption1;
                    if ((kValueAssumption1 = RTypesGen.specializeImplicitRIntVector(kValue)) != 0) {
                        RIntVector kValueCast_ = RTypesGen.asImplicitRIntVector(kValueAssumption1, kValue);
                        vectorsGenericFactory = super.insert(RDataFactory.VectorFactory.create());
                        // Once excluded, the vectors path is never tried again by this node, so
                        // later operands that are not integer vectors raise the exception.
                        exclude = exclude | 0b1 /* add-exclude-state_0 vectors(RAbstractVector, RAbstractVector) */;
                        excludeState = exclude;
                        vectorsCache = null;
                        state = state & ~(0b1 /* remove-state_0 vectors(RAbstractVector, RAbstractVector) */);
                        state = state | (nValueAssumption1 << 16);
                        state = state | (kValueAssumption1 << 18);
                        state = state | 0b10 /* set-state_0 vectorsGeneric(RIntVector, RIntVector) */;
                        specializationState = state;
                        lock.unlock();
                        hasLock = false;
                        return doVectorsGeneric(nValueCast_, kValueCast_, vectorsGenericFactory);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{nValue, kValue});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rule as ChooseNodeGen.getCost.
         */
        @Override
        public NodeCost getCost() {
            int state = specializationState;
            if ((state & 0b11) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-state_0  */)  {
                VectorsData s0 = vectorsCache;
                if (s0 == null || s0.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static ChooseFunctions.LChoose create() {
            return new LChooseNodeGen();
        }

        @GeneratedBy(ChooseFunctions.LChoose.class)
        private static final class VectorsData extends Node {

            @Child VectorsData next;
            @Child VectorAccess nAccess;
            @Child VectorAccess kAccess;
            @Child RDataFactory.VectorFactory factory;

            VectorsData(VectorsData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T n) {
                return super.insert(n);
            }
        }
    }
}
