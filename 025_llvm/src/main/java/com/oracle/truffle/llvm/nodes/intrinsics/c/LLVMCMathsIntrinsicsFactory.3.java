/*
 * Provides four node classes for C math intrinsics. Each one evaluates its child expressions and
 * picks an inherited doIntrinsic or doVector overload by the runtime type of the operands. It
 * records each operand type it has accepted as a bit in a compilation-final state_ field. Typed
 * entry points, where present, try a primitive fast path; executeGeneric takes a single-type path
 * when exactly one bit is set and a checking generic path otherwise. A value whose type is not yet
 * recorded reaches executeAndSpecialize, which sets the matching bit and computes the result, or
 * throws UnsupportedSpecializationException when no overload fits.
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
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMVector;

// Generated node implementations for the C math intrinsics. Each node caches its active
// specializations as bits in state_ and dispatches on the runtime types of its children.
@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /**
     * Node for LLVMAbs with one operand, which may be a 32-bit or a 64-bit integer. executeI32 and
     * executeI64 return the matching doIntrinsic result directly as int or long.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMAbs.class)
    public static final class LLVMAbsNodeGen extends LLVMCMathsIntrinsics.LLVMAbs {

        // state_ bits: 0b1 = int, 0b10 = long
        @Node.Child private LLVMExpressionNode child0_;
        /**
         * Bits are only ever ORed in and never cleared, so the node can widen from one type to
         * both but never narrow back. Because the field is compilation-final, compiled code treats
         * it as a constant. The slow paths therefore call transferToInterpreterAndInvalidate
         * before writing it, which discards compiled code built on the old value.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAbsNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Reads state_ once into a local so every test below sees the same value. State 0b1
            // selects the int path and 0b10 the long path. Both 0 and 0b11 fall to the generic
            // path, and with 0 that path goes straight to specialization on the first value.
            int state = state_;
            if ((state & 0b10) == 0 && state != 0) {
                return this.executeGeneric_int0(frameValue, state);
            } else if ((state & 0b1) == 0 && state != 0) {
                return this.executeGeneric_long1(frameValue, state);
            }
            return this.executeGeneric_generic2(frameValue, state);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            int value0;
            try {
                // The child is asked for a primitive int. If it produces something else, the
                // UnexpectedResultException carries the boxed value into executeAndSpecialize.
                // expectInteger then rethrows UnexpectedResultException if the result is not an
                // Integer, for example when a Long operand gave a long result.
                value0 = this.child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectInteger(this.executeAndSpecialize(ex.getResult()));
            }
            // Takes the fast path only once the int bit is set; the first int seen here
            // deoptimizes and records the bit.
            if ((state & 0b1) != 0) {
                return doIntrinsic(value0);
            }
            // Must come before executeAndSpecialize writes state_, since compiled code may have
            // folded the old state value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectInteger(this.executeAndSpecialize(value0));
        }

        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            long value0;
            try {
                // Same scheme as executeI32 but for long operands, guarded by the 0b10 bit;
                // expectLong rejects a non-Long result.
                value0 = this.child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(this.executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b10) != 0) {
                return doIntrinsic(value0);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(this.executeAndSpecialize(value0));
        }

        /**
         * Reached only when int is the sole active bit, which the assert restates. A child that
         * unexpectedly yields a non-int still recovers through executeAndSpecialize instead of
         * failing outright.
         */
        private Object executeGeneric_int0(VirtualFrame frameValue, int state) {
            int value0;
            try {
                value0 = this.child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1) != 0;
            return doIntrinsic(value0);
        }

        /**
         * Reached only when long is the sole active bit; a non-long child result is handed to
         * executeAndSpecialize.
         */
        private Object executeGeneric_long1(VirtualFrame frameValue, int state) {
            long value0;
            try {
                value0 = this.child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0;
            return doIntrinsic(value0);
        }

        /**
         * Handles the uninitialized state and the state with both bits set. It checks int before
         * long, and a value that passes neither cached check, including every value while state is
         * 0, falls through to specialization.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object value0 = this.child0_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && value0 instanceof Integer) {
                int value0Int = (int) value0;
                return doIntrinsic(value0Int);
            }
            if ((state & 0b10) != 0 && value0 instanceof Long) {
                long value0Long = (long) value0;
                return doIntrinsic(value0Long);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value0);
        }

        /**
         * Runs in the interpreter and records the type it accepts. Example: a first Integer
         * operand moves state_ from 0 to 0b1, and a later Long moves it to 0b11. A Double, or any
         * other non-integer value, fails both instanceof tests and raises
         * UnsupportedSpecializationException naming child0_ and the offending value.
         */
        private Object executeAndSpecialize(Object value0) {
            int state = this.state_;
            if (value0 instanceof Integer) {
                int value0Int = (int) value0;
                this.state_ = state = state | 0b1;
                return doIntrinsic(value0Int);
            }
            if (value0 instanceof Long) {
                long value0Long = (long) value0;
                this.state_ = state = state | 0b10;
                return doIntrinsic(value0Long);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, value0);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // state & (state - 1) clears the lowest set bit, so a zero result means exactly
                // one bit is set. Example: 0b10 & 0b01 = 0 gives MONOMORPHIC, while 0b11 & 0b10 =
                // 0b10 gives POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * The constructor is private, so create is the only way to build this node.
         */
        public static LLVMCMathsIntrinsics.LLVMAbs create(LLVMExpressionNode child0) {
            return new LLVMAbsNodeGen(child0);
        }
    }

    /**
     * Node for LLVMFAbs over float, double or LLVM80BitFloat operands. It also keeps a source
     * location, which getSourceLocation returns.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMFAbs.class)
    public static final class LLVMFAbsNodeGen extends LLVMCMathsIntrinsics.LLVMFAbs {

        // state_ bits: 0b1 = float, 0b10 = double, 0b100 = 80-bit float
        private final LLVMSourceLocation sourceLocation;
        @Node.Child private LLVMExpressionNode child0_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMFAbsNodeGen(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0_ = child0;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return this.sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // A zero result from state & 0b110 on a nonzero state means float is the only bit set,
            // and 0b101 likewise isolates double. A node that has seen only 80-bit floats (0b100)
            // matches neither mask and always runs the generic path, since there is no dedicated
            // 80-bit path here.
            int state = state_;
            if ((state & 0b110) == 0 && state != 0) {
                return this.executeGeneric_float0(frameValue, state);
            } else if ((state & 0b101) == 0 && state != 0) {
                return this.executeGeneric_double1(frameValue, state);
            }
            return this.executeGeneric_generic2(frameValue, state);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            double value0;
            try {
                // Fast path for double operands, guarded by the 0b10 bit; expectDouble rejects a
                // result that is not a Double after specialization.
                value0 = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(this.executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b10) != 0) {
                return doIntrinsic(value0);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(this.executeAndSpecialize(value0));
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            float value0;
            try {
                // Fast path for float operands, guarded by the 0b1 bit; expectFloat rejects a
                // result that is not a Float.
                value0 = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(this.executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b1) != 0) {
                return doIntrinsic(value0);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(this.executeAndSpecialize(value0));
        }

        /**
         * Used only when float is the sole active bit; a non-float child result is routed to
         * executeAndSpecialize.
         */
        private Object executeGeneric_float0(VirtualFrame frameValue, int state) {
            float value0;
            try {
                value0 = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1) != 0;
            return doIntrinsic(value0);
        }

        /**
         * Used only when double is the sole active bit; a non-double child result is routed to
         * executeAndSpecialize.
         */
        private Object executeGeneric_double1(VirtualFrame frameValue, int state) {
            double value0;
            try {
                value0 = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0;
            return doIntrinsic(value0);
        }

        /**
         * Tests the cached types in the order float, double, then 80-bit. Each test requires both
         * its bit and a matching instanceof, so a value of a type not yet recorded falls through
         * to specialization.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object value0 = this.child0_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && value0 instanceof Float) {
                float value0Float = (float) value0;
                return doIntrinsic(value0Float);
            }
            if ((state & 0b10) != 0 && value0 instanceof Double) {
                double value0Double = (double) value0;
                return doIntrinsic(value0Double);
            }
            if ((state & 0b100) != 0 && value0 instanceof LLVM80BitFloat) {
                LLVM80BitFloat value0X86FP80 = (LLVM80BitFloat) value0;
                return doIntrinsic(value0X86FP80);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value0);
        }

        /**
         * Example: a first Double operand sets state_ to 0b10, and a later Float makes it 0b11. An
         * Integer matches none of the three branches and raises
         * UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(Object value0) {
            int state = this.state_;
            if (value0 instanceof Float) {
                float value0Float = (float) value0;
                this.state_ = state = state | 0b1;
                return doIntrinsic(value0Float);
            }
            if (value0 instanceof Double) {
                double value0Double = (double) value0;
                this.state_ = state = state | 0b10;
                return doIntrinsic(value0Double);
            }
            if (value0 instanceof LLVM80BitFloat) {
                LLVM80BitFloat value0X86FP80 = (LLVM80BitFloat) value0;
                this.state_ = state = state | 0b100;
                return doIntrinsic(value0X86FP80);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, value0);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Single-bit test as in LLVMAbsNodeGen: 0b100 alone is MONOMORPHIC, while 0b101 is
                // POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * The only way to construct this node; the source location is fixed for the node's
         * lifetime.
         */
        public static LLVMCMathsIntrinsics.LLVMFAbs create(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            return new LLVMFAbsNodeGen(child0, sourceLocation);
        }
    }

    /**
     * Vector variant for LLVMFAbsVectorNode. It has only a generic entry point, so every call
     * evaluates the child as an Object and dispatches through instanceof checks.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMFAbsVectorNode.class)
    public static final class LLVMFAbsVectorNodeGen extends LLVMCMathsIntrinsics.LLVMFAbsVectorNode {

        // state_ bits: 0b1 = double vector, 0b10 = float vector
        private final LLVMSourceLocation sourceLocation;
        /**
         * Fixed at construction and handed to the inherited logic through getVectorLength.
         */
        private final int vectorLength;
        @Node.Child private LLVMExpressionNode child0_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMFAbsVectorNodeGen(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation,
                        int vectorLength) {
            this.sourceLocation = sourceLocation;
            this.vectorLength = vectorLength;
            this.child0_ = child0;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return this.sourceLocation;
        }

        @Override
        protected int getVectorLength() {
            return this.vectorLength;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state_;
            Object value0 = this.child0_.executeGeneric(frameValue);
            // Double vectors are checked before float vectors. While state is 0, every value falls
            // through to executeAndSpecialize, which records its type.
            if ((state & 0b1) != 0 && value0 instanceof LLVMDoubleVector) {
                LLVMDoubleVector value0LLVMDoubleVector = (LLVMDoubleVector) value0;
                return doVector(value0LLVMDoubleVector);
            }
            if ((state & 0b10) != 0 && value0 instanceof LLVMFloatVector) {
                LLVMFloatVector value0LLVMFloatVector = (LLVMFloatVector) value0;
                return doVector(value0LLVMFloatVector);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value0);
        }

        /**
         * The declared LLVMVector return means both doVector overloads yield vectors. Example: a
         * first LLVMDoubleVector sets state_ to 0b1, and a later LLVMFloatVector adds 0b10. Any
         * other value, such as a scalar Double, raises UnsupportedSpecializationException.
         */
        private LLVMVector executeAndSpecialize(Object value0) {
            int state = this.state_;
            if (value0 instanceof LLVMDoubleVector) {
                LLVMDoubleVector value0LLVMDoubleVector = (LLVMDoubleVector) value0;
                this.state_ = state = state | 0b1;
                return doVector(value0LLVMDoubleVector);
            }
            if (value0 instanceof LLVMFloatVector) {
                LLVMFloatVector value0LLVMFloatVector = (LLVMFloatVector) value0;
                this.state_ = state = state | 0b10;
                return doVector(value0LLVMFloatVector);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, value0);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    // Reports MONOMORPHIC after one vector type and POLYMORPHIC once both vector
                    // types have been seen.
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * The vector length passed here becomes the value getVectorLength returns for this node's
         * whole life.
         */
        public static LLVMCMathsIntrinsics.LLVMFAbsVectorNode create(LLVMExpressionNode child0,
                        LLVMSourceLocation sourceLocation, int vectorLength) {
            return new LLVMFAbsVectorNodeGen(child0, sourceLocation, vectorLength);
        }
    }

    /**
     * Node for LLVMMinnum with two operands that must share a type, either float/float or
     * double/double. Mixed pairs such as float with double are rejected.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMMinnum.class)
    public static final class LLVMMinnumNodeGen extends LLVMCMathsIntrinsics.LLVMMinnum {

        // state_ bits: 0b1 = float/float, 0b10 = double/double
        private final LLVMSourceLocation sourceLocation;
        @Node.Child private LLVMExpressionNode child0_;
        @Node.Child private LLVMExpressionNode child1_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMMinnumNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return this.sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b10) == 0 && state != 0) {
                return this.executeGeneric_float_float0(frameValue, state);
            } else if ((state & 0b1) == 0 && state != 0) {
                return this.executeGeneric_double_double1(frameValue, state);
            }
            return this.executeGeneric_generic2(frameValue, state);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            double value0;
            try {
                // Children are always evaluated in order, child0 then child1, and each exactly
                // once per call. When child0 misses the expected type, child1 is still evaluated,
                // generically, so that specialization sees both operands.
                value0 = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value1 = this.child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectDouble(this.executeAndSpecialize(ex.getResult(), value1));
            }
            double value1;
            try {
                value1 = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // Here child0 already gave a primitive double, which is boxed and passed along
                // with child1's actual value.
                return LLVMTypesGen.expectDouble(this.executeAndSpecialize(value0, ex.getResult()));
            }
            // Only the double/double bit enables this fast path; otherwise the node deoptimizes
            // and specializes on the pair.
            if ((state & 0b10) != 0) {
                return doIntrinsic(value0, value1);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(this.executeAndSpecialize(value0, value1));
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            float value0;
            try {
                // Float counterpart of executeDouble, with the same child order and recovery on a
                // mismatch from either child.
                value0 = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value1 = this.child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectFloat(this.executeAndSpecialize(ex.getResult(), value1));
            }
            float value1;
            try {
                value1 = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(this.executeAndSpecialize(value0, ex.getResult()));
            }
            if ((state & 0b1) != 0) {
                return doIntrinsic(value0, value1);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(this.executeAndSpecialize(value0, value1));
        }

        /**
         * Used only when float/float is the sole active bit; a mismatch from either child goes to
         * executeAndSpecialize with both values.
         */
        private Object executeGeneric_float_float0(VirtualFrame frameValue, int state) {
            float value0;
            try {
                value0 = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value1 = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value1);
            }
            float value1;
            try {
                value1 = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(value0, ex.getResult());
            }
            assert (state & 0b1) != 0;
            return doIntrinsic(value0, value1);
        }

        /**
         * Used only when double/double is the sole active bit; it recovers from a mismatch from
         * either child in the same way.
         */
        private Object executeGeneric_double_double1(VirtualFrame frameValue, int state) {
            double value0;
            try {
                value0 = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object value1 = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), value1);
            }
            double value1;
            try {
                value1 = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(value0, ex.getResult());
            }
            assert (state & 0b10) != 0;
            return doIntrinsic(value0, value1);
        }

        /**
         * Evaluates both children before any type test. Example: with state 0b11, a Float paired
         * with a Double matches neither branch, because the second operand fails its instanceof
         * test, and goes on to executeAndSpecialize.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object value0 = this.child0_.executeGeneric(frameValue);
            Object value1 = this.child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && value0 instanceof Float) {
                float value0Float = (float) value0;
                if (value1 instanceof Float) {
                    float value1Float = (float) value1;
                    return doIntrinsic(value0Float, value1Float);
                }
            }
            if ((state & 0b10) != 0 && value0 instanceof Double) {
                double value0Double = (double) value0;
                if (value1 instanceof Double) {
                    double value1Double = (double) value1;
                    return doIntrinsic(value0Double, value1Double);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value0, value1);
        }

        /**
         * Example: (1.0f, 2.0f) sets state_ to 0b1 and returns the float result. (Float, Double)
         * enters the first branch but fails the inner test, skips the second branch, and raises
         * UnsupportedSpecializationException naming both children and both values.
         */
        private Object executeAndSpecialize(Object value0, Object value1) {
            int state = this.state_;
            if (value0 instanceof Float) {
                float value0Float = (float) value0;
                if (value1 instanceof Float) {
                    float value1Float = (float) value1;
                    this.state_ = state = state | 0b1;
                    return doIntrinsic(value0Float, value1Float);
                }
            }
            if (value0 instanceof Double) {
                double value0Double = (double) value0;
                if (value1 instanceof Double) {
                    double value1Double = (double) value1;
                    this.state_ = state = state | 0b10;
                    return doIntrinsic(value0Double, value1Double);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, value0, value1);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // The same single-bit test: one accepted operand pairing is MONOMORPHIC, and both
                // pairings are POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Child order matters: child0 and child1 become the first and second operands of
         * doIntrinsic.
         */
        public static LLVMCMathsIntrinsics.LLVMMinnum create(LLVMExpressionNode child0, LLVMExpressionNode child1,
                        LLVMSourceLocation sourceLocation) {
            return new LLVMMinnumNodeGen(child0, child1, sourceLocation);
        }
    }

}
