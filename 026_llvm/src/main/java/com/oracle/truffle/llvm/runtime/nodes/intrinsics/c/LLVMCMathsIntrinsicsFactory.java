/*
 * Nodes that evaluate the C math intrinsics log, sqrt and a vector sqrt, each over a single child
 * expression. Each node keeps a bit set in state0 that records which operand types it has already
 * seen, and it calls the doIntrinsic or doVector overload for that type. Execution reads the
 * cached state first. If the child's value has a type whose bit is not yet set, control drops to
 * executeAndSpecialize, which sets the bit and computes the result, so bits only build up.
 * prepareForAOT sets every bit in advance plus an AOT bit; the first interpreted run after that
 * clears state0 to zero and rebuilds it from the value actually seen.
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

@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /**
     * The log node dispatches on float, double or LLVM80BitFloat operands using the state0 bits
     * described at that field.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMLog.class)
    public static final class LLVMLogNodeGen extends LLVMCMathsIntrinsics.LLVMLog implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child;
        /**
         * Bit 0b1 marks AOT-prepared, 0b10 float, 0b100 double and 0b1000 LLVM80BitFloat, and 0
         * means nothing has run yet. Because Truffle compiles this field as a constant, compiled
         * code reflects the bits that were set at compile time.
         */
        @CompilerDirectives.CompilationFinal private int state0;

        private LLVMLogNodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state0;
            // This tests for the float bit alone: the 0b1100 mask rules out double and 80-bit, and
            // the 0b1110 mask requires at least one type bit. For example, state 0b0010 takes the
            // float path, 0b0110 falls through to the object path, and the AOT-prepared value
            // 0b1111 also lands on the object path.
            if ((state & 0b1100) == 0b0000 && (state & 0b1110) != 0 /* only doIntrinsic(float) active */) {
                return executeGenericFloat(state, frameValue);
            } else if ((state & 0b1010) == 0b0000 && (state & 0b1110) != 0 /* only doIntrinsic(double) active */) {
                return executeGenericDouble(state, frameValue);
            } else {
                return executeGenericObject(state, frameValue);
            }
        }

        private Object executeGenericFloat(int state, VirtualFrame frameValue) {
            float child1Value_;
            try {
                child1Value_ = this.child.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child produced something other than a float. The exception carries the
                // actual value, so specializing on it adds that type's bit, and later calls then
                // see two bits and take the object path.
                return executeAndSpecialize(ex.getResult());
            }
            // The first interpreted run after prepareForAOT goes through executeAndSpecialize,
            // which discards the all-bits state and keeps only the type that was really observed.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child1Value_);
            } else {
                // This holds because executeGeneric routes here only when the float bit is the
                // sole type bit.
                assert (state & 0b10) != 0 /* is-active doIntrinsic(float) */;
                return doIntrinsic(child1Value_);
            }
        }

        private Object executeGenericDouble(int state, VirtualFrame frameValue) {
            double child1Value_;
            try {
                child1Value_ = this.child.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child1Value_);
            } else {
                assert (state & 0b100) != 0 /* is-active doIntrinsic(double) */;
                return doIntrinsic(child1Value_);
            }
        }

        private Object executeGenericObject(int state, VirtualFrame frameValue) {
            Object child1Value = this.child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                // The checks below run in the order float, double, then 80-bit. Each one needs
                // both its state bit and a matching runtime type, so a value of a type that has
                // not been seen yet falls to the final else.
                return executeAndSpecialize(child1Value);
            } else if ((state & 0b10) != 0 /* is-active doIntrinsic(float) */ && child1Value instanceof Float) {
                float child1Value_ = (float) child1Value;
                return doIntrinsic(child1Value_);
            } else if ((state & 0b100) != 0 /* is-active doIntrinsic(double) */ && child1Value instanceof Double) {
                double child1Value_ = (double) child1Value;
                return doIntrinsic(child1Value_);
            } else if ((state & 0b1000) != 0 /* is-active doIntrinsic(LLVM80BitFloat) */ && child1Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                return doIntrinsic(child1Value_);
            } else {
                // state0 is about to change, and compiled code assumed the old bits, so the
                // compiled code is invalidated before specializing in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child1Value);
            }
        }

        /**
         * This is the typed entry point for callers that want a primitive double. It first asks
         * the child for a double directly. If a result has to come from executeAndSpecialize, it
         * returns an Object, and LLVMTypesGen.expectDouble turns that into the double the caller
         * needs.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state0;
            double child1Value_;
            try {
                child1Value_ = this.child.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child1Value_));
            }
            // This is the fast path once the double bit is set. Here doIntrinsic(double) is called
            // directly, with no boxing.
            if ((state & 0b100) != 0 /* is-active doIntrinsic(double) */) {
                return doIntrinsic(child1Value_);
            }
            // The child did yield a double, but this node has never specialized on doubles, so the
            // bit is added in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(child1Value_));
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state0;
            float child1Value_;
            try {
                child1Value_ = this.child.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child1Value_));
            }
            // The float entry mirrors executeDouble, with the float bit 0b10 as the condition for
            // the direct call.
            if ((state & 0b10) != 0 /* is-active doIntrinsic(float) */) {
                return doIntrinsic(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(child1Value_));
        }

        /**
         * This is the one place where bits are added. The AOT reset runs first, and state is read
         * again afterwards so the new bit is OR-ed onto the cleared value rather than onto the
         * prepared 0b1111. Float is tested before Double, and both before LLVM80BitFloat. Any
         * other value, including null (which fails every instanceof), ends in
         * UnsupportedSpecializationException, which names the child as the source.
         */
        private Object executeAndSpecialize(Object child1Value) {
            if ((state0 & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
            }
            int state = state0;
            if (child1Value instanceof Float) {
                float child1Value_ = (float) child1Value;
                this.state0 = state = state | 0b10 /* add-active doIntrinsic(float) */;
                return doIntrinsic(child1Value_);
            }
            if (child1Value instanceof Double) {
                double child1Value_ = (double) child1Value;
                this.state0 = state = state | 0b100 /* add-active doIntrinsic(double) */;
                return doIntrinsic(child1Value_);
            }
            if (child1Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                this.state0 = state = state | 0b1000 /* add-active doIntrinsic(LLVM80BitFloat) */;
                return doIntrinsic(child1Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child1Value);
        }

        /**
         * Cost looks only at the type bits, ignoring AOT bit 0b1. The expression x & (x - 1)
         * clears the lowest set bit, so a zero result means exactly one type is active. For
         * example, 0b0100 & 0b0011 = 0 gives MONOMORPHIC, while 0b0110 & 0b0101 = 0b0100 gives
         * POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state = state0;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & 0b1110 & ((state & 0b1110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * This pre-activates all three overloads so that ahead-of-time compilation covers every
         * type. It does nothing if the node is already prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // An adoptable node must be prepared while the current thread holds the AST lock,
            // because this method writes state0.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state0;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            this.state0 = state = state | 0b1111 /* add-active AOT-prepared, doIntrinsic(float), doIntrinsic(double), doIntrinsic(LLVM80BitFloat) */;
        }

        /**
         * This clears the whole state, type bits included, not just the AOT bit. The node then
         * behaves as if it had never run, and the caller re-specializes from the current value.
         */
        private void resetAOT_() {
            int state = state0;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state0 = 0;
        }

        /**
         * The constructor is private, so instances are created only through this method.
         */
        public static LLVMCMathsIntrinsics.LLVMLog create(LLVMExpressionNode child) {
            return new LLVMLogNodeGen(child);
        }
    }

    /**
     * The sqrt node uses the same state0 layout and dispatch as the log node: 0b1 AOT-prepared,
     * 0b10 float, 0b100 double and 0b1000 LLVM80BitFloat.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMSqrt.class)
    public static final class LLVMSqrtNodeGen extends LLVMCMathsIntrinsics.LLVMSqrt implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child;
        @CompilerDirectives.CompilationFinal private int state0;

        private LLVMSqrtNodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state0;
            // The float-only fast path is taken when the float bit is set and neither the double
            // nor the 80-bit bit is; any mix of types goes to executeGenericObject.
            if ((state & 0b1100) == 0b0000 && (state & 0b1110) != 0 /* only doIntrinsic(float) active */) {
                return executeGenericFloat(state, frameValue);
            } else if ((state & 0b1010) == 0b0000 && (state & 0b1110) != 0 /* only doIntrinsic(double) active */) {
                return executeGenericDouble(state, frameValue);
            } else {
                return executeGenericObject(state, frameValue);
            }
        }

        private Object executeGenericFloat(int state, VirtualFrame frameValue) {
            float child1Value_;
            try {
                child1Value_ = this.child.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-float result from the child specializes on that value, which adds a second
                // bit, so later calls leave this float path.
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child1Value_);
            } else {
                assert (state & 0b10) != 0 /* is-active doIntrinsic(float) */;
                return doIntrinsic(child1Value_);
            }
        }

        private Object executeGenericDouble(int state, VirtualFrame frameValue) {
            double child1Value_;
            try {
                child1Value_ = this.child.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child1Value_);
            } else {
                assert (state & 0b100) != 0 /* is-active doIntrinsic(double) */;
                return doIntrinsic(child1Value_);
            }
        }

        private Object executeGenericObject(int state, VirtualFrame frameValue) {
            // With several type bits set, or with the AOT bit set, the child is evaluated
            // generically as a boxed Object, and the active specializations are then matched
            // against its runtime class.
            Object child1Value = this.child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child1Value);
            } else if ((state & 0b10) != 0 /* is-active doIntrinsic(float) */ && child1Value instanceof Float) {
                float child1Value_ = (float) child1Value;
                return doIntrinsic(child1Value_);
            } else if ((state & 0b100) != 0 /* is-active doIntrinsic(double) */ && child1Value instanceof Double) {
                double child1Value_ = (double) child1Value;
                return doIntrinsic(child1Value_);
            } else if ((state & 0b1000) != 0 /* is-active doIntrinsic(LLVM80BitFloat) */ && child1Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                return doIntrinsic(child1Value_);
            } else {
                // No active specialization matches, so compiled code that assumed the current bits
                // is invalidated before a new bit is added.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child1Value);
            }
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state0;
            double child1Value_;
            try {
                child1Value_ = this.child.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child1Value_));
            }
            // The double path is direct only once the double bit is set; otherwise it falls
            // through to specialization below.
            if ((state & 0b100) != 0 /* is-active doIntrinsic(double) */) {
                return doIntrinsic(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(child1Value_));
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state0;
            float child1Value_;
            try {
                child1Value_ = this.child.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child1Value_));
            }
            if ((state & 0b10) != 0 /* is-active doIntrinsic(float) */) {
                return doIntrinsic(child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(child1Value_));
        }

        /**
         * Bits are added here in the fixed order Float, Double, LLVM80BitFloat, after any AOT
         * state has been cleared, and state is re-read after the reset.
         */
        private Object executeAndSpecialize(Object child1Value) {
            if ((state0 & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
            }
            int state = state0;
            if (child1Value instanceof Float) {
                float child1Value_ = (float) child1Value;
                this.state0 = state = state | 0b10 /* add-active doIntrinsic(float) */;
                return doIntrinsic(child1Value_);
            }
            if (child1Value instanceof Double) {
                double child1Value_ = (double) child1Value;
                this.state0 = state = state | 0b100 /* add-active doIntrinsic(double) */;
                return doIntrinsic(child1Value_);
            }
            if (child1Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                this.state0 = state = state | 0b1000 /* add-active doIntrinsic(LLVM80BitFloat) */;
                return doIntrinsic(child1Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child1Value);
        }

        /**
         * A zero result from the bit trick means a single type bit is set. For example, state
         * 0b1000 gives MONOMORPHIC, and 0b1010 gives POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state = state0;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & 0b1110 & ((state & 0b1110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * The AST lock must be held when the node is adoptable. The AOT bit makes a repeat call do
         * nothing.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state0;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            this.state0 = state = state | 0b1111 /* add-active AOT-prepared, doIntrinsic(float), doIntrinsic(double), doIntrinsic(LLVM80BitFloat) */;
        }

        /**
         * This zeroes all bits, so only the type seen on the next interpreted run stays active.
         */
        private void resetAOT_() {
            int state = state0;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state0 = 0;
        }

        public static LLVMCMathsIntrinsics.LLVMSqrt create(LLVMExpressionNode child) {
            return new LLVMSqrtNodeGen(child);
        }
    }

    /**
     * The vector sqrt node uses a smaller bit set: 0b1 AOT-prepared, 0b10 LLVMDoubleVector and
     * 0b100 LLVMFloatVector. Results are returned as LLVMVector objects rather than primitives.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMSqrtVectorNode.class)
    public static final class LLVMSqrtVectorNodeGen extends LLVMCMathsIntrinsics.LLVMSqrtVectorNode implements GenerateAOT.Provider {

        /**
         * This value is set once at construction and never changes, and it is exposed to the base
         * class only through getVectorLength.
         */
        private final int vectorLength;
        @Child private LLVMExpressionNode child;
        @CompilerDirectives.CompilationFinal private int state0;

        private LLVMSqrtVectorNodeGen(LLVMExpressionNode child, int vectorLength) {
            this.vectorLength = vectorLength;
            this.child = child;
        }

        @Override
        protected int getVectorLength() {
            return this.vectorLength;
        }

        /**
         * This node has no typed fast paths. Every call evaluates the child as an Object and
         * checks the double-vector bit before the float-vector bit.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state0;
            Object child1Value = this.child.executeGeneric(frameValue);
            // The first interpreted run after AOT preparation re-specializes from the actual
            // vector type and drops the prepared bits.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child1Value);
            } else if ((state & 0b10) != 0 /* is-active doVector(LLVMDoubleVector) */ && child1Value instanceof LLVMDoubleVector) {
                LLVMDoubleVector child1Value_ = (LLVMDoubleVector) child1Value;
                return doVector(child1Value_);
            } else if ((state & 0b100) != 0 /* is-active doVector(LLVMFloatVector) */ && child1Value instanceof LLVMFloatVector) {
                LLVMFloatVector child1Value_ = (LLVMFloatVector) child1Value;
                return doVector(child1Value_);
            } else {
                // A vector type without an active bit, or any non-vector value, invalidates
                // compiled code and moves to specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child1Value);
            }
        }

        /**
         * LLVMDoubleVector is tested before LLVMFloatVector. Any other value, null included,
         * throws UnsupportedSpecializationException that points at the child.
         */
        private LLVMVector executeAndSpecialize(Object child1Value) {
            if ((state0 & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
            }
            int state = state0;
            if (child1Value instanceof LLVMDoubleVector) {
                LLVMDoubleVector child1Value_ = (LLVMDoubleVector) child1Value;
                this.state0 = state = state | 0b10 /* add-active doVector(LLVMDoubleVector) */;
                return doVector(child1Value_);
            }
            if (child1Value instanceof LLVMFloatVector) {
                LLVMFloatVector child1Value_ = (LLVMFloatVector) child1Value;
                this.state0 = state = state | 0b100 /* add-active doVector(LLVMFloatVector) */;
                return doVector(child1Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, child1Value);
        }

        /**
         * The mask 0b110 covers just the two vector bits, so a node with both double and float
         * vectors active reports POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state = state0;
            if ((state & 0b110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & 0b110 & ((state & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state0;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            // This sets the AOT bit together with both vector bits, giving 0b111, so ahead-of-time
            // compilation covers both element types.
            this.state0 = state = state | 0b111 /* add-active AOT-prepared, doVector(LLVMDoubleVector), doVector(LLVMFloatVector) */;
        }

        /**
         * This clears both vector bits as well as the AOT bit, so specialization starts over from
         * zero.
         */
        private void resetAOT_() {
            int state = state0;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state0 = 0;
        }

        /**
         * vectorLength is passed through unchanged. This method is the only way to build the node,
         * because the constructor is private.
         */
        public static LLVMCMathsIntrinsics.LLVMSqrtVectorNode create(LLVMExpressionNode child, int vectorLength) {
            return new LLVMSqrtVectorNodeGen(child, vectorLength);
        }
    }
}
