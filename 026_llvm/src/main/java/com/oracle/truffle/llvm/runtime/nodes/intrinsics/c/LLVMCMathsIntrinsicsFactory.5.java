/*
 * Three specializing Truffle expression nodes that evaluate one or two child expressions and pass
 * the values to type-specific doIntrinsic or doVector overloads inherited from their
 * LLVMCMathsIntrinsics parents. Each node keeps an int bit set in state_0_. Bit 0 marks AOT
 * preparation, and each higher bit records one operand type already seen. The execute paths trust
 * those bits and fall back to executeAndSpecialize on an unrecorded type, which ORs in a bit and
 * runs the matching overload. prepareForAOT sets every bit at once, and the first interpreted
 * execution afterwards clears the set before specializing on the real value. getCost derives the
 * node cost from how many type bits are set.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.c;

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
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMVector;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder with no state of its own; each nested class is built through its static create method,
 * since every constructor is private.
 */
@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /**
     * Single-operand node whose state bits are 0b1 prepared-for-AOT, 0b10 float, 0b100 double and
     * 0b1000 LLVM80BitFloat.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMFAbs.class)
    public static final class LLVMFAbsNodeGen extends LLVMCMathsIntrinsics.LLVMFAbs implements GenerateAOT.Provider {

        /**
         * The only operand; every execute path below evaluates it exactly once per call, and a
         * failed typed read reuses the value carried by the exception instead of running it again.
         */
        @Node.Child private LLVMExpressionNode child0_;

        /**
         * Marked CompilationFinal, so compiled code treats the bits as constants and contains only
         * the branches for types already recorded.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMFAbsNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read the field once into a local so every test in this call sees the same bits.
            int state_0 = state_0_;
            // The float path is taken only when float is the sole recorded type. For state 0b10,
            // 0b10 & 0b1100 is 0 and 0b10 & 0b1110 is not 0. With both float and double seen
            // (0b110), neither this test nor the next one passes, so execution takes the generic
            // path.
            if ((state_0 & 0b1100) == 0 /* only-active float */ && (state_0 & 0b1110) != 0 /* is-any-active float || double || fp80 */) {
                return executeGeneric_float0(state_0, frameValue);
            }
            // Same test for double alone: 0b100 & 0b1010 is 0. After prepareForAOT the state is
            // 0b1111, which fails both tests and also lands on the generic path.
            if ((state_0 & 0b1010) == 0 /* only-active double */ && (state_0 & 0b1110) != 0 /* is-any-active float || double || fp80 */) {
                return executeGeneric_double1(state_0, frameValue);
            }
            return executeGeneric_generic2(state_0, frameValue);
        }

        /**
         * Typed path used when float is the only recorded type; the child is asked for a primitive
         * float, so no boxing happens on success.
         */
        private Object executeGeneric_float0(int state_0, VirtualFrame frameValue) {
            // Determines the type of the given values based on its type and passes it to the doIntrinsic method.
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child produced something other than a float; the value it already computed
                // is taken from the exception and the node specializes on it.
                return executeAndSpecialize(ex.getResult());
            }
            // While prepared for AOT, interpreted runs go through executeAndSpecialize, which
            // clears the preparation and records only the type actually seen. Compiled code skips
            // this test and keeps every prepared branch.
            if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-prepared-aot */) {
                {
                    return executeAndSpecialize(child0Value_);
                }
            }
            // Holds because executeGeneric routes here only when the float bit is the one type bit
            // set.
            assert (state_0 & 0b10) != 0;
            return doIntrinsic(child0Value_);
        }

        /**
         * Mirror of the float path, used by a node that has recorded only doubles.
         */
        private Object executeGeneric_double1(int state_0, VirtualFrame frameValue) {
            // Determines the type of the given values based on its type and passes it to the doIntrinsic method.
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-prepared-aot */) {
                {
                    return executeAndSpecialize(child0Value_);
                }
            }
            assert (state_0 & 0b100) != 0;
            return doIntrinsic(child0Value_);
        }

        /**
         * Path for polymorphic, AOT-prepared or unspecialized states. It boxes the operand and
         * tries each recorded type in turn: float, then double, then LLVM80BitFloat.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-prepared-aot */) {
                {
                    return executeAndSpecialize(child0Value_);
                }
            }
            // A type is tried only if its bit is already set. A Float arriving at a node that has
            // recorded only doubles falls through to the specialization step at the end.
            if ((state_0 & 0b10) != 0 /* is-active types(float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                { // start float
                    return doIntrinsic(child0Value__);
                } // end float
            }
            if ((state_0 & 0b100) != 0 /* is-active types(double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                { // start double
                    return doIntrinsic(child0Value__);
                } // end double
            }
            if ((state_0 & 0b1000) != 0 /* is-active types(LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                { // start fp80
                    return doIntrinsic(child0Value__);
                } // end fp80
            }
            // No recorded type matched. Compiled code built on the current bits is discarded
            // before the state is widened.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Entry for callers that need a primitive double; only the double specialization can
         * answer it directly.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The Object result of specialization goes through expectDouble to fit this
                // method's double return type.
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-prepared-aot */) {
                {
                    return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
                }
            }
            // A double was read but the double bit is unset, so this is the first double; the else
            // branch records it.
            if ((state_0 & 0b100) != 0 /* is-active types(double) */) {
                { // start double
                    return doIntrinsic(child0Value_);
                } // end double
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-prepared-aot */) {
                {
                    return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active types(float) */) {
                { // start float
                    return doIntrinsic(child0Value_);
                } // end float
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
        }

        /**
         * Slow path shared by every execute method. It picks the first overload whose type
         * matches, in the order float, double, LLVM80BitFloat, ORs that bit into state_0_ and runs
         * it. Type bits are only ever added here, so the node widens but never narrows, except
         * through resetAOT_.
         */
        private Object executeAndSpecialize(Object child0Value) {
            // transfer to interpreter and specialize
            if ((state_0_ & 0b1) != 0 /* is-prepared-aot */) {
                // cannot execute specializations while preparing for AOT
                resetAOT_();
            }
            // Re-read after the possible reset, so a node that was prepared for AOT starts again
            // from 0 and ends with a single type bit.
            int state_0 = state_0_;
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                state_0_ = state_0 = state_0 | 0b10 /* add-active float */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                state_0_ = state_0 = state_0 | 0b100 /* add-active double */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                state_0_ = state_0 = state_0 | 0b1000 /* add-active fp80 */;
                return doIntrinsic(child0Value_);
            }
            // Any other value, null included since it fails every instanceof, ends in
            // UnsupportedSpecializationException naming the child and the value.
            throw new UnsupportedSpecializationException(this, new Node[] {child0_}, child0Value);
        }

        @Override
        @SuppressWarnings("static-method")
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Bit 0 is masked off so the AOT flag never counts as a type. The single-type test
            // uses x & (x - 1), which clears the lowest set bit. For 0b10 that gives 0, so
            // MONOMORPHIC; for 0b110 it gives 0b110 & 0b101 = 0b100, so POLYMORPHIC.
            if ((state_0 & 0b1110) == 0b0 /* no active state */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b1110 & ((state_0 & 0b1110) - 1)) == 0 /* is-single active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Sets the prepared bit and every type bit (0b1111), so compiled code covers all three
         * specializations before any value is seen. A second call returns early. The assert
         * requires the tree lock to be held whenever the node can be adopted.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-aot */) {
                return;
            }
            state_0_ = state_0 = state_0 | 0b1111 /* add-prepared-aot float, double, fp80 */;
        }

        /**
         * Clears the whole state, type bits included, but only when the prepared bit is set; a
         * node that was never prepared keeps its bits.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0b0 /* remove-prepared-aot float, double, fp80 */;
        }

        /**
         * Factory that wraps the operand node.
         */
        public static LLVMCMathsIntrinsics.LLVMFAbs create(LLVMExpressionNode child0) {
            return new LLVMFAbsNodeGen(child0);
        }

    }

    /**
     * Vector variant whose operand is always taken as an Object and handed to doVector. The state
     * bits are 0b10 LLVMDoubleVector and 0b100 LLVMFloatVector, plus the same AOT bit.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMFAbsVectorNode.class)
    public static final class LLVMFAbsVectorNodeGen extends LLVMCMathsIntrinsics.LLVMFAbsVectorNode implements GenerateAOT.Provider {

        /**
         * Fixed at construction and returned by getVectorLength.
         */
        private final int vectorLength;

        @Node.Child private LLVMExpressionNode child0_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMFAbsVectorNodeGen(LLVMExpressionNode child0, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child0_ = child0;
        }

        @Override
        protected int getVectorLength() {
            return this.vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // There is no primitive fast path for vectors, so the operand is evaluated boxed on
            // every call.
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-prepared-aot */) {
                {
                    return executeAndSpecialize(child0Value_);
                }
            }
            // Double vectors are checked before float vectors, and each check first requires that
            // type's bit to be set.
            if ((state_0 & 0b10) != 0 /* is-active types(LLVMDoubleVector) */ && child0Value_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector child0Value__ = (LLVMDoubleVector) child0Value_;
                { // start double
                    return doVector(child0Value__);
                } // end double
            }
            if ((state_0 & 0b100) != 0 /* is-active types(LLVMFloatVector) */ && child0Value_ instanceof LLVMFloatVector) {
                LLVMFloatVector child0Value__ = (LLVMFloatVector) child0Value_;
                { // start float
                    return doVector(child0Value__);
                } // end float
            }
            // Neither recorded vector type matched, so compiled code is invalidated before
            // specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Same widening scheme as the scalar node; both doVector results are returned as
         * LLVMVector.
         */
        private LLVMVector executeAndSpecialize(Object child0Value) {
            // transfer to interpreter and specialize
            if ((state_0_ & 0b1) != 0 /* is-prepared-aot */) {
                // cannot execute specializations while preparing for AOT
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof LLVMDoubleVector) {
                LLVMDoubleVector child0Value_ = (LLVMDoubleVector) child0Value;
                state_0_ = state_0 = state_0 | 0b10 /* add-active double */;
                return doVector(child0Value_);
            }
            if (child0Value instanceof LLVMFloatVector) {
                LLVMFloatVector child0Value_ = (LLVMFloatVector) child0Value;
                state_0_ = state_0 = state_0 | 0b100 /* add-active float */;
                return doVector(child0Value_);
            }
            // Scalars, null or any other vector element type end here.
            throw new UnsupportedSpecializationException(this, new Node[] {child0_}, child0Value);
        }

        @Override
        @SuppressWarnings("static-method")
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Same single-bit count as the scalar node, over the two vector bits 0b110.
            if ((state_0 & 0b110) == 0b0 /* no active state */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b110 & ((state_0 & 0b110) - 1)) == 0 /* is-single active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Marks the node prepared with both vector types active; a node already prepared is left
         * unchanged.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-aot */) {
                return;
            }
            // 0b111 is the prepared bit plus both vector bits.
            state_0_ = state_0 = state_0 | 0b111 /* add-prepared-aot LLVMDoubleVector, LLVMFloatVector */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Drops both vector bits along with the prepared bit, so the next specialization
            // starts from an empty set.
            state_0_ = 0b0 /* remove-prepared-aot LLVMDoubleVector, LLVMFloatVector */;
        }

        /**
         * Factory taking the operand and the vector length stored in the node.
         */
        public static LLVMCMathsIntrinsics.LLVMFAbsVectorNode create(LLVMExpressionNode child0, int vectorLength) {
            return new LLVMFAbsVectorNodeGen(child0, vectorLength);
        }

    }

    /**
     * Two-operand node. Bit 0b10 records the (float, float) pair and 0b100 the (double, double)
     * pair; mixed pairs have no specialization.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMMinnum.class)
    public static final class LLVMMinnumNodeGen extends LLVMCMathsIntrinsics.LLVMMinnum implements GenerateAOT.Provider {

        /**
         * Evaluated in the order child0, then child1, on every path, including the failure paths.
         */
        @Node.Child private LLVMExpressionNode child0_;
        @Node.Child private LLVMExpressionNode child1_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMMinnumNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Float-pair path: state 0b10 passes, while 0b110 fails both this test and the next
            // and goes generic.
            if ((state_0 & 0b100) == 0 /* only-active float, float */ && (state_0 & 0b110) != 0 /* is-any-active float, float || double, double */) {
                return executeGeneric_float_float0(state_0, frameValue);
            }
            if ((state_0 & 0b10) == 0 /* only-active double, double */ && (state_0 & 0b110) != 0 /* is-any-active float, float || double, double */) {
                return executeGeneric_double_double1(state_0, frameValue);
            }
            return executeGeneric_generic2(state_0, frameValue);
        }

        /**
         * Both children are read as primitive floats.
         */
        private Object executeGeneric_float_float0(int state_0, VirtualFrame frameValue) {
            // Determines the type of the given values based on its type and passes it to the doIntrinsic method.
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // When the first child fails the float read, the second child is still evaluated,
                // as an Object, so both operands are computed once and in order before
                // specializing.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            float child1Value_;
            try {
                child1Value_ = child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // The first float is already known and is boxed together with the second child's
                // actual result.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-prepared-aot */) {
                {
                    return executeAndSpecialize(child0Value_, child1Value_);
                }
            }
            // Holds because executeGeneric routes here only when the float-pair bit is the one
            // type bit set.
            assert (state_0 & 0b10) != 0;
            return doIntrinsic(child0Value_, child1Value_);
        }

        /**
         * Mirror of the float-pair path for a node that has recorded only double pairs.
         */
        private Object executeGeneric_double_double1(int state_0, VirtualFrame frameValue) {
            // Determines the type of the given values based on its type and passes it to the doIntrinsic method.
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-prepared-aot */) {
                {
                    return executeAndSpecialize(child0Value_, child1Value_);
                }
            }
            assert (state_0 & 0b100) != 0;
            return doIntrinsic(child0Value_, child1Value_);
        }

        /**
         * Both children are evaluated boxed before any test, keeping the same evaluation order as
         * the typed paths.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-prepared-aot */) {
                {
                    return executeAndSpecialize(child0Value_, child1Value_);
                }
            }
            // A pair matches only when both operands have the recorded type; a Float paired with a
            // Double passes neither block.
            if ((state_0 & 0b10) != 0 /* is-active types(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    { // start float, float
                        return doIntrinsic(child0Value__, child1Value__);
                    } // end float, float
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active types(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    { // start double, double
                        return doIntrinsic(child0Value__, child1Value__);
                    } // end double, double
                }
            }
            // No recorded pair matched, so compiled code is invalidated before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // Same ordering rule: the second child runs even though the first already failed
                // the double read.
                Object child1Value = child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult(), child1Value));
            }
            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-prepared-aot */) {
                {
                    return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, child1Value_));
                }
            }
            // Two doubles were read but the double-pair bit is unset, so this is the first such
            // pair and the else branch records it.
            if ((state_0 & 0b100) != 0 /* is-active types(double, double) */) {
                { // start double, double
                    return doIntrinsic(child0Value_, child1Value_);
                } // end double, double
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, child1Value_));
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult(), child1Value));
            }
            float child1Value_;
            try {
                child1Value_ = child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            if ((CompilerDirectives.inInterpreter()) && (state_0 & 0b1) != 0 /* is-prepared-aot */) {
                {
                    return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, child1Value_));
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active types(float, float) */) {
                { // start float, float
                    return doIntrinsic(child0Value_, child1Value_);
                } // end float, float
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, child1Value_));
            }
        }

        /**
         * Pairs are matched float-float first, then double-double. For example, (1.0f, 2.0) passes
         * the Float test on the first value but not on the second, then fails the Double test on
         * the first, and so reaches the exception.
         */
        private Object executeAndSpecialize(Object child0Value, Object child1Value) {
            // transfer to interpreter and specialize
            if ((state_0_ & 0b1) != 0 /* is-prepared-aot */) {
                // cannot execute specializations while preparing for AOT
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    state_0_ = state_0 = state_0 | 0b10 /* add-active float, float */;
                    return doIntrinsic(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    state_0_ = state_0 = state_0 | 0b100 /* add-active double, double */;
                    return doIntrinsic(child0Value_, child1Value_);
                }
            }
            // The exception lists both children and both values, so mixed or unsupported pairs can
            // be told apart.
            throw new UnsupportedSpecializationException(this, new Node[] {child0_, child1_}, child0Value, child1Value);
        }

        @Override
        @SuppressWarnings("static-method")
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Single-bit count over the two pair bits 0b110, ignoring the AOT flag.
            if ((state_0 & 0b110) == 0b0 /* no active state */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b110 & ((state_0 & 0b110) - 1)) == 0 /* is-single active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Marks the node prepared with both pairs active; a second call returns early.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-aot */) {
                return;
            }
            // 0b111 is the prepared bit plus both pair bits.
            state_0_ = state_0 = state_0 | 0b111 /* add-prepared-aot float, float and double, double */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Clears the pair bits too, so after preparation only pairs actually seen get
            // recorded.
            state_0_ = 0b0 /* remove-prepared-aot float, float and double, double */;
        }

        /**
         * Factory taking the two operand nodes in evaluation order.
         */
        public static LLVMCMathsIntrinsics.LLVMMinnum create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMMinnumNodeGen(child0, child1);
        }

    }

}
