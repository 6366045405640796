/*
 * Evaluates a vector operand and a second int or long operand, then hands both to an inherited do*
 * method, for seven nested node classes that differ mainly in the vector type they accept. Each
 * node records which operand combinations it has seen as bits in its state_0_ field. The first run
 * goes through executeAndSpecialize, which sets the matching bit. Later runs read the bits to
 * choose an unboxed int path, an unboxed long path, or a boxed generic path that tests each active
 * bit. When a fast path meets a value it has not learned, it calls
 * transferToInterpreterAndInvalidate and specializes again; a combination matching no case raises
 * UnsupportedSpecializationException. prepareForAOT sets every bit plus a marker bit so compiled
 * code exists before any value is seen, and the first interpreted run clears that preset state.
 */
package com.oracle.truffle.llvm.runtime.nodes.vector;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the node classes and no state of its own; each nested class is built only through its
 * static create method.
 */
@GeneratedBy(LLVMExtractElementNode.class)
public final class LLVMExtractElementNodeFactory {

    /**
     * Node for LLVMDoubleVector operands. In state_0_, 0b001 is the ahead-of-time marker, 0b010
     * means doDouble with an int second operand is active, and 0b100 means doDouble with a long
     * one is active. Bits are only ever ORed in, except when resetAOT_ wipes the word to zero. So
     * once both an Integer and a Long have been seen, the node stays on the generic path for good.
     */
    @GeneratedBy(LLVMExtractElementNode.LLVMDoubleExtractElementNode.class)
    public static final class LLVMDoubleExtractElementNodeGen extends LLVMExtractElementNode.LLVMDoubleExtractElementNode implements GenerateAOT.Provider {

        /**
         * Supplies the vector and is always evaluated first. It is always called through
         * executeGeneric, so its type is checked with instanceof instead of a typed execute
         * method.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Supplies the second operand. The int and long paths call executeI32 or executeI64 on it
         * so the value arrives unboxed; the generic path takes it boxed from executeGeneric.
         */
        @Child private LLVMExpressionNode child1_;

        /**
         * Bit set of active cases, read once per call into a local so every test in that call sees
         * the same bits. Because it is compilation-final, compiled code folds it as a constant.
         * That is why the fallback branches call transferToInterpreterAndInvalidate before
         * executeAndSpecialize changes it.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Private, so create is the only way to obtain an instance; both children are stored
         * exactly as passed.
         */
        private LLVMDoubleExtractElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Chooses one of three helpers from the case bits. If the long bit is clear and some case
         * bit is set, only the int case is active and the int path runs. If the int bit is clear
         * and some bit is set, only the long case is active. No bits, or both bits, go generic.
         * Example: state 0b010 gives 0b010 & 0b100 == 0 and 0b010 & 0b110 != 0, so the int path is
         * taken. States 0 and 0b110 both fail the first two tests.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((state_0 & 0b100) == 0 /* is-not-active doDouble(LLVMDoubleVector, long) */ && (state_0 & 0b110) != 0) {
                return executeGeneric_int0(state_0, frameValue, child0Value_);
            } else if ((state_0 & 0b010) == 0 /* is-not-active doDouble(LLVMDoubleVector, int) */ && (state_0 & 0b110) != 0) {
                return executeGeneric_long1(state_0, frameValue, child0Value_);
            } else {
                return executeGeneric_generic2(state_0, frameValue, child0Value_);
            }
        }

