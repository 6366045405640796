/*
 * Four Truffle nodes for the AMD64 divide instructions, one per operand width, all built the same
 * way. Each node evaluates its child expressions with typed execute methods and passes the
 * results, plus a BranchProfile, to the inherited doOp that matches their types. A volatile
 * stateBits field and the node lock drive specialization: bit 0b10 marks the single doOp
 * specialization active, and bit 0b1 marks a state set up ahead of time by prepareForAOT. The
 * first execution, or any child result of an unexpected type, goes through executeAndSpecialize.
 * That method either activates doOp or throws UnsupportedSpecializationException.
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
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteTupelNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteValueNode;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the four node classes; each is built only through its static create method, because
 * the constructors are private.
 */
@GeneratedBy(LLVMAMD64DivNode.class)
public final class LLVMAMD64DivNodeFactory {

    /**
     * Byte-width node: a 16-bit left operand and an 8-bit right operand, with the result going to
     * a single LLVMAMD64WriteValueNode passed to the superclass.
     */
    @GeneratedBy(LLVMAMD64DivNode.LLVMAMD64DivbNode.class)
    public static final class LLVMAMD64DivbNodeGen extends LLVMAMD64DivNode.LLVMAMD64DivbNode implements GenerateAOT.Provider {

        /**
         * Child nodes are evaluated once per execute, left before right, including on the fallback
         * paths.
         */
        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;

