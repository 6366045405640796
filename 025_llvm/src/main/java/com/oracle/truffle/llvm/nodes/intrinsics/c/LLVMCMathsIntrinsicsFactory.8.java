/*
 * Wraps one child expression in each of four nodes and passes the child's value to an inherited
 * doIntrinsic overload chosen by its runtime type: double, float or LLVM80BitFloat. Each node
 * keeps an int bit set in state_ recording the types it has met. Only executeAndSpecialize writes
 * that field, and it only adds bits. The bits choose the path executeGeneric takes. A node that
 * has met only doubles, or only floats, asks its child for that primitive directly. Any other mix
 * reads the child as an Object and tests each set bit in turn. A value whose type has no bit yet
 * sends the node out of compiled code, sets the bit and calls doIntrinsic. The four classes differ
 * only in the parent they extend and the type their create method returns.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.c;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;

/**
 * Holds no state; it only nests the four node classes, each built through its static create
 * method.
 */
@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /**
     * Node under the LLVMCosh parent. Each doIntrinsic call here resolves to one of that parent's
     * overloads, and the child supplies the single operand.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMCosh.class)
    public static final class LLVMCoshNodeGen extends LLVMCMathsIntrinsics.LLVMCosh {

        /**
         * Operand expression. Each execute path reads it exactly once per call, through either a
         * typed or the generic accessor.
         */
        @Node.Child private LLVMExpressionNode child0_;

        // Bit set of active specializations: 1 = double, 2 = float, 4 = 80-bit float.
        private @CompilerDirectives.CompilationFinal int state_;

        private LLVMCoshNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * Picks one of three paths from one read of state_. With state 1 only the double bit is
         * set, so 1 & 0b110 is 0 and the double path runs. With state 2 the first test gives 2,
         * but 2 & 0b101 is 0, so the float path runs. States 0, 3, 4 and every other mix fall to
         * the generic path. The state != 0 checks keep an untouched node out of the typed paths,
         * whose asserts need a bit set.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state_;
            if ((state & 0b110) == 0 && state != 0) {
                return executeGeneric_double0(frameValue, state);
            } else if ((state & 0b101) == 0 && state != 0) {
                return executeGeneric_float1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Fast path for a node that has seen only doubles. It asks the child for a primitive
         * double, so the value is never boxed.
         */
        private Object executeGeneric_double0(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // A child that yields anything but a double throws UnexpectedResultException
                // carrying the real value. Specializing on that value adds a second bit; a float,
                // for example, turns state 1 into 3, so later calls take the generic path.
                return executeAndSpecialize(ex.getResult());
            }
            // Holds because executeGeneric routes here only when state is exactly 1.
            assert (state & 0b1) != 0;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_float1(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0;
            return doIntrinsic(child0Value_);
        }

        /**
         * Reads the child as an Object and tries double, float, then 80-bit float, each only if
         * its bit is already set. The three types are disjoint, so at most one test matches.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value = this.child0_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                return doIntrinsic(child0Value_);
            } else if ((state & 0b10) != 0 && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                return doIntrinsic(child0Value_);
            } else if ((state & 0b100) != 0 && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                return doIntrinsic(child0Value_);
            }
            // Reached when the value's type has no bit yet, including the very first call with
            // state 0. Invalidating before state_ changes discards compiled code that was built on
            // the old bit set.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value);
        }

        /**
         * Typed entry for callers that need a double. It computes directly only when the double
         * bit is set. On every other route the doIntrinsic result for the operand's actual type
         * goes through LLVMTypesGen.expectDouble.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b1) != 0) {
                return doIntrinsic(child0Value_);
            } else {
                // A double arrived while the double bit is clear, as in state 2 after only floats.
                // Specializing sets bit 1, giving state 3.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b10) != 0) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
        }

        /**
         * Adds the bit for the operand's runtime type, writes state_ back and computes with the
         * matching doIntrinsic. OR-ing a bit already set changes nothing (1 | 1 is 1), so repeated
         * types are harmless and no bit is ever cleared.
         */
        private Object executeAndSpecialize(Object child0Value_) {
            int state = this.state_;
            if (child0Value_ instanceof Double) {
                double child0Value_1 = (double) child0Value_;
                this.state_ = state = state | 0b1;
                return doIntrinsic(child0Value_1);
            } else if (child0Value_ instanceof Float) {
                float child0Value_1 = (float) child0Value_;
                this.state_ = state = state | 0b10;
                return doIntrinsic(child0Value_1);
            } else if (child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_1 = (LLVM80BitFloat) child0Value_;
                this.state_ = state = state | 0b100;
                return doIntrinsic(child0Value_1);
            } else {
                // Null, or any type other than Double, Float or LLVM80BitFloat, fails every
                // instanceof test and lands here with state_ unchanged. The exception names this
                // node, its child and the rejected value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value_);
            }
        }

        /**
         * Derives cost from how many bits are set. state & (state - 1) clears the lowest set bit,
         * so it is 0 exactly when one bit is set. For example, 4 & 3 is 0, which is monomorphic,
         * while 6 & 5 is 4, which is polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Only way to build the node, since the constructor is private; callers see it typed as
         * the LLVMCosh parent.
         */
        public static LLVMCMathsIntrinsics.LLVMCosh create(LLVMExpressionNode child0) {
            return new LLVMCoshNodeGen(child0);
        }
    }

    /**
     * Same three-type dispatch under the LLVMACos parent, so every doIntrinsic call binds to that
     * parent's overloads.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMACos.class)
    public static final class LLVMACosNodeGen extends LLVMCMathsIntrinsics.LLVMACos {

        @Node.Child private LLVMExpressionNode child0_;

        // Bit set of active specializations: 1 = double, 2 = float, 4 = 80-bit float.
        private @CompilerDirectives.CompilationFinal int state_;

        private LLVMACosNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state_;
            // A node that has seen only 80-bit floats has state 4. It fails both tests, since 4 &
            // 0b110 and 4 & 0b101 are both 4, and so it always takes the generic path; no typed
            // path exists for that type.
            if ((state & 0b110) == 0 && state != 0) {
                return executeGeneric_double0(frameValue, state);
            } else if ((state & 0b101) == 0 && state != 0) {
                return executeGeneric_float1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Used only while state is exactly 1. A non-double from the child goes to specialization,
         * which returns this call's result and widens state_.
         */
        private Object executeGeneric_double0(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1) != 0;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_float1(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0;
            return doIntrinsic(child0Value_);
        }

        /**
         * The bit checks ensure a value of an unrecorded type is never computed here without its
         * bit being set first.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value = this.child0_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                return doIntrinsic(child0Value_);
            } else if ((state & 0b10) != 0 && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                return doIntrinsic(child0Value_);
            } else if ((state & 0b100) != 0 && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                return doIntrinsic(child0Value_);
            }
            // Leaves compiled code before state_ is written, so code built on the narrower bit set
            // cannot keep running after the field grows.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value);
        }

        /**
         * When the child cannot deliver a double, its actual value is specialized on. The result
         * then goes through LLVMTypesGen.expectDouble for this typed return.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b1) != 0) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b10) != 0) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
        }

        /**
         * The one place state_ grows. Double is tested before Float, and Float before
         * LLVM80BitFloat, each setting its own bit. Starting from 0, a float and then a double
         * give 2 and then 3.
         */
        private Object executeAndSpecialize(Object child0Value_) {
            int state = this.state_;
            if (child0Value_ instanceof Double) {
                double child0Value_1 = (double) child0Value_;
                this.state_ = state = state | 0b1;
                return doIntrinsic(child0Value_1);
            } else if (child0Value_ instanceof Float) {
                float child0Value_1 = (float) child0Value_;
                this.state_ = state = state | 0b10;
                return doIntrinsic(child0Value_1);
            } else if (child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_1 = (LLVM80BitFloat) child0Value_;
                this.state_ = state = state | 0b100;
                return doIntrinsic(child0Value_1);
            } else {
                // Because state_ is left as it was, the same unsupported input throws again on
                // every call.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value_);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // With all three types seen, state is 7, and 7 & 6 is 6, so the node reports
                // polymorphic. A single bit such as 2 gives 2 & 1 = 0, which is monomorphic.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for this node; the result is typed as the LLVMACos parent.
         */
        public static LLVMCMathsIntrinsics.LLVMACos create(LLVMExpressionNode child0) {
            return new LLVMACosNodeGen(child0);
        }
    }

    /**
     * Node under the LLVMTan parent with the same bit layout and the same routing between its
     * typed and generic paths.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMTan.class)
    public static final class LLVMTanNodeGen extends LLVMCMathsIntrinsics.LLVMTan {

        @Node.Child private LLVMExpressionNode child0_;

        // Bit set of active specializations: 1 = double, 2 = float, 4 = 80-bit float.
        private @CompilerDirectives.CompilationFinal int state_;

        private LLVMTanNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state_;
            // state_ is copied to a local once, so both tests and the chosen path work from the
            // same value.
            if ((state & 0b110) == 0 && state != 0) {
                return executeGeneric_double0(frameValue, state);
            } else if ((state & 0b101) == 0 && state != 0) {
                return executeGeneric_float1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        private Object executeGeneric_double0(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1) != 0;
            return doIntrinsic(child0Value_);
        }

        /**
         * Float fast path, taken only when state is exactly 2; the child is asked for a primitive
         * float.
         */
        private Object executeGeneric_float1(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0;
            return doIntrinsic(child0Value_);
        }

        /**
         * The boxed child value is matched against the bits already set. Anything unmatched, such
         * as a float while only bit 1 is set, goes on to specialization.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value = this.child0_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                return doIntrinsic(child0Value_);
            } else if ((state & 0b10) != 0 && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                return doIntrinsic(child0Value_);
            } else if ((state & 0b100) != 0 && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                return doIntrinsic(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b1) != 0) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
        }

        /**
         * Typed float entry that mirrors executeDouble. With the float bit set it computes
         * directly; otherwise it specializes and the result goes through LLVMTypesGen.expectFloat.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            // A float arriving while only the double bit is set, state 1, is specialized on, which
            // makes state 3 and the node polymorphic.
            if ((state & 0b10) != 0) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
        }

        /**
         * Each branch both records the type and computes, so the call that first meets a type
         * still returns its result.
         */
        private Object executeAndSpecialize(Object child0Value_) {
            int state = this.state_;
            if (child0Value_ instanceof Double) {
                double child0Value_1 = (double) child0Value_;
                this.state_ = state = state | 0b1;
                return doIntrinsic(child0Value_1);
            } else if (child0Value_ instanceof Float) {
                float child0Value_1 = (float) child0Value_;
                this.state_ = state = state | 0b10;
                return doIntrinsic(child0Value_1);
            } else if (child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_1 = (LLVM80BitFloat) child0Value_;
                this.state_ = state = state | 0b100;
                return doIntrinsic(child0Value_1);
            } else {
                // Rejects the operand without touching state_, so the cost and the paths stay as
                // they were.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value_);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Any state with two or more bits, such as 3, 5 or 6, leaves a nonzero remainder
                // here and is reported as polymorphic.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for this node, returned as its LLVMTan parent.
         */
        public static LLVMCMathsIntrinsics.LLVMTan create(LLVMExpressionNode child0) {
            return new LLVMTanNodeGen(child0);
        }
    }

    /**
     * Node under the LLVMTanh parent; its dispatch, state bits and cost rules match the other
     * three nodes.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMTanh.class)
    public static final class LLVMTanhNodeGen extends LLVMCMathsIntrinsics.LLVMTanh {

        @Node.Child private LLVMExpressionNode child0_;

        // Bit set of active specializations: 1 = double, 2 = float, 4 = 80-bit float.
        private @CompilerDirectives.CompilationFinal int state_;

        private LLVMTanhNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state_;
            // Only states 1 and 2 reach a typed path. For example, state 5 gives 5 & 0b110 = 4 and
            // 5 & 0b101 = 5, so it goes generic.
            if ((state & 0b110) == 0 && state != 0) {
                return executeGeneric_double0(frameValue, state);
            } else if ((state & 0b101) == 0 && state != 0) {
                return executeGeneric_float1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Double fast path, valid only while state is exactly 1; anything else from the child
         * sends the node to specialization.
         */
        private Object executeGeneric_double0(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1) != 0;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_float1(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0;
            return doIntrinsic(child0Value_);
        }

        /**
         * Tries each recorded type in a fixed order. If none matches, the value is handed to
         * specialization after invalidation.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value = this.child0_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                return doIntrinsic(child0Value_);
            } else if ((state & 0b10) != 0 && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                return doIntrinsic(child0Value_);
            } else if ((state & 0b100) != 0 && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                return doIntrinsic(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value);
        }

        /**
         * If the double bit is missing, a double from the child still gets computed, but only
         * after the node records bit 1 through specialization.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b1) != 0) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
        }

        /**
         * Float counterpart of executeDouble. A non-float from the child is specialized on, and
         * its result goes through LLVMTypesGen.expectFloat.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b10) != 0) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
        }

        /**
         * Records the operand's type as one bit and returns the matching doIntrinsic result; it is
         * the only writer of state_.
         */
        private Object executeAndSpecialize(Object child0Value_) {
            int state = this.state_;
            if (child0Value_ instanceof Double) {
                double child0Value_1 = (double) child0Value_;
                // The local and the field are updated together. For example, state 2 becomes 2 | 1
                // = 3, which makes later executeGeneric calls take the generic path.
                this.state_ = state = state | 0b1;
                return doIntrinsic(child0Value_1);
            } else if (child0Value_ instanceof Float) {
                float child0Value_1 = (float) child0Value_;
                this.state_ = state = state | 0b10;
                return doIntrinsic(child0Value_1);
            } else if (child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_1 = (LLVM80BitFloat) child0Value_;
                this.state_ = state = state | 0b100;
                return doIntrinsic(child0Value_1);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value_);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // One set bit, such as 1, 2 or 4, means monomorphic; more than one means
                // polymorphic, and state 0 was already reported as uninitialized above.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for this node; callers receive it typed as the LLVMTanh parent.
         */
        public static LLVMCMathsIntrinsics.LLVMTanh create(LLVMExpressionNode child0) {
            return new LLVMTanhNodeGen(child0);
        }
    }
}
