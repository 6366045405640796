/*
 * Holds the factories for four node classes. Each node evaluates its child expression nodes once
 * per call, in a fixed order, and passes the typed values to an inherited doOp: a short and a byte
 * for the first class, then three shorts, three ints or three longs. An int, state_0_, records
 * which paths are active. Bit 0b10 marks the single doOp specialization, and bit 0b1 marks that
 * prepareForAOT switched it on before any value was seen. Each executeAndSpecialize checks the
 * runtime value types, sets 0b10 and calls doOp, or throws UnsupportedSpecializationException when
 * a type does not match.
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

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Only a namespace: it has no state and no constructor of its own, and its nested classes are
 * created through their static create methods.
 */
@GeneratedBy(LLVMAMD64IdivNode.class)
public final class LLVMAMD64IdivNodeFactory {

    /**
     * Node with two children, where the left child yields a short and the right child a byte; it
     * can return its result as a short or as a boxed Object.
     */
    @GeneratedBy(LLVMAMD64IdivNode.LLVMAMD64IdivbNode.class)
    public static final class LLVMAMD64IdivbNodeGen extends LLVMAMD64IdivNode.LLVMAMD64IdivbNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Specialization bits, read as a constant by compiled code, so any change must first
         * invalidate compiled code. 0 means nothing is active, 0b10 means doOp(short, byte) is
         * active, and 0b1 means that bit was set ahead of time by prepareForAOT.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64IdivbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Boxed-result entry; it runs the same steps as executeI16 and lets Java autobox the short
         * that doOp or executeAndSpecialize returns.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child produced something other than a short, carried in ex.getResult().
                // The right child is still evaluated, generically, so both children run once
                // before the type check rejects or accepts the pair.
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right value was not a byte, so the short already read is passed on with the
                // real right value for the type check.
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // In the interpreter, a state set by prepareForAOT is dropped on the first real call,
            // so the specialization is set again from actual values. Compiled code skips this
            // test.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(short, byte) */) {
                return doOp(leftValue_, rightValue_);
            } else {
                // The fast path is not yet active, so compiled code that assumed this state is
                // discarded before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(short, byte) */) {
                return doOp(leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Slow path taking boxed values. It clears any ahead-of-time state, then accepts only a
         * Short left and a Byte right. For example, an Integer left reaches the throw.
         */
        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    // Sets 0b10 before calling doOp, so the next call with the same types takes
                    // the fast path.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(short, byte) */;
                    return doOp(leftValue_, rightValue_);
                }
            }
            // The exception carries both children and the values they produced, so the caller can
            // see which value had the wrong type.
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, new Object[] {leftValue, rightValue});
        }

        /**
         * Reports UNINITIALIZED while 0b10 is clear and MONOMORPHIC once doOp is active, for
         * example in state 0b10 or 0b11.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-active doOp(short, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Switches on both bits before any value is seen, so the fast path exists without a prior
         * run. Calling it twice has no further effect, because of the 0b1 check.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Callers must hold the node lock when the node is adoptable; the cast assumes getLock
            // returns a ReentrantLock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return;
            }
            // State goes from 0 to 0b11 (3).
            this.state_0_ = state_0 = state_0 | 0b1 /* add-active prepareAOT */ | 0b10 /* add-active doOp(short, byte) */;
        }

        /**
         * Called only from executeAndSpecialize, and does nothing unless 0b1 is set. For example,
         * state 0b11 becomes 0, and executeAndSpecialize then sets 0b10 again if the types match.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active prepareAOT */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * The only way to build this node, because the constructor is private.
         */
        public static LLVMAMD64IdivNode.LLVMAMD64IdivbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64IdivNodeFactory.LLVMAMD64IdivbNodeGen(left, right);
        }

    }
    /**
     * Node with three short children, high, left and right, plus an out node handed to the
     * superclass; doOp receives the frame and returns no value.
     */
    @GeneratedBy(LLVMAMD64IdivNode.LLVMAMD64IdivwNode.class)
    public static final class LLVMAMD64IdivwNodeGen extends LLVMAMD64IdivNode.LLVMAMD64IdivwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode high_;
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Same bit layout as the byte-sized node: 0b1 for the ahead-of-time state and 0b10 for
         * doOp(short, short, short).
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64IdivwNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.high_ = high;
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Evaluates high, then left, then right, each as a short. The first child that yields
         * another type sends every value, typed or boxed, to executeAndSpecialize, after any
         * children not yet run are evaluated generically.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short highValue_;
            try {
                highValue_ = high_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // High failed, so left and right are both still evaluated generically, which keeps
                // each child run exactly once.
                Object leftValue = left_.executeGeneric(frameValue);
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), leftValue, rightValue);
                return;
            }
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, highValue_, ex.getResult(), rightValue);
                return;
            }
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, highValue_, leftValue_, ex.getResult());
                return;
            }
            // In the interpreter, the ahead-of-time state is cleared on the first real call and
            // the specialization is set again from actual values.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                executeAndSpecialize(frameValue, highValue_, leftValue_, rightValue_);
                return;
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(short, short, short) */) {
                doOp(frameValue, highValue_, leftValue_, rightValue_);
                return;
            } else {
                // Reached when 0b10 is clear, for example in state 0; compiled code is invalidated
                // before executeAndSpecialize changes the state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, highValue_, leftValue_, rightValue_);
                return;
            }
        }

        /**
         * Accepts only three Short values; any other combination throws with all three children
         * and values.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object highValue, Object leftValue, Object rightValue) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (highValue instanceof Short) {
                short highValue_ = (short) highValue;
                if (leftValue instanceof Short) {
                    short leftValue_ = (short) leftValue;
                    if (rightValue instanceof Short) {
                        short rightValue_ = (short) rightValue;
                        // Sets the bit before calling doOp, so any exception doOp throws still
                        // leaves the fast path enabled.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(short, short, short) */;
                        doOp(frameValue, highValue_, leftValue_, rightValue_);
                        return;
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {high_, left_, right_}, new Object[] {highValue, leftValue, rightValue});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-active doOp(short, short, short) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Same ahead-of-time setup as the byte-sized node, moving state from 0 to 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return;
            }
            this.state_0_ = state_0 = state_0 | 0b1 /* add-active prepareAOT */ | 0b10 /* add-active doOp(short, short, short) */;
        }

        /**
         * Clears all bits only when 0b1 is set; state 0b10 without 0b1 stays as it is.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active prepareAOT */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Takes out first and passes it to the superclass; the other three become children
         * evaluated in the order high, left, right.
         */
        public static LLVMAMD64IdivNode.LLVMAMD64IdivwNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64IdivNodeFactory.LLVMAMD64IdivwNodeGen(out, high, left, right);
        }

    }
    /**
     * Node with three int children and an out node for the superclass; it follows the same
     * protocol as the short-typed node but uses executeI32.
     */
    @GeneratedBy(LLVMAMD64IdivNode.LLVMAMD64IdivlNode.class)
    public static final class LLVMAMD64IdivlNodeGen extends LLVMAMD64IdivNode.LLVMAMD64IdivlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode high_;
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0b1 is the ahead-of-time state and bit 0b10 is doOp(int, int, int).
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64IdivlNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.high_ = high;
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Each child is read with executeI32. If a child does not yield an int, the values read so
         * far go to executeAndSpecialize together with the remaining children, which are evaluated
         * generically.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int highValue_;
            try {
                highValue_ = high_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object leftValue = left_.executeGeneric(frameValue);
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), leftValue, rightValue);
                return;
            }
            int leftValue_;
            try {
                leftValue_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, highValue_, ex.getResult(), rightValue);
                return;
            }
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, highValue_, leftValue_, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                executeAndSpecialize(frameValue, highValue_, leftValue_, rightValue_);
                return;
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(int, int, int) */) {
                doOp(frameValue, highValue_, leftValue_, rightValue_);
                return;
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, highValue_, leftValue_, rightValue_);
                return;
            }
        }

        /**
         * Requires three Integer values. A Long in any position fails the instanceof check, and
         * the values are not widened or narrowed.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object highValue, Object leftValue, Object rightValue) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (highValue instanceof Integer) {
                int highValue_ = (int) highValue;
                if (leftValue instanceof Integer) {
                    int leftValue_ = (int) leftValue;
                    if (rightValue instanceof Integer) {
                        int rightValue_ = (int) rightValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(int, int, int) */;
                        doOp(frameValue, highValue_, leftValue_, rightValue_);
                        return;
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {high_, left_, right_}, new Object[] {highValue, leftValue, rightValue});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-active doOp(int, int, int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return;
            }
            // As in the other classes, one call moves state from 0 to 0b11, and a repeat call
            // returns early.
            this.state_0_ = state_0 = state_0 | 0b1 /* add-active prepareAOT */ | 0b10 /* add-active doOp(int, int, int) */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active prepareAOT */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Argument order is out, high, left, right, and it matches the constructor.
         */
        public static LLVMAMD64IdivNode.LLVMAMD64IdivlNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64IdivNodeFactory.LLVMAMD64IdivlNodeGen(out, high, left, right);
        }

    }
    /**
     * Node with three long children. It also keeps a BranchProfile that doOp receives, and, unlike
     * the other three classes, it changes its state under the node lock.
     */
    @GeneratedBy(LLVMAMD64IdivNode.LLVMAMD64IdivqNode.class)
    public static final class LLVMAMD64IdivqNodeGen extends LLVMAMD64IdivNode.LLVMAMD64IdivqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode high_;
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Declared volatile, unlike the other classes' state fields, because executeAndSpecialize
         * writes it under the lock while execute reads it without the lock.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Null until executeAndSpecialize or prepareForAOT creates it, and each of those runs sets
         * it before the 0b10 bit is written.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile exception_;

        private LLVMAMD64IdivqNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.high_ = high;
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Reads the three children as longs in the order high, left, right. When the 0b10 bit is
         * set, the fast path passes the stored exception_ profile to doOp.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long highValue_;
            try {
                highValue_ = high_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object leftValue = left_.executeGeneric(frameValue);
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), leftValue, rightValue);
                return;
            }
            long leftValue_;
            try {
                leftValue_ = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, highValue_, ex.getResult(), rightValue);
                return;
            }
            long rightValue_;
            try {
                rightValue_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, highValue_, leftValue_, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                executeAndSpecialize(frameValue, highValue_, leftValue_, rightValue_);
                return;
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(long, long, long, BranchProfile) */) {
                doOp(frameValue, highValue_, leftValue_, rightValue_, this.exception_);
                return;
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, highValue_, leftValue_, rightValue_);
                return;
            }
        }

        /**
         * Slow path. The lock covers resetting the ahead-of-time state, checking the types,
         * creating the profile and setting the bit.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object highValue, Object leftValue, Object rightValue) {
            Lock lock = getLock();
            // Tracks whether the finally block still has to release the lock, because the success
            // path releases it early.
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0) {
                    resetAOT_();
                }
                int state_0 = state_0_;
                if (highValue instanceof Long) {
                    long highValue_ = (long) highValue;
                    if (leftValue instanceof Long) {
                        long leftValue_ = (long) leftValue;
                        if (rightValue instanceof Long) {
                            long rightValue_ = (long) rightValue;
                            {
                                // A fresh profile replaces any one left by prepareForAOT, so it
                                // starts unused whenever real values set up the specialization.
                                this.exception_ = BranchProfile.create();
                                this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(long, long, long, BranchProfile) */;
                                // The lock is released before doOp, so doOp runs without the lock.
                                // Setting hasLock to false stops the finally block from releasing
                                // it a second time.
                                lock.unlock();
                                hasLock = false;
                                doOp(frameValue, highValue_, leftValue_, rightValue_, this.exception_);
                                return;
                            }
                        }
                    }
                }
                // Reached with the lock still held; the finally block releases it while the
                // exception propagates.
                throw new UnsupportedSpecializationException(this, new Node[] {high_, left_, right_}, new Object[] {highValue, leftValue, rightValue});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-active doOp(long, long, long, BranchProfile) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active prepareAOT */) {
                return;
            }
            // An ahead-of-time profile is created and then disabled with disable().
            this.exception_ = BranchProfile.create();
            this.exception_.disable();
            this.state_0_ = state_0 = state_0 | 0b1 /* add-active prepareAOT */ | 0b10 /* add-active doOp(long, long, long, BranchProfile) */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active prepareAOT */) {
                return;
            }
            // When 0b10 is set, the profile from prepareForAOT is reset before the state returns
            // to 0; executeAndSpecialize then assigns a new one.
            if ((state_0 & 0b10) != 0 /* is-active doOp(long, long, long, BranchProfile) */) {
                this.exception_.reset();
            }
            this.state_0_ = 0;
        }

        /**
         * Builds the node with no profile and state 0; the first execute call takes the slow path,
         * which creates the profile.
         */
        public static LLVMAMD64IdivNode.LLVMAMD64IdivqNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64IdivNodeFactory.LLVMAMD64IdivqNodeGen(out, high, left, right);
        }

    }
}
