/*
 * Provides specializing Truffle nodes for three LLVM math intrinsics: a two-operand maxnum over a
 * float pair or a double pair, and one-operand exp and expm1 over float, double or LLVM80BitFloat.
 * Each node records in stateBits which operand types it has seen. executeGeneric picks a
 * float-only, double-only or generic path from those bits, and the typed executeFloat and
 * executeDouble read the children with typed executes. Any value or state that no active
 * specialization covers goes to executeAndSpecialize, which sets the matching bit and computes the
 * result through the inherited doIntrinsic overload. Because stateBits starts at 0, the first
 * execution of any node always reaches executeAndSpecialize.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.c;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;

/**
 * Holds one nested node class per intrinsic and has no members of its own; callers obtain node
 * instances through each nested class's static create method.
 */
@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /**
     * Evaluates both children and applies doIntrinsic only to a float pair or a double pair; a
     * mixed pair such as a Float and a Double matches neither and raises
     * UnsupportedSpecializationException.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMMaxnum.class)
    public static final class LLVMMaxnumNodeGen extends LLVMCMathsIntrinsics.LLVMMaxnum {

        /**
         * Kept only so getSourceLocation can return it; it takes no part in computing results.
         */
        private final LLVMSourceLocation sourceLocation;
        @Child private LLVMExpressionNode child0Node;
        @Child private LLVMExpressionNode child1Node;
        // bit 0: float specialization active, bit 1: double specialization active
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * stateBits is left at 0, so getCost reports UNINITIALIZED until the first execution
         * specializes the node.
         */
        private LLVMMaxnumNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1,
                        LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0Node = child0;
            this.child1Node = child1;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        /**
         * Chooses a path from the bits: state 0b01 passes the first test and runs the float-only
         * path, and 0b10 runs the double-only path. Both 0b11 and the uninitialized 0 fall through
         * to the generic path, which handles them by boxed type checks.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            if ((state & 0b10) == 0 && state != 0) {
                return executeGeneric_float_float0(frameValue, state);
            } else if ((state & 0b1) == 0 && state != 0) {
                return executeGeneric_double_double1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Reads both operands unboxed as float; if a child yields something else, its
         * UnexpectedResultException carries the real value, and execution switches to
         * executeAndSpecialize.
         */
        private Object executeGeneric_float_float0(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = this.child0Node.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // child1 has not run yet, so it is evaluated generically here; this way each child
                // runs exactly once and executeAndSpecialize sees both operand values.
                Object child1Value = this.child1Node.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            float child1Value_;
            try {
                child1Value_ = this.child1Node.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0 has already produced a float, which is boxed to Float for
                // executeAndSpecialize together with child1's actual value.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // The dispatch in executeGeneric enters this path only when bit 0 is the sole bit set.
            assert (state & 0b1) != 0;
            return doIntrinsic(child0Value_, child1Value_);
        }

        /**
         * Mirrors the float path for double operands, falling back to executeAndSpecialize with
         * the actual child values when either child is not a double.
         */
        private Object executeGeneric_double_double1(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = this.child0Node.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1Node.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = this.child1Node.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b10) != 0;
            return doIntrinsic(child0Value_, child1Value_);
        }

        /**
         * Tries each active specialization against the boxed values in order, float before double.
         * For example, with state 0b01 and two Double values, the float check fails and bit 1 is
         * unset, so the call falls through and specializes, leaving the state at 0b11.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value_ = this.child0Node.executeGeneric(frameValue);
            Object child1Value_ = this.child1Node.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return doIntrinsic(child0Value__, child1Value__);
                }
            }
            if ((state & 0b10) != 0 && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return doIntrinsic(child0Value__, child1Value__);
                }
            }
            // stateBits is compilation-final, so compiled code treats it as a constant; compiled
            // code must be invalidated before executeAndSpecialize changes it, or that code would
            // keep running with the old state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            double child0Value_;
            try {
                child0Value_ = this.child0Node.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1Node.executeGeneric(frameValue);
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult(), child1Value));
            }
            double child1Value_;
            try {
                child1Value_ = this.child1Node.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            // Doubles are accepted only once the double specialization is active; otherwise the
            // node goes through executeAndSpecialize so that bit 1 gets recorded.
            if ((state & 0b10) != 0) {
                return doIntrinsic(child0Value_, child1Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, child1Value_));
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            float child0Value_;
            try {
                child0Value_ = this.child0Node.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1Node.executeGeneric(frameValue);
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult(), child1Value));
            }
            float child1Value_;
            try {
                child1Value_ = this.child1Node.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            if ((state & 0b1) != 0) {
                return doIntrinsic(child0Value_, child1Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, child1Value_));
            }
        }

        /**
         * Matches a Float pair first and then a Double pair, ORs in that pair's bit and computes
         * immediately. Bits are only added, never cleared. Null values or mixed types match
         * nothing and raise UnsupportedSpecializationException, naming both children and their
         * values.
         */
        private Object executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = stateBits;
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    // Writing stateBits before returning makes later calls take the specialized
                    // path instead of coming back here.
                    stateBits = state = state | 0b1;
                    return doIntrinsic(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    stateBits = state = state | 0b10;
                    return doIntrinsic(child0Value_, child1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node, this.child1Node}, new Object[] {child0Value, child1Value});
        }

        /**
         * state & (state - 1) clears the lowest set bit, so it is zero only when one bit is set.
         * For example, 0b10 & 0b01 = 0 gives MONOMORPHIC, while 0b11 & 0b10 = 0b10 gives
         * POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            if ((state & (state - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Only way to build this node from outside, since the constructor is private.
         */
        public static LLVMCMathsIntrinsics.LLVMMaxnum create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            return new LLVMMaxnumNodeGen(child0, child1, sourceLocation);
        }
    }

    /**
     * Single-operand node with three specializations: bit 0 for float, bit 1 for double and bit 2
     * for LLVM80BitFloat. The 80-bit type has no typed execute method here, so it is handled only
     * through the generic path.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMExp.class)
    public static final class LLVMExpNodeGen extends LLVMCMathsIntrinsics.LLVMExp {

        private final LLVMSourceLocation sourceLocation;
        /**
         * The single operand, adopted into the tree like the maxnum children.
         */
        @Child private LLVMExpressionNode child0Node;
        // bit 0: float, bit 1: double, bit 2: 80-bit float specialization active
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Starts with stateBits at 0, so the first execution always specializes.
         */
        private LLVMExpNodeGen(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0Node = child0;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        /**
         * Mask 0b110 selects the float path only when bit 0 alone is set, and 0b101 selects the
         * double path only when bit 1 alone is set. A state of 0b100 (80-bit only), any mix of
         * bits, or 0 goes to the generic path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            if ((state & 0b110) == 0 && state != 0) {
                return executeGeneric_float0(frameValue, state);
            } else if ((state & 0b101) == 0 && state != 0) {
                return executeGeneric_double1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Reads the operand as float; any other value arrives through the exception and triggers
         * respecialization with that value.
         */
        private Object executeGeneric_float0(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = this.child0Node.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Reached only when bit 0 alone is set, as checked in executeGeneric.
            assert (state & 0b1) != 0;
            return doIntrinsic(child0Value_);
        }

        /**
         * Double counterpart of the float path, also falling back to executeAndSpecialize on a
         * non-double operand.
         */
        private Object executeGeneric_double1(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = this.child0Node.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0;
            return doIntrinsic(child0Value_);
        }

        /**
         * Checks float, double and then 80-bit specializations against the boxed operand. A value
         * whose type has no active bit, for example a Double while only bit 0 is set, invalidates
         * compiled code and specializes.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value_ = this.child0Node.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b10) != 0 && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b100) != 0 && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Returns an unboxed double when the double specialization is active; otherwise it
         * specializes and converts the boxed result through LLVMTypesGen.expectDouble.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            double child0Value_;
            try {
                child0Value_ = this.child0Node.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b10) != 0) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            float child0Value_;
            try {
                child0Value_ = this.child0Node.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b1) != 0) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
        }

        /**
         * Picks the first matching type in the order Float, Double, LLVM80BitFloat, records its
         * bit and computes. Any other value, including null, raises
         * UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state = stateBits;
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                stateBits = state = state | 0b1;
                return doIntrinsic(child0Value_);
            } else if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                stateBits = state = state | 0b10;
                return doIntrinsic(child0Value_);
            } else if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                stateBits = state = state | 0b100;
                return doIntrinsic(child0Value_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node}, new Object[] {child0Value});
            }
        }

        /**
         * Uses the same single-bit test as the maxnum node. For example, 0b100 alone is
         * MONOMORPHIC, while 0b101 & 0b100 = 0b100 gives POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            if ((state & (state - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Public entry point that wraps the operand and source location in a new, unspecialized
         * node.
         */
        public static LLVMCMathsIntrinsics.LLVMExp create(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            return new LLVMExpNodeGen(child0, sourceLocation);
        }
    }

    /**
     * Has the same structure and bit layout as the exp node; only the inherited doIntrinsic
     * overloads it calls differ.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMExpm1.class)
    public static final class LLVMExpm1NodeGen extends LLVMCMathsIntrinsics.LLVMExpm1 {

        private final LLVMSourceLocation sourceLocation;
        @Child private LLVMExpressionNode child0Node;
        // bit 0: float, bit 1: double, bit 2: 80-bit float specialization active
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMExpm1NodeGen(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0Node = child0;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        /**
         * Dispatches with the same masks as the exp node: bit 0 alone goes to the float path, bit
         * 1 alone to the double path, and anything else to the generic path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            if ((state & 0b110) == 0 && state != 0) {
                return executeGeneric_float0(frameValue, state);
            } else if ((state & 0b101) == 0 && state != 0) {
                return executeGeneric_double1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Float fast path; a non-float operand goes through executeAndSpecialize with its actual
         * value.
         */
        private Object executeGeneric_float0(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = this.child0Node.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1) != 0;
            return doIntrinsic(child0Value_);
        }

        /**
         * Double fast path; a non-double operand goes through executeAndSpecialize with its actual
         * value.
         */
        private Object executeGeneric_double1(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = this.child0Node.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0;
            return doIntrinsic(child0Value_);
        }

        /**
         * Only this path can run the 80-bit specialization. Unmatched values invalidate compiled
         * code before specializing, because stateBits is compilation-final.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value_ = this.child0Node.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b10) != 0 && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b100) != 0 && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * Specializes first when bit 1 is unset, so a node that has seen only floats records
         * doubles on its first double call.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            double child0Value_;
            try {
                child0Value_ = this.child0Node.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b10) != 0) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
        }

        /**
         * Specializes first when bit 0 is unset, so a node that has seen only doubles records
         * floats on its first float call.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            float child0Value_;
            try {
                child0Value_ = this.child0Node.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b1) != 0) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
        }

        /**
         * Tests types in the order Float, Double, LLVM80BitFloat, then adds the matching bit
         * without clearing others; unsupported values throw with the child and the value.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state = stateBits;
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                stateBits = state = state | 0b1;
                return doIntrinsic(child0Value_);
            } else if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                stateBits = state = state | 0b10;
                return doIntrinsic(child0Value_);
            } else if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                stateBits = state = state | 0b100;
                return doIntrinsic(child0Value_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node}, new Object[] {child0Value});
            }
        }

        /**
         * Reports UNINITIALIZED for state 0, MONOMORPHIC for exactly one bit and POLYMORPHIC
         * otherwise.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            if ((state & (state - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Builds a fresh node whose stateBits is 0, so its first execution always specializes.
         */
        public static LLVMCMathsIntrinsics.LLVMExpm1 create(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            return new LLVMExpm1NodeGen(child0, sourceLocation);
        }
    }
}