        /**
         * Int-only path. If child1 cannot produce an int, UnexpectedResultException carries the
         * actual value. That value goes straight to executeAndSpecialize, where a Long adds the
         * long bit (moving the node to the generic path) and anything else throws.
         */
        private Object executeGeneric_int0(int state_0, VirtualFrame frameValue, Object child0Value_) {
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // While an ahead-of-time prepared node is still interpreted, every call is sent to
            // executeAndSpecialize so the preset bits are replaced by the case actually seen. In
            // compiled code inInterpreter is false, so the preset bits are used as they stand.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                // executeGeneric only chooses this helper when the int bit is set, so this holds
                // on every entry.
                assert (state_0 & 0b010) != 0;
                if (child0Value_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value__ = (LLVMDoubleVector) child0Value_;
                    return doDouble(child0Value__, child1Value_);
                }
                // The first operand is not an LLVMDoubleVector. Compiled code is dropped before
                // the state can change. Because executeAndSpecialize repeats the same instanceof
                // test, this call ends in UnsupportedSpecializationException.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Long-only counterpart of the int path: child1 is read through executeI64, and the cast
         * of the vector is the only test left at run time.
         */
        private Object executeGeneric_long1(int state_0, VirtualFrame frameValue, Object child0Value_) {
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // A value other than a long lands here. A boxed Integer lets executeAndSpecialize
                // add 0b010 beside 0b100; any other value throws.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b100) != 0;
                if (child0Value_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value__ = (LLVMDoubleVector) child0Value_;
                    return doDouble(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Taken when no case is active (the first run) or when both are. The second operand is
         * evaluated boxed, and each active bit is tried against its box type, Integer before Long.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue, Object child0Value_) {
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                // Masking with 0b110 first means a node in state 0 never casts and goes straight
                // to specialization.
                if ((state_0 & 0b110) != 0 && child0Value_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value__ = (LLVMDoubleVector) child0Value_;
                    if ((state_0 & 0b010) != 0 /* is-active doDouble(LLVMDoubleVector, int) */ && child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return doDouble(child0Value__, child1Value__);
                    } else if ((state_0 & 0b100) != 0 /* is-active doDouble(LLVMDoubleVector, long) */ && child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return doDouble(child0Value__, child1Value__);
                    }
                }
                // Reached on the first run, when the first operand is not an LLVMDoubleVector, or
                // when the second operand is neither Integer nor Long (null included, since
                // instanceof is false for null). With both bits set, any Integer or Long matches
                // above.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Typed entry point for parents that want an unboxed double. It makes the same three-way
         * choice as executeGeneric, and its helpers differ only in returning double instead of
         * Object.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((state_0 & 0b100) == 0 /* is-not-active doDouble(LLVMDoubleVector, long) */ && (state_0 & 0b110) != 0) {
                return executeDouble_int3(state_0, frameValue, child0Value_);
            } else if ((state_0 & 0b010) == 0 /* is-not-active doDouble(LLVMDoubleVector, int) */ && (state_0 & 0b110) != 0) {
                return executeDouble_long4(state_0, frameValue, child0Value_);
            } else {
                return executeDouble_generic5(state_0, frameValue, child0Value_);
            }
        }

        /**
         * Int-only path returning the primitive double; its fallbacks behave as in
         * executeGeneric_int0.
         */
        private double executeDouble_int3(int state_0, VirtualFrame frameValue, Object child0Value_) {
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b010) != 0;
                if (child0Value_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value__ = (LLVMDoubleVector) child0Value_;
                    return doDouble(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Long-only path returning the primitive double; an Integer arriving through the exception
         * adds the int bit.
         */
        private double executeDouble_long4(int state_0, VirtualFrame frameValue, Object child0Value_) {
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b100) != 0;
                if (child0Value_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value__ = (LLVMDoubleVector) child0Value_;
                    return doDouble(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Generic path for the typed entry point; a second operand that is neither Integer nor
         * Long reaches executeAndSpecialize and throws there.
         */
        private double executeDouble_generic5(int state_0, VirtualFrame frameValue, Object child0Value_) {
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                if ((state_0 & 0b110) != 0 && child0Value_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector child0Value__ = (LLVMDoubleVector) child0Value_;
                    if ((state_0 & 0b010) != 0 /* is-active doDouble(LLVMDoubleVector, int) */ && child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return doDouble(child0Value__, child1Value__);
                    } else if ((state_0 & 0b100) != 0 /* is-active doDouble(LLVMDoubleVector, long) */ && child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return doDouble(child0Value__, child1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Learns the case for the given values and runs it. An AOT-prepared node is first reset to
         * state 0. The matching bit is then ORed into both the field and the local before doDouble
         * runs. Integer is tested before Long, so a boxed Integer always sets 0b010. Example: in
         * state 0b010, a Long operand yields 0b110, and from then on executeGeneric always takes
         * the generic path.
         */
        private double executeAndSpecialize(Object child0Value, Object child1Value) {
            // Clearing the preset bits first means the state afterwards holds only cases that real
            // values produced.
            if ((state_0_ & 0b001) != 0 /* is-active AOT */ ) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof LLVMDoubleVector) {
                LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b010 /* add-active doDouble(LLVMDoubleVector, int) */;
                    return doDouble(child0Value_, child1Value_);
                }
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active doDouble(LLVMDoubleVector, long) */;
                    return doDouble(child0Value_, child1Value_);
                }
            }
            // Reached when the first value is not an LLVMDoubleVector, or the second is neither
            // Integer nor Long. Both children and both values are handed to the exception.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Reports specialization from the case bits alone, masked with 0b110 so the AOT marker is
         * ignored. No bit gives UNINITIALIZED, exactly one gives MONOMORPHIC, and two give
         * POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else { // is-active
                // x & (x - 1) clears the lowest set bit, so it is zero only when a single bit is
                // set. For example, 0b010 & 0b001 == 0 gives MONOMORPHIC, while 0b110 & 0b101 ==
                // 0b100 gives POLYMORPHIC. A freshly prepared node at 0b111 also reports
                // POLYMORPHIC.
                if ((state_0 & 0b110 & ((state_0 & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Sets the marker and both case bits in one write, so compiled code covers every case
         * before any value is seen. If the marker is already set, nothing changes. The assert
         * requires the calling thread to hold the AST lock whenever the node is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b001) == 0 /* is-not-active AOT */) {
                this.state_0_ = state_0 | 0b111;
            }
        }

        /**
         * Returns the node to state 0 only when the marker is set, so bits learned by a node that
         * was never prepared are left alone. executeAndSpecialize then adds back just the bit the
         * current values need.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b001) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Only factory for this node, since the constructor is private; the result is typed as the
         * parent class so callers need not name this class.
         */
        public static LLVMExtractElementNode.LLVMDoubleExtractElementNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMDoubleExtractElementNodeGen(child0, child1);
        }

    }

    /**
     * Node for LLVMFloatVector operands, laid out like the double node: 0b001 marks ahead-of-time
     * preparation, 0b010 the int case of doFloat, and 0b100 the long case. Results come back as
     * float from executeFloat and as Object from executeGeneric.
     */
    @GeneratedBy(LLVMExtractElementNode.LLVMFloatExtractElementNode.class)
    public static final class LLVMFloatExtractElementNodeGen extends LLVMExtractElementNode.LLVMFloatExtractElementNode implements GenerateAOT.Provider {

        /**
         * Evaluated before child1 on every path, and always through executeGeneric, since only
         * instanceof decides whether it is an LLVMFloatVector.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Read unboxed on the single-case paths and boxed on the generic path.
         */
        @Child private LLVMExpressionNode child1_;

        /**
         * Case bits; once both 0b010 and 0b100 are set, only resetAOT_ can clear them.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMFloatExtractElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * A node with exactly one case bit set reads child1 unboxed. State 0 or both bits set
         * falls to the generic helper, which tests the boxed value.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((state_0 & 0b100) == 0 /* is-not-active doFloat(LLVMFloatVector, long) */ && (state_0 & 0b110) != 0) {
                return executeGeneric_int0(state_0, frameValue, child0Value_);
            } else if ((state_0 & 0b010) == 0 /* is-not-active doFloat(LLVMFloatVector, int) */ && (state_0 & 0b110) != 0) {
                return executeGeneric_long1(state_0, frameValue, child0Value_);
            } else {
                return executeGeneric_generic2(state_0, frameValue, child0Value_);
            }
        }

        /**
         * Serves nodes that have seen only Integer operands. A different value from executeI32 is
         * passed, boxed as the exception carries it, to executeAndSpecialize.
         */
        private Object executeGeneric_int0(int state_0, VirtualFrame frameValue, Object child0Value_) {
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Ahead-of-time preset bits are discarded on the first interpreted call by sending it
            // through executeAndSpecialize.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b010) != 0;
                if (child0Value_ instanceof LLVMFloatVector) {
                    LLVMFloatVector child0Value__ = (LLVMFloatVector) child0Value_;
                    return doFloat(child0Value__, child1Value_);
                }
                // The operand is not an LLVMFloatVector. Invalidation comes first because the
                // state is compilation-final, and the repeated type test in executeAndSpecialize
                // then throws.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Serves nodes that have seen only Long operands; child1 is read with executeI64.
         */
        private Object executeGeneric_long1(int state_0, VirtualFrame frameValue, Object child0Value_) {
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // For example, an Integer here turns state 0b100 into 0b110.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b100) != 0;
                if (child0Value_ instanceof LLVMFloatVector) {
                    LLVMFloatVector child0Value__ = (LLVMFloatVector) child0Value_;
                    return doFloat(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Boxed path for state 0 and for nodes holding both cases; Integer is tried before Long.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue, Object child0Value_) {
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                if ((state_0 & 0b110) != 0 && child0Value_ instanceof LLVMFloatVector) {
                    LLVMFloatVector child0Value__ = (LLVMFloatVector) child0Value_;
                    if ((state_0 & 0b010) != 0 /* is-active doFloat(LLVMFloatVector, int) */ && child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return doFloat(child0Value__, child1Value__);
                    } else if ((state_0 & 0b100) != 0 /* is-active doFloat(LLVMFloatVector, long) */ && child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return doFloat(child0Value__, child1Value__);
                    }
                }
                // Reached at first run, on a non-float vector, or on a second operand that is
                // neither Integer nor Long.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Unboxed float entry point that uses the same bit tests as executeGeneric.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((state_0 & 0b100) == 0 /* is-not-active doFloat(LLVMFloatVector, long) */ && (state_0 & 0b110) != 0) {
                return executeFloat_int3(state_0, frameValue, child0Value_);
            } else if ((state_0 & 0b010) == 0 /* is-not-active doFloat(LLVMFloatVector, int) */ && (state_0 & 0b110) != 0) {
                return executeFloat_long4(state_0, frameValue, child0Value_);
            } else {
                return executeFloat_generic5(state_0, frameValue, child0Value_);
            }
        }

        /**
         * Single int case; returns float directly from doFloat.
         */
        private float executeFloat_int3(int state_0, VirtualFrame frameValue, Object child0Value_) {
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b010) != 0;
                if (child0Value_ instanceof LLVMFloatVector) {
                    LLVMFloatVector child0Value__ = (LLVMFloatVector) child0Value_;
                    return doFloat(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Single long case; any other value from executeI64 is respecialized.
         */
        private float executeFloat_long4(int state_0, VirtualFrame frameValue, Object child0Value_) {
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b100) != 0;
                if (child0Value_ instanceof LLVMFloatVector) {
                    LLVMFloatVector child0Value__ = (LLVMFloatVector) child0Value_;
                    return doFloat(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Both or no cases active; each boxed type is checked against its own bit before doFloat
         * runs.
         */
        private float executeFloat_generic5(int state_0, VirtualFrame frameValue, Object child0Value_) {
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                if ((state_0 & 0b110) != 0 && child0Value_ instanceof LLVMFloatVector) {
                    LLVMFloatVector child0Value__ = (LLVMFloatVector) child0Value_;
                    if ((state_0 & 0b010) != 0 /* is-active doFloat(LLVMFloatVector, int) */ && child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return doFloat(child0Value__, child1Value__);
                    } else if ((state_0 & 0b100) != 0 /* is-active doFloat(LLVMFloatVector, long) */ && child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return doFloat(child0Value__, child1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Records the seen case by ORing its bit into state_0_, after resetting an AOT-prepared
         * node to 0, and returns doFloat's result. Example: in state 0, an Integer operand sets
         * 0b010, and the next executeFloat takes the int path.
         */
        private float executeAndSpecialize(Object child0Value, Object child1Value) {
            if ((state_0_ & 0b001) != 0 /* is-active AOT */ ) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof LLVMFloatVector) {
                LLVMFloatVector child0Value_ = (LLVMFloatVector) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b010 /* add-active doFloat(LLVMFloatVector, int) */;
                    return doFloat(child0Value_, child1Value_);
                }
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active doFloat(LLVMFloatVector, long) */;
                    return doFloat(child0Value_, child1Value_);
                }
            }
            // Thrown for any vector that is not an LLVMFloatVector, and for a second value that is
            // neither Integer nor Long.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Counts only bits 0b010 and 0b100 to decide between UNINITIALIZED, MONOMORPHIC and
         * POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else { // is-active
                // Zero only when exactly one case bit is set, for example 0b100 & 0b011 == 0.
                if ((state_0 & 0b110 & ((state_0 & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Preset to 0b111 unless the marker is already on; the AST lock must be held when the node
         * is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b001) == 0 /* is-not-active AOT */) {
                this.state_0_ = state_0 | 0b111;
            }
        }

        /**
         * The state drops to 0 only if the AOT marker is set.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b001) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Builds the float node from its two children.
         */
        public static LLVMExtractElementNode.LLVMFloatExtractElementNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMFloatExtractElementNodeGen(child0, child1);
        }

    }

    /**
     * Node for LLVMI1Vector operands, with executeI1 returning boolean. The three state bits mean
     * the same as in the other single-vector nodes: marker, int case of doI1, long case of doI1.
     */
    @GeneratedBy(LLVMExtractElementNode.LLVMI1ExtractElementNode.class)
    public static final class LLVMI1ExtractElementNodeGen extends LLVMExtractElementNode.LLVMI1ExtractElementNode implements GenerateAOT.Provider {

        /**
         * The vector child, evaluated first and checked with instanceof LLVMI1Vector.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * The second-operand child, read as int, long or Object depending on the path chosen.
         */
        @Child private LLVMExpressionNode child1_;

        /**
         * Case bits shared by every execute method of this node.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI1ExtractElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Routes by bits: 0b010 alone selects the int path, 0b100 alone selects the long path, and
         * 0 or 0b110 selects the generic path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((state_0 & 0b100) == 0 /* is-not-active doI1(LLVMI1Vector, long) */ && (state_0 & 0b110) != 0) {
                return executeGeneric_int0(state_0, frameValue, child0Value_);
            } else if ((state_0 & 0b010) == 0 /* is-not-active doI1(LLVMI1Vector, int) */ && (state_0 & 0b110) != 0) {
                return executeGeneric_long1(state_0, frameValue, child0Value_);
            } else {
                return executeGeneric_generic2(state_0, frameValue, child0Value_);
            }
        }

        /**
         * Used when only the int case is active, so the second operand comes from executeI32
         * without boxing.
         */
        private Object executeGeneric_int0(int state_0, VirtualFrame frameValue, Object child0Value_) {
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Only while interpreting an AOT-prepared node; after executeAndSpecialize clears the
            // marker, later calls skip this branch.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b010) != 0;
                if (child0Value_ instanceof LLVMI1Vector) {
                    LLVMI1Vector child0Value__ = (LLVMI1Vector) child0Value_;
                    return doI1(child0Value__, child1Value_);
                }
                // A first operand of another type reaches this point; the state is
                // compilation-final, so compiled code is invalidated before the rewrite attempt,
                // which throws.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Used when only the long case is active.
         */
        private Object executeGeneric_long1(int state_0, VirtualFrame frameValue, Object child0Value_) {
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // An Integer value reaching here adds 0b010, so the node becomes generic.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b100) != 0;
                if (child0Value_ instanceof LLVMI1Vector) {
                    LLVMI1Vector child0Value__ = (LLVMI1Vector) child0Value_;
                    return doI1(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Generic path: both cases, or none, are active.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue, Object child0Value_) {
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                if ((state_0 & 0b110) != 0 && child0Value_ instanceof LLVMI1Vector) {
                    LLVMI1Vector child0Value__ = (LLVMI1Vector) child0Value_;
                    if ((state_0 & 0b010) != 0 /* is-active doI1(LLVMI1Vector, int) */ && child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return doI1(child0Value__, child1Value__);
                    } else if ((state_0 & 0b100) != 0 /* is-active doI1(LLVMI1Vector, long) */ && child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return doI1(child0Value__, child1Value__);
                    }
                }
                // Falls through when no active bit fits the boxed second operand or the vector
                // type; executeAndSpecialize then decides whether a new bit or an exception
                // follows.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Boolean entry point with the same routing as executeGeneric; the helpers return the doI1
         * result unboxed.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((state_0 & 0b100) == 0 /* is-not-active doI1(LLVMI1Vector, long) */ && (state_0 & 0b110) != 0) {
                return executeI1_int3(state_0, frameValue, child0Value_);
            } else if ((state_0 & 0b010) == 0 /* is-not-active doI1(LLVMI1Vector, int) */ && (state_0 & 0b110) != 0) {
                return executeI1_long4(state_0, frameValue, child0Value_);
            } else {
                return executeI1_generic5(state_0, frameValue, child0Value_);
            }
        }

        /**
         * Int-only path producing boolean.
         */
        private boolean executeI1_int3(int state_0, VirtualFrame frameValue, Object child0Value_) {
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b010) != 0;
                if (child0Value_ instanceof LLVMI1Vector) {
                    LLVMI1Vector child0Value__ = (LLVMI1Vector) child0Value_;
                    return doI1(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Long-only path producing boolean.
         */
        private boolean executeI1_long4(int state_0, VirtualFrame frameValue, Object child0Value_) {
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b100) != 0;
                if (child0Value_ instanceof LLVMI1Vector) {
                    LLVMI1Vector child0Value__ = (LLVMI1Vector) child0Value_;
                    return doI1(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Generic path producing boolean; a second operand that is neither Integer nor Long ends
         * in UnsupportedSpecializationException.
         */
        private boolean executeI1_generic5(int state_0, VirtualFrame frameValue, Object child0Value_) {
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                if ((state_0 & 0b110) != 0 && child0Value_ instanceof LLVMI1Vector) {
                    LLVMI1Vector child0Value__ = (LLVMI1Vector) child0Value_;
                    if ((state_0 & 0b010) != 0 /* is-active doI1(LLVMI1Vector, int) */ && child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return doI1(child0Value__, child1Value__);
                    } else if ((state_0 & 0b100) != 0 /* is-active doI1(LLVMI1Vector, long) */ && child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return doI1(child0Value__, child1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Specializes on the actual values. The marker is cleared first, the matching bit is
         * written to the field, and doI1 runs. An LLVMI1Vector with a Long in state 0b010 gives
         * state 0b110.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            if ((state_0_ & 0b001) != 0 /* is-active AOT */ ) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof LLVMI1Vector) {
                LLVMI1Vector child0Value_ = (LLVMI1Vector) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b010 /* add-active doI1(LLVMI1Vector, int) */;
                    return doI1(child0Value_, child1Value_);
                }
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active doI1(LLVMI1Vector, long) */;
                    return doI1(child0Value_, child1Value_);
                }
            }
            // Neither an LLVMI1Vector with an Integer nor one with a Long was given.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Cost from the two case bits only; a prepared node at 0b111 counts as POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else { // is-active
                if ((state_0 & 0b110 & ((state_0 & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Marks the node prepared and activates both doI1 cases at once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b001) == 0 /* is-not-active AOT */) {
                this.state_0_ = state_0 | 0b111;
            }
        }

        /**
         * Wipes the state to 0 when the marker is set; otherwise returns early.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b001) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Creates the I1 node.
         */
        public static LLVMExtractElementNode.LLVMI1ExtractElementNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMI1ExtractElementNodeGen(child0, child1);
        }

    }

    /**
     * Node for LLVMI16Vector operands, with a short-returning executeI16 and the same three-bit
     * state as the other single-vector nodes.
     */
    @GeneratedBy(LLVMExtractElementNode.LLVMI16ExtractElementNode.class)
    public static final class LLVMI16ExtractElementNodeGen extends LLVMExtractElementNode.LLVMI16ExtractElementNode implements GenerateAOT.Provider {

        /**
         * Vector child; its value is never requested in a typed form.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Second-operand child; typed reads can fail with UnexpectedResultException, which the
         * single-case paths catch.
         */
        @Child private LLVMExpressionNode child1_;

        /**
         * Shared case bits; each execute call takes one snapshot into a local at the start.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI16ExtractElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Example: after an Integer and then a Long, the state is 0b110, both single-case tests
         * fail, and every later call is generic.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((state_0 & 0b100) == 0 /* is-not-active doI16(LLVMI16Vector, long) */ && (state_0 & 0b110) != 0) {
                return executeGeneric_int0(state_0, frameValue, child0Value_);
            } else if ((state_0 & 0b010) == 0 /* is-not-active doI16(LLVMI16Vector, int) */ && (state_0 & 0b110) != 0) {
                return executeGeneric_long1(state_0, frameValue, child0Value_);
            } else {
                return executeGeneric_generic2(state_0, frameValue, child0Value_);
            }
        }

        /**
         * Int-only path; an operand of another type is handed to executeAndSpecialize along with
         * the vector.
         */
        private Object executeGeneric_int0(int state_0, VirtualFrame frameValue, Object child0Value_) {
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Preset bits from prepareForAOT are replaced on the first interpreted call.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b010) != 0;
                if (child0Value_ instanceof LLVMI16Vector) {
                    LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                    return doI16(child0Value__, child1Value_);
                }
                // The vector is not an LLVMI16Vector; compiled code is invalidated, then
                // specialization throws.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Long-only path; an Integer from the exception result adds the int bit.
         */
        private Object executeGeneric_long1(int state_0, VirtualFrame frameValue, Object child0Value_) {
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b100) != 0;
                if (child0Value_ instanceof LLVMI16Vector) {
                    LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                    return doI16(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Evaluates the second operand boxed and matches it against each active bit.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue, Object child0Value_) {
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                if ((state_0 & 0b110) != 0 && child0Value_ instanceof LLVMI16Vector) {
                    LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                    if ((state_0 & 0b010) != 0 /* is-active doI16(LLVMI16Vector, int) */ && child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return doI16(child0Value__, child1Value__);
                    } else if ((state_0 & 0b100) != 0 /* is-active doI16(LLVMI16Vector, long) */ && child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return doI16(child0Value__, child1Value__);
                    }
                }
                // Also the first-run entry: in state 0, no bit guards pass, so every value reaches
                // specialization here.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Short-returning entry point that routes exactly like executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((state_0 & 0b100) == 0 /* is-not-active doI16(LLVMI16Vector, long) */ && (state_0 & 0b110) != 0) {
                return executeI16_int3(state_0, frameValue, child0Value_);
            } else if ((state_0 & 0b010) == 0 /* is-not-active doI16(LLVMI16Vector, int) */ && (state_0 & 0b110) != 0) {
                return executeI16_long4(state_0, frameValue, child0Value_);
            } else {
                return executeI16_generic5(state_0, frameValue, child0Value_);
            }
        }

        /**
         * Int-only path producing short.
         */
        private short executeI16_int3(int state_0, VirtualFrame frameValue, Object child0Value_) {
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b010) != 0;
                if (child0Value_ instanceof LLVMI16Vector) {
                    LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                    return doI16(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Long-only path producing short.
         */
        private short executeI16_long4(int state_0, VirtualFrame frameValue, Object child0Value_) {
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b100) != 0;
                if (child0Value_ instanceof LLVMI16Vector) {
                    LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                    return doI16(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Generic path producing short.
         */
        private short executeI16_generic5(int state_0, VirtualFrame frameValue, Object child0Value_) {
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                if ((state_0 & 0b110) != 0 && child0Value_ instanceof LLVMI16Vector) {
                    LLVMI16Vector child0Value__ = (LLVMI16Vector) child0Value_;
                    if ((state_0 & 0b010) != 0 /* is-active doI16(LLVMI16Vector, int) */ && child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return doI16(child0Value__, child1Value__);
                    } else if ((state_0 & 0b100) != 0 /* is-active doI16(LLVMI16Vector, long) */ && child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return doI16(child0Value__, child1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Clears a prepared state, then sets 0b010 for an Integer or 0b100 for a Long, always in
         * that order of tests, and returns doI16's short result.
         */
        private short executeAndSpecialize(Object child0Value, Object child1Value) {
            if ((state_0_ & 0b001) != 0 /* is-active AOT */ ) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof LLVMI16Vector) {
                LLVMI16Vector child0Value_ = (LLVMI16Vector) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b010 /* add-active doI16(LLVMI16Vector, int) */;
                    return doI16(child0Value_, child1Value_);
                }
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active doI16(LLVMI16Vector, long) */;
                    return doI16(child0Value_, child1Value_);
                }
            }
            // Reached with an operand pair that fits neither case, null values included.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Bits 0b010 and 0b100 decide the reported cost; the marker bit never counts.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else { // is-active
                if ((state_0 & 0b110 & ((state_0 & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Sets 0b111 once; a second call finds the marker set and leaves the state unchanged.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b001) == 0 /* is-not-active AOT */) {
                this.state_0_ = state_0 | 0b111;
            }
        }

        /**
         * Resets the whole word, not just the marker, so both preset cases go too.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b001) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Creates the I16 node.
         */
        public static LLVMExtractElementNode.LLVMI16ExtractElementNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMI16ExtractElementNodeGen(child0, child1);
        }

    }

    /**
     * Node for LLVMI32Vector operands, with an int-returning executeI32. Its own executeI32 is
     * separate from the executeI32 calls it makes on child1 to read the second operand.
     */
    @GeneratedBy(LLVMExtractElementNode.LLVMI32ExtractElementNode.class)
    public static final class LLVMI32ExtractElementNodeGen extends LLVMExtractElementNode.LLVMI32ExtractElementNode implements GenerateAOT.Provider {

        /**
         * Vector child, evaluated before the second operand.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Second-operand child; here executeI32 reads the operand, not this node's result.
         */
        @Child private LLVMExpressionNode child1_;

        /**
         * Case bits in the same layout as the other single-vector nodes.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI32ExtractElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * The low bit is left out of every routing test, so a prepared node (0b111) is routed
         * generic like a node holding both cases.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((state_0 & 0b100) == 0 /* is-not-active doI32(LLVMI32Vector, long) */ && (state_0 & 0b110) != 0) {
                return executeGeneric_int0(state_0, frameValue, child0Value_);
            } else if ((state_0 & 0b010) == 0 /* is-not-active doI32(LLVMI32Vector, int) */ && (state_0 & 0b110) != 0) {
                return executeGeneric_long1(state_0, frameValue, child0Value_);
            } else {
                return executeGeneric_generic2(state_0, frameValue, child0Value_);
            }
        }

        /**
         * Int-only path; a value that is not an int comes back in the exception and is
         * respecialized.
         */
        private Object executeGeneric_int0(int state_0, VirtualFrame frameValue, Object child0Value_) {
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Interpreter-only test, so compiled prepared code runs the preset cases without
            // respecializing.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b010) != 0;
                if (child0Value_ instanceof LLVMI32Vector) {
                    LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                    return doI32(child0Value__, child1Value_);
                }
                // Wrong vector type: invalidate, then let executeAndSpecialize raise
                // UnsupportedSpecializationException.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Long-only path.
         */
        private Object executeGeneric_long1(int state_0, VirtualFrame frameValue, Object child0Value_) {
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b100) != 0;
                if (child0Value_ instanceof LLVMI32Vector) {
                    LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                    return doI32(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Generic path matching boxed Integer or Long against the active bits.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue, Object child0Value_) {
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                if ((state_0 & 0b110) != 0 && child0Value_ instanceof LLVMI32Vector) {
                    LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                    if ((state_0 & 0b010) != 0 /* is-active doI32(LLVMI32Vector, int) */ && child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return doI32(child0Value__, child1Value__);
                    } else if ((state_0 & 0b100) != 0 /* is-active doI32(LLVMI32Vector, long) */ && child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return doI32(child0Value__, child1Value__);
                    }
                }
                // Reached on state 0, on a vector of another type, or on a second operand of any
                // other type.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Int-returning entry point with the same routing as executeGeneric.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((state_0 & 0b100) == 0 /* is-not-active doI32(LLVMI32Vector, long) */ && (state_0 & 0b110) != 0) {
                return executeI32_int3(state_0, frameValue, child0Value_);
            } else if ((state_0 & 0b010) == 0 /* is-not-active doI32(LLVMI32Vector, int) */ && (state_0 & 0b110) != 0) {
                return executeI32_long4(state_0, frameValue, child0Value_);
            } else {
                return executeI32_generic5(state_0, frameValue, child0Value_);
            }
        }

        /**
         * Int-only path producing int.
         */
        private int executeI32_int3(int state_0, VirtualFrame frameValue, Object child0Value_) {
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b010) != 0;
                if (child0Value_ instanceof LLVMI32Vector) {
                    LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                    return doI32(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Long-only path producing int.
         */
        private int executeI32_long4(int state_0, VirtualFrame frameValue, Object child0Value_) {
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b100) != 0;
                if (child0Value_ instanceof LLVMI32Vector) {
                    LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                    return doI32(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Generic path producing int.
         */
        private int executeI32_generic5(int state_0, VirtualFrame frameValue, Object child0Value_) {
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                if ((state_0 & 0b110) != 0 && child0Value_ instanceof LLVMI32Vector) {
                    LLVMI32Vector child0Value__ = (LLVMI32Vector) child0Value_;
                    if ((state_0 & 0b010) != 0 /* is-active doI32(LLVMI32Vector, int) */ && child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return doI32(child0Value__, child1Value__);
                    } else if ((state_0 & 0b100) != 0 /* is-active doI32(LLVMI32Vector, long) */ && child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return doI32(child0Value__, child1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Sets the bit for the observed pair after clearing any prepared state, then runs doI32.
         * For example, a Long operand in state 0 gives 0b100, so the next executeI32 reads child1
         * through executeI64.
         */
        private int executeAndSpecialize(Object child0Value, Object child1Value) {
            if ((state_0_ & 0b001) != 0 /* is-active AOT */ ) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof LLVMI32Vector) {
                LLVMI32Vector child0Value_ = (LLVMI32Vector) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b010 /* add-active doI32(LLVMI32Vector, int) */;
                    return doI32(child0Value_, child1Value_);
                }
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active doI32(LLVMI32Vector, long) */;
                    return doI32(child0Value_, child1Value_);
                }
            }
            // Neither case fits the given values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * UNINITIALIZED until a case bit is set; two bits give POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else { // is-active
                if ((state_0 & 0b110 & ((state_0 & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Presets both doI32 cases and the marker.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b001) == 0 /* is-not-active AOT */) {
                this.state_0_ = state_0 | 0b111;
            }
        }

        /**
         * Clears all bits only for a prepared node.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b001) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Creates the I32 node.
         */
        public static LLVMExtractElementNode.LLVMI32ExtractElementNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMI32ExtractElementNodeGen(child0, child1);
        }

    }

    /**
     * Node that accepts either an LLVMI64Vector, passed to doI64, or an LLVMPointerVector, passed
     * to doPointer, with an int or long second operand. That makes four case bits: 0b00010 doI64
     * int, 0b00100 doI64 long, 0b01000 doPointer int, 0b10000 doPointer long. 0b00001 remains the
     * marker. executeI64 looks only at the two doI64 bits.
     */
    @GeneratedBy(LLVMExtractElementNode.LLVMI64ExtractElementNode.class)
    public static final class LLVMI64ExtractElementNodeGen extends LLVMExtractElementNode.LLVMI64ExtractElementNode implements GenerateAOT.Provider {

        /**
         * Vector child. It is checked against LLVMI64Vector first and against LLVMPointerVector
         * second.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Second-operand child; on the single-width paths it is read unboxed for both vector
         * kinds.
         */
        @Child private LLVMExpressionNode child1_;

        /**
         * Five-bit case set, changed only by executeAndSpecialize, prepareForAOT and resetAOT_.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI64ExtractElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Groups the cases by operand width rather than vector kind. If neither long bit (0b10100)
         * is set and some case is, the int path runs; if neither int bit (0b01010) is set, the
         * long path runs; otherwise the generic path runs. Example: 0b01010 (both int cases)
         * passes the first test. 0b00110 fails both tests because it mixes widths. Here the
         * helpers evaluate child0 themselves, still before child1.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b10100) == 0 /* is-not-active doI64(LLVMI64Vector, long) || doPointer(LLVMPointerVector, long) */ && (state_0 & 0b11110) != 0) {
                return executeGeneric_int0(state_0, frameValue);
            } else if ((state_0 & 0b01010) == 0 /* is-not-active doI64(LLVMI64Vector, int) || doPointer(LLVMPointerVector, int) */ && (state_0 & 0b11110) != 0) {
                return executeGeneric_long1(state_0, frameValue);
            } else {
                return executeGeneric_generic2(state_0, frameValue);
            }
        }

        /**
         * Int path for either vector kind. Instead of asserting a single case, it tests the doI64
         * and doPointer int bits in turn against the vector's class.
         */
        private Object executeGeneric_int0(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // A prepared node is respecialized on each interpreted call until resetAOT_ clears the
            // marker.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b00001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else if ((state_0 & 0b00010) != 0 /* is-active doI64(LLVMI64Vector, int) */ && child0Value_ instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                return doI64(child0Value__, child1Value_);
            } else if ((state_0 & 0b01000) != 0 /* is-active doPointer(LLVMPointerVector, int) */ && child0Value_ instanceof LLVMPointerVector) {
                LLVMPointerVector child0Value__ = (LLVMPointerVector) child0Value_;
                return doPointer(child0Value__, child1Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Long path for either vector kind, checking 0b00100 then 0b10000.
         */
        private Object executeGeneric_long1(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-long second operand goes to specialization; an Integer adds the int bit
                // for whichever vector kind was seen.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b00001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else if ((state_0 & 0b00100) != 0 /* is-active doI64(LLVMI64Vector, long) */ && child0Value_ instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                return doI64(child0Value__, child1Value_);
            } else if ((state_0 & 0b10000) != 0 /* is-active doPointer(LLVMPointerVector, long) */ && child0Value_ instanceof LLVMPointerVector) {
                LLVMPointerVector child0Value__ = (LLVMPointerVector) child0Value_;
                return doPointer(child0Value__, child1Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Both children are evaluated boxed. The vector kind is tested before the operand's box
         * type, and LLVMI64Vector is checked first.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b00001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else if ((state_0 & 0b00110) != 0 /* is-active doI64(LLVMI64Vector, int) || doI64(LLVMI64Vector, long) */ && (child0Value_ instanceof LLVMI64Vector)) {
                LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                if ((state_0 & 0b00010) != 0 /* is-active doI64(LLVMI64Vector, int) */ && child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    return doI64(child0Value__, child1Value__);
                } else if ((state_0 & 0b00100) != 0 /* is-active doI64(LLVMI64Vector, long) */ && child1Value_ instanceof Long) {
                    long child1Value__ = (long) child1Value_;
                    return doI64(child0Value__, child1Value__);
                }
            } else if ((state_0 & 0b11000) != 0 /* is-active doPointer(LLVMPointerVector, int) || doPointer(LLVMPointerVector, long) */ && (child0Value_ instanceof LLVMPointerVector)) {
                LLVMPointerVector child0Value__ = (LLVMPointerVector) child0Value_;
                if ((state_0 & 0b01000) != 0 /* is-active doPointer(LLVMPointerVector, int) */ && child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    return doPointer(child0Value__, child1Value__);
                } else if ((state_0 & 0b10000) != 0 /* is-active doPointer(LLVMPointerVector, long) */ && child1Value_ instanceof Long) {
                    long child1Value__ = (long) child1Value_;
                    return doPointer(child0Value__, child1Value__);
                }
            }
            // Reached on state 0, on a vector of another type, on an operand that is neither
            // Integer nor Long, or on a pair whose bit is not yet set.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Long-returning entry point that routes only on the doI64 bits (0b100 and 0b110), so
         * pointer-vector cases always go through executeI64_generic5. Example: state 0b01000 fails
         * both typed tests because 0b01000 & 0b110 == 0.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((state_0 & 0b100) == 0 /* is-not-active doI64(LLVMI64Vector, long) */ && (state_0 & 0b110) != 0) {
                return executeI64_int3(state_0, frameValue, child0Value_);
            } else if ((state_0 & 0b010) == 0 /* is-not-active doI64(LLVMI64Vector, int) */ && (state_0 & 0b110) != 0) {
                return executeI64_long4(state_0, frameValue, child0Value_);
            } else {
                return executeI64_generic5(state_0, frameValue, child0Value_);
            }
        }

        /**
         * Int path for LLVMI64Vector that returns doI64 unboxed; every respecialization result
         * goes through LLVMTypesGen.expectLong, which is where the UnexpectedResultException this
         * method declares can arise.
         */
        private long executeI64_int3(int state_0, VirtualFrame frameValue, Object child0Value_) throws UnexpectedResultException {
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // executeAndSpecialize returns Object, so its result must be narrowed back to long
                // here.
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b00001) != 0 /* is-active AOT */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_, child1Value_));
            } else {
                assert (state_0 & 0b00010) != 0;
                if (child0Value_ instanceof LLVMI64Vector) {
                    LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                    return doI64(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_, child1Value_));
            }
        }

        /**
         * Long path for LLVMI64Vector, with the same expectLong narrowing on each fallback.
         */
        private long executeI64_long4(int state_0, VirtualFrame frameValue, Object child0Value_) throws UnexpectedResultException {
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b00001) != 0 /* is-active AOT */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_, child1Value_));
            } else {
                assert (state_0 & 0b00100) != 0;
                if (child0Value_ instanceof LLVMI64Vector) {
                    LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                    return doI64(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_, child1Value_));
            }
        }

        /**
         * Generic path that tries only the two doI64 bits. A pointer vector always reaches
         * executeAndSpecialize, and its Object result is passed through expectLong.
         */
        private long executeI64_generic5(int state_0, VirtualFrame frameValue, Object child0Value_) throws UnexpectedResultException {
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b00001) != 0 /* is-active AOT */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_, child1Value_));
            } else {
                if ((state_0 & 0b00110) != 0 /* is-active doI64(LLVMI64Vector, int) || doI64(LLVMI64Vector, long) */ && child0Value_ instanceof LLVMI64Vector) {
                    LLVMI64Vector child0Value__ = (LLVMI64Vector) child0Value_;
                    if ((state_0 & 0b00010) != 0 /* is-active doI64(LLVMI64Vector, int) */ && child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return doI64(child0Value__, child1Value__);
                    } else if ((state_0 & 0b00100) != 0 /* is-active doI64(LLVMI64Vector, long) */ && child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return doI64(child0Value__, child1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(executeAndSpecialize(child0Value_, child1Value_));
            }
        }

        /**
         * Returns Object so that results of both doI64 and doPointer fit. After any prepared state
         * is reset, LLVMI64Vector is tested before LLVMPointerVector, and within each kind Integer
         * before Long. Example: a pointer vector with a Long operand in state 0b00010 gives
         * 0b10010, which executeGeneric then routes generic.
         */
        private Object executeAndSpecialize(Object child0Value, Object child1Value) {
            if ((state_0_ & 0b00001) != 0 /* is-active AOT */ ) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof LLVMI64Vector) {
                LLVMI64Vector child0Value_ = (LLVMI64Vector) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b00010 /* add-active doI64(LLVMI64Vector, int) */;
                    return doI64(child0Value_, child1Value_);
                }
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b00100 /* add-active doI64(LLVMI64Vector, long) */;
                    return doI64(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof LLVMPointerVector) {
                LLVMPointerVector child0Value_ = (LLVMPointerVector) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b01000 /* add-active doPointer(LLVMPointerVector, int) */;
                    return doPointer(child0Value_, child1Value_);
                }
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doPointer(LLVMPointerVector, long) */;
                    return doPointer(child0Value_, child1Value_);
                }
            }
            // Thrown when the vector is of neither kind, or the second value is neither Integer
            // nor Long.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Counts the four case bits under mask 0b11110, leaving the marker out.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else { // is-active
                // Same single-bit test widened to four cases: 0b01010 & 0b01001 == 0b01000 is
                // non-zero, so two int cases give POLYMORPHIC.
                if ((state_0 & 0b11110 & ((state_0 & 0b11110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Presets all four cases plus the marker as 0b11111, unless the marker is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b00001) == 0 /* is-not-active AOT */) {
                this.state_0_ = state_0 | 0b11111;
            }
        }

        /**
         * Drops all five bits at once for a prepared node; the next specialization keeps just one.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b00001) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Creates the node that handles both LLVMI64Vector and LLVMPointerVector.
         */
        public static LLVMExtractElementNode.LLVMI64ExtractElementNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMI64ExtractElementNodeGen(child0, child1);
        }

    }

    /**
     * Node for LLVMI8Vector operands, with a byte-returning executeI8 and the three-bit state used
     * by the other single-vector nodes.
     */
    @GeneratedBy(LLVMExtractElementNode.LLVMI8ExtractElementNode.class)
    public static final class LLVMI8ExtractElementNodeGen extends LLVMExtractElementNode.LLVMI8ExtractElementNode implements GenerateAOT.Provider {

        /**
         * Vector child, type-checked with instanceof LLVMI8Vector after every evaluation.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Second-operand child.
         */
        @Child private LLVMExpressionNode child1_;

        /**
         * Case bits; executeAndSpecialize is the only method that adds a single case bit.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI8ExtractElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Bit routing: only 0b010 selects the int path, only 0b100 selects the long path, and
         * anything else is generic.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((state_0 & 0b100) == 0 /* is-not-active doI8(LLVMI8Vector, long) */ && (state_0 & 0b110) != 0) {
                return executeGeneric_int0(state_0, frameValue, child0Value_);
            } else if ((state_0 & 0b010) == 0 /* is-not-active doI8(LLVMI8Vector, int) */ && (state_0 & 0b110) != 0) {
                return executeGeneric_long1(state_0, frameValue, child0Value_);
            } else {
                return executeGeneric_generic2(state_0, frameValue, child0Value_);
            }
        }

        /**
         * Int-only path; an unexpected result type is respecialized with the value carried by the
         * exception.
         */
        private Object executeGeneric_int0(int state_0, VirtualFrame frameValue, Object child0Value_) {
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Interpreted prepared nodes respecialize here, which removes the marker for later
            // calls.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b010) != 0;
                if (child0Value_ instanceof LLVMI8Vector) {
                    LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                    return doI8(child0Value__, child1Value_);
                }
                // Vector of another type: invalidate compiled code, then fail in
                // executeAndSpecialize.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Long-only path.
         */
        private Object executeGeneric_long1(int state_0, VirtualFrame frameValue, Object child0Value_) {
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b100) != 0;
                if (child0Value_ instanceof LLVMI8Vector) {
                    LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                    return doI8(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Generic path used at first run and after both widths have been seen.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue, Object child0Value_) {
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                if ((state_0 & 0b110) != 0 && child0Value_ instanceof LLVMI8Vector) {
                    LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                    if ((state_0 & 0b010) != 0 /* is-active doI8(LLVMI8Vector, int) */ && child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return doI8(child0Value__, child1Value__);
                    } else if ((state_0 & 0b100) != 0 /* is-active doI8(LLVMI8Vector, long) */ && child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return doI8(child0Value__, child1Value__);
                    }
                }
                // No active bit fits the boxed operands, so they go to executeAndSpecialize.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Byte-returning entry point routed like executeGeneric.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((state_0 & 0b100) == 0 /* is-not-active doI8(LLVMI8Vector, long) */ && (state_0 & 0b110) != 0) {
                return executeI8_int3(state_0, frameValue, child0Value_);
            } else if ((state_0 & 0b010) == 0 /* is-not-active doI8(LLVMI8Vector, int) */ && (state_0 & 0b110) != 0) {
                return executeI8_long4(state_0, frameValue, child0Value_);
            } else {
                return executeI8_generic5(state_0, frameValue, child0Value_);
            }
        }

        /**
         * Int-only path producing byte.
         */
        private byte executeI8_int3(int state_0, VirtualFrame frameValue, Object child0Value_) {
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b010) != 0;
                if (child0Value_ instanceof LLVMI8Vector) {
                    LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                    return doI8(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Long-only path producing byte.
         */
        private byte executeI8_long4(int state_0, VirtualFrame frameValue, Object child0Value_) {
            long child1Value_;
            try {
                child1Value_ = this.child1_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b100) != 0;
                if (child0Value_ instanceof LLVMI8Vector) {
                    LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                    return doI8(child0Value__, child1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Generic path producing byte.
         */
        private byte executeI8_generic5(int state_0, VirtualFrame frameValue, Object child0Value_) {
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b001) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                if ((state_0 & 0b110) != 0 && child0Value_ instanceof LLVMI8Vector) {
                    LLVMI8Vector child0Value__ = (LLVMI8Vector) child0Value_;
                    if ((state_0 & 0b010) != 0 /* is-active doI8(LLVMI8Vector, int) */ && child1Value_ instanceof Integer) {
                        int child1Value__ = (int) child1Value_;
                        return doI8(child0Value__, child1Value__);
                    } else if ((state_0 & 0b100) != 0 /* is-active doI8(LLVMI8Vector, long) */ && child1Value_ instanceof Long) {
                        long child1Value__ = (long) child1Value_;
                        return doI8(child0Value__, child1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Resets a prepared node, sets 0b010 for an Integer or 0b100 for a Long, and returns
         * doI8's byte. For example, an Integer after prepareForAOT turns state 0b111 into 0b010.
         */
        private byte executeAndSpecialize(Object child0Value, Object child1Value) {
            if ((state_0_ & 0b001) != 0 /* is-active AOT */ ) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof LLVMI8Vector) {
                LLVMI8Vector child0Value_ = (LLVMI8Vector) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b010 /* add-active doI8(LLVMI8Vector, int) */;
                    return doI8(child0Value_, child1Value_);
                }
                if (child1Value instanceof Long) {
                    long child1Value_ = (long) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active doI8(LLVMI8Vector, long) */;
                    return doI8(child0Value_, child1Value_);
                }
            }
            // No case fits the given pair.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Cost from bits 0b010 and 0b100 only.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else { // is-active
                if ((state_0 & 0b110 & ((state_0 & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Sets the marker and both doI8 cases unless the marker is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b001) == 0 /* is-not-active AOT */) {
                this.state_0_ = state_0 | 0b111;
            }
        }

        /**
         * Clears everything when the marker is set; otherwise leaves the learned bits.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b001) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Creates the I8 node.
         */
        public static LLVMExtractElementNode.LLVMI8ExtractElementNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMI8ExtractElementNodeGen(child0, child1);
        }

    }
}
