/*
 * Four node classes, for byte, short, int and long operand pairs, each evaluate a left and a right
 * child expression and hand both values with the frame to the inherited doOp. Each class keeps one
 * compilation-final int, state: bit 0b10 means the typed doOp path is active, and bit 0b1 means
 * prepareForAOT has switched that path on ahead of time. execute tries the typed path first. An
 * unexpected child result, an empty state, or an interpreter run with the AOT bit set falls back
 * to executeAndSpecialize, which clears AOT state, sets 0b10 and runs doOp, or throws
 * UnsupportedSpecializationException. The constructors are private, so instances come from the
 * static create methods.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteTupelNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64XchgNode.class)
public final class LLVMAMD64XchgNodeFactory {

    /**
     * Byte variant: both children are read with executeI8, and doOp receives two byte values.
     */
    @GeneratedBy(LLVMAMD64XchgNode.LLVMAMD64XchgbNode.class)
    public static final class LLVMAMD64XchgbNodeGen extends LLVMAMD64XchgNode.LLVMAMD64XchgbNode implements GenerateAOT.Provider {

        /**
         * Child expression evaluated first on every execution; its value becomes the first doOp
         * operand.
         */
        @Child private LLVMExpressionNode left_;
        /**
         * Child expression evaluated second; it is evaluated exactly once per execution on every
         * path, including the fallback paths.
         */
        @Child private LLVMExpressionNode right_;

        /**
         * Bit set for this node: 0b1 is prepareForAOT active and 0b10 is doOp(byte, byte) active.
         * It is compilation-final, so compiled code folds it as a constant and must be invalidated
         * before it changes.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * The out node goes to the superclass untouched, while the two operand children are stored
         * as adopted child fields.
         */
        private LLVMAMD64XchgbNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Reads the state once into a local, so every check in this run sees the same value even
         * if specialization changes the field.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int state = this.state;
            byte leftValue_;
            try {
                leftValue_ = this.left_.executeI8(frameValue);
                
            } catch (UnexpectedResultException ex) {
                // The left child did not yield a byte, so the right child is still evaluated,
                // generically, to keep left-then-right order and evaluate each child once before
                // the boxed values are checked.
                Object rightValue = this.right_.executeGeneric(frameValue);
                this.executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
                
            } catch (UnexpectedResultException ex) {
                // The left byte is already known; only the right value was unexpected, so both go
                // to specialization, which will throw unless it is a Byte.
                this.executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // With the AOT bit set, state is 0b11; the first interpreter run goes through
            // executeAndSpecialize, which resets it to 0 and then sets 0b10, leaving 0b10 in place
            // of the prepared state.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage<?>, RootNode)) */)) {
                this.executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            // Fast path: once 0b10 is set, the typed operands go straight to doOp with no boxing.
            if (((state & 0b10)) != 0 /* is-active doOp(VirtualFrame, byte, byte) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // State 0 means nothing is specialized yet; compiled code that reaches this point is
            // invalidated before the state is written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Takes boxed operands so it can serve both the typed path and the values carried by
         * UnexpectedResultException.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            // Any AOT-prepared state is dropped first, so the bits set below describe only what
            // was seen at run time.
            if ((this.state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
                this.resetAOT();
            }
            int state = this.state;
            // Only a Byte/Byte pair matches; for example Byte 5 and Byte 7 set state to 0b10 and
            // call doOp(5, 7), while an Integer on either side reaches the throw below.
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    this.state = state = state | 0b10 /* add-active doOp(VirtualFrame, byte, byte) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // The exception carries both child nodes and the offending values for error reporting;
            // state is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, new Object[] {leftValue, rightValue});
        }

        /**
         * Reports MONOMORPHIC whenever bit 0b10 is set, which includes the prepared state 0b11,
         * and UNINITIALIZED otherwise.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (((state & 0b10)) != 0 /* is-active doOp(VirtualFrame, byte, byte) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.UNINITIALIZED;
            }
        }

        /**
         * The assertion requires the AST lock to be held for an adoptable node; repeat calls
         * return early once bit 0b1 is set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
                return;
            }
            // Setting 0b11 marks the node as prepared and turns on the typed path, so compiled
            // code can use doOp before any run.
            this.state = state = state | 0b11 /* add-active prepareForAOT(TruffleLanguage<?>, RootNode), add-active doOp(VirtualFrame, byte, byte) */;
        }

        /**
         * Clears the whole state to 0, not just bit 0b1, so the caller re-specializes from
         * scratch; it does nothing if the node was never prepared.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
                return;
            }
            this.state = 0b0 /* remove-active prepareForAOT(TruffleLanguage<?>, RootNode), remove-active doOp(VirtualFrame, byte, byte) */;
        }

        /**
         * Public entry point for building the byte variant; it passes all three nodes to the
         * private constructor.
         */
        public static LLVMAMD64XchgNode.LLVMAMD64XchgbNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XchgbNodeGen(out, left, right);
        }
    }

    /**
     * Short variant: it follows the same state protocol as the byte node, but reads children with
     * executeI16 and accepts only Short values.
     */
    @GeneratedBy(LLVMAMD64XchgNode.LLVMAMD64XchgwNode.class)
    public static final class LLVMAMD64XchgwNodeGen extends LLVMAMD64XchgNode.LLVMAMD64XchgwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Same layout as the byte node: 0b1 is the AOT-prepared flag and 0b10 is the active
         * doOp(short, short) path.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64XchgwNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = this.state;
            short leftValue_;
            try {
                leftValue_ = this.left_.executeI16(frameValue);
                
            } catch (UnexpectedResultException ex) {
                // Left was not a short, so the right child is evaluated generically to keep each
                // child evaluated once and in order.
                Object rightValue = this.right_.executeGeneric(frameValue);
                this.executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            short rightValue_;
            try {
                rightValue_ = this.right_.executeI16(frameValue);
                
            } catch (UnexpectedResultException ex) {
                // A right value that is not a short is boxed and passed on; it causes an
                // UnsupportedSpecializationException unless it is a Short.
                this.executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // The prepared state 0b11 is swapped for a run-time state of 0b10 on the first
            // interpreter execution.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage<?>, RootNode)) */)) {
                this.executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if (((state & 0b10)) != 0 /* is-active doOp(VirtualFrame, short, short) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // Unspecialized compiled code is invalidated here before the interpreter records
            // state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Drops AOT state first, then accepts only a Short/Short pair; a Byte operand, for
         * example, is not widened and ends in the exception.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((this.state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
                this.resetAOT();
            }
            int state = this.state;
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    this.state = state = state | 0b10 /* add-active doOp(VirtualFrame, short, short) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, new Object[] {leftValue, rightValue});
        }

        /**
         * MONOMORPHIC once 0b10 is set, whether by run-time specialization or by prepareForAOT.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (((state & 0b10)) != 0 /* is-active doOp(VirtualFrame, short, short) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.UNINITIALIZED;
            }
        }

        /**
         * Idempotent: a second call sees bit 0b1 and returns without touching state.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
                return;
            }
            this.state = state = state | 0b11 /* add-active prepareForAOT(TruffleLanguage<?>, RootNode), add-active doOp(VirtualFrame, short, short) */;
        }

        /**
         * Resets to 0 only when bit 0b1 is present; a run-time-only state of 0b10 is kept.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
                return;
            }
            this.state = 0b0 /* remove-active prepareForAOT(TruffleLanguage<?>, RootNode), remove-active doOp(VirtualFrame, short, short) */;
        }

        public static LLVMAMD64XchgNode.LLVMAMD64XchgwNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XchgwNodeGen(out, left, right);
        }
    }

    /**
     * Int variant: its children are read with executeI32 and only Integer operands are accepted,
     * under the same two-bit state.
     */
    @GeneratedBy(LLVMAMD64XchgNode.LLVMAMD64XchglNode.class)
    public static final class LLVMAMD64XchglNodeGen extends LLVMAMD64XchgNode.LLVMAMD64XchglNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0b1 is the AOT-prepared flag and bit 0b10 the active doOp(int, int) path; other bits
         * are never set.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64XchglNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = this.state;
            int leftValue_;
            try {
                leftValue_ = this.left_.executeI32(frameValue);
                
            } catch (UnexpectedResultException ex) {
                // Evaluates the right child generically after a failed int read of the left, so
                // both values reach specialization.
                Object rightValue = this.right_.executeGeneric(frameValue);
                this.executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            int rightValue_;
            try {
                rightValue_ = this.right_.executeI32(frameValue);
                
            } catch (UnexpectedResultException ex) {
                this.executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // An interpreter run on a prepared node (0b11) re-specializes, which ends with state
            // 0b10.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage<?>, RootNode)) */)) {
                this.executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if (((state & 0b10)) != 0 /* is-active doOp(VirtualFrame, int, int) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // No specialization is active yet, so compiled code deoptimizes before the state is
            // written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Accepts only an Integer/Integer pair; a Long holding a small value, such as 3L, still
         * fails the instanceof test and throws.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((this.state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
                this.resetAOT();
            }
            int state = this.state;
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    this.state = state = state | 0b10 /* add-active doOp(VirtualFrame, int, int) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, new Object[] {leftValue, rightValue});
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (((state & 0b10)) != 0 /* is-active doOp(VirtualFrame, int, int) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.UNINITIALIZED;
            }
        }

        /**
         * The lock assertion applies only to adoptable nodes; a non-adoptable node skips it.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
                return;
            }
            this.state = state = state | 0b11 /* add-active prepareForAOT(TruffleLanguage<?>, RootNode), add-active doOp(VirtualFrame, int, int) */;
        }

        /**
         * Puts a prepared node back to 0 so executeAndSpecialize can rebuild the state from the
         * observed operand types.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
                return;
            }
            this.state = 0b0 /* remove-active prepareForAOT(TruffleLanguage<?>, RootNode), remove-active doOp(VirtualFrame, int, int) */;
        }

        public static LLVMAMD64XchgNode.LLVMAMD64XchglNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XchglNodeGen(out, left, right);
        }
    }

    /**
     * Long variant: its children are read with executeI64 and only Long operands are accepted,
     * with the same state protocol as the other three.
     */
    @GeneratedBy(LLVMAMD64XchgNode.LLVMAMD64XchgqNode.class)
    public static final class LLVMAMD64XchgqNodeGen extends LLVMAMD64XchgNode.LLVMAMD64XchgqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0b1 is the AOT-prepared flag and bit 0b10 the active doOp(long, long) path.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64XchgqNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = this.state;
            long leftValue_;
            try {
                leftValue_ = this.left_.executeI64(frameValue);
                
            } catch (UnexpectedResultException ex) {
                // The left read did not give a long, so the right child is evaluated generically
                // before specializing on both boxed values.
                Object rightValue = this.right_.executeGeneric(frameValue);
                this.executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            long rightValue_;
            try {
                rightValue_ = this.right_.executeI64(frameValue);
                
            } catch (UnexpectedResultException ex) {
                this.executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // A prepared state seen in the interpreter is replaced: resetAOT gives 0 and
            // specialization then gives 0b10.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage<?>, RootNode)) */)) {
                this.executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if (((state & 0b10)) != 0 /* is-active doOp(VirtualFrame, long, long) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // With state 0, compiled code is invalidated and the interpreter records the long
            // specialization.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Checks both operands for Long; on success it sets 0b10 and runs doOp, otherwise it
         * throws without changing state.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((this.state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
                this.resetAOT();
            }
            int state = this.state;
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    this.state = state = state | 0b10 /* add-active doOp(VirtualFrame, long, long) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, new Object[] {leftValue, rightValue});
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (((state & 0b10)) != 0 /* is-active doOp(VirtualFrame, long, long) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.UNINITIALIZED;
            }
        }

        /**
         * Marks the node prepared and turns on the long path in one step by OR-ing in 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
                return;
            }
            this.state = state = state | 0b11 /* add-active prepareForAOT(TruffleLanguage<?>, RootNode), add-active doOp(VirtualFrame, long, long) */;
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active prepareForAOT(TruffleLanguage<?>, RootNode) */) {
                return;
            }
            this.state = 0b0 /* remove-active prepareForAOT(TruffleLanguage<?>, RootNode), remove-active doOp(VirtualFrame, long, long) */;
        }

        /**
         * Public entry point for building the long variant.
         */
        public static LLVMAMD64XchgNode.LLVMAMD64XchgqNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XchgqNodeGen(out, left, right);
        }
    }
}
