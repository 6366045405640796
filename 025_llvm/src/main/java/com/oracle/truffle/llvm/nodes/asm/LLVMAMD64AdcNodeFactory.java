/*
 * Four node classes, one per operand width (byte, short, int and long), each evaluate a left
 * operand, a right operand and a boolean cf operand from child nodes, then hand them to the
 * inherited doI8, doI16, doI32 or doI64 method. Each class keeps one int state_ field that starts
 * at 0 and gets bit 0b1 once a call has seen operands of the expected boxed types. While state_ is
 * 0, execution leaves compiled code and goes through executeAndSpecialize, which checks the types,
 * sets the bit and computes. Operands of any other type raise UnsupportedSpecializationException,
 * and getCost reports whether the bit is set yet.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.asm.support.LLVMAMD64UpdateFlagsNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Holder for the four node classes; it has no state of its own, and callers build nodes only
 * through each nested class's static create method.
 */
@GeneratedBy(LLVMAMD64AdcNode.class)
public final class LLVMAMD64AdcNodeFactory {

    /**
     * Byte-width node: children are read with executeI8 and executeI1, and the result is the byte
     * returned by doI8.
     */
    @GeneratedBy(LLVMAMD64AdcNode.LLVMAMD64AdcbNode.class)
    public static final class LLVMAMD64AdcbNodeGen extends LLVMAMD64AdcNode.LLVMAMD64AdcbNode {

        /**
         * Child nodes are evaluated in the fixed order left, right, cf on every call, including
         * the fallback paths, so each side effect in them happens once per execution.
         */
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode cf_;
        /**
         * 0 means no call has finished specializing yet; 1 means the byte/byte/boolean case is
         * active. CompilationFinal lets compiled code treat it as a constant, so a change must be
         * preceded by invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * The flags node goes only to the parent constructor; this class never touches it
         * directly.
         */
        private LLVMAMD64AdcbNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
            this.cf_ = cf;
        }

