/*
 * Provides four AST node classes that each combine a left and a right child expression through an
 * inherited operation method, one class per left operand width: byte, short, int and long, with a
 * byte right operand in every case. Each node evaluates its left child and then its right child
 * with typed execute calls, and falls back to boxed values when a child yields another type. A
 * per-node int bit set records whether the single supported type pairing has been enabled and
 * whether the node was prepared ahead of time; compiled code reads that bit set as a constant.
 * Nodes are built only through the static create methods, because the constructors are private.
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

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the four node classes; it keeps no state of its own and serves as a namespace for
 * their create methods.
 */
@GeneratedBy(LLVMAMD64RorNode.class)
public final class LLVMAMD64RorNodeFactory {

    /**
     * Node with a byte left operand and a byte right operand, handing the computation to the
     * inherited doI8.
     */
    @GeneratedBy(LLVMAMD64RorNode.LLVMAMD64RorbNode.class)
    public static final class LLVMAMD64RorbNodeGen extends LLVMAMD64RorNode.LLVMAMD64RorbNode implements GenerateAOT.Provider {

        /**
         * Child evaluated first on every execution; its value becomes the first argument of doI8.
         */
        @Child
        private LLVMExpressionNode leftNode_;

        /**
         * Child evaluated second, even when the first child produced an unexpected type, so both
         * children run once per execution in a fixed order.
         */
        @Child
        private LLVMExpressionNode rightNode_;

        /**
         * Bit 0 (0b1) marks a node prepared by prepareForAOT, and bit 1 (0b10) marks that the
         * byte/byte case is enabled. It starts at 0, so a fresh node reports UNINITIALIZED.
         * Compiled code treats the value as a constant, so compiled code must invalidate itself
         * before the field changes.
         */
        @CompilerDirectives.CompilationFinal
        private int state_;

