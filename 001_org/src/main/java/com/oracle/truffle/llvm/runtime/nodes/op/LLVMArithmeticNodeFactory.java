/*
 * Provides the executable nodes for binary arithmetic on boolean, byte and short operands held by
 * two child expression nodes; each node is built through its static create method. Each node keeps
 * one compilation-final int of state. Bit 0b10 enables a single typed path that takes both
 * operands unboxed and calls the superclass's do method. Bit 0b1 marks state that prepareForAOT
 * set in advance. Execution evaluates both children with the width's typed execute method. Any
 * type mismatch or unset bit deoptimizes and goes through executeAndSpecialize, which clears AOT
 * state, sets the path bit when both operands have the expected box type, and otherwise throws
 * UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.ArithmeticOperation;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Only groups the three node classes; it has no fields or methods of its own.
 */
@GeneratedBy(LLVMArithmeticNode.class)
public final class LLVMArithmeticNodeFactory {

    /**
     * Boolean-operand node: it evaluates leftNode_ then rightNode_ and combines them through the
     * superclass's doBoolean with the ArithmeticOperation passed to the constructor.
     */
    @GeneratedBy(LLVMArithmeticNode.LLVMI1ArithmeticNode.class)
    public static final class LLVMI1ArithmeticNodeGen extends LLVMArithmeticNode.LLVMI1ArithmeticNode implements GenerateAOT.Provider {

