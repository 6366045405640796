/*
 * Supplies seven node classes, each of which evaluates a left and a right child expression at one
 * fixed primitive width (short, byte, int or long) and passes both values to an operation method
 * inherited from its parent class. Each class keeps a single int state word in which bit 0 marks
 * ahead-of-time preparation and bit 1 marks that the one typed path is active. The first
 * execution, or any execution whose child returns an unexpected type, goes through
 * executeAndSpecialize, which either activates the typed path or throws
 * UnsupportedSpecializationException. Constructors are private, so instances come only from each
 * class's static create method.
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
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteBooleanNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteTupelNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteValueNode;

import java.util.concurrent.locks.ReentrantLock;

// CheckStyle: start generated code
@GeneratedBy(LLVMAMD64ImulNode.class)
public final class LLVMAMD64ImulNodeFactory {

    /**
     * Short-operand variant whose output node is a LLVMAMD64WriteTupelNode; only a pair of Short
     * values can activate its single path, doOp(short, short).
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64ImulwNode.class)
    public static final class LLVMAMD64ImulwNodeGen extends LLVMAMD64ImulNode.LLVMAMD64ImulwNode implements GenerateAOT.Provider {

        /**
         * Both operand children are evaluated on every execute, left before right, and both are
         * also handed to UnsupportedSpecializationException when specialization fails.
         */
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0 set means prepareForAOT ran and no interpreted execution has cleared it yet; bit 1
         * set means doOp(short, short) is active. Example: 0 after construction, 0b11 after
         * prepareForAOT, and 0b10 after the first interpreted execute in either case. Compiled
         * code treats the word as a constant, so every change to it must come after invalidation.
         */
        @CompilationFinal private int state_0_;

        /**
         * The six flag writer nodes and the output node are passed to the parent constructor; only
         * the two operand children are stored in this class.
         */
        private LLVMAMD64ImulwNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // The state is read once at entry, so every test below sees the same value even though
            // executeAndSpecialize may rewrite the field.
            int state = state_0_;
            short leftValue_;
            try {
                leftValue_ = (short) this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child has already run and its non-short result is held in the
                // exception. The right child is still evaluated once, generically, so both
                // operands are computed exactly once before executeAndSpecialize accepts or
                // rejects the pair.
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            short rightValue_;
            try {
                rightValue_ = (short) this.right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // leftValue_ is boxed to Short here, so specialization succeeds only if the right
                // child's unexpected result is itself a Short; otherwise the call throws.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // After AOT preparation, the first interpreted execution detours through
            // executeAndSpecialize so that bit 0 gets cleared. In compiled code inInterpreter is
            // false, so the test disappears and state 0b11 goes straight to doOp.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active AOT-prepared */)) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            // Fast path: once bit 1 is set, doOp runs with the unboxed shorts and no further state
            // checks.
            if ((state & 0b10) != 0 /* is-active doOp(short, short) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // Reached only while bit 1 is clear. Code compiled on the assumption that the state is
            // constant is invalidated before executeAndSpecialize changes it. Example: a fresh
            // node (state 0) given two shorts lands here, then runs doOp with state 0b10.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Takes boxed values so that results from a failed typed child read can be checked here.
         * It either sets bit 1 and runs doOp, or throws.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            // The AOT mark is dropped first. resetAOT_ zeroes the whole word, so bit 1 is set
            // again below when the values are shorts.
            if ((this.state_0_ & 0b1) != 0)
                resetAOT_();
            int state = this.state_0_;
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    // The local copy and the field are updated together; doOp then runs with the
                    // values already computed, so the children are not evaluated twice.
                    this.state_0_ = state = state | 0b10 /* add-active doOp(short, short) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // Reached when either value is not a Short, including null. The exception records both
            // child nodes and both values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * Reports UNINITIALIZED until bit 1 is set and MONOMORPHIC after that. A node that has
         * only been through prepareForAOT already counts as MONOMORPHIC, because that call sets
         * bit 1 too.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state_0_;
            if ((state & 0b10) == 0 /* is-not-active doOp(short, short) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // With assertions enabled, an adoptable node may only be prepared while the current
            // thread holds its lock; the cast assumes that getLock returns a ReentrantLock.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_0_;
            // A repeated call finds bit 0 already set and leaves the state untouched.
            if ((state & 0b1) != 0) {
                return;
            }
            // Sets the prepared mark and activates the only path in one write, so compiled code
            // can reach doOp without any earlier execution having specialized the node.
            this.state_0_ = state = state | 0b11 /* add-active AOT-prepared, doOp(...) */;
        }

        /**
         * Returns early unless bit 0 is set. Otherwise it clears every bit, which briefly leaves
         * the node uninitialized until the caller sets bit 1 again.
         */
        private void resetAOT_() {
            int state = this.state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Only public way to build this variant; the arguments are forwarded unchanged to the
         * private constructor.
         */
        public static LLVMAMD64ImulNode.LLVMAMD64ImulwNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left,
                        LLVMExpressionNode right) {
            return new LLVMAMD64ImulwNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }

    /**
     * Byte-operand variant whose output node is a LLVMAMD64WriteValueNode. It has the same two-bit
     * state layout as the short tuple variant, and only a pair of Byte values activates doOp(byte,
     * byte).
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64ImulbNode.class)
    public static final class LLVMAMD64ImulbNodeGen extends LLVMAMD64ImulNode.LLVMAMD64ImulbNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0 is the AOT-prepared mark and bit 1 is the active doOp(byte, byte) path; it is
         * compilation-final, so writes to it must come after invalidation.
         */
        @CompilationFinal private int state_0_;

        private LLVMAMD64ImulbNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // The state snapshot taken here decides between the AOT detour, the fast path and
            // first-time specialization.
            int state = state_0_;
            byte leftValue_;
            try {
                leftValue_ = (byte) this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left read failed, but the right child is still evaluated generically so that
                // its side effects happen once before specialization.
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            byte rightValue_;
            try {
                rightValue_ = (byte) this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The byte already read is boxed to Byte; the pair specializes only if the right
                // child's unexpected result is also a Byte.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Clears a pending AOT mark on the first interpreted execution. Compiled code drops
            // this test and uses bit 1 directly.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active AOT-prepared */)) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            // Steady state: bit 1 set means both children keep returning bytes, and doOp runs
            // directly.
            if ((state & 0b10) != 0 /* is-active doOp(byte, byte) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // Invalidates compiled code that relied on the uninitialized state before
            // executeAndSpecialize rewrites it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * The bit 0 test here, and the one inside resetAOT_, both have to pass before the word is
         * zeroed.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((this.state_0_ & 0b1) != 0)
                resetAOT_();
            int state = this.state_0_;
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    // Activating bit 1 makes later executions with byte operands take the fast
                    // path without coming back here.
                    this.state_0_ = state = state | 0b10 /* add-active doOp(byte, byte) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // Any value pair other than two Bytes ends here, so for example a boxed Short from a
            // mis-typed child fails rather than being narrowed.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * With one path, the cost is either UNINITIALIZED while bit 1 is clear or MONOMORPHIC once
         * it is set.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state_0_;
            if ((state & 0b10) == 0 /* is-not-active doOp(byte, byte) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock check applies only to nodes that can still be adopted; other nodes pass the
            // assertion without it.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_0_;
            if ((state & 0b1) != 0) {
                return;
            }
            // Example: state 0 becomes 0b11; the first interpreted run then resets it to 0 and
            // specializes it to 0b10.
            this.state_0_ = state = state | 0b11 /* add-active AOT-prepared, doOp(...) */;
        }

        /**
         * Used only from executeAndSpecialize, after that method has already seen bit 0 set.
         */
        private void resetAOT_() {
            int state = this.state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Takes a LLVMAMD64WriteValueNode as output, unlike the short, int and long variants built
         * with a tuple writer.
         */
        public static LLVMAMD64ImulNode.LLVMAMD64ImulbNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left,
                        LLVMExpressionNode right) {
            return new LLVMAMD64ImulbNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }

    /**
     * Int-operand variant with a LLVMAMD64WriteTupelNode output. Both children are read with
     * executeI32, and only two Integer values activate doOp(int, int).
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64ImullNode.class)
    public static final class LLVMAMD64ImullNodeGen extends LLVMAMD64ImulNode.LLVMAMD64ImullNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Holds the same two flags as the other classes: bit 0 for AOT preparation and bit 1 for
         * the active doOp(int, int) path.
         */
        @CompilationFinal private int state_0_;

        private LLVMAMD64ImullNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // Every branch below returns after a single call to doOp or executeAndSpecialize, so
            // each execute runs the operation at most once.
            int state = state_0_;
            int leftValue_;
            try {
                leftValue_ = (int) this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Evaluates the right child generically even though the left already failed,
                // keeping the order left then right and running each child exactly once.
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            int rightValue_;
            try {
                rightValue_ = (int) this.right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Boxing leftValue_ gives an Integer, so the right child's result decides whether
                // specialization succeeds or throws.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Only the interpreter takes this branch; it exists so that the AOT mark cannot
            // survive into ordinary interpreted execution.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active AOT-prepared */)) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(int, int) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // A transfer is needed because the state is compilation-final and is about to gain bit
            // 1.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Example: after prepareForAOT the state is 0b11; here it becomes 0, then 0b10, and doOp
         * runs with the two ints.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((this.state_0_ & 0b1) != 0)
                resetAOT_();
            int state = this.state_0_;
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    this.state_0_ = state = state | 0b10 /* add-active doOp(int, int) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // Reached when a child produced anything but an Integer, such as a Long.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * MONOMORPHIC once bit 1 is set, whether that came from execution or from prepareForAOT.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state_0_;
            if ((state & 0b10) == 0 /* is-not-active doOp(int, int) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The assertion runs only when assertions are enabled; without them a caller that
            // lacks the lock is not detected here.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_0_;
            if ((state & 0b1) != 0) {
                return;
            }
            // Preparation activates the int path without looking at any operand values.
            this.state_0_ = state = state | 0b11 /* add-active AOT-prepared, doOp(...) */;
        }

        /**
         * Zeroes the word only when bit 0 is set; with bit 0 clear it does nothing.
         */
        private void resetAOT_() {
            int state = this.state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Forwards all nine arguments; the flag writers and the output node go to the parent
         * class.
         */
        public static LLVMAMD64ImulNode.LLVMAMD64ImullNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left,
                        LLVMExpressionNode right) {
            return new LLVMAMD64ImullNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }

    /**
     * Long-operand variant with a LLVMAMD64WriteTupelNode output. Both operands are read with
     * executeI64, and only two Long values can activate doOp(long, long).
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64ImulqNode.class)
    public static final class LLVMAMD64ImulqNodeGen extends LLVMAMD64ImulNode.LLVMAMD64ImulqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 1 is the only specialization flag; bit 0 exists solely to force one pass through
         * executeAndSpecialize after AOT preparation.
         */
        @CompilationFinal private int state_0_;

        private LLVMAMD64ImulqNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_0_;
            long leftValue_;
            try {
                leftValue_ = (long) this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Even after the left read fails, the right operand is evaluated, as a generic
                // Object, before the values are checked.
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            long rightValue_;
            try {
                rightValue_ = (long) this.right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // leftValue_ is boxed to Long, so specialization depends only on the type of the
                // right child's unexpected result.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Clears a pending AOT mark on the first interpreted run; compiled code skips the
            // test.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active AOT-prepared */)) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(long, long) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // Runs when no path is active yet; compiled code is invalidated before the state is
            // rewritten.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Either both values are Long and bit 1 is set, or the method throws without changing the
         * state beyond a possible AOT reset.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((this.state_0_ & 0b1) != 0)
                resetAOT_();
            int state = this.state_0_;
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    this.state_0_ = state = state | 0b10 /* add-active doOp(long, long) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // An Integer operand fails here too; int values are not widened to long.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_0_;
            if ((state & 0b10) == 0 /* is-not-active doOp(long, long) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_0_;
            if ((state & 0b1) != 0) {
                return;
            }
            // Sets 0b11 in one step; bit 0 is cleared again only by an interpreted execution.
            this.state_0_ = state = state | 0b11 /* add-active AOT-prepared, doOp(...) */;
        }

        /**
         * Shared reset logic: the state is zeroed only when the AOT mark is present.
         */
        private void resetAOT_() {
            int state = this.state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * The returned node is typed as the parent class, LLVMAMD64ImulqNode, so callers see only
         * that type.
         */
        public static LLVMAMD64ImulNode.LLVMAMD64ImulqNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left,
                        LLVMExpressionNode right) {
            return new LLVMAMD64ImulqNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }

    /**
     * Short-operand variant with a LLVMAMD64WriteValueNode output. Its active path calls doI16
     * rather than doOp; the state layout and dispatch match the other classes.
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64Imulw3Node.class)
    public static final class LLVMAMD64Imulw3NodeGen extends LLVMAMD64ImulNode.LLVMAMD64Imulw3Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 1 marks doI16(short, short) as active, and bit 0 marks AOT preparation that has not
         * yet been cleared.
         */
        @CompilationFinal private int state_0_;

        private LLVMAMD64Imulw3NodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_0_;
            short leftValue_;
            try {
                leftValue_ = (short) this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is still evaluated after a failed left read, so its evaluation
                // is not skipped on this slow path.
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            short rightValue_;
            try {
                rightValue_ = (short) this.right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Specializes only if the right child's unexpected result is still a boxed Short;
                // any other type throws.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Interpreted runs of an AOT-prepared node go through executeAndSpecialize once to
            // drop the AOT mark.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active AOT-prepared */)) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doI16(short, short) */) {
                doI16(frameValue, leftValue_, rightValue_);
                return;
            }
            // Reached only before the first specialization; invalidates compiled code before the
            // state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Sets bit 1 and runs doI16 with two Short values; for any other values it throws.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((this.state_0_ & 0b1) != 0)
                resetAOT_();
            int state = this.state_0_;
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    this.state_0_ = state = state | 0b10 /* add-active doI16(short, short) */;
                    doI16(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // Rejects every pair that is not two Shorts and reports both children and both values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_0_;
            if ((state & 0b10) == 0 /* is-not-active doI16(short, short) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_0_;
            if ((state & 0b1) != 0) {
                return;
            }
            // Activates doI16 together with the AOT mark, so compiled code can call doI16
            // immediately.
            this.state_0_ = state = state | 0b11 /* add-active AOT-prepared, doI16(...) */;
        }

        /**
         * Zeroes the whole word only when bit 0 is set.
         */
        private void resetAOT_() {
            int state = this.state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Builds this variant with a value writer as output, in the same argument order as the
         * other create methods.
         */
        public static LLVMAMD64ImulNode.LLVMAMD64Imulw3Node create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left,
                        LLVMExpressionNode right) {
            return new LLVMAMD64Imulw3NodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }

    /**
     * Int-operand variant with a LLVMAMD64WriteValueNode output. Its single path calls doI32,
     * which is reached only with two int operands.
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64Imull3Node.class)
    public static final class LLVMAMD64Imull3NodeGen extends LLVMAMD64ImulNode.LLVMAMD64Imull3Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Shares the two-bit layout of the other classes: bit 0 for AOT preparation and bit 1 for
         * doI32(int, int).
         */
        @CompilationFinal private int state_0_;

        private LLVMAMD64Imull3NodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_0_;
            int leftValue_;
            try {
                leftValue_ = (int) this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right operand is computed generically even though the left already failed,
                // preserving the left-then-right evaluation.
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            int rightValue_;
            try {
                rightValue_ = (int) this.right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The int already read is boxed here; the call throws unless the right child's
                // result is an Integer.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Detours only in the interpreter and only while bit 0 is set; after one such pass the
            // bit is gone.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active AOT-prepared */)) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doI32(int, int) */) {
                doI32(frameValue, leftValue_, rightValue_);
                return;
            }
            // The first execution of a node that is neither specialized nor prepared lands here;
            // compiled code is invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((this.state_0_ & 0b1) != 0)
                resetAOT_();
            int state = this.state_0_;
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    // Example: state 0 plus two Integer values gives state 0b10, and the next
                    // execute takes the doI32 fast path.
                    this.state_0_ = state = state | 0b10 /* add-active doI32(int, int) */;
                    doI32(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // Thrown for any pair that is not two Integers, so a mismatched child type ends
            // execution here.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_0_;
            if ((state & 0b10) == 0 /* is-not-active doI32(int, int) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_0_;
            if ((state & 0b1) != 0) {
                return;
            }
            // Preparation sets both bits, so getCost reports MONOMORPHIC even before the node has
            // run.
            this.state_0_ = state = state | 0b11 /* add-active AOT-prepared, doI32(...) */;
        }

        private void resetAOT_() {
            int state = this.state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Builds the int variant that has a value writer as output.
         */
        public static LLVMAMD64ImulNode.LLVMAMD64Imull3Node create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left,
                        LLVMExpressionNode right) {
            return new LLVMAMD64Imull3NodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }

    /**
     * Long-operand variant with a LLVMAMD64WriteValueNode output. Its single path calls doI64,
     * which is reached only when both children produce longs.
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64Imulq3Node.class)
    public static final class LLVMAMD64Imulq3NodeGen extends LLVMAMD64ImulNode.LLVMAMD64Imulq3Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0 marks AOT preparation and bit 1 marks doI64(long, long) as active; the field is
         * compilation-final.
         */
        @CompilationFinal private int state_0_;

        private LLVMAMD64Imulq3NodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_0_;
            long leftValue_;
            try {
                leftValue_ = (long) this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // A failed left read still leads to one generic evaluation of the right child
                // before specialization is attempted.
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            long rightValue_;
            try {
                rightValue_ = (long) this.right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child's unexpected result must be a Long for this call to succeed;
                // anything else throws.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Only the interpreter can reach this branch; it clears the AOT mark by way of
            // executeAndSpecialize.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active AOT-prepared */)) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doI64(long, long) */) {
                doI64(frameValue, leftValue_, rightValue_);
                return;
            }
            // Invalidates compiled code because the compilation-final state is about to change
            // from 0 to 0b10.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((this.state_0_ & 0b1) != 0)
                resetAOT_();
            int state = this.state_0_;
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    // Once bit 1 is set, later executions with long operands go directly to doI64
                    // without returning here.
                    this.state_0_ = state = state | 0b10 /* add-active doI64(long, long) */;
                    doI64(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // A non-Long operand on either side ends here, and nothing is written to the output.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_0_;
            if ((state & 0b10) == 0 /* is-not-active doI64(long, long) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_0_;
            if ((state & 0b1) != 0) {
                return;
            }
            // Sets the AOT mark and doI64 together; a repeated call returns early because bit 0 is
            // already set.
            this.state_0_ = state = state | 0b11 /* add-active AOT-prepared, doI64(...) */;
        }

        private void resetAOT_() {
            int state = this.state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            // Leaves the node uninitialized only briefly, because its one caller immediately sets
            // bit 1 or throws.
            this.state_0_ = 0;
        }

        public static LLVMAMD64ImulNode.LLVMAMD64Imulq3Node create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left,
                        LLVMExpressionNode right) {
            // Builds the long variant that has a value writer as output; all arguments are
            // forwarded unchanged.
            return new LLVMAMD64Imulq3NodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }

}
