/*
 * Provides four node classes that evaluate a left child as a byte, short, int or long and a right
 * child as a byte, then pass both to the doI8, doI16, doI32 or doI64 method inherited from the
 * matching parent class. Each node keeps one int of state: bit 0 (0b1) marks preparation for
 * ahead-of-time compilation and bit 1 (0b10) marks its single specialization as active. Both
 * execute methods evaluate the children as primitives and take the fast path once bit 1 is set.
 * Otherwise they fall back to executeAndSpecialize, which checks the boxed values, sets bit 1 and
 * computes the result, or throws UnsupportedSpecializationException. prepareForAOT sets both bits
 * in advance, and the first interpreter run afterwards clears them through resetAOT before
 * specializing again.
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
 * Holds no state of its own; it groups the four node classes, and each is built only through its
 * static create method.
 */
@GeneratedBy(LLVMAMD64ShlNode.class)
public final class LLVMAMD64ShlNodeFactory {

    /**
     * Byte-width variant: both children are read through executeI8, and the result of doI8 is a
     * byte.
     */
    @GeneratedBy(LLVMAMD64ShlNode.LLVMAMD64ShlbNode.class)
    public static final class LLVMAMD64ShlbNodeGen extends LLVMAMD64ShlNode.LLVMAMD64ShlbNode implements GenerateAOT.Provider {

        /**
         * Evaluated before right on every path, including the fallback paths.
         */
        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;
        /**
         * Starts at 0, so the first execution always goes through executeAndSpecialize;
         * CompilationFinal lets compiled code fold the value as a constant.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64ShlbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once so every branch below tests the same snapshot of the state.
            int state_ = this.stateBits;
            byte leftValue_;
            try {
                leftValue_ = this.left.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // When left yields a non-byte value, right is still evaluated, generically, so
                // each child runs once and in order; executeAndSpecialize then throws unless both
                // boxed values are Byte.
                Object right1 = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right1);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left is already a byte here; only the value right produced in place of a byte is
                // passed boxed.
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // An AOT-prepared node holds 0b11. In the interpreter, that state is discarded by
            // executeAndSpecialize, which resets it to 0 and then sets 0b10. Compiled code skips
            // this branch, and because bit 1 is already set, it goes straight to doI8.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            // Fast path once the specialization is active; no type checks are needed, because both
            // values arrived as primitive bytes.
            if ((state_ & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(leftValue_, rightValue_);
            }
            // Reached only with bit 1 clear, normally on the first execution; compiled code is
            // invalidated before executeAndSpecialize changes the state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_ = this.stateBits;
            byte leftValue_;
            try {
                leftValue_ = this.left.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object right1 = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right1);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Example: with stateBits 0, leftValue (byte)3 and rightValue (byte)1 pass both instanceof
         * checks, stateBits becomes 0b10 (2), and doI8(3, 1) is returned. Starting from 0b11,
         * resetAOT first clears the state to 0, so the end state is again 2.
         */
        private byte executeAndSpecialize(Object leftValue, Object rightValue) {
            if ((this.stateBits & 0b1 /* is-active AOT */) != 0) {
                this.resetAOT();
            }
            int state_ = this.stateBits;
            {
                if (((leftValue instanceof Byte arg0Value_))) {
                    if (((rightValue instanceof Byte arg1Value_))) {
                        this.stateBits = state_ = state_ | 0b10 /* add-active doI8(byte, byte) */;
                        return doI8((byte) arg0Value_, (byte) arg1Value_);
                    }
                }
            }
            // Any other combination, such as a Short left value or a null, leaves stateBits as it
            // was and reports both children and both values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        /**
         * Only one specialization exists, so the cost is either UNINITIALIZED or MONOMORPHIC; a
         * node prepared for AOT already reports MONOMORPHIC before its first execution.
         */
        public NodeCost getCost() {
            int state_ = this.stateBits;
            if ((state_ & 0b10) == 0 /* is-not-active doI8(byte, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Preparing requires the AST lock unless the node is not adoptable.
            assert !this.isAdoptable() || (((ReentrantLock) getLock()).isHeldByCurrentThread() /* assert lock */) : "During prepare AST lock must be held.";
            int state_ = this.stateBits;
            // Bit 0 already set means the node is prepared, so a repeated call changes nothing.
            if ((state_ & 0b1) != 0) {
                return;
            }
            // Sets the AOT flag and the doI8 flag together, so compiled code finds an active
            // specialization without any earlier execution.
            this.stateBits = state_ = state_ | 0b11 /* set-prepared-for-aot */;
        }

        /**
         * Does nothing unless bit 0 is set, so specialization state gathered from real executions
         * is kept; after a reset, executeAndSpecialize derives the state again from actual values.
         */
        private void resetAOT() {
            int state_ = this.stateBits;
            if ((state_ & 0b1) == 0) {
                return;
            }
            // drops the AOT flag together with all specialization state
            this.stateBits = 0;
        }

        /**
         * The constructor is private, so nodes are built only here; the two children are stored as
         * given.
         */
        public static LLVMAMD64ShlNode.LLVMAMD64ShlbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShlbNodeGen(left, right);
        }
    }