        /**
         * Object-returning entry point; it follows the same steps as executeI8, and the byte that
         * doI8 returns is boxed to a Byte.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // State is read once into a local so a single execution makes one consistent choice,
            // even though executeAndSpecialize may change the field later.
            int state = state_;
            byte leftValue_;
            try {
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // When left yields something other than a byte, right and cf are still evaluated
                // generically before specializing, so every child runs exactly once and in order.
                Object rightValue = right_.executeGeneric(frameValue);
                Object cfValue = cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue, cfValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The already-read left byte is boxed to Byte when passed as Object, so it still
                // passes the instanceof check in executeAndSpecialize.
                Object cfValue = cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult(), cfValue);
            }
            boolean cfValue_;
            try {
                cfValue_ = cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, ex.getResult());
            }
            // Fast path: once specialized, the three typed values go straight to doI8 with no type
            // checks.
            if ((state) != 0) {
                return doI8(frameValue, leftValue_, rightValue_, cfValue_);
            }
            // On the first call (state 0) compiled code is discarded before state_ is written,
            // because compiled code may have folded the old value 0 in as a constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
        }

        /**
         * Byte-returning entry point used by parents that want an unboxed byte.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            byte leftValue_;
            try {
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object cfValue = cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue, cfValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cfValue = cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult(), cfValue);
            }
            boolean cfValue_;
            try {
                cfValue_ = cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, ex.getResult());
            }
            if ((state) != 0) {
                return doI8(frameValue, leftValue_, rightValue_, cfValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
        }

        /**
         * Rechecks the boxed operands. Example: Byte 5, Byte 3 and Boolean true from a first call
         * all match, so state_ goes from 0 to 1 and doI8(5, 3, true) gives the result; later calls
         * take the fast path.
         */
        private byte executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue, Object cfValue) {
            int state = state_;
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    if (cfValue instanceof Boolean) {
                        boolean cfValue_ = (boolean) cfValue;
                        // Both the local and the field are updated, and the OR keeps any bit
                        // already set, so repeated calls leave state_ at 1.
                        state_ = state = state | 0b1;
                        return doI8(frameValue, leftValue_, rightValue_, cfValue_);
                    }
                }
            }
            // Reached when any operand has the wrong boxed type, for example an Integer from left;
            // the exception carries all three children and the values actually seen.
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_, cf_}, leftValue, rightValue, cfValue);
        }

        /**
         * Reports UNINITIALIZED until the first successful specialization, then MONOMORPHIC,
         * because the node has only one case.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Only way to build the node, since the constructor is private; the return type is the
         * parent class.
         */
        public static LLVMAMD64AdcNode.LLVMAMD64AdcbNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            return new LLVMAMD64AdcbNodeGen(flags, left, right, cf);
        }
    }
    /**
     * Short-width node: same flow as the byte node, but left and right are read with executeI16
     * and the work goes to doI16.
     */
    @GeneratedBy(LLVMAMD64AdcNode.LLVMAMD64AdcwNode.class)
    public static final class LLVMAMD64AdcwNodeGen extends LLVMAMD64AdcNode.LLVMAMD64AdcwNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode cf_;
        /**
         * Same meaning as in the byte node: 0 until the short/short/boolean case has been seen
         * once, then 1.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64AdcwNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
            this.cf_ = cf;
        }

        /**
         * Boxes the short from doI16 into a Short for callers that need an Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-short left still causes right and cf to run, keeping the
                // one-evaluation-per-child order.
                Object rightValue = right_.executeGeneric(frameValue);
                Object cfValue = cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue, cfValue);
            }
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cfValue = cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult(), cfValue);
            }
            boolean cfValue_;
            try {
                cfValue_ = cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, ex.getResult());
            }
            if ((state) != 0) {
                return doI16(frameValue, leftValue_, rightValue_, cfValue_);
            }
            // Invalidation happens only on the path where state is still 0; later calls go
            // straight to doI16.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = state_;
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object cfValue = cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue, cfValue);
            }
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cfValue = cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult(), cfValue);
            }
            boolean cfValue_;
            try {
                cfValue_ = cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, ex.getResult());
            }
            if ((state) != 0) {
                return doI16(frameValue, leftValue_, rightValue_, cfValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
        }

        /**
         * Accepts only Short, Short and Boolean. Example: Short 1000, Short 24 and Boolean false
         * set state_ to 1 and call doI16(1000, 24, false).
         */
        private short executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue, Object cfValue) {
            int state = state_;
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    if (cfValue instanceof Boolean) {
                        boolean cfValue_ = (boolean) cfValue;
                        // Writes the field that getCost and the fast paths read.
                        state_ = state = state | 0b1;
                        return doI16(frameValue, leftValue_, rightValue_, cfValue_);
                    }
                }
            }
            // Thrown for any other combination, for instance a Long on the right, and state_ is
            // left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_, cf_}, leftValue, rightValue, cfValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Static factory mirroring the byte variant, with the same four arguments.
         */
        public static LLVMAMD64AdcNode.LLVMAMD64AdcwNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            return new LLVMAMD64AdcwNodeGen(flags, left, right, cf);
        }
    }
    /**
     * Int-width node: children are read with executeI32 and the result comes from doI32.
     */
    @GeneratedBy(LLVMAMD64AdcNode.LLVMAMD64AdclNode.class)
    public static final class LLVMAMD64AdclNodeGen extends LLVMAMD64AdcNode.LLVMAMD64AdclNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode cf_;
        /**
         * Same two-value state as the other widths.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64AdclNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
            this.cf_ = cf;
        }

        /**
         * Object entry point; the int returned by doI32 is boxed to an Integer.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            int leftValue_;
            try {
                leftValue_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-int left result is kept boxed via getResult, and the remaining children
                // are still evaluated generically.
                Object rightValue = right_.executeGeneric(frameValue);
                Object cfValue = cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue, cfValue);
            }
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cfValue = cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult(), cfValue);
            }
            boolean cfValue_;
            try {
                cfValue_ = cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, ex.getResult());
            }
            if ((state) != 0) {
                return doI32(frameValue, leftValue_, rightValue_, cfValue_);
            }
            // Without this invalidation, compiled code that assumed state 0 would keep running
            // after state_ changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            int leftValue_;
            try {
                leftValue_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object cfValue = cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue, cfValue);
            }
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cfValue = cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult(), cfValue);
            }
            boolean cfValue_;
            try {
                cfValue_ = cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, ex.getResult());
            }
            if ((state) != 0) {
                return doI32(frameValue, leftValue_, rightValue_, cfValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
        }

        /**
         * Requires Integer, Integer and Boolean. Example: Integer 7, Integer -7 and Boolean true
         * set state_ to 1 and return doI32(7, -7, true).
         */
        private int executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue, Object cfValue) {
            int state = state_;
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    if (cfValue instanceof Boolean) {
                        boolean cfValue_ = (boolean) cfValue;
                        // Sets bit 0b1; no other bit is ever used, so state_ is only ever 0 or 1.
                        state_ = state = state | 0b1;
                        return doI32(frameValue, leftValue_, rightValue_, cfValue_);
                    }
                }
            }
            // Any other type combination ends here with the children and observed values attached.
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_, cf_}, leftValue, rightValue, cfValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Static factory for the int-width node.
         */
        public static LLVMAMD64AdcNode.LLVMAMD64AdclNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            return new LLVMAMD64AdclNodeGen(flags, left, right, cf);
        }
    }
    /**
     * Long-width node: left and right are read with executeI64 and the work goes to doI64.
     */
    @GeneratedBy(LLVMAMD64AdcNode.LLVMAMD64AdcqNode.class)
    public static final class LLVMAMD64AdcqNodeGen extends LLVMAMD64AdcNode.LLVMAMD64AdcqNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode cf_;
        /**
         * 0 until the long/long/boolean case has been seen, 1 afterwards.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64AdcqNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
            this.cf_ = cf;
        }

        /**
         * Boxes the long from doI64 into a Long for generic callers.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            long leftValue_;
            try {
                leftValue_ = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object cfValue = cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue, cfValue);
            }
            long rightValue_;
            try {
                rightValue_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // If right is not a long, cf is still evaluated generically so the evaluation
                // order stays left, right, cf.
                Object cfValue = cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult(), cfValue);
            }
            boolean cfValue_;
            try {
                cfValue_ = cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, ex.getResult());
            }
            if ((state) != 0) {
                return doI64(frameValue, leftValue_, rightValue_, cfValue_);
            }
            // First execution with typed values: leave compiled code, then specialize and compute
            // in one step.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = state_;
            long leftValue_;
            try {
                leftValue_ = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                Object cfValue = cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue, cfValue);
            }
            long rightValue_;
            try {
                rightValue_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object cfValue = cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult(), cfValue);
            }
            boolean cfValue_;
            try {
                cfValue_ = cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, ex.getResult());
            }
            if ((state) != 0) {
                return doI64(frameValue, leftValue_, rightValue_, cfValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
        }

        /**
         * Requires Long, Long and Boolean. Example: Long 1, Long 2 and Boolean false set state_ to
         * 1 and return doI64(1, 2, false); an Integer in any slot does not match Long.
         */
        private long executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue, Object cfValue) {
            int state = state_;
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    if (cfValue instanceof Boolean) {
                        boolean cfValue_ = (boolean) cfValue;
                        // After this write, getCost returns MONOMORPHIC.
                        state_ = state = state | 0b1;
                        return doI64(frameValue, leftValue_, rightValue_, cfValue_);
                    }
                }
            }
            // Thrown when the boxed types do not match; no partial specialization is recorded.
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_, cf_}, leftValue, rightValue, cfValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Static factory for the long-width node; the flags node, left, right and cf are passed
         * through unchanged.
         */
        public static LLVMAMD64AdcNode.LLVMAMD64AdcqNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            return new LLVMAMD64AdcqNodeGen(flags, left, right, cf);
        }
    }
}
