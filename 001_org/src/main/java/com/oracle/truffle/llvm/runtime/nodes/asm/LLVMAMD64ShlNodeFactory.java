/*
 * Provides four Truffle nodes that each take two child expressions, evaluate the left one as a
 * byte, short, int or long and the right one as a byte in every case, and pass both to the
 * inherited doI8, doI16, doI32 or doI64 method. Each node keeps one state_ int in which bit 0b10
 * marks its single specialization as active and bit 0b1 records that prepareForAOT ran. The
 * execute methods read state_, evaluate left before right through typed execute calls, and call
 * the do method directly once the active bit is set. A type mismatch, a clear active bit, or an
 * AOT bit seen in the interpreter sends the values to executeAndSpecialize, which clears the AOT
 * state, sets the active bit and calls the do method, or throws
 * UnsupportedSpecializationException. Instances are obtained only through the static create
 * methods, since every constructor is private.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder class only: it declares no state of its own, and each nested class is a complete node for
 * one operand width, reached through its own create method.
 */
@GeneratedBy(LLVMAMD64ShlNode.class)
public final class LLVMAMD64ShlNodeFactory {

    /**
     * Byte-width node: both operands are read as byte and the result comes from the inherited
     * doI8(byte, byte).
     */
    @GeneratedBy(LLVMAMD64ShlNode.LLVMAMD64ShlbNode.class)
    public static final class LLVMAMD64ShlbNodeGen extends LLVMAMD64ShlNode.LLVMAMD64ShlbNode implements GenerateAOT.Provider {

        /**
         * Evaluated first on every path, so its side effects always come before those of
         * rightNode_.
         */
        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;

        /**
         * Bit 0b10 means doI8 is active and bit 0b1 means the node was prepared for AOT; 0 means
         * nothing has run yet. Because the field is compilation-final, compiled code treats it as
         * a constant, so each write below happens only after transferToInterpreterAndInvalidate or
         * outside compiled code.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64ShlbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.leftNode_ = left;
            this.rightNode_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so both bit tests below see the same value even if another
            // path rewrites state_ during child evaluation.
            int state = state_;
            byte leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Leaving compiled code is needed before executeAndSpecialize may write state_,
                // which compiled code has folded as a constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The right child is still evaluated, generically this time, so both operands are
                // computed in the same order as on the fast path before the boxed values are
                // checked.
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Here the left value is already a byte, so only the right operand arrives boxed
                // from the exception; executeAndSpecialize throws if it is not a Byte.
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            // After prepareForAOT the state is 0b11. The first interpreted run goes through
            // executeAndSpecialize, which drops the AOT bit, so later runs see 0b10 and take the
            // direct doI8 call. Compiled code skips this test, because inInterpreter() is false
            // there.
            if ((CompilerDirectives.inInterpreter() && (state & 0b1) != 0)) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            if ((state & 0b10) != 0) {
                return doI8(leftNodeValue_, rightNodeValue_);
            }
            // Reached only while the active bit is clear, for example with state_ 0 on the first
            // run; compiled code deoptimizes here instead of specializing in place.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Same steps as executeGeneric but returns the primitive byte, so a byte-typed parent
         * avoids boxing the result.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            byte leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter() && (state & 0b1) != 0)) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            if ((state & 0b10) != 0) {
                return doI8(leftNodeValue_, rightNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Receives boxed values from any slow path. It activates the one specialization only when
         * both are Byte and otherwise reports the values, so a node never ends up active for
         * operands it cannot handle.
         */
        private byte executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
            int state = state_;
            // A node still carrying the AOT bit is returned to state 0 first, so the active bit
            // set below comes from a real execution rather than from prepareForAOT.
            if ((state & 0b1) != 0) {
                resetAOT();
                state = state_;
            }
            if (leftNodeValue instanceof Byte) {
                byte leftNodeValue_ = (byte) leftNodeValue;
                if (rightNodeValue instanceof Byte) {
                    byte rightNodeValue_ = (byte) rightNodeValue;
                    // The new state is written to the field and the local together; the bit stays
                    // set for the node's lifetime unless resetAOT later clears it.
                    state_ = state = state | 0b10 /* add-active doI8(byte, byte) */;
                    return doI8(leftNodeValue_, rightNodeValue_);
                }
            }
            // Carries both child nodes and both offending values, for example an Integer left
            // operand paired with a Byte right operand.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue, rightNodeValue);
        }

