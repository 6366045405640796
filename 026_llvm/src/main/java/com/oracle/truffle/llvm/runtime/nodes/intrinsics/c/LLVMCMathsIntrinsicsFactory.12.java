/*
 * Three node classes each evaluate one child expression and pass its value to the inherited
 * doIntrinsic overload that matches its runtime type: double, float or LLVM80BitFloat. The three
 * classes share the same logic and differ only in the parent class they extend and the type their
 * create method returns. Each node keeps a bit set in state_0_: bit 0 marks AOT preparation, and
 * bits 1 to 3 record which of the double, float and 80-bit float cases have been seen. The execute
 * methods read this state to pick a fast path, and call executeAndSpecialize when a value arrives
 * whose case is not yet recorded; that method adds the bit and computes the result. prepareForAOT
 * sets every bit in advance, and the first interpreted execution clears them again.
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
import java.util.concurrent.locks.ReentrantLock;

/**
 * Generated node classes for the tan, tanh and atan intrinsics, with their execution,
 * specialization and AOT preparation code.
 */
@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /**
     * Node for LLVMTan whose single child supplies the operand; its state only gains type bits
     * over time, except when resetAOT_ clears the AOT-prepared state once.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMTan.class)
    public static final class LLVMTanNodeGen extends LLVMCMathsIntrinsics.LLVMTan implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child0_;

        /**
         * Bit layout: 0b1 aot-prepared, 0b10 double, 0b100 float, 0b1000 LLVM80BitFloat. Compiled
         * code treats a CompilationFinal field as a constant, so a change to it must come with
         * deoptimization, which is why the generic fallback calls
         * transferToInterpreterAndInvalidate before it specializes.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMTanNodeGen(LLVMExpressionNode child) {
            this.child0_ = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so that the dispatch below and the chosen path work from the
            // same snapshot.
            int state = state_0_;
            // Takes the double path when bit 1 is the only type bit set, e.g. state 0b0010 or
            // 0b0011: masking with 0b1100 gives 0 and masking with 0b1110 does not. State 0 fails
            // the second test, so an uninitialized node goes to the generic path.
            if ((state & 0b1100) == 0 /* only-active double(double) */ && (state & 0b1110) != 0 /* is-active double(double) || float(float) || LLVM80BitFloat(LLVM80BitFloat) */) {
                return executeGeneric_double0(state, frameValue);
            }
            // Same test for float: 0b0100 & 0b1010 is 0, so a node that has seen only floats takes
            // this path. An AOT-prepared 0b1111 fails both tests and falls through.
            if ((state & 0b1010) == 0 /* only-active float(float) */ && (state & 0b1110) != 0 /* is-active double(double) || float(float) || LLVM80BitFloat(LLVM80BitFloat) */) {
                return executeGeneric_float1(state, frameValue);
            }
            // Covers uninitialized, polymorphic and 80-bit-only nodes, where the operand must be
            // fetched as an Object and checked by type.
            return executeGeneric_generic2(state, frameValue);
        }

        private Object executeGeneric_double0(int state, VirtualFrame frameValue) {
            double value_;
            try {
                // Asking for a primitive double avoids boxing. If the child produced something
                // else, it throws with the actual value, which is then specialized by its runtime
                // type.
                value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Uncommon path */
                return executeAndSpecialize(ex.getResult());
            }
            // After prepareForAOT all bits are set, so the first interpreted run goes through
            // executeAndSpecialize, which clears the prepared state and records only the real
            // type. In compiled code inInterpreter() is false, so this test folds away and the
            // prepared state is kept.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(value_);
            } else {
                // Holds because executeGeneric chooses this path only when bit 1 is the sole type
                // bit.
                assert (state & 0b10) != 0 /* is-active double(double) */;
                return doIntrinsic(value_);
            }
        }

        private Object executeGeneric_float1(int state, VirtualFrame frameValue) {
            float value_;
            try {
                value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Uncommon path */
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(value_);
            } else {
                // Holds because executeGeneric chooses this path only when bit 2 is set and bits 1
                // and 3 are clear.
                assert (state & 0b100) != 0 /* is-active float(float) */;
                return doIntrinsic(value_);
            }
        }

        private Object executeGeneric_generic2(int state, VirtualFrame frameValue) {
            // Implicit child execute
            Object value = child0_.executeGeneric(frameValue);
            // Same first-run AOT reset as on the typed paths; the value is already boxed here, so
            // it is passed on unchanged.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(value);
            }
            // Each check needs both the recorded bit and a matching runtime type, so a Float
            // reaching a node that has only recorded double skips every branch and lands at the
            // fallback.
            if ((state & 0b10) != 0 /* is-active double(double) */ && (value instanceof Double)) {
                double value_ = (double)value;
                return doIntrinsic(value_);
            }
            if ((state & 0b100) != 0 /* is-active float(float) */ && (value instanceof Float)) {
                float value_ = (float)value;
                return doIntrinsic(value_);
            }
            if ((state & 0b1000) != 0 /* is-active LLVM80BitFloat(LLVM80BitFloat) */ && (value instanceof LLVM80BitFloat)) {
                LLVM80BitFloat value_ = (LLVM80BitFloat)value;
                return doIntrinsic(value_);
            }
            // Reaching here means the value's type is not recorded. Compiled code is invalidated
            // before state_0_ changes, because that code relied on the old value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_0_;
            double value_;
            try {
                value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Uncommon path */
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                // expectDouble turns the Object result back into a double for this typed entry; a
                // result that is not a double leaves through the declared
                // UnexpectedResultException.
                return LLVMTypesGen.expectDouble(executeAndSpecialize(value_));
            } else {
                if ((state & 0b10) != 0 /* is-active double(double) */) {
                    return doIntrinsic(value_);
                } else {
                    // The child gave a double but the double case is not recorded, e.g. state
                    // 0b0100 after only float operands. The node deoptimizes, then
                    // executeAndSpecialize sets bit 1, leaving 0b0110.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return LLVMTypesGen.expectDouble(executeAndSpecialize(value_));
                }
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_0_;
            float value_;
            try {
                value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Uncommon path */
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(value_));
            } else {
                if ((state & 0b100) != 0 /* is-active float(float) */) {
                    return doIntrinsic(value_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return LLVMTypesGen.expectFloat(executeAndSpecialize(value_));
                }
            }
        }

        /**
         * Chooses a case by the boxed type of value in the fixed order Double, Float,
         * LLVM80BitFloat, ORs that bit into the state, then computes the result. Bits are only
         * added, so a node that has seen both floats and doubles keeps both cases.
         */
        private Object executeAndSpecialize(Object value) {
            // Clears the AOT state first so the OR below starts from the types actually observed,
            // not from the all-on prepared state: 0b1111 becomes 0, and a double operand then
            // leaves 0b0010.
            if ((state_0_ & 0b1) != 0 /* is-active aot-prepared */) {
                resetAOT_();
            }
            // Re-read after the possible reset, since resetAOT_ writes the field.
            int state = state_0_;
            if (value instanceof Double) {
                double value_ = (double) value;
                this.state_0_ = state = state | 0b10 /* add-active double(double) */;
                return doIntrinsic(value_);
            } else if (value instanceof Float) {
                float value_ = (float) value;
                this.state_0_ = state = state | 0b100 /* add-active float(float) */;
                return doIntrinsic(value_);
            } else if (value instanceof LLVM80BitFloat) {
                LLVM80BitFloat value_ = (LLVM80BitFloat) value;
                this.state_0_ = state = state | 0b1000 /* add-active LLVM80BitFloat(LLVM80BitFloat) */;
                return doIntrinsic(value_);
            } else {
                // Reached for any value outside the three types, including null because instanceof
                // is false for it; state_0_ is left unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, value);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_0_;
            if ((state & 0b1110) == 0 /* is-not double(double) && is-not float(float) && is-not LLVM80BitFloat(LLVM80BitFloat) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0 /* is-single-active double(double) || float(float) || LLVM80BitFloat(LLVM80BitFloat) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Precondition: once the node is adoptable, the caller must already hold the tree
            // lock, which is expected to be a ReentrantLock.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_0_;
            if ((state & 0b1) != 0 /* is-active aot-prepared */) {
                return;
            }
            // 0b1111 is the AOT bit plus all three type bits.
            this.state_0_ = state = state | 0b1111 /* add-active aot-prepared, double(double), float(float), LLVM80BitFloat(LLVM80BitFloat) */;
        }

        /**
         * Returns the node to the uninitialized state 0 only while the AOT bit is set; otherwise
         * the recorded types are left alone.
         */
        private void resetAOT_() {
            int state = state_0_;
            if ((state & 0b1) == 0 /* is-not aot-prepared */) {
                return;
            }
            this.state_0_ = state = 0;
        }

        /**
         * The constructor is private, so this is the only way to build the node.
         */
        public static LLVMCMathsIntrinsics.LLVMTan create(LLVMExpressionNode child) {
            return new LLVMTanNodeGen(child);
        }

    }

    /**
     * Node for LLVMTanh with the same state machine as LLVMTanNodeGen, delegating to the
     * doIntrinsic overloads inherited from LLVMTanh.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMTanh.class)
    public static final class LLVMTanhNodeGen extends LLVMCMathsIntrinsics.LLVMTanh implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child0_;

        /**
         * Same layout: bit 0 AOT, bits 1 to 3 double, float and LLVM80BitFloat.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMTanhNodeGen(LLVMExpressionNode child) {
            this.child0_ = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_0_;
            // For example, a node that has seen only doubles (0b0010) takes the unboxed double
            // path; after a float also arrives (0b0110), 0b0110 & 0b1100 is nonzero, so the
            // generic path is used.
            if ((state & 0b1100) == 0 /* only-active double(double) */ && (state & 0b1110) != 0 /* is-active double(double) || float(float) || LLVM80BitFloat(LLVM80BitFloat) */) {
                return executeGeneric_double0(state, frameValue);
            }
            if ((state & 0b1010) == 0 /* only-active float(float) */ && (state & 0b1110) != 0 /* is-active double(double) || float(float) || LLVM80BitFloat(LLVM80BitFloat) */) {
                return executeGeneric_float1(state, frameValue);
            }
            // 80-bit floats always go through this path, because no unboxed path exists for them.
            return executeGeneric_generic2(state, frameValue);
        }

        private Object executeGeneric_double0(int state, VirtualFrame frameValue) {
            double value_;
            try {
                value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Uncommon path */
                return executeAndSpecialize(ex.getResult());
            }
            // Only the interpreter reverts the AOT state, so compiled code built from the prepared
            // state still covers all three types.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(value_);
            } else {
                assert (state & 0b10) != 0 /* is-active double(double) */;
                return doIntrinsic(value_);
            }
        }

        private Object executeGeneric_float1(int state, VirtualFrame frameValue) {
            float value_;
            try {
                value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Uncommon path */
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(value_);
            } else {
                assert (state & 0b100) != 0 /* is-active float(float) */;
                return doIntrinsic(value_);
            }
        }

        private Object executeGeneric_generic2(int state, VirtualFrame frameValue) {
            // Implicit child execute
            Object value = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(value);
            }
            // With state 0b1000, a Double skips all three checks and triggers deoptimization plus
            // respecialization to 0b1010.
            if ((state & 0b10) != 0 /* is-active double(double) */ && (value instanceof Double)) {
                double value_ = (double)value;
                return doIntrinsic(value_);
            }
            if ((state & 0b100) != 0 /* is-active float(float) */ && (value instanceof Float)) {
                float value_ = (float)value;
                return doIntrinsic(value_);
            }
            if ((state & 0b1000) != 0 /* is-active LLVM80BitFloat(LLVM80BitFloat) */ && (value instanceof LLVM80BitFloat)) {
                LLVM80BitFloat value_ = (LLVM80BitFloat)value;
                return doIntrinsic(value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_0_;
            double value_;
            try {
                value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Uncommon path */
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(value_));
            } else {
                if ((state & 0b10) != 0 /* is-active double(double) */) {
                    return doIntrinsic(value_);
                } else {
                    // Invalidation comes before the state write in executeAndSpecialize, so no
                    // compiled code keeps running on the stale constant.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return LLVMTypesGen.expectDouble(executeAndSpecialize(value_));
                }
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_0_;
            float value_;
            try {
                value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Uncommon path */
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                // The AOT check routes the first interpreted run through respecialization even
                // though bit 2 is already set by prepareForAOT.
                return LLVMTypesGen.expectFloat(executeAndSpecialize(value_));
            } else {
                if ((state & 0b100) != 0 /* is-active float(float) */) {
                    return doIntrinsic(value_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return LLVMTypesGen.expectFloat(executeAndSpecialize(value_));
                }
            }
        }

        /**
         * Same respecialization as in LLVMTanNodeGen: bits are only ever added, except for the
         * one-time AOT reset.
         */
        private Object executeAndSpecialize(Object value) {
            if ((state_0_ & 0b1) != 0 /* is-active aot-prepared */) {
                resetAOT_();
            }
            int state = state_0_;
            if (value instanceof Double) {
                double value_ = (double) value;
                this.state_0_ = state = state | 0b10 /* add-active double(double) */;
                return doIntrinsic(value_);
            } else if (value instanceof Float) {
                float value_ = (float) value;
                this.state_0_ = state = state | 0b100 /* add-active float(float) */;
                return doIntrinsic(value_);
            } else if (value instanceof LLVM80BitFloat) {
                LLVM80BitFloat value_ = (LLVM80BitFloat) value;
                this.state_0_ = state = state | 0b1000 /* add-active LLVM80BitFloat(LLVM80BitFloat) */;
                return doIntrinsic(value_);
            } else {
                // An unsupported operand leaves state_0_ untouched, so a later valid operand still
                // specializes normally.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, value);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_0_;
            if ((state & 0b1110) == 0 /* is-not double(double) && is-not float(float) && is-not LLVM80BitFloat(LLVM80BitFloat) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0 /* is-single-active double(double) || float(float) || LLVM80BitFloat(LLVM80BitFloat) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_0_;
            if ((state & 0b1) != 0 /* is-active aot-prepared */) {
                return;
            }
            // Idempotent because of the early return above; the AOT bit is what later triggers
            // resetAOT_.
            this.state_0_ = state = state | 0b1111 /* add-active aot-prepared, double(double), float(float), LLVM80BitFloat(LLVM80BitFloat) */;
        }

        private void resetAOT_() {
            int state = state_0_;
            if ((state & 0b1) == 0 /* is-not aot-prepared */) {
                return;
            }
            // Dropping to 0 also clears the type bits that prepareForAOT added without observing
            // them.
            this.state_0_ = state = 0;
        }

        /**
         * Sole construction path; the returned static type is the parent class.
         */
        public static LLVMCMathsIntrinsics.LLVMTanh create(LLVMExpressionNode child) {
            return new LLVMTanhNodeGen(child);
        }

    }

    /**
     * Node for LLVMATan with the same state machine as the two classes above, delegating to
     * LLVMATan's doIntrinsic overloads.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMATan.class)
    public static final class LLVMATanNodeGen extends LLVMCMathsIntrinsics.LLVMATan implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child0_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMATanNodeGen(LLVMExpressionNode child) {
            this.child0_ = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_0_;
            // An uninitialized node (state 0) fails the second test on both lines and reaches the
            // generic path, whose fallback records the first observed type.
            if ((state & 0b1100) == 0 /* only-active double(double) */ && (state & 0b1110) != 0 /* is-active double(double) || float(float) || LLVM80BitFloat(LLVM80BitFloat) */) {
                return executeGeneric_double0(state, frameValue);
            }
            if ((state & 0b1010) == 0 /* only-active float(float) */ && (state & 0b1110) != 0 /* is-active double(double) || float(float) || LLVM80BitFloat(LLVM80BitFloat) */) {
                return executeGeneric_float1(state, frameValue);
            }
            return executeGeneric_generic2(state, frameValue);
        }

        private Object executeGeneric_double0(int state, VirtualFrame frameValue) {
            double value_;
            try {
                // A child that cannot produce a double hands its value back through the exception,
                // and the node then specializes on that value instead.
                value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Uncommon path */
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(value_);
            } else {
                assert (state & 0b10) != 0 /* is-active double(double) */;
                return doIntrinsic(value_);
            }
        }

        private Object executeGeneric_float1(int state, VirtualFrame frameValue) {
            float value_;
            try {
                value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Uncommon path */
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(value_);
            } else {
                assert (state & 0b100) != 0 /* is-active float(float) */;
                return doIntrinsic(value_);
            }
        }

        private Object executeGeneric_generic2(int state, VirtualFrame frameValue) {
            // Implicit child execute
            Object value = child0_.executeGeneric(frameValue);
            // On the first interpreted run after AOT preparation, the node respecializes before
            // the checks, so the prepared bits never decide an interpreted result.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(value);
            }
            if ((state & 0b10) != 0 /* is-active double(double) */ && (value instanceof Double)) {
                double value_ = (double)value;
                return doIntrinsic(value_);
            }
            if ((state & 0b100) != 0 /* is-active float(float) */ && (value instanceof Float)) {
                float value_ = (float)value;
                return doIntrinsic(value_);
            }
            if ((state & 0b1000) != 0 /* is-active LLVM80BitFloat(LLVM80BitFloat) */ && (value instanceof LLVM80BitFloat)) {
                LLVM80BitFloat value_ = (LLVM80BitFloat)value;
                return doIntrinsic(value_);
            }
            // Any value whose type is not recorded goes here, including types that
            // executeAndSpecialize will reject.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_0_;
            double value_;
            try {
                value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Uncommon path */
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            // While the AOT bit is set, even a double result is computed through respecialization,
            // which resets the state to 0 and then sets bit 1.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(value_));
            } else {
                if ((state & 0b10) != 0 /* is-active double(double) */) {
                    return doIntrinsic(value_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return LLVMTypesGen.expectDouble(executeAndSpecialize(value_));
                }
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_0_;
            float value_;
            try {
                value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                /* Uncommon path */
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(value_));
            } else {
                if ((state & 0b100) != 0 /* is-active float(float) */) {
                    return doIntrinsic(value_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return LLVMTypesGen.expectFloat(executeAndSpecialize(value_));
                }
            }
        }

        /**
         * Dispatch order matters only for picking the first matching instanceof; the three types
         * are disjoint, so at most one branch applies.
         */
        private Object executeAndSpecialize(Object value) {
            if ((state_0_ & 0b1) != 0 /* is-active aot-prepared */) {
                resetAOT_();
            }
            int state = state_0_;
            if (value instanceof Double) {
                double value_ = (double) value;
                this.state_0_ = state = state | 0b10 /* add-active double(double) */;
                return doIntrinsic(value_);
            } else if (value instanceof Float) {
                float value_ = (float) value;
                this.state_0_ = state = state | 0b100 /* add-active float(float) */;
                return doIntrinsic(value_);
            } else if (value instanceof LLVM80BitFloat) {
                LLVM80BitFloat value_ = (LLVM80BitFloat) value;
                this.state_0_ = state = state | 0b1000 /* add-active LLVM80BitFloat(LLVM80BitFloat) */;
                return doIntrinsic(value_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, value);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_0_;
            // Reports uninitialized until the first operand has been specialized.
            if ((state & 0b1110) == 0 /* is-not double(double) && is-not float(float) && is-not LLVM80BitFloat(LLVM80BitFloat) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0 /* is-single-active double(double) || float(float) || LLVM80BitFloat(LLVM80BitFloat) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock check is skipped for nodes that are not adoptable.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_0_;
            if ((state & 0b1) != 0 /* is-active aot-prepared */) {
                return;
            }
            this.state_0_ = state = state | 0b1111 /* add-active aot-prepared, double(double), float(float), LLVM80BitFloat(LLVM80BitFloat) */;
        }

        private void resetAOT_() {
            int state = state_0_;
            if ((state & 0b1) == 0 /* is-not aot-prepared */) {
                return;
            }
            // After the reset, getCost reports uninitialized until the specialization that follows
            // sets a type bit.
            this.state_0_ = state = 0;
        }

        /**
         * Builds a node around the given child expression.
         */
        public static LLVMCMathsIntrinsics.LLVMATan create(LLVMExpressionNode child) {
            return new LLVMATanNodeGen(child);
        }

    }
}
