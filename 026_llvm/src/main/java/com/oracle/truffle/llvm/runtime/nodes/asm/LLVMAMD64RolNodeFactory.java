/*
 * Builds four Truffle expression nodes that each combine a left operand of 8, 16, 32 or 64 bits
 * with an 8-bit right operand by calling the inherited doI8, doI16, doI32 or doI64 method. Each
 * node evaluates its two child expressions, reads a small int of state flags, and either calls the
 * inherited method directly or falls back to executeAndSpecialize. That fallback checks the boxed
 * operand types, records the method as active and then calls it. prepareForAOT marks a node as
 * prepared and active ahead of time; the first interpreted run afterwards clears the preparation
 * bit through resetAOT and specializes normally.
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
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64RolNode.LLVMAMD64RolbNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64RolNode.LLVMAMD64RollNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64RolNode.LLVMAMD64RolqNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64RolNode.LLVMAMD64RolwNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the four node classes; they differ only in the left operand type and the inherited
 * method they call, and each is built through its own static create method because the
 * constructors are private.
 */
@GeneratedBy(LLVMAMD64RolNode.class)
public final class LLVMAMD64RolNodeFactory {

    /**
     * Node whose left and right operands are both byte values; it has a single specialization, so
     * it is either uninitialized or monomorphic.
     */
    @GeneratedBy(LLVMAMD64RolbNode.class)
    public static final class LLVMAMD64RolbNodeGen extends LLVMAMD64RolbNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode;
        @Child private LLVMExpressionNode rightNode;
        /**
         * Holds both flag bits; being CompilationFinal, compiled code treats it as a constant, so
         * every change to it must go through the interpreter and invalidate compiled code first.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        // bit 0: prepared for AOT
        // bit 1: doI8 active

        private LLVMAMD64RolbNodeGen(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            this.leftNode = leftNode;
            this.rightNode = rightNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so that every branch below tests the same snapshot of the
            // flags.
            int stateBitsSaved = stateBits;
            byte leftNodeValue_;
            try {
                // The typed executeI8 call avoids boxing; if the child yields something other than
                // a byte it throws UnexpectedResultException carrying that value.
                leftNodeValue_ = leftNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is still evaluated so both operands are computed exactly once;
                // unless the left value is a Byte, executeAndSpecialize then throws
                // UnsupportedSpecializationException with both values.
                Object rightNodeValue = rightNode.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = rightNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left byte is boxed here, but the right value from the exception fails the
                // Byte check unless it is a Byte, so this path ends in an
                // UnsupportedSpecializationException.
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            // A node prepared for AOT has bit 0 set; in the interpreter it is routed through
            // executeAndSpecialize once so that bit 0 gets cleared, while compiled code skips this
            // test and relies on bit 1.
            if (CompilerDirectives.inInterpreter() && (stateBitsSaved & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((stateBitsSaved & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                // Fast path: bit 1 was set by an earlier specialization or by prepareForAOT, so
                // the inherited method is called with the unboxed operands.
                return doI8(leftNodeValue_, rightNodeValue_);
            } else {
                // Neither bit is set, so the node has never run; compiled code is discarded before
                // stateBits changes, since compiled code treated the flags as constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
        }

        /**
         * Same steps as executeGeneric but returns the primitive byte, so a parent asking for a
         * byte gets it without boxing.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateBitsSaved = stateBits;
            byte leftNodeValue_;
            try {
                leftNodeValue_ = leftNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue = rightNode.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = rightNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateBitsSaved & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((stateBitsSaved & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(leftNodeValue_, rightNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
        }

        /**
         * Slow path: clears any AOT preparation, unboxes both operands, marks doI8 active and
         * calls it; the return type is byte, so the Object-returning caller boxes the result.
         */
        private byte executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
            // Drops the AOT bit first so that, after the next step, bit 0 is clear and later
            // interpreted runs take the fast path.
            if ((stateBits & 0b1) != 0) {
                this.resetAOT();
            }
            int stateBitsSaved = stateBits;
            {
                byte leftNodeValue_;
                if (leftNodeValue instanceof Byte) {
                    leftNodeValue_ = (byte) leftNodeValue;
                } else {
                    // No specialization accepts a non-Byte left value; the exception records the
                    // node, both children and both raw values for the error report.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode}, leftNodeValue, rightNodeValue);
                }
                byte rightNodeValue_;
                if (rightNodeValue instanceof Byte) {
                    rightNodeValue_ = (byte) rightNodeValue;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode}, leftNodeValue, rightNodeValue);
                }
                // The mask 0xfffffffc clears bits 0 and 1 before bit 1 is set, so a fresh state of
                // 0b00 becomes 0b10, and a prepared state of 0b11, already reset to 0b00 above,
                // also ends at 0b10.
                stateBits = stateBitsSaved = (stateBitsSaved & 0xfffffffc) | 0b10 /* add-active doI8(byte, byte) */;
                return doI8(leftNodeValue_, rightNodeValue_);
            }
        }

        /**
         * Reports UNINITIALIZED until bit 1 is set and MONOMORPHIC afterwards, since this node has
         * only one specialization.
         */
        @Override
        public NodeCost getCost() {
            int stateBitsSaved = stateBits;
            if ((stateBitsSaved & 0b10) == 0) /* doI8(byte, byte) not active */ {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Sets both bits at once so compiled code can call doI8 directly without any earlier run;
         * the language and root arguments are not read.
         */
        @SuppressWarnings("unused")
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node belongs to a tree, the tree lock must be held by this thread, because
            // stateBits is written without other synchronization.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateBitsSaved = stateBits;
            // Calling this twice leaves the state unchanged; for example, 0b11 stays 0b11.
            if ((stateBitsSaved & 0b1) != 0) {
                /* Already prepared for AOT. */
                return;
            } else {
                /* Mark as prepared for AOT and activate doI8. */
                stateBits = stateBitsSaved = stateBitsSaved | 0b11;
            }
        }

        /**
         * Only acts when bit 0 is set; it then clears bits 0 and 1, turning 0b11 into 0b00, so the
         * caller re-specializes from the uninitialized state.
         */
        private void resetAOT() {
            int stateBitsSaved = stateBits;
            if ((stateBitsSaved & 0b1) == 0) {
                return;
            } else {
                /* Drop the AOT preparation and return to the uninitialized state. */
                stateBits = stateBitsSaved = stateBitsSaved & 0xfffffffc;
            }
        }

        /**
         * Returns the parent type, so callers only see the byte-operand node type and not this
         * class.
         */
        public static LLVMAMD64RolbNode create(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new LLVMAMD64RolbNodeGen(leftNode, rightNode);
        }

    }
    /**
     * Node whose left operand is a short and whose right operand is a byte, using the same two-bit
     * state scheme with doI16 as its only specialization.
     */
    @GeneratedBy(LLVMAMD64RolwNode.class)
    public static final class LLVMAMD64RolwNodeGen extends LLVMAMD64RolwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode;
        @Child private LLVMExpressionNode rightNode;
        @CompilerDirectives.CompilationFinal private int stateBits;

        // bit 0: prepared for AOT
        // bit 1: doI16 active

        private LLVMAMD64RolwNodeGen(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            this.leftNode = leftNode;
            this.rightNode = rightNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateBitsSaved = stateBits;
            short leftNodeValue_;
            try {
                // The left child is asked for a short while the right child below is asked for a
                // byte, matching the doI16(short, byte) signature.
                leftNodeValue_ = leftNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue = rightNode.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = rightNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-byte right value reaches executeAndSpecialize boxed, where the Byte check
                // fails unless it is a Byte, and an UnsupportedSpecializationException is thrown.
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateBitsSaved & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((stateBitsSaved & 0b10) != 0 /* is-active doI16(short, byte) */) {
                return doI16(leftNodeValue_, rightNodeValue_);
            } else {
                // First execution with no active specialization: compiled code is discarded before
                // stateBits is written in executeAndSpecialize.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
        }

        /**
         * Returns the primitive short; like executeGeneric, it evaluates the left child before the
         * right, and a wrong-typed child value leads to the slow path.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int stateBitsSaved = stateBits;
            short leftNodeValue_;
            try {
                leftNodeValue_ = leftNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue = rightNode.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = rightNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateBitsSaved & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((stateBitsSaved & 0b10) != 0 /* is-active doI16(short, byte) */) {
                return doI16(leftNodeValue_, rightNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
        }

        /**
         * Unboxes a Short and a Byte; any other pair, for example an Integer on the left, throws
         * UnsupportedSpecializationException before stateBits is changed.
         */
        private short executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
            if ((stateBits & 0b1) != 0) {
                this.resetAOT();
            }
            int stateBitsSaved = stateBits;
            {
                short leftNodeValue_;
                if (leftNodeValue instanceof Short) {
                    leftNodeValue_ = (short) leftNodeValue;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode}, leftNodeValue, rightNodeValue);
                }
                byte rightNodeValue_;
                if (rightNodeValue instanceof Byte) {
                    rightNodeValue_ = (byte) rightNodeValue;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode}, leftNodeValue, rightNodeValue);
                }
                // Leaves bits 2 and up as they were, clears bits 0 and 1 and sets bit 1, so the
                // state after specializing is always 0b10 in its low two bits.
                stateBits = stateBitsSaved = (stateBitsSaved & 0xfffffffc) | 0b10 /* add-active doI16(short, byte) */;
                return doI16(leftNodeValue_, rightNodeValue_);
            }
        }

        @Override
        public NodeCost getCost() {
            int stateBitsSaved = stateBits;
            if ((stateBitsSaved & 0b10) == 0) /* doI16(short, byte) not active */ {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @SuppressWarnings("unused")
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // In a tree, the tree lock must be held by this thread while the flags are written.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateBitsSaved = stateBits;
            if ((stateBitsSaved & 0b1) != 0) {
                /* Already prepared for AOT. */
                return;
            } else {
                /* Mark as prepared for AOT and activate doI16. */
                stateBits = stateBitsSaved = stateBitsSaved | 0b11;
            }
        }

        /**
         * Clearing both low bits is needed because prepareForAOT set bit 1 along with bit 0, and
         * executeAndSpecialize sets bit 1 again right after.
         */
        private void resetAOT() {
            int stateBitsSaved = stateBits;
            if ((stateBitsSaved & 0b1) == 0) {
                return;
            } else {
                /* Drop the AOT preparation and return to the uninitialized state. */
                stateBits = stateBitsSaved = stateBitsSaved & 0xfffffffc;
            }
        }

        public static LLVMAMD64RolwNode create(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new LLVMAMD64RolwNodeGen(leftNode, rightNode);
        }

    }
    /**
     * Node whose left operand is an int and whose right operand is a byte, dispatching to doI32
     * with the same flag logic as the byte and short variants.
     */
    @GeneratedBy(LLVMAMD64RollNode.class)
    public static final class LLVMAMD64RollNodeGen extends LLVMAMD64RollNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode;
        @Child private LLVMExpressionNode rightNode;
        @CompilerDirectives.CompilationFinal private int stateBits;

        // bit 0: prepared for AOT
        // bit 1: doI32 active

        private LLVMAMD64RollNodeGen(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            this.leftNode = leftNode;
            this.rightNode = rightNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateBitsSaved = stateBits;
            int leftNodeValue_;
            try {
                // The left child is asked for an int here; if it throws, its value is kept boxed
                // and passed to executeAndSpecialize together with the right child's generic
                // result.
                leftNodeValue_ = leftNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue = rightNode.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = rightNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            // In the interpreter, a set bit 0 forces one pass through executeAndSpecialize; for
            // example, state 0b11 becomes 0b10 there, and later runs reach doI32 directly.
            if (CompilerDirectives.inInterpreter() && (stateBitsSaved & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((stateBitsSaved & 0b10) != 0 /* is-active doI32(int, byte) */) {
                return doI32(leftNodeValue_, rightNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
        }

        /**
         * Returns the primitive int so that int-typed parents avoid boxing; the steps match
         * executeGeneric.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateBitsSaved = stateBits;
            int leftNodeValue_;
            try {
                leftNodeValue_ = leftNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue = rightNode.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = rightNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateBitsSaved & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((stateBitsSaved & 0b10) != 0 /* is-active doI32(int, byte) */) {
                return doI32(leftNodeValue_, rightNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
        }

        /**
         * Accepts only an Integer left value and a Byte right value; the int result is boxed
         * automatically when returned from executeGeneric.
         */
        private int executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
            if ((stateBits & 0b1) != 0) {
                this.resetAOT();
            }
            int stateBitsSaved = stateBits;
            {
                int leftNodeValue_;
                if (leftNodeValue instanceof Integer) {
                    leftNodeValue_ = (int) leftNodeValue;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode}, leftNodeValue, rightNodeValue);
                }
                byte rightNodeValue_;
                if (rightNodeValue instanceof Byte) {
                    rightNodeValue_ = (byte) rightNodeValue;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode}, leftNodeValue, rightNodeValue);
                }
                // After this write the fast path in both execute methods is taken, because bit 1
                // is set and bit 0 is clear.
                stateBits = stateBitsSaved = (stateBitsSaved & 0xfffffffc) | 0b10 /* add-active doI32(int, byte) */;
                return doI32(leftNodeValue_, rightNodeValue_);
            }
        }

        /**
         * UNINITIALIZED before the first specialization or after a reset; MONOMORPHIC once doI32
         * is active.
         */
        @Override
        public NodeCost getCost() {
            int stateBitsSaved = stateBits;
            if ((stateBitsSaved & 0b10) == 0) /* doI32(int, byte) not active */ {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @SuppressWarnings("unused")
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Requires the tree lock when the node is adoptable; a detached node skips the check.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateBitsSaved = stateBits;
            if ((stateBitsSaved & 0b1) != 0) {
                /* Already prepared for AOT. */
                return;
            } else {
                /* Mark as prepared for AOT and activate doI32. */
                stateBits = stateBitsSaved = stateBitsSaved | 0b11;
            }
        }

        /**
         * A no-op unless bit 0 is set, so calling it on an already specialized node with state
         * 0b10 changes nothing.
         */
        private void resetAOT() {
            int stateBitsSaved = stateBits;
            if ((stateBitsSaved & 0b1) == 0) {
                return;
            } else {
                /* Drop the AOT preparation and return to the uninitialized state. */
                stateBits = stateBitsSaved = stateBitsSaved & 0xfffffffc;
            }
        }

        /**
         * Only way to build this node, since the constructor is private.
         */
        public static LLVMAMD64RollNode create(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new LLVMAMD64RollNodeGen(leftNode, rightNode);
        }

    }
    /**
     * Node whose left operand is a long and whose right operand is a byte; doI64 is its single
     * specialization, tracked by the same two bits.
     */
    @GeneratedBy(LLVMAMD64RolqNode.class)
    public static final class LLVMAMD64RolqNodeGen extends LLVMAMD64RolqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode;
        @Child private LLVMExpressionNode rightNode;
        @CompilerDirectives.CompilationFinal private int stateBits;

        // bit 0: prepared for AOT
        // bit 1: doI64 active

        private LLVMAMD64RolqNodeGen(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            this.leftNode = leftNode;
            this.rightNode = rightNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateBitsSaved = stateBits;
            long leftNodeValue_;
            try {
                // Uses executeI64 on the left child; a non-long result arrives through
                // UnexpectedResultException and takes the slow path.
                leftNodeValue_ = leftNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue = rightNode.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = rightNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The long left value is boxed to Long so executeAndSpecialize can recheck both
                // operands in one place.
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateBitsSaved & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((stateBitsSaved & 0b10) != 0 /* is-active doI64(long, byte) */) {
                return doI64(leftNodeValue_, rightNodeValue_);
            } else {
                // Reached only when bit 1 is clear, that is, on the first execution or right after
                // a reset.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
        }

        /**
         * Returns the primitive long; a node prepared for AOT still goes through
         * executeAndSpecialize once in the interpreter before this fast path is used.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int stateBitsSaved = stateBits;
            long leftNodeValue_;
            try {
                leftNodeValue_ = leftNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue = rightNode.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = rightNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateBitsSaved & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            } else if ((stateBitsSaved & 0b10) != 0 /* is-active doI64(long, byte) */) {
                return doI64(leftNodeValue_, rightNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
        }

        /**
         * Mirrors the other variants with Long in place of Byte, Short or Integer for the left
         * operand; the right operand must always be a Byte.
         */
        private long executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
            if ((stateBits & 0b1) != 0) {
                this.resetAOT();
            }
            int stateBitsSaved = stateBits;
            {
                long leftNodeValue_;
                if (leftNodeValue instanceof Long) {
                    leftNodeValue_ = (long) leftNodeValue;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode}, leftNodeValue, rightNodeValue);
                }
                byte rightNodeValue_;
                if (rightNodeValue instanceof Byte) {
                    rightNodeValue_ = (byte) rightNodeValue;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode}, leftNodeValue, rightNodeValue);
                }
                // Example: starting from 0b00, the masked value is 0b00 and OR 0b10 gives 0b10,
                // which getCost then reports as MONOMORPHIC.
                stateBits = stateBitsSaved = (stateBitsSaved & 0xfffffffc) | 0b10 /* add-active doI64(long, byte) */;
                return doI64(leftNodeValue_, rightNodeValue_);
            }
        }

        @Override
        public NodeCost getCost() {
            int stateBitsSaved = stateBits;
            if ((stateBitsSaved & 0b10) == 0) /* doI64(long, byte) not active */ {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @SuppressWarnings("unused")
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateBitsSaved = stateBits;
            // Guard against repeated preparation; only the first call changes stateBits.
            if ((stateBitsSaved & 0b1) != 0) {
                /* Already prepared for AOT. */
                return;
            } else {
                /* Mark as prepared for AOT and activate doI64. */
                stateBits = stateBitsSaved = stateBitsSaved | 0b11;
            }
        }

        private void resetAOT() {
            int stateBitsSaved = stateBits;
            if ((stateBitsSaved & 0b1) == 0) {
                return;
            } else {
                /* Drop the AOT preparation and return to the uninitialized state. */
                stateBits = stateBitsSaved = stateBitsSaved & 0xfffffffc;
            }
        }

        /**
         * Wraps the two children in a new node whose flags start at zero, so the first execution
         * always specializes.
         */
        public static LLVMAMD64RolqNode create(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new LLVMAMD64RolqNodeGen(leftNode, rightNode);
        }

    }
}