    /**
     * Same structure as the byte variant, except that left is read through executeI16 and the
     * result of doI16 is a short; right is still read through executeI8.
     */
    @GeneratedBy(LLVMAMD64ShlNode.LLVMAMD64ShlwNode.class)
    public static final class LLVMAMD64ShlwNodeGen extends LLVMAMD64ShlNode.LLVMAMD64ShlwNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64ShlwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.stateBits;
            short leftValue_;
            try {
                leftValue_ = this.left.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object right1 = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right1);
            }
            byte rightValue_;
            try {
                // Right stays byte-typed even though left is a short, so a Short from right on a
                // fallback path fails the Byte check and throws.
                rightValue_ = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // As in the byte variant, this branch drops AOT-prepared state on the first
            // interpreter run, and compiled code skips it.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doI16(short, byte) */) {
                return doI16(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_ = this.stateBits;
            short leftValue_;
            try {
                leftValue_ = this.left.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object right1 = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right1);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doI16(short, byte) */) {
                return doI16(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Example: leftValue (short)5 and rightValue (byte)2 set bit 1 and return doI16(5, 2). An
         * Integer left value of 5 throws, because no widening or narrowing is done here.
         */
        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            if ((this.stateBits & 0b1 /* is-active AOT */) != 0) {
                this.resetAOT();
            }
            int state_ = this.stateBits;
            {
                if (((leftValue instanceof Short arg0Value_))) {
                    if (((rightValue instanceof Byte arg1Value_))) {
                        this.stateBits = state_ = state_ | 0b10 /* add-active doI16(short, byte) */;
                        return doI16((short) arg0Value_, (byte) arg1Value_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        public NodeCost getCost() {
            int state_ = this.stateBits;
            // UNINITIALIZED until doI16 is active, MONOMORPHIC afterwards.
            if ((state_ & 0b10) == 0 /* is-not-active doI16(short, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || (((ReentrantLock) getLock()).isHeldByCurrentThread() /* assert lock */) : "During prepare AST lock must be held.";
            int state_ = this.stateBits;
            if ((state_ & 0b1) != 0) {
                return;
            }
            // 0b11 combines the AOT flag with the doI16 flag.
            this.stateBits = state_ = state_ | 0b11 /* set-prepared-for-aot */;
        }

        /**
         * Same early return as in the byte variant: without bit 0 set, the state stays as it is.
         */
        private void resetAOT() {
            int state_ = this.stateBits;
            if ((state_ & 0b1) == 0) {
                return;
            }
            // drops the AOT flag together with all specialization state
            this.stateBits = 0;
        }

        /**
         * Only way to build this node, because the constructor is private.
         */
        public static LLVMAMD64ShlNode.LLVMAMD64ShlwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShlwNodeGen(left, right);
        }
    }

    /**
     * Int-width variant: left is read through executeI32, right through executeI8, and doI32
     * returns an int.
     */
    @GeneratedBy(LLVMAMD64ShlNode.LLVMAMD64ShllNode.class)
    public static final class LLVMAMD64ShllNodeGen extends LLVMAMD64ShlNode.LLVMAMD64ShllNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64ShllNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.stateBits;
            int leftValue_;
            try {
                // An UnexpectedResultException here means the left child produced something other
                // than an int; that value is passed on boxed together with the generic right
                // value.
                leftValue_ = this.left.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object right1 = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right1);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Interpreter-only reset of AOT-prepared state, as in the other variants.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doI32(int, byte) */) {
                return doI32(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_ = this.stateBits;
            int leftValue_;
            try {
                leftValue_ = this.left.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object right1 = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right1);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doI32(int, byte) */) {
                return doI32(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Example: leftValue Integer 7 and rightValue Byte 4 set stateBits to 0b10 and return
         * doI32(7, 4); a Long left value throws UnsupportedSpecializationException.
         */
        private int executeAndSpecialize(Object leftValue, Object rightValue) {
            if ((this.stateBits & 0b1 /* is-active AOT */) != 0) {
                this.resetAOT();
            }
            int state_ = this.stateBits;
            {
                if (((leftValue instanceof Integer arg0Value_))) {
                    if (((rightValue instanceof Byte arg1Value_))) {
                        this.stateBits = state_ = state_ | 0b10 /* add-active doI32(int, byte) */;
                        return doI32((int) arg0Value_, (byte) arg1Value_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        public NodeCost getCost() {
            int state_ = this.stateBits;
            // Cost follows bit 1 alone: UNINITIALIZED when it is clear, otherwise MONOMORPHIC.
            if ((state_ & 0b10) == 0 /* is-not-active doI32(int, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || (((ReentrantLock) getLock()).isHeldByCurrentThread() /* assert lock */) : "During prepare AST lock must be held.";
            int state_ = this.stateBits;
            if ((state_ & 0b1) != 0) {
                return;
            }
            // Marks the node prepared and activates doI32 in one write.
            this.stateBits = state_ = state_ | 0b11 /* set-prepared-for-aot */;
        }

        /**
         * Clears the state only when bit 0 is set.
         */
        private void resetAOT() {
            int state_ = this.stateBits;
            if ((state_ & 0b1) == 0) {
                return;
            }
            // drops the AOT flag together with all specialization state
            this.stateBits = 0;
        }

        /**
         * Stores the given children in a new node; the constructor itself is private.
         */
        public static LLVMAMD64ShlNode.LLVMAMD64ShllNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShllNodeGen(left, right);
        }
    }

    /**
     * Long-width variant: left is read through executeI64, right through executeI8, and doI64
     * returns a long.
     */
    @GeneratedBy(LLVMAMD64ShlNode.LLVMAMD64ShlqNode.class)
    public static final class LLVMAMD64ShlqNodeGen extends LLVMAMD64ShlNode.LLVMAMD64ShlqNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64ShlqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.stateBits;
            long leftValue_;
            try {
                leftValue_ = this.left.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object right1 = this.right.executeGeneric(frameValue);
                // Both children still run once, in order, before the boxed values are checked.
                return executeAndSpecialize(ex.getResult(), right1);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Interpreter-only reset of AOT-prepared state; compiled code continues to the bit-1
            // check.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doI64(long, byte) */) {
                return doI64(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = this.stateBits;
            long leftValue_;
            try {
                leftValue_ = this.left.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object right1 = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), right1);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doI64(long, byte) */) {
                return doI64(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Example: leftValue Long 1L and rightValue Byte 3 turn on bit 1 and return doI64(1L, 3);
         * an Integer left value is not widened and throws instead.
         */
        private long executeAndSpecialize(Object leftValue, Object rightValue) {
            if ((this.stateBits & 0b1 /* is-active AOT */) != 0) {
                this.resetAOT();
            }
            int state_ = this.stateBits;
            {
                if (((leftValue instanceof Long arg0Value_))) {
                    if (((rightValue instanceof Byte arg1Value_))) {
                        this.stateBits = state_ = state_ | 0b10 /* add-active doI64(long, byte) */;
                        return doI64((long) arg0Value_, (byte) arg1Value_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        public NodeCost getCost() {
            int state_ = this.stateBits;
            // UNINITIALIZED until doI64 is active, MONOMORPHIC afterwards, including right after
            // prepareForAOT.
            if ((state_ & 0b10) == 0 /* is-not-active doI64(long, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || (((ReentrantLock) getLock()).isHeldByCurrentThread() /* assert lock */) : "During prepare AST lock must be held.";
            int state_ = this.stateBits;
            if ((state_ & 0b1) != 0) {
                return;
            }
            // 0b11 combines the AOT flag with the doI64 flag.
            this.stateBits = state_ = state_ | 0b11 /* set-prepared-for-aot */;
        }

        /**
         * Clears the state only when bit 0 is set, so this is a no-op on a node that was never
         * prepared.
         */
        private void resetAOT() {
            int state_ = this.stateBits;
            if ((state_ & 0b1) == 0) {
                return;
            }
            // drops the AOT flag together with all specialization state
            this.stateBits = 0;
        }

        /**
         * Only factory for the long variant, because the constructor is private.
         */
        public static LLVMAMD64ShlNode.LLVMAMD64ShlqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShlqNodeGen(left, right);
        }
    }
}
