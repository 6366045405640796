/*
 * Builds tree nodes that evaluate two operand child nodes at one fixed integer width (8, 16, 32 or
 * 64 bits) and pass both values, with the frame, to a width-specific doI8, doI16, doI32 or doI64
 * method. Each of the four nested classes keeps a small bit set in state_0_: bit 0b1 marks state
 * set up ahead of time by prepareForAOT, and bit 0b10 marks the typed method as active. The
 * execute methods read both children with typed calls, and any type mismatch or inactive bit sends
 * the call to executeAndSpecialize. That method checks the boxed types, records the active bit,
 * then runs the operation or throws UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64UpdateFlagsNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds no state of its own and serves only as a container for the four width-specific node
 * classes; the four differ only in operand type, the typed execute method they override and the
 * operation method they call.
 */
@GeneratedBy(LLVMAMD64AndNode.class)
public final class LLVMAMD64AndNodeFactory {

    /**
     * Byte-width node that reads both operands with executeI8 and combines them through doI8. The
     * flags node is handed unchanged to the superclass.
     */
    @GeneratedBy(LLVMAMD64AndNode.LLVMAMD64AndbNode.class)
    public static final class LLVMAMD64AndbNodeGen extends LLVMAMD64AndNode.LLVMAMD64AndbNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @CompilationFinal private int state_0_;