        /**
         * Bit 0b1 means prepareForAOT has run and bit 0b10 means doOp is active; for example, 0
         * means uninitialized and 0b11 means prepared ahead of time. The field is
         * CompilationFinal, so compiled code treats each read as a constant.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Profile handed to doOp; it is created together with the 0b10 bit and is null until then.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile exception;

        private LLVMAMD64DivbNodeGen(LLVMAMD64WriteValueNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // A single read of the volatile field, so every check in this call sees the same
            // snapshot even if another thread specializes meanwhile.
            int state = stateBits;
            short leftValue1;
            try {
                leftValue1 = this.left.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue1 = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue1);
                return;
            }
            byte rightValue2;
            try {
                rightValue2 = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, leftValue1, ex.getResult());
                return;
            }
            // In the interpreter, a state prepared ahead of time is replaced on first use:
            // executeAndSpecialize resets it and installs a fresh, enabled profile. Compiled code
            // skips this and keeps using the prepared state.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, leftValue1, rightValue2);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(short, byte, BranchProfile) */) {
                doOp(frameValue, leftValue1, rightValue2, exception);
                return;
            }
            // When no specialization is active, compiled code deoptimizes here, so it can be
            // recompiled after the state bits change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue1, rightValue2);
        }

        /**
         * Runs under the node lock so that concurrent first executions do not both rewrite
         * stateBits and the profile. It accepts only a Short left and a Byte right; any other
         * pair, such as (Integer, Byte), throws UnsupportedSpecializationException.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // If the AOT bit is set, resetAOT clears stateBits to 0 first, so the state below
                // is rebuilt from scratch: 0b11 becomes 0, then 0b10.
                if ((stateBits & 0b1) != 0) {
                    resetAOT();
                }
                int state = stateBits;
                if (leftValue instanceof Short) {
                    short leftValue1_ = (short) leftValue;
                    if (rightValue instanceof Byte) {
                        byte rightValue1_ = (byte) rightValue;
                        // The profile is assigned before the state bit is published, so a thread
                        // that sees 0b10 in execute finds a non-null profile.
                        this.exception = BranchProfile.create();
                        this.stateBits = state = state | 0b10 /* add-active doOp(short, byte, BranchProfile) */;
                        // doOp runs without holding the lock. hasLock stops the finally block from
                        // unlocking a second time, which a ReentrantLock would reject with
                        // IllegalMonitorStateException.
                        lock.unlock();
                        hasLock = false;
                        doOp(frameValue, leftValue1_, rightValue1_, exception);
                        return;
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports UNINITIALIZED until bit 0b10 is set, and MONOMORPHIC after that; only one
         * specialization exists, so no other cost is possible.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b10) == 0 /* is-not-active doOp(short, byte, BranchProfile) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Pre-activates doOp with a disabled profile, so the node can run compiled before any real
         * execution. The method returns at once if bit 0b1 is already set, so repeated calls leave
         * the state unchanged.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock needs to be held only for nodes that can be adopted into a tree; the cast
            // works because getLock is expected to return a ReentrantLock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active aot */) {
                return;
            }
            this.exception = BranchProfile.create();
            this.exception.disable();
            // Both bits are set together: 0 becomes 0b11, or 0b10 becomes 0b11 if doOp was already
            // active.
            this.stateBits = state = state | 0b1 /* add-active aot */ | 0b10 /* add-active doOp(short, byte, BranchProfile) */;
        }

        /**
         * Undoes prepareForAOT. It does nothing unless bit 0b1 is set, and it resets the profile
         * only when doOp was active, because only then was the profile assigned.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(short, byte, BranchProfile) */) {
                this.exception.reset();
            }
            // Clearing every bit, including 0b10, makes executeAndSpecialize take the normal
            // first-specialization path.
            this.stateBits = 0;
        }

        public static LLVMAMD64DivNode.LLVMAMD64DivbNode create(LLVMAMD64WriteValueNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64DivbNodeGen(out, left, right);
        }

    }
    /**
     * Word-width node: three 16-bit operands named high, left and right, with the result going to
     * an LLVMAMD64WriteTupelNode.
     */
    @GeneratedBy(LLVMAMD64DivNode.LLVMAMD64DivwNode.class)
    public static final class LLVMAMD64DivwNodeGen extends LLVMAMD64DivNode.LLVMAMD64DivwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode high;
        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;

        /**
         * Same layout as the byte node: bit 0b1 for AOT and bit 0b10 for doOp(short, short, short,
         * BranchProfile).
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private BranchProfile exception;

        private LLVMAMD64DivwNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.high = high;
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = stateBits;
            short highValue1;
            try {
                highValue1 = this.high.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-short high value still triggers generic evaluation of both remaining
                // children, in order, before specializing.
                Object leftValue1 = this.left.executeGeneric(frameValue);
                Object rightValue1 = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), leftValue1, rightValue1);
                return;
            }
            short leftValue2;
            try {
                leftValue2 = this.left.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue2 = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, highValue1, ex.getResult(), rightValue2);
                return;
            }
            short rightValue3;
            try {
                rightValue3 = this.right.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, highValue1, leftValue2, ex.getResult());
                return;
            }
            // Same one-time replacement of the prepared state as in the byte node, done only while
            // interpreted.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, highValue1, leftValue2, rightValue3);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(short, short, short, BranchProfile) */) {
                doOp(frameValue, highValue1, leftValue2, rightValue3, exception);
                return;
            }
            // Deoptimizes compiled code that reached an unspecialized node.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, highValue1, leftValue2, rightValue3);
        }

        /**
         * Specializes only when all three values are Short. For example, (Short, Short, Integer)
         * fails the innermost check and throws, listing all three children and values.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object highValue, Object leftValue, Object rightValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0) {
                    resetAOT();
                }
                int state = stateBits;
                if (highValue instanceof Short) {
                    short highValue1_ = (short) highValue;
                    if (leftValue instanceof Short) {
                        short leftValue2_ = (short) leftValue;
                        if (rightValue instanceof Short) {
                            short rightValue3_ = (short) rightValue;
                            // The profile is created before the bit is set, keeping the non-null
                            // guarantee that execute relies on.
                            this.exception = BranchProfile.create();
                            this.stateBits = state = state | 0b10 /* add-active doOp(short, short, short, BranchProfile) */;
                            // The lock is released before doOp; hasLock prevents a second unlock
                            // in finally.
                            lock.unlock();
                            hasLock = false;
                            doOp(frameValue, highValue1_, leftValue2_, rightValue3_, exception);
                            return;
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.high, this.left, this.right}, highValue, leftValue, rightValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED while bit 0b10 is clear, otherwise MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b10) == 0 /* is-not-active doOp(short, short, short, BranchProfile) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Marks the node prepared with a disabled profile; it returns early if bit 0b1 is already
         * set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active aot */) {
                return;
            }
            this.exception = BranchProfile.create();
            this.exception.disable();
            this.stateBits = state = state | 0b1 /* add-active aot */ | 0b10 /* add-active doOp(short, short, short, BranchProfile) */;
        }

        /**
         * Returns the node to state 0 when it was prepared ahead of time, resetting the profile
         * first when one exists.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(short, short, short, BranchProfile) */) {
                this.exception.reset();
            }
            this.stateBits = 0;
        }

        public static LLVMAMD64DivNode.LLVMAMD64DivwNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64DivwNodeGen(out, high, left, right);
        }

    }
    /**
     * Long-word-width node: the same three-child structure, with 32-bit int operands read through
     * executeI32.
     */
    @GeneratedBy(LLVMAMD64DivNode.LLVMAMD64DivlNode.class)
    public static final class LLVMAMD64DivlNodeGen extends LLVMAMD64DivNode.LLVMAMD64DivlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode high;
        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;

        /**
         * Bit 0b1 is AOT and bit 0b10 is doOp(int, int, int, BranchProfile).
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private BranchProfile exception;

        private LLVMAMD64DivlNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.high = high;
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = stateBits;
            int highValue1;
            try {
                highValue1 = this.high.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The fallback after a non-int high value: left and right are evaluated
                // generically, in order, so each child still runs exactly once.
                Object leftValue1 = this.left.executeGeneric(frameValue);
                Object rightValue1 = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), leftValue1, rightValue1);
                return;
            }
            int leftValue2;
            try {
                leftValue2 = this.left.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue2 = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, highValue1, ex.getResult(), rightValue2);
                return;
            }
            int rightValue3;
            try {
                rightValue3 = this.right.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, highValue1, leftValue2, ex.getResult());
                return;
            }
            // A prepared state is discarded on the first interpreted execution and rebuilt with an
            // enabled profile.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, highValue1, leftValue2, rightValue3);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(int, int, int, BranchProfile) */) {
                doOp(frameValue, highValue1, leftValue2, rightValue3, exception);
                return;
            }
            // Reached only with bit 0b10 clear; this invalidates compiled code before
            // specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, highValue1, leftValue2, rightValue3);
        }

        /**
         * Accepts only three Integer values, unboxing each before calling doOp. A Long in any
         * position throws UnsupportedSpecializationException.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object highValue, Object leftValue, Object rightValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0) {
                    resetAOT();
                }
                int state = stateBits;
                if (highValue instanceof Integer) {
                    int highValue1_ = (int) highValue;
                    if (leftValue instanceof Integer) {
                        int leftValue2_ = (int) leftValue;
                        if (rightValue instanceof Integer) {
                            int rightValue3_ = (int) rightValue;
                            this.exception = BranchProfile.create();
                            this.stateBits = state = state | 0b10 /* add-active doOp(int, int, int, BranchProfile) */;
                            // Unlocks before running doOp and clears hasLock so that finally does
                            // not unlock again.
                            lock.unlock();
                            hasLock = false;
                            doOp(frameValue, highValue1_, leftValue2_, rightValue3_, exception);
                            return;
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.high, this.left, this.right}, highValue, leftValue, rightValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost follows bit 0b10 alone.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b10) == 0 /* is-not-active doOp(int, int, int, BranchProfile) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Sets state 0b11 with a disabled profile unless bit 0b1 is already present.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active aot */) {
                return;
            }
            this.exception = BranchProfile.create();
            this.exception.disable();
            this.stateBits = state = state | 0b1 /* add-active aot */ | 0b10 /* add-active doOp(int, int, int, BranchProfile) */;
        }

        /**
         * Clears a prepared state back to 0, resetting the profile only if bit 0b10 had been set.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(int, int, int, BranchProfile) */) {
                this.exception.reset();
            }
            this.stateBits = 0;
        }

        public static LLVMAMD64DivNode.LLVMAMD64DivlNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64DivlNodeGen(out, high, left, right);
        }

    }
    /**
     * Quad-word-width node: three 64-bit long operands read through executeI64; otherwise it
     * matches the other three nodes.
     */
    @GeneratedBy(LLVMAMD64DivNode.LLVMAMD64DivqNode.class)
    public static final class LLVMAMD64DivqNodeGen extends LLVMAMD64DivNode.LLVMAMD64DivqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode high;
        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;

        /**
         * Bit 0b1 is AOT and bit 0b10 is doOp(long, long, long, BranchProfile).
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private BranchProfile exception;

        private LLVMAMD64DivqNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.high = high;
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // Snapshot of the volatile state; all branches below test this local copy.
            int state = stateBits;
            long highValue1;
            try {
                highValue1 = this.high.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The high child returned a non-long, so left and right are evaluated generically
                // before specializing on the boxed values.
                Object leftValue1 = this.left.executeGeneric(frameValue);
                Object rightValue1 = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), leftValue1, rightValue1);
                return;
            }
            long leftValue2;
            try {
                leftValue2 = this.left.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue2 = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, highValue1, ex.getResult(), rightValue2);
                return;
            }
            long rightValue3;
            try {
                rightValue3 = this.right.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, highValue1, leftValue2, ex.getResult());
                return;
            }
            // After prepareForAOT (state 0b11), the first interpreted call goes through
            // executeAndSpecialize, which resets to 0 and then sets 0b10.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, highValue1, leftValue2, rightValue3);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(long, long, long, BranchProfile) */) {
                doOp(frameValue, highValue1, leftValue2, rightValue3, exception);
                return;
            }
            // Compiled code that finds no active specialization deoptimizes before taking the slow
            // path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, highValue1, leftValue2, rightValue3);
        }

        /**
         * Specializes only on three Long values; any other type combination throws
         * UnsupportedSpecializationException, with the lock released in finally.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object highValue, Object leftValue, Object rightValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0) {
                    resetAOT();
                }
                int state = stateBits;
                if (highValue instanceof Long) {
                    long highValue1_ = (long) highValue;
                    if (leftValue instanceof Long) {
                        long leftValue2_ = (long) leftValue;
                        if (rightValue instanceof Long) {
                            long rightValue3_ = (long) rightValue;
                            this.exception = BranchProfile.create();
                            // The profile is assigned first, then the bit; execute reads the
                            // profile only when the bit is set.
                            this.stateBits = state = state | 0b10 /* add-active doOp(long, long, long, BranchProfile) */;
                            lock.unlock();
                            hasLock = false;
                            doOp(frameValue, highValue1_, leftValue2_, rightValue3_, exception);
                            return;
                        }
                    }
                }
                // Reached when any value is not a Long; finally still releases the lock because
                // hasLock is true.
                throw new UnsupportedSpecializationException(this, new Node[] {this.high, this.left, this.right}, highValue, leftValue, rightValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED until the first successful specialization or prepareForAOT, then
         * MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b10) == 0 /* is-not-active doOp(long, long, long, BranchProfile) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * It returns without change if bit 0b1 is already set; otherwise it installs a disabled
         * profile and sets 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active aot */) {
                return;
            }
            this.exception = BranchProfile.create();
            this.exception.disable();
            this.stateBits = state = state | 0b1 /* add-active aot */ | 0b10 /* add-active doOp(long, long, long, BranchProfile) */;
        }

        /**
         * Called only from executeAndSpecialize under the lock; it resets the profile only when
         * one exists, then clears every state bit.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(long, long, long, BranchProfile) */) {
                this.exception.reset();
            }
            this.stateBits = 0;
        }

        public static LLVMAMD64DivNode.LLVMAMD64DivqNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64DivqNodeGen(out, high, left, right);
        }

    }
}
