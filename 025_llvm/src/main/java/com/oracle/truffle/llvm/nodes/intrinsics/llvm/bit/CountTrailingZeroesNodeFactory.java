/*
 * Four node classes, for byte, short, int and long operands, each evaluate two child expressions
 * in a fixed order. The first child is read as the sized integer and the second as a boolean, and
 * both go to the parent class's doI8, doI16, doI32 or doI64. One state bit per node records that
 * this pairing has been seen; until it is set, execution invalidates compiled code and goes
 * through executeAndSpecialize, which sets it. If either child returns an unexpected type, the
 * other child is still evaluated, and both values reach executeAndSpecialize. Unless the types
 * match, it throws UnsupportedSpecializationException naming both child nodes.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.llvm.bit;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Instances come only from the static create methods of the nested classes, whose constructors are
 * private.
 */
@GeneratedBy(CountTrailingZeroesNode.class)
public final class CountTrailingZeroesNodeFactory {

    @GeneratedBy(CountTrailingZeroesNode.CountTrailingZeroesI8Node.class)
    public static final class CountTrailingZeroesI8NodeGen extends CountTrailingZeroesNode.CountTrailingZeroesI8Node {

        private final LLVMSourceLocation sourceLocation;

        /**
         * Evaluated first on every execution; it supplies the byte operand.
         */
        @Child private LLVMExpressionNode child0Node;
        /**
         * Evaluated second, through executeI1, as a boolean that becomes the operation's second
         * argument.
         */
        @Child private LLVMExpressionNode child1Node;