        /**
         * Marks the node as already specialized so that ahead-of-time compiled code can take the
         * doI8 path without a first run in the interpreter.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The check applies only to nodes that can be adopted into a tree, where the AST lock
            // guards concurrent rewrites of state_.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Makes repeated calls harmless: a node that already has bit 0b1 keeps its state
            // unchanged.
            if ((state_ & 0b1) != 0 /* already prepared for AOT */) {
                return;
            }
            // The active bit is set before the AOT bit, so any state with the AOT bit also has the
            // active bit; the 0b1 test in the execute methods relies on this pairing being undone
            // together.
            state_ = state_ | 0b10 /* add-active */;
            state_ = state_ | 0b1 /* add-one-of one-of-aot */;
        }

        /**
         * Clears the whole state, the active bit included, but only when the AOT bit is set; a
         * node specialized by a normal run keeps its state.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return;
            }
            state_ = 0b0;
        }

        /**
         * The only way to construct this node; it always returns a new instance and never a
         * default.
         */
        @NeverDefault
        public static LLVMAMD64ShlNode.LLVMAMD64ShlbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShlbNodeGen(left, right);
        }


    }

    /**
     * Short-width node: the left operand is read as short and the right operand as byte, and the
     * result comes from the inherited doI16(short, byte).
     */
    @GeneratedBy(LLVMAMD64ShlNode.LLVMAMD64ShlwNode.class)
    public static final class LLVMAMD64ShlwNodeGen extends LLVMAMD64ShlNode.LLVMAMD64ShlwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64ShlwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.leftNode_ = left;
            this.rightNode_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            short leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            // The right operand stays byte-typed even though the left one is short, so a right
            // child that yields a Short falls into the slow path and fails there.
            byte rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            // With state 0b11 after prepareForAOT, the first interpreted run resets to 0 and then
            // records 0b10 before calling doI16.
            if ((CompilerDirectives.inInterpreter() && (state & 0b1) != 0)) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            if ((state & 0b10) != 0) {
                return doI16(leftNodeValue_, rightNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = state_;
            short leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter() && (state & 0b1) != 0)) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            if ((state & 0b10) != 0) {
                return doI16(leftNodeValue_, rightNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Accepts the pair only when the left value is a Short and the right one a Byte; a Byte
         * left value is not widened and leads to the exception.
         */
        private short executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
            int state = state_;
            if ((state & 0b1) != 0) {
                resetAOT();
                state = state_;
            }
            if (leftNodeValue instanceof Short) {
                short leftNodeValue_ = (short) leftNodeValue;
                if (rightNodeValue instanceof Byte) {
                    byte rightNodeValue_ = (byte) rightNodeValue;
                    state_ = state = state | 0b10 /* add-active doI16(short, byte) */;
                    return doI16(leftNodeValue_, rightNodeValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue, rightNodeValue);
        }

        /**
         * Same contract as the byte node: idempotent, and it leaves the state at 0b11 so
         * ahead-of-time code can call doI16 directly.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0 /* already prepared for AOT */) {
                return;
            }
            state_ = state_ | 0b10 /* add-active */;
            state_ = state_ | 0b1 /* add-one-of one-of-aot */;
        }

        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return;
            }
            state_ = 0b0;
        }

        /**
         * Sole factory for the short-width node; each call builds a new node over the two given
         * children.
         */
        @NeverDefault
        public static LLVMAMD64ShlNode.LLVMAMD64ShlwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShlwNodeGen(left, right);
        }


    }

    /**
     * Int-width node: the left operand is read as int and the right operand as byte, and the
     * result comes from the inherited doI32(int, byte).
     */
    @GeneratedBy(LLVMAMD64ShlNode.LLVMAMD64ShllNode.class)
    public static final class LLVMAMD64ShllNodeGen extends LLVMAMD64ShlNode.LLVMAMD64ShllNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64ShllNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.leftNode_ = left;
            this.rightNode_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            int leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            // Only the interpreter takes this branch for an AOT-prepared node; compiled code goes
            // on to the active-bit test and calls doI32.
            if ((CompilerDirectives.inInterpreter() && (state & 0b1) != 0)) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            if ((state & 0b10) != 0) {
                return doI32(leftNodeValue_, rightNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            int leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter() && (state & 0b1) != 0)) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            if ((state & 0b10) != 0) {
                return doI32(leftNodeValue_, rightNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Succeeds only for an Integer left value and a Byte right value; for example, a Long left
         * value reaches the exception instead of being narrowed.
         */
        private int executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
            int state = state_;
            if ((state & 0b1) != 0) {
                resetAOT();
                state = state_;
            }
            if (leftNodeValue instanceof Integer) {
                int leftNodeValue_ = (int) leftNodeValue;
                if (rightNodeValue instanceof Byte) {
                    byte rightNodeValue_ = (byte) rightNodeValue;
                    state_ = state = state | 0b10 /* add-active doI32(int, byte) */;
                    return doI32(leftNodeValue_, rightNodeValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue, rightNodeValue);
        }

        /**
         * Sets both bits at most once, and the assertion requires the AST lock whenever the node
         * is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0 /* already prepared for AOT */) {
                return;
            }
            state_ = state_ | 0b10 /* add-active */;
            state_ = state_ | 0b1 /* add-one-of one-of-aot */;
        }

        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return;
            }
            state_ = 0b0;
        }

        /**
         * Sole factory for the int-width node; the children given here become leftNode_ and
         * rightNode_.
         */
        @NeverDefault
        public static LLVMAMD64ShlNode.LLVMAMD64ShllNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShllNodeGen(left, right);
        }


    }

    /**
     * Long-width node: the left operand is read as long and the right operand as byte, and the
     * result comes from the inherited doI64(long, byte).
     */
    @GeneratedBy(LLVMAMD64ShlNode.LLVMAMD64ShlqNode.class)
    public static final class LLVMAMD64ShlqNodeGen extends LLVMAMD64ShlNode.LLVMAMD64ShlqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64ShlqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.leftNode_ = left;
            this.rightNode_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            long leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter() && (state & 0b1) != 0)) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            if ((state & 0b10) != 0) {
                return doI64(leftNodeValue_, rightNodeValue_);
            }
            // Deoptimizes before executeAndSpecialize writes state_, so no compiled code keeps a
            // stale constant copy of the field.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = state_;
            long leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter() && (state & 0b1) != 0)) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            if ((state & 0b10) != 0) {
                return doI64(leftNodeValue_, rightNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Succeeds only for a Long left value and a Byte right value, marking doI64 active; any
         * other pairing throws with both children and values.
         */
        private long executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
            int state = state_;
            if ((state & 0b1) != 0) {
                resetAOT();
                state = state_;
            }
            if (leftNodeValue instanceof Long) {
                long leftNodeValue_ = (long) leftNodeValue;
                if (rightNodeValue instanceof Byte) {
                    byte rightNodeValue_ = (byte) rightNodeValue;
                    state_ = state = state | 0b10 /* add-active doI64(long, byte) */;
                    return doI64(leftNodeValue_, rightNodeValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue, rightNodeValue);
        }

        /**
         * Like the other widths, this marks doI64 active together with the AOT bit, and a later
         * interpreted run clears both before setting the active bit again.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0 /* already prepared for AOT */) {
                return;
            }
            state_ = state_ | 0b10 /* add-active */;
            state_ = state_ | 0b1 /* add-one-of one-of-aot */;
        }

        /**
         * Leaves a normally specialized node untouched; only a state carrying bit 0b1 drops to 0.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0) {
                return;
            }
            state_ = 0b0;
        }

        /**
         * Sole factory for the long-width node; it wraps the two children in a new instance whose
         * state starts at 0.
         */
        @NeverDefault
        public static LLVMAMD64ShlNode.LLVMAMD64ShlqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShlqNodeGen(left, right);
        }


    }
}
