/*
 * Supplies four node classes, each wrapping one child expression and passing its value to an
 * inherited doIntrinsic overload for float, double or LLVM80BitFloat. Each node keeps a private
 * bitmask, state_, that records which operand types it has met; bits are only ever ORed in, never
 * cleared. The execute methods read the mask, take a typed fast path when it allows, and otherwise
 * fall into executeAndSpecialize, which sets the bit for the value's type and computes the result.
 * Nodes are built only through the static create methods, since constructors are private, and
 * getCost reads the same mask to report uninitialized, monomorphic or polymorphic.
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
 * Generated nodes for the C math intrinsics. Each node dispatches on the operand type and
 * specializes itself at run time.
 */
@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /**
     * Adds type dispatch around the doIntrinsic overloads inherited from
     * LLVMCMathsIntrinsics.LLVMLog1p; the computation itself lives in that superclass.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMLog1p.class)
    public static final class LLVMLog1pNodeGen extends LLVMCMathsIntrinsics.LLVMLog1p {

        /**
         * Fixed at construction and returned unchanged by getSourceLocation.
         */
        private final LLVMSourceLocation sourceLocation;
        /**
         * Operand expression; the Child annotation lets the Truffle framework adopt it into the
         * tree and replace it if it rewrites itself.
         */
        @Node.Child private LLVMExpressionNode child0_;
        /**
         * Bit 0b1 means float seen, 0b10 double, 0b100 LLVM80BitFloat. CompilationFinal lets
         * compiled code treat the value as a constant, so a change is only picked up after that
         * code is invalidated, which is why the fallback branches call
         * transferToInterpreterAndInvalidate before specializing.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMLog1pNodeGen(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0_ = child0;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once so all tests see the same mask. State 0b1 passes the first test; 0b10
            // fails it (0b10 & 0b110 is 0b10) but passes the second; 0, 0b11 and any mask with
            // 0b100 go to the generic path.
            int state = state_;
            if ((state & 0b110) == 0b0 && state != 0 /* only float(float) is active */) {
                return executeGeneric_float0(frameValue, state);
            } else if ((state & 0b101) == 0b0 && state != 0 /* only double(double) is active */) {
                return executeGeneric_double1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Used only while float is the sole active type; asking the child for a primitive float
         * avoids boxing the operand.
         */
        private Object executeGeneric_float0(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child produced a non-float and handed it back inside the exception;
                // specializing on it adds that type's bit, so the next call no longer routes here.
                return executeAndSpecialize(ex.getResult());
            }
            // Holds because executeGeneric sends control here only when the mask is exactly 0b1.
            assert (state & 0b1) != 0 /* is-active float(float) */;
            return doIntrinsic(child0Value_);
        }

        /**
         * Same shape as the float path, taken only when the mask is exactly 0b10.
         */
        private Object executeGeneric_double1(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0 /* is-active double(double) */;
            return doIntrinsic(child0Value_);
        }

        /**
         * Handles the empty mask, mixed masks and any mask holding the LLVM80BitFloat bit. The
         * value arrives boxed, so each branch needs both its active bit and a matching runtime
         * class.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active float(float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b10) != 0 /* is-active double(double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            }
            // No typed fast path exists for 80-bit values; they are only dispatched here.
            if ((state & 0b100) != 0 /* is-active LLVMLog1p(LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            }
            // Reached when the value's type bit is not yet set, which includes every call while
            // the mask is 0. Invalidating first keeps compiled code from running on the stale
            // mask.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child gave something other than a double; the result computed from it is
                // narrowed by expectDouble, and the throws clause lets a mismatch surface to the
                // caller as UnexpectedResultException.
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            // A double arrived, but it is used directly only if the double bit is already set.
            if ((state & 0b10) != 0 /* is-active double(double) */) {
                return doIntrinsic(child0Value_);
            } else {
                // First double seen, for example on the first call with mask 0 or after only
                // floats with mask 0b1; specializing turns on 0b10 so later calls take the branch
                // above.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // Mirror of the double entry: a non-float from the child is specialized on and the
                // result narrowed back to float.
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b1) != 0 /* is-active float(float) */) {
                return doIntrinsic(child0Value_);
            } else {
                // Turns on 0b1 the first time a float reaches this entry point.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
        }

        /**
         * Tests Float, then Double, then LLVM80BitFloat, ORing in the matching bit before
         * computing. Setting a bit already present leaves the mask unchanged; mask 0b1 meeting a
         * Double becomes 0b11, which sends later executeGeneric calls to the generic path.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state = state_;
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                this.state_ = state = state | 0b1 /* add-active float(float) */;
                return doIntrinsic(child0Value_);
            } else if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                this.state_ = state = state | 0b10 /* add-active double(double) */;
                return doIntrinsic(child0Value_);
            } else if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                this.state_ = state = state | 0b100 /* add-active LLVMLog1p(LLVM80BitFloat) */;
                return doIntrinsic(child0Value_);
            } else {
                // Any other type, and null since instanceof is false for null, is reported with
                // this node, its child and the offending value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            // Subtraction binds tighter than &, so this is state & (state - 1), which is zero only
            // when exactly one bit is set: 0b100 & 0b011 is 0 (monomorphic), while 0b110 & 0b101
            // is 0b100 (polymorphic).
            if ((state & state - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * The new node starts with mask 0, so its first execution through any entry point ends in
         * executeAndSpecialize.
         */
        public static LLVMCMathsIntrinsics.LLVMLog1p create(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            return new LLVMLog1pNodeGen(child0, sourceLocation);
        }
    }

    /**
     * Same dispatch scheme, wrapped around the doIntrinsic overloads of
     * LLVMCMathsIntrinsics.LLVMRint; each instance has its own mask and specializes independently
     * of the others.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMRint.class)
    public static final class LLVMRintNodeGen extends LLVMCMathsIntrinsics.LLVMRint {

        private final LLVMSourceLocation sourceLocation;
        @Node.Child private LLVMExpressionNode child0_;
        /**
         * Same bit layout as the first node: 0b1 float, 0b10 double, 0b100 LLVM80BitFloat.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMRintNodeGen(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0_ = child0;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Mask 0b101 fails both tests (0b101 & 0b110 and 0b101 & 0b101 are nonzero), so once
            // an 80-bit value has been seen every generic call takes the generic path.
            int state = state_;
            if ((state & 0b110) == 0b0 && state != 0 /* only float(float) is active */) {
                return executeGeneric_float0(frameValue, state);
            } else if ((state & 0b101) == 0b0 && state != 0 /* only double(double) is active */) {
                return executeGeneric_double1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        private Object executeGeneric_float0(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // Non-float results fall back to specialization, widening the mask past the
                // float-only case.
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1) != 0 /* is-active float(float) */;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_double1(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The boxed value from the exception is specialized on, adding its type's bit.
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0 /* is-active double(double) */;
            return doIntrinsic(child0Value_);
        }

        /**
         * The checks run float, double, 80-bit; a value whose bit is off fails all three and falls
         * through.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active float(float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b10) != 0 /* is-active double(double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b100) != 0 /* is-active LLVMRint(LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            }
            // First sighting of this value's type on this node, so compiled code is discarded
            // before the mask changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // expectDouble narrows the specialized result back to a primitive double.
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b10) != 0 /* is-active double(double) */) {
                return doIntrinsic(child0Value_);
            } else {
                // The double bit was off; this path sets it so the next double goes straight to
                // doIntrinsic.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-float child result is specialized on and narrowed back to float.
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b1) != 0 /* is-active float(float) */) {
                return doIntrinsic(child0Value_);
            } else {
                // The float bit was off; this path sets it for later calls.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
        }

        private Object executeAndSpecialize(Object child0Value) {
            int state = state_;
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                // For example, mask 0 meeting a Float becomes 0b1, letting executeGeneric use the
                // float fast path next time.
                this.state_ = state = state | 0b1 /* add-active float(float) */;
                return doIntrinsic(child0Value_);
            } else if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                this.state_ = state = state | 0b10 /* add-active double(double) */;
                return doIntrinsic(child0Value_);
            } else if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                this.state_ = state = state | 0b100 /* add-active LLVMRint(LLVM80BitFloat) */;
                return doIntrinsic(child0Value_);
            } else {
                // Null and any type other than the three listed end here with an error naming this
                // node and its child.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            // One set bit means one specialization in use; a zero mask was already reported as
            // uninitialized above.
            if ((state & state - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Constructor is private, so this is the only way to build the node.
         */
        public static LLVMCMathsIntrinsics.LLVMRint create(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            return new LLVMRintNodeGen(child0, sourceLocation);
        }
    }

    /**
     * Same dispatch scheme again, around the doIntrinsic overloads of
     * LLVMCMathsIntrinsics.LLVMCeil.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMCeil.class)
    public static final class LLVMCeilNodeGen extends LLVMCMathsIntrinsics.LLVMCeil {

        private final LLVMSourceLocation sourceLocation;
        @Node.Child private LLVMExpressionNode child0_;
        /**
         * Starts at 0 and only grows, so the reported cost can move from uninitialized to
         * monomorphic to polymorphic but never back.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMCeilNodeGen(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0_ = child0;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Chooses the float fast path only for mask 0b1 and the double one only for 0b10.
            if ((state & 0b110) == 0b0 && state != 0 /* only float(float) is active */) {
                return executeGeneric_float0(frameValue, state);
            } else if ((state & 0b101) == 0b0 && state != 0 /* only double(double) is active */) {
                return executeGeneric_double1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        private Object executeGeneric_float0(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // Any non-float result is handed to executeAndSpecialize to widen the mask.
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1) != 0 /* is-active float(float) */;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_double1(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0 /* is-active double(double) */;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            // Evaluated boxed because the mask allows more than one type or none yet.
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active float(float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b10) != 0 /* is-active double(double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b100) != 0 /* is-active LLVMCeil(LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            }
            // Unmatched value: invalidate, then add its type's bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // Specializes on the non-double and narrows the result with expectDouble.
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b10) != 0 /* is-active double(double) */) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // Specializes on the non-float and narrows the result with expectFloat.
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b1) != 0 /* is-active float(float) */) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
        }

        /**
         * Sets at most one bit per call, the one for the value's runtime class.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state = state_;
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                this.state_ = state = state | 0b1 /* add-active float(float) */;
                return doIntrinsic(child0Value_);
            } else if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                this.state_ = state = state | 0b10 /* add-active double(double) */;
                return doIntrinsic(child0Value_);
            } else if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                this.state_ = state = state | 0b100 /* add-active LLVMCeil(LLVM80BitFloat) */;
                return doIntrinsic(child0Value_);
            } else {
                // Unsupported operand types, null included, end in this exception.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            // Example: mask 0b10 gives 0b10 & 0b01 = 0, monomorphic; 0b11 gives 0b10, polymorphic.
            if ((state & state - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Fresh nodes start uninitialized with mask 0.
         */
        public static LLVMCMathsIntrinsics.LLVMCeil create(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            return new LLVMCeilNodeGen(child0, sourceLocation);
        }
    }

    /**
     * Same dispatch scheme once more, around the doIntrinsic overloads of
     * LLVMCMathsIntrinsics.LLVMFloor.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMFloor.class)
    public static final class LLVMFloorNodeGen extends LLVMCMathsIntrinsics.LLVMFloor {

        private final LLVMSourceLocation sourceLocation;
        @Node.Child private LLVMExpressionNode child0_;
        /**
         * Private to this node; its bits say which doIntrinsic overloads have been used.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMFloorNodeGen(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0_ = child0;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Mask 0 fails both tests because of the state != 0 check and goes to the generic
            // path, which then specializes.
            if ((state & 0b110) == 0b0 && state != 0 /* only float(float) is active */) {
                return executeGeneric_float0(frameValue, state);
            } else if ((state & 0b101) == 0b0 && state != 0 /* only double(double) is active */) {
                return executeGeneric_double1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        private Object executeGeneric_float0(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // Leaves the float fast path for the value carried by the exception.
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b1) != 0 /* is-active float(float) */;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_double1(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // Leaves the double fast path for the value carried by the exception.
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0 /* is-active double(double) */;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            // Boxed evaluation, needed for 80-bit operands and mixed masks.
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active float(float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b10) != 0 /* is-active double(double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b100) != 0 /* is-active LLVMFloor(LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            }
            // No active bit matched; compiled code is dropped before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // expectDouble narrows the boxed result from specialization.
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b10) != 0 /* is-active double(double) */) {
                return doIntrinsic(child0Value_);
            } else {
                // The double bit is off; specializing sets it.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // expectFloat narrows the boxed result from specialization.
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b1) != 0 /* is-active float(float) */) {
                return doIntrinsic(child0Value_);
            } else {
                // The float bit is off; specializing sets it.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
        }

        private Object executeAndSpecialize(Object child0Value) {
            int state = state_;
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                // Adds float to the mask, e.g. 0b10 becomes 0b11.
                this.state_ = state = state | 0b1 /* add-active float(float) */;
                return doIntrinsic(child0Value_);
            } else if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                this.state_ = state = state | 0b10 /* add-active double(double) */;
                return doIntrinsic(child0Value_);
            } else if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                // Adds the 80-bit bit; only the generic path tests it afterwards.
                this.state_ = state = state | 0b100 /* add-active LLVMFloor(LLVM80BitFloat) */;
                return doIntrinsic(child0Value_);
            } else {
                // Reached for null or any type other than Float, Double and LLVM80BitFloat.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            // True only when exactly one of the three bits is set.
            if ((state & state - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns the node with an empty mask, ready to specialize on first use.
         */
        public static LLVMCMathsIntrinsics.LLVMFloor create(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            return new LLVMFloorNodeGen(child0, sourceLocation);
        }
    }
}
