/*
 * Holds the node classes for three math intrinsics (LLVMExp2, LLVMLdexp and LLVMModf), each of
 * which evaluates its operand child nodes and passes the values to the doIntrinsic overloads of
 * its superclass. A node starts with a zero state_, so its first execution sends the operand
 * values to executeAndSpecialize. That method tests their runtime types, ORs in one bit per
 * accepted type and calls the matching overload. Later executions read state_ to choose a fast
 * path that asks a child for a primitive directly; any mismatch sends control back to
 * executeAndSpecialize. The same bits drive getCost, and the modf node also creates one store node
 * per accepted type while holding the node lock.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.c;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.memory.store.LLVM80BitFloatStoreNode;
import com.oracle.truffle.llvm.nodes.memory.store.LLVMDoubleStoreNode;
import com.oracle.truffle.llvm.nodes.memory.store.LLVMFloatStoreNode;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

// Generated factory for the C math intrinsic nodes. The node classes here (exp2, ldexp and modf)
// pick a specialized execution path from the runtime types of their operands and record that
// choice in a state field.
@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /**
     * Single-operand node whose state_ bits mean float (0b001), double (0b010) and LLVM80BitFloat
     * (0b100); several bits can be set once the operand has been seen with different types.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMExp2.class)
    public static final class LLVMExp2NodeGen extends LLVMCMathsIntrinsics.LLVMExp2 {

        /**
         * Set once by the constructor and only read back by getSourceLocation.
         */
        private final LLVMSourceLocation sourceLocation;
        @Node.Child private LLVMExpressionNode child0_;
        /**
         * CompilationFinal lets compiled code treat these bits as constants, which is why the
         * fallback paths call transferToInterpreterAndInvalidate before specializing: compiled
         * code built on the old bits is discarded before they change.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMExp2NodeGen(LLVMExpressionNode firstNode, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0_ = firstNode;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The field is copied into a local once so that every check in this call sees the same
            // bits.
            int state_0 = state_;
            // The mask test plus the nonzero test leave exactly state 0b001; for example, state
            // 0b011 gives 0b011 & 0b110 = 0b010 and fails, so it falls through to the generic
            // path.
            if ((state_0 & 0b110) == 0 /* only the float specialization is active */ && state_0 != 0) {
                return executeGeneric_float0(frameValue, state_0);
            }
            // Matches exactly state 0b010, the case where only doubles have been seen.
            if ((state_0 & 0b101) == 0 /* only the double specialization is active */ && state_0 != 0) {
                return executeGeneric_double1(frameValue, state_0);
            }
            // Covers state 0 (nothing specialized yet) and every mixed state such as 0b101.
            return executeGeneric_generic2(frameValue, state_0);
        }

        /**
         * Fast path for a node that has only seen floats: the child is asked for a primitive
         * float, so no boxed value is created.
         */
        private Object executeGeneric_float0(VirtualFrame frameValue, int state_0) {
            float firstNode_value;
            try {
                firstNode_value = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // The exception carries the value the child actually produced, and
                // executeAndSpecialize adds that value's bit, so the next call takes the generic
                // path.
                return executeAndSpecialize(ex.getResult());
            }
            // Holds because the dispatcher only routes here when the float bit is the one set bit.
            assert (state_0 & 0b000001) != 0;
            return doIntrinsic(firstNode_value);
        }

        private Object executeGeneric_double1(VirtualFrame frameValue, int state_0) {
            double firstNode_value;
            try {
                firstNode_value = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state_0 & 0b000010) != 0;
            return doIntrinsic(firstNode_value);
        }

        private Object executeGeneric_generic2(VirtualFrame frameValue, int state_0) {
            // The operand is boxed and tested against each enabled bit in the order float, double,
            // 80-bit, and the first match decides the overload.
            Object firstNode_value = this.child0_.executeGeneric(frameValue);
            if ((state_0 & 0b000001) != 0 && firstNode_value instanceof Float) {
                float firstNode_value_ = (float)firstNode_value;
                return doIntrinsic(firstNode_value_);
            }
            if ((state_0 & 0b000010) != 0 && firstNode_value instanceof Double) {
                double firstNode_value_ = (double)firstNode_value;
                return doIntrinsic(firstNode_value_);
            }
            if ((state_0 & 0b000100) != 0 && firstNode_value instanceof LLVM80BitFloat) {
                LLVM80BitFloat firstNode_value_ = (LLVM80BitFloat)firstNode_value;
                return doIntrinsic(firstNode_value_);
            }
            // Reached with state 0 or with a type whose bit is not yet set.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(firstNode_value);
        }

        /**
         * Entry for callers that need a primitive double; any result from specialization goes
         * through expectDouble, because the overload chosen for another operand type may not
         * return a double.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_;
            double firstNode_value;
            try {
                firstNode_value = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            // Only the double bit is consulted; a node specialized for float alone gets here with
            // a double operand, gains 0b010 through executeAndSpecialize and becomes polymorphic.
            if ((state_0 & 0b000010) != 0) {
                return doIntrinsic(firstNode_value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(firstNode_value));
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_;
            float firstNode_value;
            try {
                firstNode_value = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // As in executeDouble, a non-float operand is specialized first and its result
                // must then pass expectFloat.
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state_0 & 0b000001) != 0) {
                return doIntrinsic(firstNode_value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(firstNode_value));
        }

        /**
         * Bits are only ORed in and never cleared, so the state only grows. A value of any other
         * type, for example an Integer, raises UnsupportedSpecializationException naming the child
         * and the value, and leaves state_ unchanged.
         */
        private Object executeAndSpecialize(Object firstNode_value) {
            int state_0 = state_;
            if (firstNode_value instanceof Float) {
                float firstNode_value_ = (float) firstNode_value;
                // The field and the local are updated together so that the state stays consistent
                // if more code later reads the local.
                this.state_ = state_0 = state_0 | 0b000001;
                return doIntrinsic(firstNode_value_);
            } else if (firstNode_value instanceof Double) {
                double firstNode_value_ = (double) firstNode_value;
                this.state_ = state_0 = state_0 | 0b000010;
                return doIntrinsic(firstNode_value_);
            } else if (firstNode_value instanceof LLVM80BitFloat) {
                LLVM80BitFloat firstNode_value_ = (LLVM80BitFloat) firstNode_value;
                this.state_ = state_0 = state_0 | 0b000100;
                return doIntrinsic(firstNode_value_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, firstNode_value);
            }
        }

        /**
         * Reports how many specializations are active, for tooling that inspects node cost.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            }
            // state & (state - 1) clears the lowest set bit, so zero means exactly one bit is set;
            // 0b100 & 0b011 = 0 gives MONOMORPHIC, while 0b110 & 0b101 = 0b100 gives POLYMORPHIC.
            if ((state_0 & state_0 - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * The constructor is private, so this factory method is the only way to build the node.
         */
        public static LLVMCMathsIntrinsics.LLVMExp2 create(LLVMExpressionNode firstNode, LLVMSourceLocation sourceLocation) {
            return new LLVMExp2NodeGen(firstNode, sourceLocation);
        }

    }

    /**
     * Two-operand node: the first operand is float, double or LLVM80BitFloat with the same bit
     * meanings as the exp2 node, and the second is always requested as a 32-bit int.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMLdexp.class)
    public static final class LLVMLdexpNodeGen extends LLVMCMathsIntrinsics.LLVMLdexp {

        @Node.Child private LLVMExpressionNode child0_;
        @Node.Child private LLVMExpressionNode child1_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMLdexpNodeGen(LLVMExpressionNode firstNode, LLVMExpressionNode secondNode) {
            this.child0_ = firstNode;
            this.child1_ = secondNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_;
            // Exactly state 0b001 takes the float fast path.
            if ((state_0 & 0b110) == 0 /* only the float specialization is active */ && state_0 != 0) {
                return executeGeneric_float_int0(frameValue, state_0);
            }
            if ((state_0 & 0b101) == 0 /* only the double specialization is active */ && state_0 != 0) {
                return executeGeneric_double_int1(frameValue, state_0);
            }
            // Exactly state 0b100 selects the path that reads the first operand generically and
            // expects an LLVM80BitFloat.
            if ((state_0 & 0b011) == 0 /* only the 80-bit float specialization is active */ && state_0 != 0) {
                return executeGeneric_int2(frameValue, state_0);
            }
            // State 0 and every mixed state use the fully generic path.
            return executeGeneric_generic3(frameValue, state_0);
        }

        private Object executeGeneric_float_int0(VirtualFrame frameValue, int state_0) {
            float firstNode_value;
            try {
                firstNode_value = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // The first child has already failed, but the second child is still evaluated so
                // that both operands run in order and executeAndSpecialize receives both values.
                Object secondNode_value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), secondNode_value);
            }
            int secondNode_value;
            try {
                // The second operand is always asked for as an int, in every execute method of
                // this node.
                secondNode_value = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // ex.getResult() is not an Integer here, and executeAndSpecialize accepts only an
                // Integer as the second operand, so this call ends in
                // UnsupportedSpecializationException.
                return executeAndSpecialize(firstNode_value, ex.getResult());
            }
            assert (state_0 & 0b000001) != 0;
            return doIntrinsic(firstNode_value, secondNode_value);
        }

        private Object executeGeneric_double_int1(VirtualFrame frameValue, int state_0) {
            double firstNode_value;
            try {
                firstNode_value = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object secondNode_value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), secondNode_value);
            }
            int secondNode_value;
            try {
                secondNode_value = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(firstNode_value, ex.getResult());
            }
            assert (state_0 & 0b000010) != 0;
            return doIntrinsic(firstNode_value, secondNode_value);
        }

        /**
         * No primitive execute exists for the 80-bit type, so the first operand is read boxed and
         * type-tested after the int is obtained.
         */
        private Object executeGeneric_int2(VirtualFrame frameValue, int state_0) {
            Object firstNode_value = this.child0_.executeGeneric(frameValue);
            int secondNode_value;
            try {
                secondNode_value = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(firstNode_value, ex.getResult());
            }
            assert (state_0 & 0b000100) != 0;
            if (firstNode_value instanceof LLVM80BitFloat) {
                LLVM80BitFloat firstNode_value_ = (LLVM80BitFloat)firstNode_value;
                return doIntrinsic(firstNode_value_, secondNode_value);
            }
            // A first operand that is no longer an LLVM80BitFloat invalidates compiled code and
            // adds the bit for its actual type.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(firstNode_value, secondNode_value);
        }

        /**
         * Serves state 0 and mixed states; the int operand is fetched first, then the bits are
         * tested in the order float, double, 80-bit.
         */
        private Object executeGeneric_generic3(VirtualFrame frameValue, int state_0) {
            Object firstNode_value = this.child0_.executeGeneric(frameValue);
            int secondNode_value;
            try {
                secondNode_value = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(firstNode_value, ex.getResult());
            }
            if ((state_0 & 0b000001) != 0 && firstNode_value instanceof Float) {
                float firstNode_value_ = (float)firstNode_value;
                return doIntrinsic(firstNode_value_, secondNode_value);
            }
            if ((state_0 & 0b000010) != 0 && firstNode_value instanceof Double) {
                double firstNode_value_ = (double)firstNode_value;
                return doIntrinsic(firstNode_value_, secondNode_value);
            }
            if ((state_0 & 0b000100) != 0 && firstNode_value instanceof LLVM80BitFloat) {
                LLVM80BitFloat firstNode_value_ = (LLVM80BitFloat)firstNode_value;
                return doIntrinsic(firstNode_value_, secondNode_value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(firstNode_value, secondNode_value);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_;
            double firstNode_value;
            try {
                firstNode_value = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object secondNode_value = this.child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult(), secondNode_value));
            }
            int secondNode_value;
            try {
                secondNode_value = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(firstNode_value, ex.getResult()));
            }
            // Only the double bit is checked, so a float-only node reaching this method with a
            // double adds 0b010 before the result comes back.
            if ((state_0 & 0b000010) != 0) {
                return doIntrinsic(firstNode_value, secondNode_value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(firstNode_value, secondNode_value));
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_;
            float firstNode_value;
            try {
                firstNode_value = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object secondNode_value = this.child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult(), secondNode_value));
            }
            int secondNode_value;
            try {
                secondNode_value = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(firstNode_value, ex.getResult()));
            }
            if ((state_0 & 0b000001) != 0) {
                return doIntrinsic(firstNode_value, secondNode_value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(firstNode_value, secondNode_value));
        }

        /**
         * The second value must be an Integer whatever the first is. For example, (Double 1.5,
         * Integer 3) sets 0b010 and calls the double overload, while (Float, Long) falls through
         * to the exception.
         */
        private Object executeAndSpecialize(Object firstNode_value, Object secondNode_value) {
            int state_0 = state_;
            if (secondNode_value instanceof Integer) {
                int secondNode_value_ = (int) secondNode_value;
                if (firstNode_value instanceof Float) {
                    float firstNode_value_ = (float) firstNode_value;
                    this.state_ = state_0 = state_0 | 0b000001;
                    return doIntrinsic(firstNode_value_, secondNode_value_);
                } else if (firstNode_value instanceof Double) {
                    double firstNode_value_ = (double) firstNode_value;
                    this.state_ = state_0 = state_0 | 0b000010;
                    return doIntrinsic(firstNode_value_, secondNode_value_);
                } else if (firstNode_value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat firstNode_value_ = (LLVM80BitFloat) firstNode_value;
                    this.state_ = state_0 = state_0 | 0b000100;
                    return doIntrinsic(firstNode_value_, secondNode_value_);
                }
            }
            // Reached when either operand has an unsupported type; the exception lists both
            // children and both values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, firstNode_value, secondNode_value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            }
            if ((state_0 & state_0 - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static LLVMCMathsIntrinsics.LLVMLdexp create(LLVMExpressionNode firstNode, LLVMExpressionNode secondNode) {
            return new LLVMLdexpNodeGen(firstNode, secondNode);
        }

    }

    /**
     * Modf node whose bits differ from the other two nodes: 0b001 is double, 0b010 is float and
     * 0b100 is LLVM80BitFloat. The second operand must be a pointer, checked with
     * LLVMTypes.isPointer.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMModf.class)
    public static final class LLVMModfNodeGen extends LLVMCMathsIntrinsics.LLVMModf {

        @Node.Child private LLVMExpressionNode child0_;
        @Node.Child private LLVMExpressionNode child1_;
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Each store node stays null until its type is specialized; executeAndSpecialize creates
         * it, and every later call of that type passes it to doIntrinsic.
         */
        @Node.Child private LLVMDoubleStoreNode intrinsic0_store_;
        @Node.Child private LLVMFloatStoreNode intrinsic1_store_;
        @Node.Child private LLVM80BitFloatStoreNode intrinsic2_store_;

        private LLVMModfNodeGen(LLVMExpressionNode firstNode, LLVMExpressionNode secondNode) {
            this.child0_ = firstNode;
            this.child1_ = secondNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_;
            // Exactly state 0b001, the double-only case, takes the double fast path.
            if ((state_0 & 0b110) == 0 /* only the double specialization is active */ && state_0 != 0) {
                return executeGeneric_double0(frameValue, state_0);
            }
            // Exactly state 0b010, the float-only case, takes the float fast path.
            if ((state_0 & 0b101) == 0 /* only the float specialization is active */ && state_0 != 0) {
                return executeGeneric_float1(frameValue, state_0);
            }
            return executeGeneric_generic2(frameValue, state_0);
        }

        private Object executeGeneric_double0(VirtualFrame frameValue, int state_0) {
            double firstNode_value;
            try {
                firstNode_value = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object secondNode_value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), secondNode_value);
            }
            // The pointer operand has no primitive form, so it is always evaluated generically and
            // then checked.
            Object secondNode_value = this.child1_.executeGeneric(frameValue);
            assert (state_0 & 0b000001) != 0;
            if (LLVMTypes.isPointer(secondNode_value)) {
                LLVMPointer secondNode_value_ = LLVMTypes.asPointer(secondNode_value);
                return doIntrinsic(firstNode_value, secondNode_value_, intrinsic0_store_);
            }
            // The first operand matched but the second is not a pointer; executeAndSpecialize only
            // accepts pointers, so this ends in UnsupportedSpecializationException.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(firstNode_value, secondNode_value);
        }

        private Object executeGeneric_float1(VirtualFrame frameValue, int state_0) {
            float firstNode_value;
            try {
                firstNode_value = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object secondNode_value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), secondNode_value);
            }
            Object secondNode_value = this.child1_.executeGeneric(frameValue);
            assert (state_0 & 0b000010) != 0;
            if (LLVMTypes.isPointer(secondNode_value)) {
                LLVMPointer secondNode_value_ = LLVMTypes.asPointer(secondNode_value);
                return doIntrinsic(firstNode_value, secondNode_value_, intrinsic1_store_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(firstNode_value, secondNode_value);
        }

        private Object executeGeneric_generic2(VirtualFrame frameValue, int state_0) {
            Object firstNode_value = this.child0_.executeGeneric(frameValue);
            Object secondNode_value = this.child1_.executeGeneric(frameValue);
            // With state 0 no store node exists yet, so the test skips every overload and goes
            // straight to specialization.
            if (state_0 != 0 && LLVMTypes.isPointer(secondNode_value)) {
                LLVMPointer secondNode_value_ = LLVMTypes.asPointer(secondNode_value);
                // The order double, float, 80-bit follows this node's bit layout, and each
                // overload receives the store node created for its type.
                if ((state_0 & 0b000001) != 0 && firstNode_value instanceof Double) {
                    double firstNode_value_ = (double)firstNode_value;
                    return doIntrinsic(firstNode_value_, secondNode_value_, intrinsic0_store_);
                }
                if ((state_0 & 0b000010) != 0 && firstNode_value instanceof Float) {
                    float firstNode_value_ = (float)firstNode_value;
                    return doIntrinsic(firstNode_value_, secondNode_value_, intrinsic1_store_);
                }
                if ((state_0 & 0b000100) != 0 && firstNode_value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat firstNode_value_ = (LLVM80BitFloat)firstNode_value;
                    return doIntrinsic(firstNode_value_, secondNode_value_, intrinsic2_store_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(firstNode_value, secondNode_value);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_;
            double firstNode_value;
            try {
                firstNode_value = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object secondNode_value = this.child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult(), secondNode_value));
            }
            Object secondNode_value = this.child1_.executeGeneric(frameValue);
            // Both conditions are needed: the double bit guarantees intrinsic0_store_ has been
            // created, and the pointer test guarantees the conversion is valid.
            if ((state_0 & 0b000001) != 0 && LLVMTypes.isPointer(secondNode_value)) {
                LLVMPointer secondNode_value_ = LLVMTypes.asPointer(secondNode_value);
                return doIntrinsic(firstNode_value, secondNode_value_, intrinsic0_store_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(firstNode_value, secondNode_value));
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_;
            float firstNode_value;
            try {
                firstNode_value = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object secondNode_value = this.child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult(), secondNode_value));
            }
            Object secondNode_value = this.child1_.executeGeneric(frameValue);
            // The float bit guarantees intrinsic1_store_ exists before it is passed to
            // doIntrinsic.
            if ((state_0 & 0b000010) != 0 && LLVMTypes.isPointer(secondNode_value)) {
                LLVMPointer secondNode_value_ = LLVMTypes.asPointer(secondNode_value);
                return doIntrinsic(firstNode_value, secondNode_value_, intrinsic1_store_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(firstNode_value, secondNode_value));
        }

        /**
         * Store creation and the state update happen under the node lock, and super.insert adopts
         * each new store as a child of this node. The lock is released before doIntrinsic, so the
         * intrinsic itself runs without holding it.
         */
        private Object executeAndSpecialize(Object firstNode_value, Object secondNode_value) {
            Lock lock = getLock();
            // Tracks whether the finally block still has to unlock: success paths unlock early,
            // and the throw path leaves it to the finally block.
            boolean hasLock = true;
            lock.lock();
            // The state is read after the lock is taken, so the bit ORed in here includes bits set
            // by any earlier holder of the lock.
            int state_0 = state_;
            try {
                if (LLVMTypes.isPointer(secondNode_value)) {
                    LLVMPointer secondNode_value_ = LLVMTypes.asPointer(secondNode_value);
                    if (firstNode_value instanceof Double) {
                        double firstNode_value_ = (double) firstNode_value;
                        // The store field is assigned before its bit is set, because fast paths
                        // pass the field to doIntrinsic as soon as they see the bit.
                        this.intrinsic0_store_ = (LLVMDoubleStoreNode) super.insert(LLVMCMathsIntrinsics.LLVMModf.createDoubleStore());
                        this.state_ = state_0 = state_0 | 0b000001;
                        lock.unlock();
                        hasLock = false;
                        return doIntrinsic(firstNode_value_, secondNode_value_, intrinsic0_store_);
                    } else if (firstNode_value instanceof Float) {
                        float firstNode_value_ = (float) firstNode_value;
                        this.intrinsic1_store_ = (LLVMFloatStoreNode) super.insert(LLVMCMathsIntrinsics.LLVMModf.createFloatStore());
                        this.state_ = state_0 = state_0 | 0b000010;
                        lock.unlock();
                        hasLock = false;
                        return doIntrinsic(firstNode_value_, secondNode_value_, intrinsic1_store_);
                    } else if (firstNode_value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat firstNode_value_ = (LLVM80BitFloat) firstNode_value;
                        this.intrinsic2_store_ = (LLVM80BitFloatStoreNode) super.insert(LLVMCMathsIntrinsics.LLVMModf.create80BitFloatStore());
                        this.state_ = state_0 = state_0 | 0b000100;
                        lock.unlock();
                        hasLock = false;
                        return doIntrinsic(firstNode_value_, secondNode_value_, intrinsic2_store_);
                    }
                }
                // Reached for a non-pointer second operand, or for a pointer paired with a first
                // value that is neither Double, Float nor LLVM80BitFloat.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, firstNode_value, secondNode_value);
            } finally {
                // Unlocks only on the path that still holds the lock, so the lock is never
                // released twice.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            }
            // Same single-bit test as the other nodes: 0b001 & 0b000 = 0 gives MONOMORPHIC, while
            // 0b011 & 0b010 is nonzero and gives POLYMORPHIC.
            if ((state_0 & state_0 - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Like the other nodes, the private constructor makes this the only way to build a modf
         * node.
         */
        public static LLVMCMathsIntrinsics.LLVMModf create(LLVMExpressionNode firstNode, LLVMExpressionNode secondNode) {
            return new LLVMModfNodeGen(firstNode, secondNode);
        }

    }
}