        /**
         * The constructor is private, so instances come only from create.
         */
        private LLVMAMD64AndbNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * The boxed byte returned by executeAndSpecialize or doI8 is the Object result; this path
         * uses the same typed child calls as executeI8.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once into a local so both bit checks below test the same snapshot.
            int state_0 = state_0_;
            byte leftValue_;
            try {
                leftValue_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // If the left child could not produce a byte, the right child is still evaluated
                // generically so both operands are computed, in order, before specialization
                // decides whether the pair is supported.
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Here the left byte is already known and only the right value had an unexpected
                // type; it is passed boxed so executeAndSpecialize can reject it with
                // UnsupportedSpecializationException.
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            // In the interpreter, bit 0b1 forces one trip through executeAndSpecialize, which
            // clears the ahead-of-time state and sets the normal active bit. Compiled code skips
            // this test and uses doI8 directly, because prepareForAOT always sets 0b10 along with
            // 0b1.
            if ((CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aotInitialized(Object, Object) */)) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
            // Fast path: once 0b10 is set, both bytes go straight to doI8 with no further type
            // checks.
            if ((state_0 & 0b10) != 0 /* is-active doI8(Object, Object) */) {
                return doI8(frameValue, leftValue_, rightValue_);
            }
            // Reached only when no bit is set, for example on the first call. Invalidation drops
            // any compiled code that assumed this state before state_0_ is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Same steps as executeGeneric but returns the primitive byte, so callers that expect a
         * byte avoid boxing.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            byte leftValue_;
            try {
                leftValue_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aotInitialized(Object, Object) */)) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(Object, Object) */) {
                return doI8(frameValue, leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Decides and records the specialization from the boxed operand types. Worked example from
         * state 0 with two Byte values: no 0b1 bit, so no reset; both are Byte, so state_0_
         * becomes 0b10 and doI8 runs. Later calls then take the fast path.
         */
        private byte executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            // Ahead-of-time state is cleared before specializing, so a node that prepareForAOT put
            // in state 0b11 goes to 0 and then 0b10 below.
            if ((state_0_ & 0b1) != 0 /* is-active aotInitialized(Object, Object) */) {
                resetAOT_();
            }
            // Re-read after the possible reset so the bit is added to the cleared value rather
            // than to the stale 0b11.
            int state_0 = state_0_;
            // Both values must be Byte; a Byte paired with anything else falls through to the
            // exception.
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    // Setting the bit before the call means doI8 is marked active even if it
                    // throws.
                    state_0_ = state_0 |= 0b10 /* add-active doI8(Object, Object) */;
                    return doI8(frameValue, leftValue_, rightValue_);
                }
            }
            // Any type pair other than (Byte, Byte) ends here. The exception carries both child
            // nodes and both values, and state_0_ is left as it was, apart from any reset above.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * Reports UNINITIALIZED until doI8 is active and MONOMORPHIC afterwards; there is only one
         * specialization, so no other cost is possible. After prepareForAOT, state 0b11 already
         * reports MONOMORPHIC.
         */
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-active doI8(Object, Object) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Marks the node as ready before any execution by setting both the ahead-of-time bit and
         * the doI8 bit.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted into a tree, the caller must hold the tree lock. The
            // cast assumes getLock returns a ReentrantLock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // A second call changes nothing, because the ahead-of-time bit is already set.
            if ((state_0 & 0b1) != 0 /* is-active aotInitialized(Object, Object) */) {
                return;
            }
            // From state 0 this gives 0b11. If doI8 was already active (0b10), the result is also
            // 0b11.
            this.state_0_ = state_0 |= 0b11 /* add-active aotInitialized(Object, Object)  and doI8(Object, Object) */;
        }

        /**
         * Called only from executeAndSpecialize. It drops all bits, doI8 included, but only when
         * the ahead-of-time bit is set, so a normally specialized node in state 0b10 keeps its
         * state.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aotInitialized(Object, Object) */) {
                return;
            }
            // Clearing to zero lets executeAndSpecialize rebuild the state from the actual operand
            // types seen at run time.
            this.state_0_ = 0;
        }

        /**
         * Only public way to build the byte node; it passes the flags and both operands to the
         * private constructor.
         */
        public static LLVMAMD64AndNode.LLVMAMD64AndbNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AndbNodeGen(flags, left, right);
        }

    }
    /**
     * Word-width version: the same state machine as the byte node, with short operands, executeI16
     * and doI16.
     */
    @GeneratedBy(LLVMAMD64AndNode.LLVMAMD64AndwNode.class)
    public static final class LLVMAMD64AndwNodeGen extends LLVMAMD64AndNode.LLVMAMD64AndwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * Same bit layout: 0b1 for ahead-of-time setup, 0b10 for doI16 active.
         */
        @CompilationFinal private int state_0_;

        private LLVMAMD64AndwNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short leftValue_;
            try {
                leftValue_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Keeps the right child evaluated even when the left result is not a short, so
                // both operands always run left to right.
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            short rightValue_;
            try {
                rightValue_ = this.right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            // Interpreter calls with the ahead-of-time bit go through executeAndSpecialize once to
            // replace 0b11 with 0b10.
            if ((CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aotInitialized(Object, Object) */)) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI16(Object, Object) */) {
                return doI16(frameValue, leftValue_, rightValue_);
            }
            // With no bit set, compiled code is invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Typed entry point that returns a primitive short; apart from the return type it matches
         * executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short leftValue_;
            try {
                leftValue_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            short rightValue_;
            try {
                rightValue_ = this.right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aotInitialized(Object, Object) */)) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI16(Object, Object) */) {
                return doI16(frameValue, leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Accepts only a (Short, Short) pair; for example, a Short left with an Integer right
         * reaches the exception.
         */
        private short executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((state_0_ & 0b1) != 0 /* is-active aotInitialized(Object, Object) */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    // Records doI16 as active, so later calls with two shorts skip this method.
                    state_0_ = state_0 |= 0b10 /* add-active doI16(Object, Object) */;
                    return doI16(frameValue, leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * UNINITIALIZED while 0b10 is clear, MONOMORPHIC after.
         */
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-active doI16(Object, Object) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Sets 0b11 so the node counts as specialized before its first run; the lock assertion and
         * repeat-call check are as in the byte node.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active aotInitialized(Object, Object) */) {
                return;
            }
            this.state_0_ = state_0 |= 0b11 /* add-active aotInitialized(Object, Object)  and doI16(Object, Object) */;
        }

        /**
         * Clears the state only when the ahead-of-time bit is present.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aotInitialized(Object, Object) */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Factory for the word node.
         */
        public static LLVMAMD64AndNode.LLVMAMD64AndwNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AndwNodeGen(flags, left, right);
        }

    }
    /**
     * Doubleword version using int operands, executeI32 and doI32, with the same state handling.
     */
    @GeneratedBy(LLVMAMD64AndNode.LLVMAMD64AndlNode.class)
    public static final class LLVMAMD64AndlNodeGen extends LLVMAMD64AndNode.LLVMAMD64AndlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * 0b1 marks ahead-of-time setup; 0b10 marks doI32 as active.
         */
        @CompilationFinal private int state_0_;

        private LLVMAMD64AndlNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int leftValue_;
            try {
                leftValue_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right operand is still computed generically when the left is not an int,
                // before type checks reject or accept the pair.
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            int rightValue_;
            try {
                rightValue_ = this.right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            // Only the interpreter acts on the ahead-of-time bit; compiled code relies on the 0b10
            // bit that prepareForAOT also set.
            if ((CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aotInitialized(Object, Object) */)) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI32(Object, Object) */) {
                return doI32(frameValue, leftValue_, rightValue_);
            }
            // Deoptimizes before the first specialization writes to the @CompilationFinal state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Returns a primitive int through the same evaluation and specialization steps.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int leftValue_;
            try {
                leftValue_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            int rightValue_;
            try {
                rightValue_ = this.right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aotInitialized(Object, Object) */)) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI32(Object, Object) */) {
                return doI32(frameValue, leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Requires both values to be Integer; any other pair throws with the children and values
         * attached.
         */
        private int executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((state_0_ & 0b1) != 0 /* is-active aotInitialized(Object, Object) */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    // Adding 0b10 makes doI32 the path for all later calls.
                    state_0_ = state_0 |= 0b10 /* add-active doI32(Object, Object) */;
                    return doI32(frameValue, leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * Reports MONOMORPHIC once doI32 is active, otherwise UNINITIALIZED.
         */
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-active doI32(Object, Object) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Sets the ahead-of-time and doI32 bits together, unless the ahead-of-time bit is already
         * present.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active aotInitialized(Object, Object) */) {
                return;
            }
            this.state_0_ = state_0 |= 0b11 /* add-active aotInitialized(Object, Object)  and doI32(Object, Object) */;
        }

        /**
         * Resets to 0 only if the ahead-of-time bit is set; otherwise returns at once.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aotInitialized(Object, Object) */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Factory for the doubleword node.
         */
        public static LLVMAMD64AndNode.LLVMAMD64AndlNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AndlNodeGen(flags, left, right);
        }

    }
    /**
     * Quadword version using long operands, executeI64 and doI64, sharing the same state rules.
     */
    @GeneratedBy(LLVMAMD64AndNode.LLVMAMD64AndqNode.class)
    public static final class LLVMAMD64AndqNodeGen extends LLVMAMD64AndNode.LLVMAMD64AndqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * 0b1 marks ahead-of-time setup; 0b10 marks doI64 as active.
         */
        @CompilationFinal private int state_0_;

        private LLVMAMD64AndqNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long leftValue_;
            try {
                leftValue_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Both children still run when the left value is not a long; the right one is read
                // generically.
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            long rightValue_;
            try {
                rightValue_ = this.right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            // An interpreter call after prepareForAOT turns state 0b11 into 0b10 through
            // executeAndSpecialize.
            if ((CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aotInitialized(Object, Object) */)) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(Object, Object) */) {
                return doI64(frameValue, leftValue_, rightValue_);
            }
            // Invalidates compiled code before the state is first written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Returns a primitive long, following the same steps as executeGeneric.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long leftValue_;
            try {
                leftValue_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            long rightValue_;
            try {
                rightValue_ = this.right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aotInitialized(Object, Object) */)) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(Object, Object) */) {
                return doI64(frameValue, leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Only a (Long, Long) pair is accepted; a Long paired with an Integer, for instance,
         * throws.
         */
        private long executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((state_0_ & 0b1) != 0 /* is-active aotInitialized(Object, Object) */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    // Marks doI64 active, so two longs take the fast path from now on.
                    state_0_ = state_0 |= 0b10 /* add-active doI64(Object, Object) */;
                    return doI64(frameValue, leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * MONOMORPHIC once 0b10 is set, UNINITIALIZED before.
         */
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-active doI64(Object, Object) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Puts the node in state 0b11 ahead of execution; if the ahead-of-time bit is already set,
         * it returns without changes.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active aotInitialized(Object, Object) */) {
                return;
            }
            this.state_0_ = state_0 |= 0b11 /* add-active aotInitialized(Object, Object)  and doI64(Object, Object) */;
        }

        /**
         * Drops all state only when ahead-of-time setup is present, so executeAndSpecialize can
         * rebuild it.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aotInitialized(Object, Object) */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Factory for the quadword node; it passes the flags node and both operands through
         * unchanged.
         */
        public static LLVMAMD64AndNode.LLVMAMD64AndqNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AndqNodeGen(flags, left, right);
        }

    }
}
