/*
 * Provides four node classes that combine two child expression values of the same integer width
 * (byte, short, int and long) by passing them to a width-specific method of their parent class.
 * Each node reads both children with a typed execute call, checks a small int state word, and then
 * either calls the active specialization or falls into executeAndSpecialize. That slow path checks
 * the boxed operand types, records the specialization in the state and computes the result. The
 * state word is shared by all execute paths of one node: bit 0b1 marks an ahead-of-time prepared
 * node and bit 0b10 marks the specialization as active. prepareForAOT sets both bits up front, and
 * the first interpreted execution afterwards clears them and derives the state again from real
 * operands.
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
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64XorNode.LLVMAMD64XorbNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64XorNode.LLVMAMD64XorlNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64XorNode.LLVMAMD64XorqNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64XorNode.LLVMAMD64XorwNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder class; each nested node can be built only through its static create method, because the
 * constructors are private.
 */
@GeneratedBy(LLVMAMD64XorNode.class)
public final class LLVMAMD64XorNodeFactory {

    /**
     * Byte-width node whose state is 0b10 after the first pair of bytes, or 0b11 after
     * prepareForAOT until an interpreted run resets it.
     */
    @GeneratedBy(LLVMAMD64XorbNode.class)
    public static final class LLVMAMD64XorbNodeGen extends LLVMAMD64XorbNode implements GenerateAOT.Provider {

        /**
         * The left operand child is always evaluated before the right one, so operand side effects
         * keep left-to-right order even on the fallback paths.
         */
        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;

        /**
         * Bit set read by every execute method: 0b1 means prepared for AOT, and 0b10 means the
         * byte specialization is active. Compiled code may fold this value as a constant, so a
         * change reaches compiled code only after that code is invalidated.
         */
        @CompilationFinal private int state;

