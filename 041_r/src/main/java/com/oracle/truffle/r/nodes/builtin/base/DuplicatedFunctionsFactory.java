/*
 * Holds two nodes, each dispatching a first argument viewed as an abstract vector, an
 * incomparables argument and flag values to one of four methods. Both nodes follow the same
 * scheme. Bits 0..3 of an int state select the enabled cases, bits 4..10 store the implicit cast
 * for the first vector, and bits 11..17 store the cast for a vector incomparables argument.
 * execute tries the enabled cases in a fixed order. When none fits, it leaves compiled code, and
 * executeAndSpecialize, holding the node lock, picks the first case whose guards hold, creates any
 * child nodes that case needs, stores the bits and casts, unlocks and makes the call.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.binary.CastTypeNode;
import com.oracle.truffle.r.nodes.unary.TypeofNode;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(DuplicatedFunctions.class)
public final class DuplicatedFunctionsFactory {

    /**
     * Takes an extra Integer argument that the AnyDuplicated node lacks, and its cases return a
     * logical vector.
     */
    @GeneratedBy(DuplicatedFunctions.Duplicated.class)
    public static final class DuplicatedNodeGen extends DuplicatedFunctions.Duplicated {

        /**
         * Case bits: 0b1 is a vector incomparables argument for which isIncomparable is false,
         * 0b10 a vector for which it is true, 0b100 an incomparables argument that is not an
         * abstract vector, and 0b1000 an empty first vector.
         */
        @CompilationFinal private volatile int specializationState;
        /**
         * Children for the 0b10 case, plus trueIncomparables1Typeof for the 0b100 case; each is
         * inserted in executeAndSpecialize just before its case bit is published.
         */
        @Child private TypeofNode trueIncomparables0Typeof;
        @Child private CastTypeNode trueIncomparables0CastType;
        @Child private TypeofNode trueIncomparables1Typeof;

        private DuplicatedNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
            int state = specializationState;
            Object arg0Value_ = arg0Value;
            // bits 4..10 hold the cast for the first vector, bits 11..17 the cast for the incomparables vector
            if ((state & 0b1111) != 0 && RTypesGen.isImplicitRAbstractVector((state & 0x7f0) >>> 4, arg0Value_)) {
                {
                    RAbstractVector arg0Vector_ = RTypesGen.asImplicitRAbstractVector((state & 0x7f0) >>> 4, arg0Value_);
                    // Both flag arguments must arrive boxed as Byte and Integer; any other type
                    // skips every case and respecializes.
                    if (arg2Value instanceof Byte) {
                        byte arg2Byte_ = (byte) arg2Value;
                        if (arg3Value instanceof Integer) {
                            int arg3Int_ = (int) arg3Value;
                            // Only the two vector-incomparables cases use the second cast, so it
                            // is tested only when bit 0 or bit 1 is set.
                            if ((state & 0b11) != 0 && RTypesGen.isImplicitRAbstractVector((state & 0x3f800) >>> 11, arg1Value)) {
                                {
                                    RAbstractVector arg1Vector_ = RTypesGen.asImplicitRAbstractVector((state & 0x3f800) >>> 11, arg1Value);
                                    // The three non-empty cases all require getLength() != 0, so a
                                    // zero-length first vector can only match the empty case.
                                    if ((state & 0b1) != 0 && !isIncomparable(arg1Vector_) && arg0Vector_.getLength() != 0) {
                                        return duplicatedFalseIncomparables(arg0Vector_, arg1Vector_, arg2Byte_, arg3Int_);
                                    }
                                    if ((state & 0b10) != 0 && isIncomparable(arg1Vector_) && arg0Vector_.getLength() != 0) {
                                        // The typeof and cast-type children passed here were
                                        // inserted before bit 0b10 was set.
                                        return duplicatedTrueIncomparables(arg0Vector_, arg1Vector_, arg2Byte_, arg3Int_, trueIncomparables0Typeof, trueIncomparables0CastType);
                                    }
                                }
                            }
                            // Cases 0b100 and 0b1000 ignore the second cast and pass the
                            // incomparables argument through as a plain Object.
                            if ((state & 0b1100) != 0) {
                                if ((state & 0b100) != 0 && !RBaseNode.isRAbstractVector(arg1Value) && arg0Vector_.getLength() != 0) {
                                    return duplicatedTrueIncomparables(arg0Vector_, arg1Value, arg2Byte_, arg3Int_, trueIncomparables1Typeof);
                                }
                                if ((state & 0b1000) != 0 && arg0Vector_.getLength() == 0) {
                                    return duplicatedEmpty(arg0Vector_, arg1Value, arg2Byte_, arg3Int_);
                                }
                            }
                        }
                    }
                }
            }
            // The state is compilation-final and about to change, so compiled code built on it is
            // invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
        }

        private RLogicalVector executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = specializationState;
                Object arg0Value_ = arg0Value;
                int rAbstractVectorCast0;
                // Every case needs the first vector's cast, so a zero cast ends in the exception.
                if ((rAbstractVectorCast0 = RTypesGen.specializeImplicitRAbstractVector(arg0Value_)) != 0) {
                    {
                        RAbstractVector arg0Vector_ = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast0, arg0Value_);
                        if (arg2Value instanceof Byte) {
                            byte arg2Byte_ = (byte) arg2Value;
                            if (arg3Value instanceof Integer) {
                                int arg3Int_ = (int) arg3Value;
                                int rAbstractVectorCast1;
                                // When the incomparables argument has an implicit vector cast, the
                                // two vector cases are tried first, split by isIncomparable.
                                if ((rAbstractVectorCast1 = RTypesGen.specializeImplicitRAbstractVector(arg1Value)) != 0) {
                                    {
                                        RAbstractVector arg1Vector_ = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast1, arg1Value);
                                        if (!isIncomparable(arg1Vector_) && arg0Vector_.getLength() != 0) {
                                            // Both casts are ORed into their fields; for example,
                                            // casts of 2 and 1 on an empty state give 2 << 4 | 1
                                            // << 11 | 1 = 0x821, which execute decodes as (0x821 &
                                            // 0x7f0) >>> 4 = 2 and (0x821 & 0x3f800) >>> 11 = 1.
                                            state = state | (rAbstractVectorCast0 << 4);
                                            state = state | (rAbstractVectorCast1 << 11);
                                            state = state | 0b1;
                                            specializationState = state;
                                            lock.unlock();
                                            hasLock = false;
                                            return duplicatedFalseIncomparables(arg0Vector_, arg1Vector_, arg2Byte_, arg3Int_);
                                        }
                                        if (isIncomparable(arg1Vector_) && arg0Vector_.getLength() != 0) {
                                            // The children are adopted through insert before the
                                            // state bit tells execute to pass them, so execute
                                            // never hands over unset fields for this case.
                                            this.trueIncomparables0Typeof = super.insert((DuplicatedFunctions.Duplicated.createTypeof()));
                                            this.trueIncomparables0CastType = super.insert((DuplicatedFunctions.Duplicated.createCastType()));
                                            state = state | (rAbstractVectorCast0 << 4);
                                            state = state | (rAbstractVectorCast1 << 11);
                                            state = state | 0b10;
                                            specializationState = state;
                                            lock.unlock();
                                            hasLock = false;
                                            return duplicatedTrueIncomparables(arg0Vector_, arg1Vector_, arg2Byte_, arg3Int_, trueIncomparables0Typeof, trueIncomparables0CastType);
                                        }
                                    }
                                }
                                // Reached when the incomparables argument has no vector cast or
                                // the first vector is empty; this case needs an incomparables
                                // argument that is not an abstract vector, and it stores only the
                                // first cast.
                                if (!RBaseNode.isRAbstractVector(arg1Value) && arg0Vector_.getLength() != 0) {
                                    this.trueIncomparables1Typeof = super.insert((DuplicatedFunctions.Duplicated.createTypeof()));
                                    state = state | (rAbstractVectorCast0 << 4);
                                    state = state | 0b100;
                                    specializationState = state;
                                    lock.unlock();
                                    hasLock = false;
                                    return duplicatedTrueIncomparables(arg0Vector_, arg1Value, arg2Byte_, arg3Int_, trueIncomparables1Typeof);
                                }
                                // Every earlier case needs a non-empty first vector, so any empty
                                // one that reaches this point takes this case, whatever the
                                // incomparables argument is.
                                if (arg0Vector_.getLength() == 0) {
                                    state = state | (rAbstractVectorCast0 << 4);
                                    state = state | 0b1000;
                                    specializationState = state;
                                    lock.unlock();
                                    hasLock = false;
                                    return duplicatedEmpty(arg0Vector_, arg1Value, arg2Byte_, arg3Int_);
                                }
                            }
                        }
                    }
                }
                // Reached when no case accepts this mix of values; the array holds one null per
                // argument because no child nodes produce them.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value);
            } finally {
                // Covers exceptions thrown before an explicit unlock, such as from a cast check or
                // an insert.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = specializationState;
            if ((state & 0b1111) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // The four case bits decide the cost: one set bit, as in 0b0100 & 0b0011 = 0,
                // gives MONOMORPHIC, while two, as in 0b0101 & 0b0100 = 0b0100, give POLYMORPHIC.
                if ((state & 0b1111 & (state & 0b1111) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        public static DuplicatedFunctions.Duplicated create() {
            return new DuplicatedNodeGen();
        }
    }

    /**
     * Uses the same case order and state layout as the node above, with three arguments and no
     * Integer flag; every case returns an int.
     */
    @GeneratedBy(DuplicatedFunctions.AnyDuplicated.class)
    public static final class AnyDuplicatedNodeGen extends DuplicatedFunctions.AnyDuplicated {

        /**
         * Same case bits and cast fields as the specializationState of DuplicatedNodeGen.
         */
        @CompilationFinal private volatile int specializationState;
        /**
         * Children used only by the 0b10 case; the 0b100 case here takes none.
         */
        @Child private TypeofNode anyDuplicatedTrueIncomparables0Typeof;
        @Child private CastTypeNode anyDuplicatedTrueIncomparables0CastType;

        private AnyDuplicatedNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
            int state = specializationState;
            Object arg0Value_ = arg0Value;
            // bits 4..10 hold the cast for the first vector, bits 11..17 the cast for the incomparables vector
            if ((state & 0b1111) != 0 && RTypesGen.isImplicitRAbstractVector((state & 0x7f0) >>> 4, arg0Value_)) {
                {
                    RAbstractVector arg0Vector_ = RTypesGen.asImplicitRAbstractVector((state & 0x7f0) >>> 4, arg0Value_);
                    // Only the Byte flag is checked; any other type skips every case.
                    if (arg2Value instanceof Byte) {
                        byte arg2Byte_ = (byte) arg2Value;
                        // The second cast is checked only for the two vector-incomparables cases,
                        // which are the only ones that record it.
                        if ((state & 0b11) != 0 && RTypesGen.isImplicitRAbstractVector((state & 0x3f800) >>> 11, arg1Value)) {
                            {
                                RAbstractVector arg1Vector_ = RTypesGen.asImplicitRAbstractVector((state & 0x3f800) >>> 11, arg1Value);
                                if ((state & 0b1) != 0 && !isIncomparable(arg1Vector_) && arg0Vector_.getLength() != 0) {
                                    return anyDuplicatedFalseIncomparables(arg0Vector_, arg1Vector_, arg2Byte_);
                                }
                                if ((state & 0b10) != 0 && isIncomparable(arg1Vector_) && arg0Vector_.getLength() != 0) {
                                    return anyDuplicatedTrueIncomparables(arg0Vector_, arg1Vector_, arg2Byte_, anyDuplicatedTrueIncomparables0Typeof, anyDuplicatedTrueIncomparables0CastType);
                                }
                            }
                        }
                        if ((state & 0b1100) != 0) {
                            if ((state & 0b100) != 0 && !RBaseNode.isRAbstractVector(arg1Value) && arg0Vector_.getLength() != 0) {
                                // Unlike in DuplicatedNodeGen, this variant receives no typeof
                                // node and uses only the two values and the flag.
                                return anyDuplicatedTrueIncomparables(arg0Vector_, arg1Value, arg2Byte_);
                            }
                            if ((state & 0b1000) != 0 && arg0Vector_.getLength() == 0) {
                                return anyDuplicatedEmpty(arg0Vector_, arg1Value, arg2Byte_);
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Invalidation must come first because the call below may rewrite the
            // compilation-final state.
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        private int executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = specializationState;
                Object arg0Value_ = arg0Value;
                int rAbstractVectorCast0;
                // A zero cast for the first argument means no case can apply, and the call ends in
                // the exception.
                if ((rAbstractVectorCast0 = RTypesGen.specializeImplicitRAbstractVector(arg0Value_)) != 0) {
                    {
                        RAbstractVector arg0Vector_ = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast0, arg0Value_);
                        if (arg2Value instanceof Byte) {
                            byte arg2Byte_ = (byte) arg2Value;
                            int rAbstractVectorCast1;
                            if ((rAbstractVectorCast1 = RTypesGen.specializeImplicitRAbstractVector(arg1Value)) != 0) {
                                {
                                    RAbstractVector arg1Vector_ = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast1, arg1Value);
                                    // Cases are tried in the same order as in DuplicatedNodeGen:
                                    // isIncomparable false, isIncomparable true, non-vector
                                    // incomparables, then empty.
                                    if (!isIncomparable(arg1Vector_) && arg0Vector_.getLength() != 0) {
                                        state = state | (rAbstractVectorCast0 << 4);
                                        state = state | (rAbstractVectorCast1 << 11);
                                        state = state | 0b1;
                                        specializationState = state;
                                        lock.unlock();
                                        hasLock = false;
                                        return anyDuplicatedFalseIncomparables(arg0Vector_, arg1Vector_, arg2Byte_);
                                    }
                                    if (isIncomparable(arg1Vector_) && arg0Vector_.getLength() != 0) {
                                        // Both children are adopted before bit 0b10 is published,
                                        // so execute always finds them set for this case.
                                        this.anyDuplicatedTrueIncomparables0Typeof = super.insert((DuplicatedFunctions.AnyDuplicated.createTypeof()));
                                        this.anyDuplicatedTrueIncomparables0CastType = super.insert((DuplicatedFunctions.AnyDuplicated.createCastType()));
                                        state = state | (rAbstractVectorCast0 << 4);
                                        state = state | (rAbstractVectorCast1 << 11);
                                        state = state | 0b10;
                                        specializationState = state;
                                        lock.unlock();
                                        hasLock = false;
                                        return anyDuplicatedTrueIncomparables(arg0Vector_, arg1Vector_, arg2Byte_, anyDuplicatedTrueIncomparables0Typeof, anyDuplicatedTrueIncomparables0CastType);
                                    }
                                }
                            }
                            // No child is inserted for this case, which matches the three-argument
                            // call in execute.
                            if (!RBaseNode.isRAbstractVector(arg1Value) && arg0Vector_.getLength() != 0) {
                                state = state | (rAbstractVectorCast0 << 4);
                                state = state | 0b100;
                                specializationState = state;
                                lock.unlock();
                                hasLock = false;
                                return anyDuplicatedTrueIncomparables(arg0Vector_, arg1Value, arg2Byte_);
                            }
                            // Any empty first vector reaching here takes this case, since each
                            // earlier case required a non-empty one.
                            if (arg0Vector_.getLength() == 0) {
                                state = state | (rAbstractVectorCast0 << 4);
                                state = state | 0b1000;
                                specializationState = state;
                                lock.unlock();
                                hasLock = false;
                                return anyDuplicatedEmpty(arg0Vector_, arg1Value, arg2Byte_);
                            }
                        }
                    }
                }
                // The array holds one null per argument because no child nodes produce the values.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, arg0Value, arg1Value, arg2Value);
            } finally {
                // Unlocks only when an exception left the lock held, so a normal return never
                // unlocks twice.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = specializationState;
            if ((state & 0b1111) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // One set case bit among the four gives MONOMORPHIC, and two or more give
                // POLYMORPHIC, as in DuplicatedNodeGen.
                if ((state & 0b1111 & (state & 0b1111) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        public static DuplicatedFunctions.AnyDuplicated create() {
            return new AnyDuplicatedNodeGen();
        }
    }
}