        /**
         * 0 before the first specialization and 0b1 after it. It is compilation-final, so compiled
         * code treats it as constant until invalidated.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private CountTrailingZeroesI8NodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0Node = child0;
            this.child1Node = child1;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            byte child0Value_;
            try {
                child0Value_ = child0Node.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // child1 still runs, generically, so both children are evaluated on this path too,
                // in the same order. executeAndSpecialize then gets both values for its checks and
                // for the exception it may throw.
                Object child1Value_ = this.child1Node.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1Node.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0's byte is boxed to Byte and passes the first check, so the value carried
                // by the exception decides the outcome by being tested against Boolean.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if ((state != 0 /* is-active doI8(byte, boolean) */)) {
                return doI8(child0Value_, child1Value_);
            } else {
                // Needed before executeAndSpecialize writes stateBits, which compiled code folded
                // as a constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Same steps as executeGeneric, but returns the primitive byte, so callers that want an i8
         * avoid boxing.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = stateBits;
            byte child0Value_;
            try {
                child0Value_ = child0Node.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = this.child1Node.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1Node.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if ((state != 0 /* is-active doI8(byte, boolean) */)) {
                return doI8(child0Value_, child1Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Example: on the first run child0 yields (byte) 8 and child1 yields false. Both checks
         * pass, stateBits goes from 0 to 1, and doI8((byte) 8, false) gives the result. If child0
         * had yielded an Integer, the outer check would fail, and the exception would list both
         * child nodes and both values.
         */
        private byte executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = stateBits;
            if (child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    stateBits = state = state | 0b1 /* add-active doI8(byte, boolean) */;
                    return doI8(child0Value_, child1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node, this.child1Node}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            // UNINITIALIZED while stateBits is 0, MONOMORPHIC once the single specialization is
            // active.
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Stores both children and the location without evaluating anything; evaluation starts
         * with the first execute call.
         */
        public static CountTrailingZeroesNode.CountTrailingZeroesI8Node create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            return new CountTrailingZeroesI8NodeGen(child0, child1, sourceLocation);
        }
    }

    /**
     * Same shape as the byte class, with the first operand read by executeI16 and handed to doI16.
     */
    @GeneratedBy(CountTrailingZeroesNode.CountTrailingZeroesI16Node.class)
    public static final class CountTrailingZeroesI16NodeGen extends CountTrailingZeroesNode.CountTrailingZeroesI16Node {

        private final LLVMSourceLocation sourceLocation;

        @Child private LLVMExpressionNode child0Node;
        @Child private LLVMExpressionNode child1Node;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private CountTrailingZeroesI16NodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0Node = child0;
            this.child1Node = child1;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            short child0Value_;
            try {
                child0Value_ = child0Node.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // As in the byte variant, the second child is still evaluated so both values reach
                // the type checks.
                Object child1Value_ = this.child1Node.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1Node.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if ((state != 0 /* is-active doI16(short, boolean) */)) {
                return doI16(child0Value_, child1Value_);
            } else {
                // Reached once, while stateBits is still 0; after executeAndSpecialize sets the
                // bit, execution takes the direct branch.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = stateBits;
            short child0Value_;
            try {
                child0Value_ = child0Node.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = this.child1Node.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1Node.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if ((state != 0 /* is-active doI16(short, boolean) */)) {
                return doI16(child0Value_, child1Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Only a Short paired with a Boolean specializes; a Byte or Integer first value is not
         * converted and leads to the throw.
         */
        private short executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = stateBits;
            if (child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    stateBits = state = state | 0b1 /* add-active doI16(short, boolean) */;
                    return doI16(child0Value_, child1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node, this.child1Node}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            // The cost follows stateBits alone, so it changes exactly once, at the first
            // successful specialization.
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Returns the concrete class behind the parent type so that callers depend only on the
         * parent class.
         */
        public static CountTrailingZeroesNode.CountTrailingZeroesI16Node create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            return new CountTrailingZeroesI16NodeGen(child0, child1, sourceLocation);
        }
    }

    /**
     * Int variant: the first operand comes from executeI32 and the pair goes to doI32.
     */
    @GeneratedBy(CountTrailingZeroesNode.CountTrailingZeroesI32Node.class)
    public static final class CountTrailingZeroesI32NodeGen extends CountTrailingZeroesNode.CountTrailingZeroesI32Node {

        private final LLVMSourceLocation sourceLocation;

        @Child private LLVMExpressionNode child0Node;
        @Child private LLVMExpressionNode child1Node;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private CountTrailingZeroesI32NodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0Node = child0;
            this.child1Node = child1;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            int child0Value_;
            try {
                child0Value_ = child0Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // child1 is evaluated even though child0 already failed, keeping both children
                // evaluated once per execution.
                Object child1Value_ = this.child1Node.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1Node.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Once stateBits is 1, both typed values go straight to doI32. Because stateBits is
            // compilation-final, compiled code can fold this test.
            if ((state != 0 /* is-active doI32(int, boolean) */)) {
                return doI32(child0Value_, child1Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = stateBits;
            int child0Value_;
            try {
                child0Value_ = child0Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = this.child1Node.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1Node.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if ((state != 0 /* is-active doI32(int, boolean) */)) {
                return doI32(child0Value_, child1Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Example: the first call with 16 and true boxes them as Integer and Boolean. stateBits
         * goes from 0 to 1, and doI32(16, true) supplies the result.
         */
        private int executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = stateBits;
            if (child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    stateBits = state = state | 0b1 /* add-active doI32(int, boolean) */;
                    return doI32(child0Value_, child1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node, this.child1Node}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // MONOMORPHIC here means the int-and-boolean pairing is the one active case.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Sole public way to build this node, since the constructor is private.
         */
        public static CountTrailingZeroesNode.CountTrailingZeroesI32Node create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            return new CountTrailingZeroesI32NodeGen(child0, child1, sourceLocation);
        }
    }

    /**
     * Long variant: the first operand comes from executeI64 and the pair goes to doI64, with the
     * long result returned unboxed by executeI64.
     */
    @GeneratedBy(CountTrailingZeroesNode.CountTrailingZeroesI64Node.class)
    public static final class CountTrailingZeroesI64NodeGen extends CountTrailingZeroesNode.CountTrailingZeroesI64Node {

        private final LLVMSourceLocation sourceLocation;

        @Child private LLVMExpressionNode child0Node;
        @Child private LLVMExpressionNode child1Node;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private CountTrailingZeroesI64NodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0Node = child0;
            this.child1Node = child1;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            long child0Value_;
            try {
                child0Value_ = child0Node.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The value from the failed long read is passed boxed; the type check below
                // decides whether it can still be used.
                Object child1Value_ = this.child1Node.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1Node.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if ((state != 0 /* is-active doI64(long, boolean) */)) {
                return doI64(child0Value_, child1Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Invalidation must precede the write to stateBits in executeAndSpecialize, or
                // compiled code would keep the old constant 0.
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = stateBits;
            long child0Value_;
            try {
                child0Value_ = child0Node.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value_ = this.child1Node.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value_);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1Node.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if ((state != 0 /* is-active doI64(long, boolean) */)) {
                return doI64(child0Value_, child1Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Example: with stateBits at 0, child0 yields 0L and child1 yields false. Both checks
         * pass, stateBits becomes 1, and doI64(0L, false) gives the result. A boxed Integer in
         * place of the Long would instead make it throw.
         */
        private long executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = stateBits;
            if (child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    stateBits = state = state | 0b1 /* add-active doI64(long, boolean) */;
                    return doI64(child0Value_, child1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node, this.child1Node}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // Zero means no execution has yet specialized this node.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Takes the two operand expressions in evaluation order, then the source location returned
         * later by getSourceLocation.
         */
        public static CountTrailingZeroesNode.CountTrailingZeroesI64Node create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            return new CountTrailingZeroesI64NodeGen(child0, child1, sourceLocation);
        }
    }
}