        private LLVMAMD64XorbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once so that every check below tests the same value.
            int stateValue = state;
            byte leftValue_;
            try {
                leftValue_ = this.left.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue_ = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // ex.getResult() carries the right child's actual value; the left byte already
                // computed is boxed for the type check.
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // In the interpreter, an AOT-prepared node goes through executeAndSpecialize so the
            // prepared bit gets cleared. Compiled code skips this branch because inInterpreter is
            // false, and it uses the pre-activated specialization directly. Example: state 0b11 in
            // the interpreter becomes 0, then 0b10.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            } else if ((stateValue & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(leftValue_, rightValue_);
            } else {
                // No specialization is active yet (state 0). Compiled code is deoptimized and
                // invalidated first, since the state is about to change and compiled code may hold
                // the old value as a constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateValue = state;
            byte leftValue_;
            try {
                leftValue_ = this.left.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue_ = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            } else if ((stateValue & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Slow path: it clears any AOT preparation, then accepts only two Byte values, marks the
         * byte specialization active and computes the result. Any other combination, such as a
         * Short on either side, ends in UnsupportedSpecializationException naming both children
         * and both values.
         */
        private byte executeAndSpecialize(Object leftValue, Object rightValue) {
            {
                int stateValue = state;
                if ((stateValue & 0b1) != 0 /* is-active aot-prepared */) {
                    // The reset drops every bit, including the 0b10 set by prepareForAOT, so the
                    // specialization is recorded again only if these operands match.
                    resetAOT();
                }
            }
            int state = 0;
            // The field is read again after a possible reset. The local keeps the current bits and
            // is written back with 0b10 added, so no bit already set is lost.
            state = this.state;
            if ((leftValue instanceof Byte)) {
                byte leftValue_ = (byte) leftValue;
                if ((rightValue instanceof Byte)) {
                    byte rightValue_ = (byte) rightValue;
                    this.state = state = state | 0b10 /* add-active doI8(byte, byte) */;
                    return doI8(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        /**
         * Reports UNINITIALIZED while bit 0b10 is clear and MONOMORPHIC once it is set, since
         * there is only one specialization. An AOT-prepared node (0b11) already counts as
         * MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int stateValue = this.state;
            if ((stateValue & 0b10) == 0 /* is-not-active doI8(byte, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Pre-activates the specialization so that code compiled before any execution has a fast
         * path. A second call does nothing once bit 0b1 is set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node is adoptable, the caller must hold the AST lock, checked by casting
            // getLock() to ReentrantLock. The check runs only with assertions enabled.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) /* is-active aot-prepared */ {
                return;
            }
            // 0b11 means prepared plus byte specialization active.
            this.state = state | 0b11;
        }

        /**
         * Returns at once unless the prepared bit is set, so a node specialized by real execution
         * keeps its state.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active aot-prepared */) {
                return;
            }
            this.state = 0;
        }

        /**
         * The returned static type is the parent class, so callers depend only on that type.
         */
        public static LLVMAMD64XorbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XorbNodeGen(left, right);
        }
    }

    /**
     * Short-width counterpart of the byte node. It uses executeI16 on both children and the doI16
     * specialization, with the same two state bits.
     */
    @GeneratedBy(LLVMAMD64XorwNode.class)
    public static final class LLVMAMD64XorwNodeGen extends LLVMAMD64XorwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;

        /**
         * Same layout as the byte node: for example, 0 before use, 0b10 after the first pair of
         * shorts, 0b11 after prepareForAOT.
         */
        @CompilationFinal private int state;

        private LLVMAMD64XorwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            short leftValue_;
            try {
                leftValue_ = this.left.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue_ = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            short rightValue_;
            try {
                rightValue_ = this.right.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child returned a value that is not a short. The left short is boxed
                // and both values go to the type check, which fails unless both are Short.
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            } else if ((stateValue & 0b10) != 0 /* is-active doI16(short, short) */) {
                return doI16(leftValue_, rightValue_);
            } else {
                // Reached only with state 0; the state will gain 0b10, so stale compiled code is
                // discarded first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int stateValue = state;
            short leftValue_;
            try {
                leftValue_ = this.left.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue_ = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            short rightValue_;
            try {
                rightValue_ = this.right.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            } else if ((stateValue & 0b10) != 0 /* is-active doI16(short, short) */) {
                return doI16(leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Needs both operands to be Short. A boxed Integer, for instance, is not narrowed and
         * leads to UnsupportedSpecializationException.
         */
        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            {
                int stateValue = state;
                if ((stateValue & 0b1) != 0 /* is-active aot-prepared */) {
                    resetAOT();
                }
            }
            int state = 0;
            state = this.state;
            if ((leftValue instanceof Short)) {
                short leftValue_ = (short) leftValue;
                if ((rightValue instanceof Short)) {
                    short rightValue_ = (short) rightValue;
                    this.state = state = state | 0b10 /* add-active doI16(short, short) */;
                    return doI16(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValue = this.state;
            // Only one specialization exists, so the cost is either UNINITIALIZED or MONOMORPHIC,
            // never polymorphic.
            if ((stateValue & 0b10) == 0 /* is-not-active doI16(short, short) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock is checked only for adoptable nodes; a node that cannot be adopted skips
            // it.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) /* is-active aot-prepared */ {
                return;
            }
            this.state = state | 0b11;
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active aot-prepared */) {
                return;
            }
            // Clearing to 0 also removes the pre-activated doI16 bit, so the next shorts set it
            // again through executeAndSpecialize.
            this.state = 0;
        }

        public static LLVMAMD64XorwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XorwNodeGen(left, right);
        }
    }

    /**
     * Int-width counterpart that uses executeI32 on both children and doI32.
     */
    @GeneratedBy(LLVMAMD64XorlNode.class)
    public static final class LLVMAMD64XorlNodeGen extends LLVMAMD64XorlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;

        @CompilationFinal private int state;

        private LLVMAMD64XorlNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            int leftValue_;
            try {
                leftValue_ = this.left.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child runs generically here, so its evaluation is not skipped when the
                // left operand has an unexpected type.
                Object rightValue_ = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            int rightValue_;
            try {
                rightValue_ = this.right.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // On the interpreted path, a prepared node (state 0b11) is handled slowly once. Every
            // later run sees 0b10 and takes the doI32 branch.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            } else if ((stateValue & 0b10) != 0 /* is-active doI32(int, int) */) {
                return doI32(leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateValue = state;
            int leftValue_;
            try {
                leftValue_ = this.left.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue_ = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            int rightValue_;
            try {
                rightValue_ = this.right.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            } else if ((stateValue & 0b10) != 0 /* is-active doI32(int, int) */) {
                return doI32(leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        private int executeAndSpecialize(Object leftValue, Object rightValue) {
            {
                int stateValue = state;
                if ((stateValue & 0b1) != 0 /* is-active aot-prepared */) {
                    resetAOT();
                }
            }
            int state = 0;
            state = this.state;
            // Accepts only Integer instances. A Long holding a small value still fails, since no
            // widening or narrowing is attempted.
            if ((leftValue instanceof Integer)) {
                int leftValue_ = (int) leftValue;
                if ((rightValue instanceof Integer)) {
                    int rightValue_ = (int) rightValue;
                    this.state = state = state | 0b10 /* add-active doI32(int, int) */;
                    return doI32(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValue = this.state;
            if ((stateValue & 0b10) == 0 /* is-not-active doI32(int, int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) /* is-active aot-prepared */ {
                return;
            }
            // Sets both bits at once: with state 0, the result is 0b11.
            this.state = state | 0b11;
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active aot-prepared */) {
                return;
            }
            this.state = 0;
        }

        public static LLVMAMD64XorlNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XorlNodeGen(left, right);
        }
    }

    /**
     * Long-width counterpart that uses executeI64 on both children and doI64.
     */
    @GeneratedBy(LLVMAMD64XorqNode.class)
    public static final class LLVMAMD64XorqNodeGen extends LLVMAMD64XorqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;

        @CompilationFinal private int state;

        private LLVMAMD64XorqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = state;
            long leftValue_;
            try {
                leftValue_ = this.left.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Evaluates the right operand even though the left one already has the wrong type,
                // so both children run exactly once on this path.
                Object rightValue_ = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            long rightValue_;
            try {
                rightValue_ = this.right.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            } else if ((stateValue & 0b10) != 0 /* is-active doI64(long, long) */) {
                return doI64(leftValue_, rightValue_);
            } else {
                // Without this invalidation, compiled code that folded state as 0 would keep
                // taking this slow branch after the state is updated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int stateValue = state;
            long leftValue_;
            try {
                leftValue_ = this.left.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue_ = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            long rightValue_;
            try {
                rightValue_ = this.right.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            } else if ((stateValue & 0b10) != 0 /* is-active doI64(long, long) */) {
                return doI64(leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Same slow path as the other widths, with Long as the only accepted boxed type for both
         * operands.
         */
        private long executeAndSpecialize(Object leftValue, Object rightValue) {
            {
                int stateValue = state;
                if ((stateValue & 0b1) != 0 /* is-active aot-prepared */) {
                    resetAOT();
                }
            }
            int state = 0;
            state = this.state;
            if ((leftValue instanceof Long)) {
                long leftValue_ = (long) leftValue;
                if ((rightValue instanceof Long)) {
                    long rightValue_ = (long) rightValue;
                    // From here on, the fast path in both execute methods calls doI64 directly,
                    // with no type checks beyond the typed child calls.
                    this.state = state = state | 0b10 /* add-active doI64(long, long) */;
                    return doI64(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int stateValue = this.state;
            if ((stateValue & 0b10) == 0 /* is-not-active doI64(long, long) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Same lock requirement as the other widths: holding it keeps the state update from
            // racing with other preparation of the same tree.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) /* is-active aot-prepared */ {
                return;
            }
            this.state = state | 0b11;
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active aot-prepared */) {
                return;
            }
            // After this, the state is 0 and getCost reports UNINITIALIZED until
            // executeAndSpecialize sets 0b10.
            this.state = 0;
        }

        /**
         * Takes ownership of both operand nodes as children of the new node.
         */
        public static LLVMAMD64XorqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XorqNodeGen(left, right);
        }
    }
}
