/*
 * Builds tree nodes that each evaluate two child expressions at one fixed integer width (byte,
 * short, int or long) and pass both results to that width's do method, which the enclosing node
 * class supplies. Each node class has a typed execute method and executeGeneric. Both evaluate the
 * left child before the right one, then dispatch on a compilation-final state_ bitfield: bit 0b10
 * enables the typed fast path, and bit 0b1 marks state that prepareForAOT set ahead of time. When
 * a child yields a value of the wrong type, or no path is enabled yet, control drops to the
 * interpreter and goes through executeAndSpecialize, which either sets the fast-path bit or
 * throws.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Nests four node classes that differ only in operand type: byte for LLVMAMD64OrbNodeGen, short
 * for LLVMAMD64OrwNodeGen, int for LLVMAMD64OrlNodeGen and long for LLVMAMD64OrqNodeGen. The
 * factory itself holds no state, and each nested constructor is private, so the static create
 * methods are the only way to build the nodes.
 */
@GeneratedBy(LLVMAMD64OrNode.class)
public final class LLVMAMD64OrNodeFactory {

    /**
     * Byte-width node: both children are read with executeI8 and the pair is handed to doI8 once
     * the byte path is enabled in state_.
     */
    @GeneratedBy(LLVMAMD64OrNode.LLVMAMD64OrbNode.class)
    public static final class LLVMAMD64OrbNodeGen extends LLVMAMD64OrNode.LLVMAMD64OrbNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;
        /**
         * Bit 0b10 means the byte path is active, and bit 0b1 means prepareForAOT set the bits,
         * which must then be rebuilt on the first interpreted run. The field is compilation-final,
         * so compiled code treats it as a constant; the execute paths that reach
         * executeAndSpecialize from compiled code call transferToInterpreterAndInvalidate first so
         * the new value takes effect.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64OrbNodeGen(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            this.leftNode_ = leftNode;
            this.rightNode_ = rightNode;
        }

        /**
         * Returns the byte result boxed as an Object, using the same control flow as executeI8.
         * Reading state_ once into a local keeps the whole dispatch below on a single snapshot.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state_;
            byte leftNodeValue_;
            try {
                leftNodeValue_ = leftNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object leftNodeValue = ex.getResult();
                Object rightNodeValue = rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(leftNodeValue, rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = ex.getResult();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue);
            }
            // In the interpreter, state set by prepareForAOT is not used directly: the call resets
            // it through executeAndSpecialize and then reinstalls the byte bit. In compiled code
            // inInterpreter() is false, so with state 0b11 execution goes straight to doI8.
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1)) != 0 /* is-active aot */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active I8(byte, byte) */) {
                return doI8(leftNodeValue_, rightNodeValue_);
            } else {
                // No path is enabled yet, for example state 0 on the first run. The node
                // deoptimizes and lets executeAndSpecialize set 0b10, so later runs take the doI8
                // branch.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_ = this.state_;
            byte leftNodeValue_;
            try {
                leftNodeValue_ = leftNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object leftNodeValue = ex.getResult();
                Object rightNodeValue = rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(leftNodeValue, rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = ex.getResult();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue);
            }
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1)) != 0 /* is-active aot */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active I8(byte, byte) */) {
                return doI8(leftNodeValue_, rightNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
        }

        /**
         * This slow path is shared by both execute methods. It first discards ahead-of-time state,
         * then accepts only a Byte pair. For example, left (byte) 3 and right (byte) 5 set bit
         * 0b10 and return doI8(3, 5). A left Integer 3 with a right Byte throws
         * UnsupportedSpecializationException, listing both children and both values.
         */
        private byte executeAndSpecialize(Object leftNodeValue1, Object rightNodeValue1) {
            int state_ = this.state_;
            // Clearing the aot mark returns the whole state to 0 before the byte bit is added
            // back, so ahead-of-time state never survives the first interpreted call that reaches
            // here.
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                resetAot_();
                state_ = this.state_;
            }
            if (leftNodeValue1 instanceof Byte) {
                byte leftNodeValue_ = (byte) leftNodeValue1;
                if (rightNodeValue1 instanceof Byte) {
                    byte rightNodeValue_ = (byte) rightNodeValue1;
                    // Both the field and the local are updated so the bit persists for later
                    // executions. Outside resetAot_, state_ bits are only ever added.
                    this.state_ = state_ = state_ | 0b10 /* add-active I8(byte, byte) */;
                    return doI8(leftNodeValue_, rightNodeValue_);
                }
            }
            // This is reached when either value is not a Byte. state_ keeps its previous value, or
            // stays 0 if the aot mark was just reset above.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue1, rightNodeValue1);
        }

        /**
         * Enables the byte path and sets the aot mark before any execution, giving state 0b11. A
         * repeated call returns early once the mark is set, so calling it twice changes nothing.
         */
        @Override
        public void prepareForAOT(com.oracle.truffle.api.TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted into a tree, the caller must hold the tree's lock,
            // which is cast to ReentrantLock for the check. The check only runs with assertions
            // enabled.
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            this.state_ |= 0b10 /* add-active I8(byte, byte) */;
            this.state_ |= 0b1 /* add-active aot */;
        }

        /**
         * If the aot mark is set, this clears every bit, not only 0b1; otherwise it does nothing.
         * Its only caller is executeAndSpecialize, which re-reads state_ afterwards.
         */
        private void resetAot_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            this.state_ = 0;
        }

        @NeverDefault
        public static LLVMAMD64OrNode.LLVMAMD64OrbNode create(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new LLVMAMD64OrbNodeGen(leftNode, rightNode);
        }

    }
    /**
     * Int-width counterpart of the byte node: children are read with executeI32 and the pair goes
     * to doI32, with the same state_ bits and transitions.
     */
    @GeneratedBy(LLVMAMD64OrNode.LLVMAMD64OrlNode.class)
    public static final class LLVMAMD64OrlNodeGen extends LLVMAMD64OrNode.LLVMAMD64OrlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;
        /**
         * Uses the same layout as the byte node: 0b10 enables doI32, and 0b1 marks state set by
         * prepareForAOT.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64OrlNodeGen(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            this.leftNode_ = leftNode;
            this.rightNode_ = rightNode;
        }

        /**
         * Returns the int result boxed. If either child's executeI32 throws
         * UnexpectedResultException, for instance carrying a Long, both values go to
         * executeAndSpecialize, which throws because it accepts only Integer pairs.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state_;
            int leftNodeValue_;
            try {
                leftNodeValue_ = leftNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object leftNodeValue = ex.getResult();
                Object rightNodeValue = rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(leftNodeValue, rightNodeValue);
            }
            int rightNodeValue_;
            try {
                rightNodeValue_ = rightNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = ex.getResult();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue);
            }
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1)) != 0 /* is-active aot */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active I32(int, int) */) {
                return doI32(leftNodeValue_, rightNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
        }

        /**
         * Primitive int entry point. It has the same order and fallbacks as executeGeneric: left
         * child, then right child, then the state_ check.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_ = this.state_;
            int leftNodeValue_;
            try {
                leftNodeValue_ = leftNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object leftNodeValue = ex.getResult();
                Object rightNodeValue = rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(leftNodeValue, rightNodeValue);
            }
            int rightNodeValue_;
            try {
                rightNodeValue_ = rightNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = ex.getResult();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue);
            }
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1)) != 0 /* is-active aot */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active I32(int, int) */) {
                return doI32(leftNodeValue_, rightNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
        }

        /**
         * Accepts only an Integer pair. A state of 0b11 from prepareForAOT becomes 0 and then 0b10
         * before doI32 runs, so after one interpreted call the aot mark is gone.
         */
        private int executeAndSpecialize(Object leftNodeValue1, Object rightNodeValue1) {
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                resetAot_();
                state_ = this.state_;
            }
            if (leftNodeValue1 instanceof Integer) {
                int leftNodeValue_ = (int) leftNodeValue1;
                if (rightNodeValue1 instanceof Integer) {
                    int rightNodeValue_ = (int) rightNodeValue1;
                    this.state_ = state_ = state_ | 0b10 /* add-active I32(int, int) */;
                    return doI32(leftNodeValue_, rightNodeValue_);
                }
            }
            // Any non-Integer operand ends here. No bit is added, so the next execution reaches
            // this slow path again.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue1, rightNodeValue1);
        }

        /**
         * Sets the int path and the aot mark together; it returns early if the mark is already
         * present.
         */
        @Override
        public void prepareForAOT(com.oracle.truffle.api.TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            this.state_ |= 0b10 /* add-active I32(int, int) */;
            this.state_ |= 0b1 /* add-active aot */;
        }

        /**
         * Wipes all of state_ only when the aot mark is set, so a node specialized at run time
         * keeps its bits.
         */
        private void resetAot_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            this.state_ = 0;
        }

        /**
         * Wraps the private constructor; the result is never a default value.
         */
        @NeverDefault
        public static LLVMAMD64OrNode.LLVMAMD64OrlNode create(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new LLVMAMD64OrlNodeGen(leftNode, rightNode);
        }

    }
    /**
     * Long-width counterpart: children are read with executeI64 and passed to doI64, following the
     * same state_ transitions as the byte node.
     */
    @GeneratedBy(LLVMAMD64OrNode.LLVMAMD64OrqNode.class)
    public static final class LLVMAMD64OrqNodeGen extends LLVMAMD64OrNode.LLVMAMD64OrqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64OrqNodeGen(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            this.leftNode_ = leftNode;
            this.rightNode_ = rightNode;
        }

        /**
         * Returns the long result boxed, falling back to executeAndSpecialize with boxed values
         * when a child does not yield a long.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state_;
            long leftNodeValue_;
            try {
                leftNodeValue_ = leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object leftNodeValue = ex.getResult();
                Object rightNodeValue = rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(leftNodeValue, rightNodeValue);
            }
            long rightNodeValue_;
            try {
                rightNodeValue_ = rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = ex.getResult();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue);
            }
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1)) != 0 /* is-active aot */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active I64(long, long) */) {
                return doI64(leftNodeValue_, rightNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
        }

        /**
         * Primitive long entry point. When the left child fails, the right child is still
         * evaluated generically so that both run once.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = this.state_;
            long leftNodeValue_;
            try {
                leftNodeValue_ = leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object leftNodeValue = ex.getResult();
                Object rightNodeValue = rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(leftNodeValue, rightNodeValue);
            }
            long rightNodeValue_;
            try {
                rightNodeValue_ = rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = ex.getResult();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue);
            }
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1)) != 0 /* is-active aot */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active I64(long, long) */) {
                return doI64(leftNodeValue_, rightNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
        }

        /**
         * Accepts only a Long pair, sets 0b10 and returns doI64. For example, Long 1 and Long 2
         * call doI64(1, 2), while an Integer operand throws UnsupportedSpecializationException.
         */
        private long executeAndSpecialize(Object leftNodeValue1, Object rightNodeValue1) {
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                resetAot_();
                state_ = this.state_;
            }
            if (leftNodeValue1 instanceof Long) {
                long leftNodeValue_ = (long) leftNodeValue1;
                if (rightNodeValue1 instanceof Long) {
                    long rightNodeValue_ = (long) rightNodeValue1;
                    this.state_ = state_ = state_ | 0b10 /* add-active I64(long, long) */;
                    return doI64(leftNodeValue_, rightNodeValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue1, rightNodeValue1);
        }

        /**
         * Enables the long path ahead of time and marks it with 0b1; a second call has no effect.
         */
        @Override
        public void prepareForAOT(com.oracle.truffle.api.TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            this.state_ |= 0b10 /* add-active I64(long, long) */;
            this.state_ |= 0b1 /* add-active aot */;
        }

        /**
         * Resets state_ to 0 only while the aot mark is set.
         */
        private void resetAot_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            this.state_ = 0;
        }

        /**
         * Only public way to build a long-width node from two child expressions.
         */
        @NeverDefault
        public static LLVMAMD64OrNode.LLVMAMD64OrqNode create(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new LLVMAMD64OrqNodeGen(leftNode, rightNode);
        }

    }
    /**
     * Short-width counterpart: children are read with executeI16 and passed to doI16, with the
     * same two state bits.
     */
    @GeneratedBy(LLVMAMD64OrNode.LLVMAMD64OrwNode.class)
    public static final class LLVMAMD64OrwNodeGen extends LLVMAMD64OrNode.LLVMAMD64OrwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64OrwNodeGen(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            this.leftNode_ = leftNode;
            this.rightNode_ = rightNode;
        }

        /**
         * Returns the short result boxed; dispatch uses one snapshot of state_ taken before the
         * children run.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state_;
            short leftNodeValue_;
            try {
                leftNodeValue_ = leftNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object leftNodeValue = ex.getResult();
                Object rightNodeValue = rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(leftNodeValue, rightNodeValue);
            }
            short rightNodeValue_;
            try {
                rightNodeValue_ = rightNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = ex.getResult();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue);
            }
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1)) != 0 /* is-active aot */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active I16(short, short) */) {
                return doI16(leftNodeValue_, rightNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
        }

        /**
         * Primitive short entry point, following the same evaluation order and fallbacks as
         * executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_ = this.state_;
            short leftNodeValue_;
            try {
                leftNodeValue_ = leftNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object leftNodeValue = ex.getResult();
                Object rightNodeValue = rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(leftNodeValue, rightNodeValue);
            }
            short rightNodeValue_;
            try {
                rightNodeValue_ = rightNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = ex.getResult();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue);
            }
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1)) != 0 /* is-active aot */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active I16(short, short) */) {
                return doI16(leftNodeValue_, rightNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
        }

        /**
         * Accepts only a Short pair. Because the fast path adds 0b10 and nothing clears it except
         * resetAot_, a node that once saw shorts keeps the short path enabled.
         */
        private short executeAndSpecialize(Object leftNodeValue1, Object rightNodeValue1) {
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                resetAot_();
                state_ = this.state_;
            }
            // A boxed Byte or Integer fails this check even when its value would fit in a short,
            // and it leads to the exception below.
            if (leftNodeValue1 instanceof Short) {
                short leftNodeValue_ = (short) leftNodeValue1;
                if (rightNodeValue1 instanceof Short) {
                    short rightNodeValue_ = (short) rightNodeValue1;
                    this.state_ = state_ = state_ | 0b10 /* add-active I16(short, short) */;
                    return doI16(leftNodeValue_, rightNodeValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue1, rightNodeValue1);
        }

        /**
         * Enables the short path and the aot mark, giving 0b11. It returns early if the mark is
         * already set.
         */
        @Override
        public void prepareForAOT(com.oracle.truffle.api.TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((java.util.concurrent.locks.ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            this.state_ |= 0b10 /* add-active I16(short, short) */;
            this.state_ |= 0b1 /* add-active aot */;
        }

        /**
         * Zeroes state_ when the aot mark is set and leaves it unchanged otherwise.
         */
        private void resetAot_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            this.state_ = 0;
        }

        /**
         * Builds a short-width node from its two child expressions; the result is never a default
         * value.
         */
        @NeverDefault
        public static LLVMAMD64OrNode.LLVMAMD64OrwNode create(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new LLVMAMD64OrwNodeGen(leftNode, rightNode);
        }

    }
}
