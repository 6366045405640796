/*
 * Holds four single-argument expression nodes, LLVMLog10NodeGen, LLVMLog2NodeGen, LLVMLogNodeGen
 * and LLVMSqrtNodeGen, which share the same dispatch code and differ only in the parent class
 * whose doIntrinsic overloads they call. Each node evaluates its child once per call and passes
 * the value to the overload for float, double or LLVM80BitFloat. A bitmask field, state_, records
 * which of those three argument types have been seen; the execute methods read it to take a typed
 * fast path or a generic path. When a value has no active bit, executeAndSpecialize sets that bit
 * and computes the result, and getCost reports the mask as uninitialized, monomorphic or
 * polymorphic.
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
 * Generated specialised node classes for the C math intrinsics, each with its execution,
 * specialisation and cost logic.
 */
@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /**
     * Node whose arithmetic lives in the LLVMLog10 parent's doIntrinsic overloads; this class only
     * picks which overload to call from the runtime type of its child's value, and records that
     * choice in state_.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMLog10.class)
    public static final class LLVMLog10NodeGen extends LLVMCMathsIntrinsics.LLVMLog10 {

        /**
         * Set once in the constructor and only read back by getSourceLocation.
         */
        private final LLVMSourceLocation sourceLocation;
        /**
         * The single argument expression, evaluated once per execute call; when a typed read
         * fails, the value is taken from the exception rather than by evaluating the child again.
         */
        @Node.Child private LLVMExpressionNode child0_;

        /**
         * Bitmask of argument types seen so far: 0b1 float, 0b10 double, 0b100 LLVM80BitFloat, and
         * 0 before the first specialization. Bits are only ever added, in executeAndSpecialize,
         * never cleared. Compiled code treats the value as constant, which is why paths that add a
         * bit after a successful typed read first call transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Private, so instances come only from create.
         */
        private LLVMLog10NodeGen(LLVMExpressionNode argument, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0_ = argument;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        /**
         * Chooses a path from the mask. Example: state 0b001 gives 0b001 & 0b110 = 0, so the float
         * path; 0b010 fails that test but 0b010 & 0b101 = 0, so the double path; 0b011, 0b100 and
         * 0 all reach the generic path, 0 because of the state != 0 guard. LLVM80BitFloat has no
         * typed path of its own.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so the branch tests and the chosen path all see the same
            // mask.
            int state = state_;
            if ((state & 0b110) == 0 /* only-active (from 0 to FLOAT) */ && (state != 0) /* is-not not-active */) {
                return executeGeneric_float0(frameValue, state);
            } else if ((state & 0b101) == 0 /* only-active (from 0 to DOUBLE) */ && (state != 0) /* is-not not-active */) {
                return executeGeneric_double1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Float fast path, entered only when the float bit is the sole bit set; the child is read
         * unboxed through executeFloat.
         */
        private Object executeGeneric_float0(VirtualFrame frameValue, int state) {
            float argumentValue_;
            try {
                argumentValue_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child produced something other than a float; specializing on it sets a
                // second bit, so later calls leave this path for the generic one.
                return executeAndSpecialize(ex.getResult());
            }
            // Holds because executeGeneric enters this method only when state is exactly 0b1.
            assert (state & 0b1) != 0 /* is-active doIntrinsic(float) */;
            return doIntrinsic(argumentValue_);
        }

        /**
         * Double counterpart of executeGeneric_float0, entered only when state is exactly 0b10.
         */
        private Object executeGeneric_double1(VirtualFrame frameValue, int state) {
            double argumentValue_;
            try {
                argumentValue_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0 /* is-active doIntrinsic(double) */;
            return doIntrinsic(argumentValue_);
        }

        /**
         * Polymorphic path: reads the child boxed and tries each active type in the order float,
         * double, LLVM80BitFloat. The three types are disjoint, so the order never changes which
         * overload runs.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object argumentValue_ = child0_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active doIntrinsic(float) */ && argumentValue_ instanceof Float) {
                float argumentValue__ = (float) argumentValue_;
                return doIntrinsic(argumentValue__);
            }
            if ((state & 0b10) != 0 /* is-active doIntrinsic(double) */ && argumentValue_ instanceof Double) {
                double argumentValue__ = (double) argumentValue_;
                return doIntrinsic(argumentValue__);
            }
            if ((state & 0b100) != 0 /* is-active doIntrinsic(LLVM80BitFloat) */ && argumentValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat argumentValue__ = (LLVM80BitFloat) argumentValue_;
                return doIntrinsic(argumentValue__);
            }
            // No active type matched, which includes every first call with state 0; compiled code
            // assumed the current mask, so it is invalidated before executeAndSpecialize adds a
            // bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argumentValue_);
        }

        /**
         * Typed entry for callers that need a double. The fast path requires the double bit; any
         * other case goes through executeAndSpecialize and its Object result is narrowed back with
         * expectDouble.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            double argumentValue_;
            try {
                argumentValue_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child yielded a non-double; its value is specialized on like any other, and
                // expectDouble narrows the result to this method's return type.
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b10) != 0 /* is-active doIntrinsic(double) */) {
                return doIntrinsic(argumentValue_);
            } else {
                // The child did yield a double but bit 0b10 is not yet set, for example on the
                // first call with state 0; the boxed value sets it so later calls stay on the
                // branch above.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(argumentValue_));
            }
        }

        /**
         * Mirrors executeDouble with float, bit 0b1 and expectFloat.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            float argumentValue_;
            try {
                argumentValue_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b1) != 0 /* is-active doIntrinsic(float) */) {
                return doIntrinsic(argumentValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(argumentValue_));
            }
        }

        /**
         * Specializes on one concrete value: ORs the bit for its runtime type into the mask read
         * at entry, keeping earlier bits, and computes the result with the matching overload, so
         * the first call with a new type still returns a value. Any other type, including null,
         * for which every instanceof test is false, throws UnsupportedSpecializationException
         * naming child0_ and the value.
         */
        private Object executeAndSpecialize(Object argumentValue) {
            int state = state_;
            if (argumentValue instanceof Float) {
                float argumentValue_ = (float) argumentValue;
                // Example: state 0b010 becomes 0b011 here, after which executeGeneric takes the
                // generic path.
                this.state_ = state = state | 0b1 /* add-active doIntrinsic(float) */;
                return doIntrinsic(argumentValue_);
            } else if (argumentValue instanceof Double) {
                double argumentValue_ = (double) argumentValue;
                this.state_ = state = state | 0b10 /* add-active doIntrinsic(double) */;
                return doIntrinsic(argumentValue_);
            } else if (argumentValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat argumentValue_ = (LLVM80BitFloat) argumentValue;
                this.state_ = state = state | 0b100 /* add-active doIntrinsic(LLVM80BitFloat) */;
                return doIntrinsic(argumentValue_);
            } else {
                // Reached only when the value is none of the three handled types; the mask is left
                // unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] {child0_}, new Object[] {argumentValue});
            }
        }

        /**
         * Maps the mask to a cost: 0 is uninitialized, one bit monomorphic, more than one
         * polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Clearing the lowest set bit leaves 0 only when a single bit was set: 0b100 &
                // 0b011 = 0 is monomorphic, while 0b011 & 0b010 = 0b010 is polymorphic.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * The only way to build the node; argument becomes child0_.
         */
        public static LLVMCMathsIntrinsics.LLVMLog10 create(LLVMExpressionNode argument, LLVMSourceLocation sourceLocation) {
            return new LLVMLog10NodeGen(argument, sourceLocation);
        }

    }
    /**
     * Same dispatch as LLVMLog10NodeGen, but every doIntrinsic call resolves to the LLVMLog2
     * parent's overloads; state_ uses the same three bits with the same meanings.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMLog2.class)
    public static final class LLVMLog2NodeGen extends LLVMCMathsIntrinsics.LLVMLog2 {

        private final LLVMSourceLocation sourceLocation;
        @Node.Child private LLVMExpressionNode child0_;

        /**
         * Starts at 0; each argument type first seen by executeAndSpecialize adds one bit, so the
         * mask holds at most three bits.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMLog2NodeGen(LLVMExpressionNode argument, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0_ = argument;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // With state 0b110 (double and LLVM80BitFloat seen) both only-active tests fail and
            // the generic path runs.
            if ((state & 0b110) == 0 /* only-active (from 0 to FLOAT) */ && (state != 0) /* is-not not-active */) {
                return executeGeneric_float0(frameValue, state);
            } else if ((state & 0b101) == 0 /* only-active (from 0 to DOUBLE) */ && (state != 0) /* is-not not-active */) {
                return executeGeneric_double1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        private Object executeGeneric_float0(VirtualFrame frameValue, int state) {
            float argumentValue_;
            try {
                // Reading unboxed avoids a Float allocation; it succeeds only while the child
                // keeps producing floats.
                argumentValue_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1) != 0 /* is-active doIntrinsic(float) */;
            return doIntrinsic(argumentValue_);
        }

        private Object executeGeneric_double1(VirtualFrame frameValue, int state) {
            double argumentValue_;
            try {
                argumentValue_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0 /* is-active doIntrinsic(double) */;
            return doIntrinsic(argumentValue_);
        }

        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            // Boxed read, since this path must accept any of the three types.
            Object argumentValue_ = child0_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active doIntrinsic(float) */ && argumentValue_ instanceof Float) {
                float argumentValue__ = (float) argumentValue_;
                return doIntrinsic(argumentValue__);
            }
            if ((state & 0b10) != 0 /* is-active doIntrinsic(double) */ && argumentValue_ instanceof Double) {
                double argumentValue__ = (double) argumentValue_;
                return doIntrinsic(argumentValue__);
            }
            // Besides executeAndSpecialize, the only place an LLVM80BitFloat argument is handled;
            // the typed execute methods never read one.
            if ((state & 0b100) != 0 /* is-active doIntrinsic(LLVM80BitFloat) */ && argumentValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat argumentValue__ = (LLVM80BitFloat) argumentValue_;
                return doIntrinsic(argumentValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argumentValue_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            double argumentValue_;
            try {
                argumentValue_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            // Example: state 0b100 (only LLVM80BitFloat seen) with a child that now returns a
            // double reaches the else branch and leaves state 0b110.
            if ((state & 0b10) != 0 /* is-active doIntrinsic(double) */) {
                return doIntrinsic(argumentValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(argumentValue_));
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            float argumentValue_;
            try {
                argumentValue_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            // A float read alone is not enough; without bit 0b1 the call specializes first, even
            // if the double bit is set.
            if ((state & 0b1) != 0 /* is-active doIntrinsic(float) */) {
                return doIntrinsic(argumentValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(argumentValue_));
            }
        }

        private Object executeAndSpecialize(Object argumentValue) {
            int state = state_;
            if (argumentValue instanceof Float) {
                float argumentValue_ = (float) argumentValue;
                // Each branch stores the new mask before calling doIntrinsic, so the bit stays set
                // even if doIntrinsic throws.
                this.state_ = state = state | 0b1 /* add-active doIntrinsic(float) */;
                return doIntrinsic(argumentValue_);
            } else if (argumentValue instanceof Double) {
                double argumentValue_ = (double) argumentValue;
                this.state_ = state = state | 0b10 /* add-active doIntrinsic(double) */;
                return doIntrinsic(argumentValue_);
            } else if (argumentValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat argumentValue_ = (LLVM80BitFloat) argumentValue;
                this.state_ = state = state | 0b100 /* add-active doIntrinsic(LLVM80BitFloat) */;
                return doIntrinsic(argumentValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {child0_}, new Object[] {argumentValue});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: state 0b001 gives 0b001 & 0b000 = 0, so monomorphic.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Factory for LLVMLog2NodeGen; the source location is kept only for getSourceLocation.
         */
        public static LLVMCMathsIntrinsics.LLVMLog2 create(LLVMExpressionNode argument, LLVMSourceLocation sourceLocation) {
            return new LLVMLog2NodeGen(argument, sourceLocation);
        }

    }
    /**
     * Node delegating to the LLVMLog parent's doIntrinsic overloads, with the same bit layout and
     * paths as the other nodes here.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMLog.class)
    public static final class LLVMLogNodeGen extends LLVMCMathsIntrinsics.LLVMLog {

        private final LLVMSourceLocation sourceLocation;
        @Node.Child private LLVMExpressionNode child0_;

        /**
         * Shared by every execute method of this node; a bit added on one entry point, such as
         * executeDouble, also steers executeGeneric.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMLogNodeGen(LLVMExpressionNode argument, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0_ = argument;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Example: after a float and then a double were seen, state 0b011 sends every call
            // down the generic path, even when the next value is a float.
            if ((state & 0b110) == 0 /* only-active (from 0 to FLOAT) */ && (state != 0) /* is-not not-active */) {
                return executeGeneric_float0(frameValue, state);
            } else if ((state & 0b101) == 0 /* only-active (from 0 to DOUBLE) */ && (state != 0) /* is-not not-active */) {
                return executeGeneric_double1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        private Object executeGeneric_float0(VirtualFrame frameValue, int state) {
            float argumentValue_;
            try {
                argumentValue_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // The exception carries the value the child actually produced, which is then
                // specialized on.
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1) != 0 /* is-active doIntrinsic(float) */;
            return doIntrinsic(argumentValue_);
        }

        private Object executeGeneric_double1(VirtualFrame frameValue, int state) {
            double argumentValue_;
            try {
                argumentValue_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0 /* is-active doIntrinsic(double) */;
            return doIntrinsic(argumentValue_);
        }

        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            // Called with state 0 as well, so the first executeGeneric call always ends in
            // executeAndSpecialize.
            Object argumentValue_ = child0_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active doIntrinsic(float) */ && argumentValue_ instanceof Float) {
                float argumentValue__ = (float) argumentValue_;
                return doIntrinsic(argumentValue__);
            }
            if ((state & 0b10) != 0 /* is-active doIntrinsic(double) */ && argumentValue_ instanceof Double) {
                double argumentValue__ = (double) argumentValue_;
                return doIntrinsic(argumentValue__);
            }
            if ((state & 0b100) != 0 /* is-active doIntrinsic(LLVM80BitFloat) */ && argumentValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat argumentValue__ = (LLVM80BitFloat) argumentValue_;
                return doIntrinsic(argumentValue__);
            }
            // Invalidation happens before the mask changes, so compiled code holding the old
            // constant is discarded.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argumentValue_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            double argumentValue_;
            try {
                argumentValue_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b10) != 0 /* is-active doIntrinsic(double) */) {
                return doIntrinsic(argumentValue_);
            } else {
                // The double read succeeded but no double specialization exists yet; after this
                // call the branch above handles doubles directly.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(argumentValue_));
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            float argumentValue_;
            try {
                argumentValue_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // Non-float child values still go through executeAndSpecialize, and expectFloat
                // narrows the result to this method's return type.
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b1) != 0 /* is-active doIntrinsic(float) */) {
                return doIntrinsic(argumentValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(argumentValue_));
            }
        }

        /**
         * Checks Float, then Double, then LLVM80BitFloat; the first match sets its bit and returns
         * at once, so exactly one bit is added per call.
         */
        private Object executeAndSpecialize(Object argumentValue) {
            int state = state_;
            if (argumentValue instanceof Float) {
                float argumentValue_ = (float) argumentValue;
                this.state_ = state = state | 0b1 /* add-active doIntrinsic(float) */;
                return doIntrinsic(argumentValue_);
            } else if (argumentValue instanceof Double) {
                double argumentValue_ = (double) argumentValue;
                this.state_ = state = state | 0b10 /* add-active doIntrinsic(double) */;
                return doIntrinsic(argumentValue_);
            } else if (argumentValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat argumentValue_ = (LLVM80BitFloat) argumentValue;
                this.state_ = state = state | 0b100 /* add-active doIntrinsic(LLVM80BitFloat) */;
                return doIntrinsic(argumentValue_);
            } else {
                // Null and any other unhandled type end here without touching state_.
                throw new UnsupportedSpecializationException(this, new Node[] {child0_}, new Object[] {argumentValue});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: state 0b111 gives 0b111 & 0b110 = 0b110, which is non-zero, so
                // polymorphic.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Returns the node typed as its LLVMLog parent, so callers see only the parent's API.
         */
        public static LLVMCMathsIntrinsics.LLVMLog create(LLVMExpressionNode argument, LLVMSourceLocation sourceLocation) {
            return new LLVMLogNodeGen(argument, sourceLocation);
        }

    }
    /**
     * Node delegating to the LLVMSqrt parent's doIntrinsic overloads through the same mask-driven
     * dispatch as the nodes above.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMSqrt.class)
    public static final class LLVMSqrtNodeGen extends LLVMCMathsIntrinsics.LLVMSqrt {

        private final LLVMSourceLocation sourceLocation;
        @Node.Child private LLVMExpressionNode child0_;

        /**
         * Same three-bit mask as the other nodes; 0 until the first value has been specialized on.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMSqrtNodeGen(LLVMExpressionNode argument, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0_ = argument;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Example: state 0b001 selects the float path, 0b010 the double path, and anything
            // else, including 0, the generic path.
            if ((state & 0b110) == 0 /* only-active (from 0 to FLOAT) */ && (state != 0) /* is-not not-active */) {
                return executeGeneric_float0(frameValue, state);
            } else if ((state & 0b101) == 0 /* only-active (from 0 to DOUBLE) */ && (state != 0) /* is-not not-active */) {
                return executeGeneric_double1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        private Object executeGeneric_float0(VirtualFrame frameValue, int state) {
            float argumentValue_;
            try {
                argumentValue_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Safe to assume because this path is chosen only when the mask equals 0b1.
            assert (state & 0b1) != 0 /* is-active doIntrinsic(float) */;
            return doIntrinsic(argumentValue_);
        }

        private Object executeGeneric_double1(VirtualFrame frameValue, int state) {
            double argumentValue_;
            try {
                argumentValue_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0 /* is-active doIntrinsic(double) */;
            return doIntrinsic(argumentValue_);
        }

        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object argumentValue_ = child0_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active doIntrinsic(float) */ && argumentValue_ instanceof Float) {
                float argumentValue__ = (float) argumentValue_;
                return doIntrinsic(argumentValue__);
            }
            // Example: a boxed Double with state 0b011 fails the float test and matches here.
            if ((state & 0b10) != 0 /* is-active doIntrinsic(double) */ && argumentValue_ instanceof Double) {
                double argumentValue__ = (double) argumentValue_;
                return doIntrinsic(argumentValue__);
            }
            if ((state & 0b100) != 0 /* is-active doIntrinsic(LLVM80BitFloat) */ && argumentValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat argumentValue__ = (LLVM80BitFloat) argumentValue_;
                return doIntrinsic(argumentValue__);
            }
            // Falls through to specialization only when the boxed value's type has no active bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argumentValue_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            double argumentValue_;
            try {
                argumentValue_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            // Example: state 0b010 and a double from the child return directly without touching
            // the mask.
            if ((state & 0b10) != 0 /* is-active doIntrinsic(double) */) {
                return doIntrinsic(argumentValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(argumentValue_));
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            float argumentValue_;
            try {
                argumentValue_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b1) != 0 /* is-active doIntrinsic(float) */) {
                return doIntrinsic(argumentValue_);
            } else {
                // The float read succeeded but bit 0b1 is not set yet; the boxed float sets it.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(argumentValue_));
            }
        }

        /**
         * Same specialization as the other nodes: adds one bit for the value's type, computes the
         * result, or throws for an unhandled type.
         */
        private Object executeAndSpecialize(Object argumentValue) {
            int state = state_;
            if (argumentValue instanceof Float) {
                float argumentValue_ = (float) argumentValue;
                this.state_ = state = state | 0b1 /* add-active doIntrinsic(float) */;
                return doIntrinsic(argumentValue_);
            } else if (argumentValue instanceof Double) {
                double argumentValue_ = (double) argumentValue;
                this.state_ = state = state | 0b10 /* add-active doIntrinsic(double) */;
                return doIntrinsic(argumentValue_);
            } else if (argumentValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat argumentValue_ = (LLVM80BitFloat) argumentValue;
                this.state_ = state = state | 0b100 /* add-active doIntrinsic(LLVM80BitFloat) */;
                return doIntrinsic(argumentValue_);
            } else {
                // The exception lists child0_ and the value that matched no overload.
                throw new UnsupportedSpecializationException(this, new Node[] {child0_}, new Object[] {argumentValue});
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: state 0b010 gives 0b010 & 0b001 = 0, so monomorphic.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Only entry point for building the node, because the constructor is private.
         */
        public static LLVMCMathsIntrinsics.LLVMSqrt create(LLVMExpressionNode argument, LLVMSourceLocation sourceLocation) {
            return new LLVMSqrtNodeGen(argument, sourceLocation);
        }

    }
}