        private LLVMAMD64RorbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.leftNode_ = left;
            this.rightNode_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once, before the children run, and the branches below test this
            // snapshot rather than the field.
            int state = this.state_;
            byte leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            // A prepared node has state 0b11. Its first interpreted run goes through
            // executeAndSpecialize once to drop the prepared bit, which leaves 0b10, and later
            // runs skip this branch. Compiled code never takes it, because inInterpreter is false
            // there.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((state & 0b10) != 0 /* is-exact doI8(byte, byte) */) {
                return doI8(leftNodeValue_, rightNodeValue_);
            }
            // Reached with state 0, meaning the node has never run. Compiled code is discarded
            // before the state changes, so it is recompiled with the new constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Same steps as executeGeneric, but the byte is returned unboxed; executeGeneric returns
         * the same value boxed as a Byte.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = this.state_;
            byte leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((state & 0b10) != 0 /* is-exact doI8(byte, byte) */) {
                return doI8(leftNodeValue_, rightNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * The only place that enables the specialization. For a prepared node, state 0b11 is
         * cleared to 0 by resetAOT_ and then OR 0b10 gives 0b10, after which doI8 computes the
         * result. For a fresh node, 0 becomes 0b10. The field is read again after the reset so
         * that the cleared value is used.
         */
        private byte executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
            if ((state_ & 0b1) != 0 /* is-active */) {
                this.resetAOT_();
            }
            int state = this.state_;
            if (leftNodeValue instanceof Byte) {
                byte leftNodeValue_ = (byte) leftNodeValue;
                if (rightNodeValue instanceof Byte) {
                    byte rightNodeValue_ = (byte) rightNodeValue;
                    this.state_ = state = state | 0b10 /* add-exact doI8(byte, byte) */;
                    return doI8(leftNodeValue_, rightNodeValue_);
                }
            }
            // Any other combination, such as a left value that is not a Byte, ends here with both
            // children and both values attached to the exception; the state stays unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue, rightNodeValue);
        }

        /**
         * Reports MONOMORPHIC as soon as bit 0b10 is set, which also holds right after
         * prepareForAOT, and UNINITIALIZED before that.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if ((state & 0b10) == 0 /* is-not doI8(byte, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted, the caller must hold the AST lock; this is checked
            // only when assertions are enabled.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_;
            // A second call on a prepared node changes nothing.
            if ((state & 0b1) != 0 /* is-active */) {
                return;
            }
            // Setting both bits at once lets compiled code take the doI8 path without any earlier
            // execution.
            this.state_ = state = state | 0b11 /* add-active, add-exact doI8(byte, byte) */;
        }

        /**
         * Clears the whole state only when the prepared bit is set. It is called from
         * executeAndSpecialize, which then adds 0b10 back.
         */
        private void resetAOT_() {
            int state = this.state_;
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            this.state_ = state = 0;
        }

        /**
         * The only way to build this node, since the constructor is private; the two children are
         * stored as given.
         */
        public static LLVMAMD64RorNode.LLVMAMD64RorbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64RorNodeFactory.LLVMAMD64RorbNodeGen(left, right);
        }
    }

    /**
     * Same layout as the byte node, but the left child is read with executeI16 as a short while
     * the right child stays a byte, and the result comes from the inherited doI16.
     */
    @GeneratedBy(LLVMAMD64RorNode.LLVMAMD64RorwNode.class)
    public static final class LLVMAMD64RorwNodeGen extends LLVMAMD64RorNode.LLVMAMD64RorwNode implements GenerateAOT.Provider {

        @Child
        private LLVMExpressionNode leftNode_;

        @Child
        private LLVMExpressionNode rightNode_;

        @CompilerDirectives.CompilationFinal
        private int state_;

        private LLVMAMD64RorwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.leftNode_ = left;
            this.rightNode_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state_;
            short leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child did not yield a short. The right child still runs generically,
                // and executeAndSpecialize then throws, because it accepts only a Short on the
                // left.
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child did not yield a byte; the short already computed is boxed and
                // passed on with the unexpected value.
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            // Drops the prepared bit on the first interpreted run, for example 0b11 becomes 0b10,
            // so later runs take the doI16 branch directly.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((state & 0b10) != 0 /* is-exact doI16(short, byte) */) {
                return doI16(leftNodeValue_, rightNodeValue_);
            }
            // A never-run node, state 0, lands here and must leave compiled code before the state
            // is written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Unboxed counterpart of executeGeneric; executeGeneric gets the same short boxed as a
         * Short.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = this.state_;
            short leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((state & 0b10) != 0 /* is-exact doI16(short, byte) */) {
                return doI16(leftNodeValue_, rightNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Requires exactly a Short and a Byte: a left value boxed as a Byte or an Integer is not
         * widened and leads to the exception below. A prepared node goes 0b11, then 0, then 0b10.
         */
        private short executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
            if ((state_ & 0b1) != 0 /* is-active */) {
                this.resetAOT_();
            }
            int state = this.state_;
            if (leftNodeValue instanceof Short) {
                short leftNodeValue_ = (short) leftNodeValue;
                if (rightNodeValue instanceof Byte) {
                    byte rightNodeValue_ = (byte) rightNodeValue;
                    this.state_ = state = state | 0b10 /* add-exact doI16(short, byte) */;
                    return doI16(leftNodeValue_, rightNodeValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue, rightNodeValue);
        }

        /**
         * MONOMORPHIC once the short/byte case is enabled, whether by a first execution or by
         * prepareForAOT.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if ((state & 0b10) == 0 /* is-not doI16(short, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Assertion-only check that the AST lock is held for an adoptable node.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_;
            if ((state & 0b1) != 0 /* is-active */) {
                return;
            }
            // Marks the node prepared and enables doI16 in one write, giving 0b11; a node already
            // prepared returned just above.
            this.state_ = state = state | 0b11 /* add-active, add-exact doI16(short, byte) */;
        }

        private void resetAOT_() {
            int state = this.state_;
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            this.state_ = state = 0;
        }

        /**
         * Sole factory for this node; the private constructor only stores the children.
         */
        public static LLVMAMD64RorNode.LLVMAMD64RorwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64RorNodeFactory.LLVMAMD64RorwNodeGen(left, right);
        }
    }

    /**
     * Same layout again, with an int left child read through executeI32, a byte right child and
     * the inherited doI32 producing the result.
     */
    @GeneratedBy(LLVMAMD64RorNode.LLVMAMD64RorlNode.class)
    public static final class LLVMAMD64RorlNodeGen extends LLVMAMD64RorNode.LLVMAMD64RorlNode implements GenerateAOT.Provider {

        @Child
        private LLVMExpressionNode leftNode_;

        @Child
        private LLVMExpressionNode rightNode_;

        @CompilerDirectives.CompilationFinal
        private int state_;

        private LLVMAMD64RorlNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.leftNode_ = left;
            this.rightNode_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state_;
            int leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child yielded something other than an int. The right child is still
                // evaluated generically, and the mismatch is reported by executeAndSpecialize.
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            // Prepared nodes detour through executeAndSpecialize once in the interpreter, turning
            // 0b11 into 0b10.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((state & 0b10) != 0 /* is-exact doI32(int, byte) */) {
                return doI32(leftNodeValue_, rightNodeValue_);
            }
            // Unspecialized state, so compiled code is invalidated before executeAndSpecialize
            // writes the state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = this.state_;
            int leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((state & 0b10) != 0 /* is-exact doI32(int, byte) */) {
                return doI32(leftNodeValue_, rightNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Accepts only an Integer and a Byte; for example, a Long left value with any right value
         * throws without touching the state. A prepared node resets to 0 before 0b10 is added.
         */
        private int executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
            if ((state_ & 0b1) != 0 /* is-active */) {
                this.resetAOT_();
            }
            int state = this.state_;
            if (leftNodeValue instanceof Integer) {
                int leftNodeValue_ = (int) leftNodeValue;
                if (rightNodeValue instanceof Byte) {
                    byte rightNodeValue_ = (byte) rightNodeValue;
                    this.state_ = state = state | 0b10 /* add-exact doI32(int, byte) */;
                    return doI32(leftNodeValue_, rightNodeValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue, rightNodeValue);
        }

        /**
         * UNINITIALIZED until bit 0b10 is set, then MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if ((state & 0b10) == 0 /* is-not doI32(int, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_;
            if ((state & 0b1) != 0 /* is-active */) {
                return;
            }
            // Sets both bits together so the doI32 branch is live in compiled code from the start.
            this.state_ = state = state | 0b11 /* add-active, add-exact doI32(int, byte) */;
        }

        /**
         * Leaves the state as it is unless the prepared bit is set, then zeroes it.
         */
        private void resetAOT_() {
            int state = this.state_;
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            this.state_ = state = 0;
        }

        /**
         * Factory used instead of the private constructor.
         */
        public static LLVMAMD64RorNode.LLVMAMD64RorlNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64RorNodeFactory.LLVMAMD64RorlNodeGen(left, right);
        }
    }

    /**
     * Same layout with a long left child read through executeI64, a byte right child and the
     * inherited doI64 producing the result.
     */
    @GeneratedBy(LLVMAMD64RorNode.LLVMAMD64RorqNode.class)
    public static final class LLVMAMD64RorqNodeGen extends LLVMAMD64RorNode.LLVMAMD64RorqNode implements GenerateAOT.Provider {

        @Child
        private LLVMExpressionNode leftNode_;

        @Child
        private LLVMExpressionNode rightNode_;

        @CompilerDirectives.CompilationFinal
        private int state_;

        private LLVMAMD64RorqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.leftNode_ = left;
            this.rightNode_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state_;
            long leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child did not give a long. The right child is evaluated generically
                // anyway to keep the evaluation order, and executeAndSpecialize decides whether to
                // throw.
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            // In the interpreter, a prepared node (0b11) passes once through executeAndSpecialize,
            // which leaves 0b10; compiled code goes straight to the doI64 test.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((state & 0b10) != 0 /* is-exact doI64(long, byte) */) {
                return doI64(leftNodeValue_, rightNodeValue_);
            }
            // State 0 means no specialization yet, so compiled code is abandoned before the state
            // changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = this.state_;
            long leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((state & 0b10) != 0 /* is-exact doI64(long, byte) */) {
                return doI64(leftNodeValue_, rightNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Only a Long together with a Byte enables doI64; an Integer left value is not widened and
         * throws below. The order is to drop the prepared state first, then OR in 0b10.
         */
        private long executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
            if ((state_ & 0b1) != 0 /* is-active */) {
                this.resetAOT_();
            }
            int state = this.state_;
            if (leftNodeValue instanceof Long) {
                long leftNodeValue_ = (long) leftNodeValue;
                if (rightNodeValue instanceof Byte) {
                    byte rightNodeValue_ = (byte) rightNodeValue;
                    this.state_ = state = state | 0b10 /* add-exact doI64(long, byte) */;
                    return doI64(leftNodeValue_, rightNodeValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue, rightNodeValue);
        }

        /**
         * Reports MONOMORPHIC whenever doI64 is enabled, including right after ahead-of-time
         * preparation.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if ((state & 0b10) == 0 /* is-not doI64(long, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_;
            if ((state & 0b1) != 0 /* is-active */) {
                return;
            }
            // One write sets both the prepared bit and the doI64 bit, so state goes from 0 to
            // 0b11.
            this.state_ = state = state | 0b11 /* add-active, add-exact doI64(long, byte) */;
        }

        /**
         * Called only after executeAndSpecialize has seen the prepared bit; it resets the state to
         * 0 so that only the 0b10 bit is added back.
         */
        private void resetAOT_() {
            int state = this.state_;
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            this.state_ = state = 0;
        }

        /**
         * Entry point for building this node; the children are stored unchanged by the private
         * constructor.
         */
        public static LLVMAMD64RorNode.LLVMAMD64RorqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64RorNodeFactory.LLVMAMD64RorqNodeGen(left, right);
        }
    }
}