        /**
         * Adopted as a child so the tree owns it; it is always evaluated before rightNode_.
         */
        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;
        /**
         * Bit 0b1 means AOT-prepared and bit 0b10 means the doBoolean path is enabled. A value of
         * 0 means no call has specialized yet, so the first execution always falls through to
         * executeAndSpecialize. Compiled code treats the field as a constant, so changes happen
         * after transferToInterpreterAndInvalidate or on interpreter-only branches.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI1ArithmeticNodeGen(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            super(op);
            this.leftNode_ = leftNode;
            this.rightNode_ = rightNode;
        }

        /**
         * Runs on operands the caller has already evaluated and boxed, so no child is executed
         * here.
         */
        @Override
        public Object executeWithTarget(Object leftValue, Object rightValue) {
            int state = this.state_0_;
            // In the interpreter, AOT-preset state is discarded on first use so the node
            // re-specializes from real values. Compiled code skips this test and uses the preset
            // path directly.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage, RootNode) */) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            // Example: with state 0b10 and operands Boolean.TRUE and Boolean.FALSE, both
            // instanceof checks pass and doBoolean runs without leaving compiled code.
            if ((state & 0b10) != 0 /* is-state_0 doBoolean(boolean, boolean) */ && leftValue instanceof Boolean) {
                boolean leftValue_ = (boolean) leftValue;
                if (rightValue instanceof Boolean) {
                    boolean rightValue_ = (boolean) rightValue;
                    return doBoolean(leftValue_, rightValue_);
                }
            }
            // Reached with state 0, or with non-Boolean operands. Compiled code is invalidated
            // first because executeAndSpecialize writes state_0_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Returns the same value as executeI1 but boxed, for callers that expect an Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state_0_;
            boolean leftValue_;
            try {
                // Typed execution avoids boxing in the common case; a child that produces
                // something else signals it by throwing UnexpectedResultException with the real
                // value.
                leftValue_ = this.leftNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is still evaluated, generically, so both children run exactly
                // once and in order. executeAndSpecialize then throws
                // UnsupportedSpecializationException unless the carried result is a Boolean.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            boolean rightValue_;
            try {
                rightValue_ = this.rightNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left value is already a primitive boolean and is boxed to pass it on. The
                // right child's real value comes from the exception.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Same interpreter-only AOT check as in executeWithTarget, placed after both children
            // have run so neither is evaluated twice.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage, RootNode) */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0 /* is-state_0 doBoolean(boolean, boolean) */) {
                return doBoolean(leftValue_, rightValue_);
            }
            // Both operands are booleans but the path bit is clear, which happens on the first
            // call or after resetAOT_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * The primitive-result variant. Every branch returns a boolean directly, because
         * executeAndSpecialize also returns a primitive boolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = this.state_0_;
            boolean leftValue_;
            try {
                leftValue_ = this.leftNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            boolean rightValue_;
            try {
                rightValue_ = this.rightNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage, RootNode) */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0 /* is-state_0 doBoolean(boolean, boolean) */) {
                return doBoolean(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * The slow path, run in the interpreter. It first drops AOT state, then enables doBoolean
         * if both operands are Boolean and computes the result. Any other operand pair leaves
         * state unchanged apart from the AOT reset, and throws.
         */
        private boolean executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = this.state_0_;
            // resetAOT_ sets the whole word to 0, so the local copy is reloaded before new bits
            // are ORed onto it.
            if ((state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage, RootNode) */) {
                resetAOT_();
                state = this.state_0_;
            }
            if (leftValue instanceof Boolean) {
                boolean leftValue_ = (boolean) leftValue;
                if (rightValue instanceof Boolean) {
                    boolean rightValue_ = (boolean) rightValue;
                    // The bit is stored before doBoolean runs, so the node stays specialized even
                    // if doBoolean throws.
                    this.state_0_ = (state = state | 0b10 /* add-state_0 doBoolean(boolean, boolean) */);
                    return doBoolean(leftValue_, rightValue_);
                }
            }
            // Reports both children and both operand values so the error shows which types
            // arrived.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftValue, rightValue);
        }

        /**
         * Enables the doBoolean path before any execution, so compiled code can use it without
         * first running in the interpreter.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted into a tree, the caller must hold the tree's lock,
            // because state_0_ is written without synchronization.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Calling it again has no effect once the AOT bit is set.
            if ((this.state_0_ & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage, RootNode) */) {
                return;
            }
            // The path bit is added before the AOT bit. Starting from 0 the result is 0b11, and
            // the interpreter later resets it through resetAOT_.
            this.state_0_ |= 0b10 /* add-state_0 doBoolean(boolean, boolean) */;
            int state = this.state_0_;
            this.state_0_ = state = state | 0b1 /* add-active prepareForAOT(TruffleLanguage, RootNode) */;
        }

        /**
         * Undoes prepareForAOT. If the AOT bit is clear it returns without touching any path bit
         * that was set at run time.
         */
        private void resetAOT_() {
            int state = this.state_0_;
            if ((state & 0b1) == 0 /* is-not-active prepareForAOT(TruffleLanguage, RootNode) */) {
                return;
            }
            // Clears the doBoolean bit as well, so executeAndSpecialize has to re-derive it from
            // the operands. Example: 0b11 becomes 0, then 0b10 if both operands are Boolean.
            this.state_0_ = 0 /* remove-active prepareForAOT(TruffleLanguage, RootNode) */;
        }

        /**
         * The only way to build the node, since the constructor is private. The result is never
         * null.
         */
        @NeverDefault
        public static LLVMArithmeticNode.LLVMI1ArithmeticNode create(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new LLVMI1ArithmeticNodeGen(op, leftNode, rightNode);
        }

    }
    /**
     * Byte-operand node. It follows the same flow and state bits as the boolean node, with
     * executeI8 and the superclass's doByte in place of executeI1 and doBoolean.
     */
    @GeneratedBy(LLVMArithmeticNode.LLVMI8ArithmeticNode.class)
    public static final class LLVMI8ArithmeticNodeGen extends LLVMArithmeticNode.LLVMI8ArithmeticNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;
        /**
         * Bit 0b1 means AOT-prepared and bit 0b10 means the doByte path is enabled. A value of 0
         * forces the first execution through executeAndSpecialize.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI8ArithmeticNodeGen(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            super(op);
            this.leftNode_ = leftNode;
            this.rightNode_ = rightNode;
        }

        @Override
        public Object executeWithTarget(Object leftValue, Object rightValue) {
            int state = this.state_0_;
            // In the interpreter only, prepared state is discarded so the real operand types
            // decide specialization.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage, RootNode) */) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            // Both operands must be boxed Byte. An Integer holding a byte-sized number still goes
            // to executeAndSpecialize, and that call throws.
            if ((state & 0b10) != 0 /* is-state_0 doByte(byte, byte) */ && leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    return doByte(leftValue_, rightValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state_0_;
            byte leftValue_;
            try {
                // executeI8 throws UnexpectedResultException when the left child yields something
                // other than a byte, and control moves to the catch block.
                leftValue_ = this.leftNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Evaluates the right child anyway so each child runs once before the slow path
                // sees both values.
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Checked after both children have run so that re-specializing never evaluates them
            // again.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage, RootNode) */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0 /* is-state_0 doByte(byte, byte) */) {
                return doByte(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * The unboxed byte variant. Its body matches executeGeneric except for the primitive
         * return type.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = this.state_0_;
            byte leftValue_;
            try {
                leftValue_ = this.leftNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage, RootNode) */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0 /* is-state_0 doByte(byte, byte) */) {
                return doByte(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Clears any AOT state, enables doByte for a pair of Byte operands and returns its result;
         * any other pair throws UnsupportedSpecializationException.
         */
        private byte executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = this.state_0_;
            if ((state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage, RootNode) */) {
                resetAOT_();
                state = this.state_0_;
            }
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    // State is written before doByte is called, so a later call takes the fast
                    // path even if this one throws.
                    this.state_0_ = (state = state | 0b10 /* add-state_0 doByte(byte, byte) */);
                    return doByte(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftValue, rightValue);
        }

        /**
         * Marks doByte as enabled ahead of execution. The lock assertion and the early return for
         * repeated calls work as in the boolean node.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage, RootNode) */) {
                return;
            }
            // Starting from 0 this gives 0b10, and the next statement adds 0b1 for a total of
            // 0b11.
            this.state_0_ |= 0b10 /* add-state_0 doByte(byte, byte) */;
            int state = this.state_0_;
            this.state_0_ = state = state | 0b1 /* add-active prepareForAOT(TruffleLanguage, RootNode) */;
        }

        private void resetAOT_() {
            int state = this.state_0_;
            if ((state & 0b1) == 0 /* is-not-active prepareForAOT(TruffleLanguage, RootNode) */) {
                return;
            }
            // Clears both bits. The interpreter then rebuilds 0b10 on the next matching byte pair.
            this.state_0_ = 0 /* remove-active prepareForAOT(TruffleLanguage, RootNode) */;
        }

        /**
         * Private-constructor factory; it never returns null.
         */
        @NeverDefault
        public static LLVMArithmeticNode.LLVMI8ArithmeticNode create(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new LLVMI8ArithmeticNodeGen(op, leftNode, rightNode);
        }

    }
    /**
     * Short-operand node. It has the same structure as the byte node, using executeI16 and the
     * superclass's doShort.
     */
    @GeneratedBy(LLVMArithmeticNode.LLVMI16ArithmeticNode.class)
    public static final class LLVMI16ArithmeticNodeGen extends LLVMArithmeticNode.LLVMI16ArithmeticNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;
        /**
         * Bit 0b1 means AOT-prepared and bit 0b10 means the doShort path is enabled. A value of 0
         * means nothing has been specialized yet.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMI16ArithmeticNodeGen(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            super(op);
            this.leftNode_ = leftNode;
            this.rightNode_ = rightNode;
        }

        @Override
        public Object executeWithTarget(Object leftValue, Object rightValue) {
            int state = this.state_0_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage, RootNode) */) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            // Needs both operands to be Short instances. A Byte or an Integer falls through and
            // deoptimizes.
            if ((state & 0b10) != 0 /* is-state_0 doShort(short, short) */ && leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    return doShort(leftValue_, rightValue_);
                }
            }
            // Invalidates compiled code before executeAndSpecialize changes state_0_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state_0_;
            short leftValue_;
            try {
                // A non-short result from the left child arrives through
                // UnexpectedResultException, and control moves to the catch block.
                leftValue_ = this.leftNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Keeps evaluation order and count unchanged on the failure path, left then right,
                // once each.
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            short rightValue_;
            try {
                rightValue_ = this.rightNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage, RootNode) */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0 /* is-state_0 doShort(short, short) */) {
                return doShort(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * The primitive short variant. Every exit returns a short, either from doShort or from
         * executeAndSpecialize.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = this.state_0_;
            short leftValue_;
            try {
                leftValue_ = this.leftNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            short rightValue_;
            try {
                rightValue_ = this.rightNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage, RootNode) */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0 /* is-state_0 doShort(short, short) */) {
                return doShort(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Resets AOT state, then enables doShort only when both operands are Short; otherwise it
         * throws with both children and values attached.
         */
        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = this.state_0_;
            if ((state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage, RootNode) */) {
                resetAOT_();
                state = this.state_0_;
            }
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    // Example: state 0 with operands (short) 3 and (short) 4 stores 0b10, then
                    // returns doShort(3, 4).
                    this.state_0_ = (state = state | 0b10 /* add-state_0 doShort(short, short) */);
                    return doShort(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftValue, rightValue);
        }

        /**
         * Pre-enables doShort for ahead-of-time compilation. The caller must hold the tree lock
         * when the node is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage, RootNode) */) {
                return;
            }
            // The path bit is set first, then the AOT bit, giving 0b11 from an empty state.
            this.state_0_ |= 0b10 /* add-state_0 doShort(short, short) */;
            int state = this.state_0_;
            this.state_0_ = state = state | 0b1 /* add-active prepareForAOT(TruffleLanguage, RootNode) */;
        }

        private void resetAOT_() {
            int state = this.state_0_;
            if ((state & 0b1) == 0 /* is-not-active prepareForAOT(TruffleLanguage, RootNode) */) {
                return;
            }
            // Clears both bits, so the next interpreter call re-specializes from the actual
            // operands.
            this.state_0_ = 0 /* remove-active prepareForAOT(TruffleLanguage, RootNode) */;
        }

        /**
         * Builds the node through the private constructor; the result is never null.
         */
        @NeverDefault
        public static LLVMArithmeticNode.LLVMI16ArithmeticNode create(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new LLVMI16ArithmeticNodeGen(op, leftNode, rightNode);
        }

    }
}
