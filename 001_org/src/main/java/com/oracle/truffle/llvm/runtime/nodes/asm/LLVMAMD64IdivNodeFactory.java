/*
 * Holds four node classes, each of which evaluates two or three child expression nodes as
 * fixed-width primitives and passes the values to the inherited doOp method. Every class keeps a
 * state word: bit 0b1 marks ahead-of-time preparation, and bit 0b10 marks that the doOp path is
 * active. executeAndSpecialize sets bit 0b10 after checking the boxed value types, and the fast
 * execute path calls doOp directly only while that bit is set. If a child returns an unexpected
 * type, control moves to the interpreter, which evaluates the remaining children generically and
 * retries specialization. The 64-bit class also caches a BranchProfile that it hands to doOp and
 * that must be published before its state bit.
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
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteTupelNode;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Groups the four static node classes. Because every constructor is private, each class's create
 * method is the only way to build it.
 */
@GeneratedBy(LLVMAMD64IdivNode.class)
public final class LLVMAMD64IdivNodeFactory {

    /**
     * Takes a 16-bit left value and an 8-bit right value and returns the short that doOp produces.
     * Unlike the three wider classes, it has no out node.
     */
    @GeneratedBy(LLVMAMD64IdivNode.LLVMAMD64IdivbNode.class)
    public static final class LLVMAMD64IdivbNodeGen extends LLVMAMD64IdivNode.LLVMAMD64IdivbNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;
        /**
         * Bit 0b1 means prepared for AOT and bit 0b10 means the doOp specialization is active; 0
         * means nothing is specialized yet. CompilationFinal lets compiled code treat the value as
         * a constant, so each write that changes it follows an invalidation or happens in the
         * interpreter.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64IdivbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.leftNode_ = left;
            this.rightNode_ = right;
        }

        /**
         * Returns the short from doOp boxed as an Object, taking the same steps as executeI16.
         */
        @Override
        public java.lang.Object executeGeneric(VirtualFrame frameValue) {
            // Reads the field once so every check in this call sees the same state, even if
            // specialization rewrites the field afterwards.
            int state_0 = state_0_;
            short leftValue_;
            try {
                leftValue_ = this.leftNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // If the left child cannot produce a short, the right child is still evaluated
                // once, generically, so its side effects happen. executeAndSpecialize then checks
                // both boxed operands.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The left value is already a primitive short, so it is boxed to Short when passed
                // as an Object here.
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // In the interpreter, a node prepared for AOT goes through executeAndSpecialize, which
            // clears the AOT state with resetAOT and then specializes again on the real values.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            // Fast path: once bit 0b10 is set, both operands have already been read with the
            // expected primitive types, so doOp runs directly.
            if ((state_0 & 0b10) != 0 /* doOp active */) {
                return doOp(leftValue_, rightValue_);
            }
            // Reached only while bit 0b10 is clear, as on the first execution. Deoptimizing
            // discards compiled code that assumed no specialization.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short leftValue_;
            try {
                leftValue_ = this.leftNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* doOp active */) {
                return doOp(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Checks the boxed operands, records bit 0b10 and runs doOp. Example: a left Short 100 and
         * a right Byte 7 move the state from 0 to 0b10 and return doOp(100, 7). A left Integer or
         * a right Short falls through to UnsupportedSpecializationException, which carries both
         * child nodes and both values.
         */
        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            int state_0 = state_0_;
            // An AOT-prepared state is cleared first, so specialization starts from 0 instead of
            // keeping the preset bits. The local copy is reloaded because resetAOT wrote the
            // field.
            if ((state_0 & 0b1) != 0 /* prepared for AOT */) {
                resetAOT();
                state_0 = state_0_;
            }
            if (leftValue instanceof Short) {
                short leftValue_ = (Short) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (Byte) rightValue;
                    state_0 = state_0 | 0b10 /* doOp active */;
                    // The field is written before doOp runs, so later executions take the fast
                    // path even if this doOp call throws.
                    state_0_ = state_0;
                    return doOp(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.leftNode_, this.rightNode_}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // An adoptable node must be prepared while the current thread holds the node's lock;
            // the assertion casts the lock to ReentrantLock to check ownership.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) == 0 /* not yet prepared for AOT */) {
                state_0_ = state_0_ | 0b10 /* doOp active */;
                state_0_ = state_0_ | 0b1 /* prepared for AOT */;
            }
        }

        /**
         * Clears the state only when bit 0b1 is set; a state reached by normal specialization
         * alone is left untouched.
         */
        private void resetAOT() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Public factory; NeverDefault records that it never returns null.
         */
        @NeverDefault
        public static LLVMAMD64IdivNode.LLVMAMD64IdivbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64IdivbNodeGen(left, right);
        }

    }

    /**
     * Evaluates high, left and right as 16-bit values, in that order, and passes them with the
     * frame to doOp, which returns nothing. The out node goes to the superclass constructor.
     */
    @GeneratedBy(LLVMAMD64IdivNode.LLVMAMD64IdivwNode.class)
    public static final class LLVMAMD64IdivwNodeGen extends LLVMAMD64IdivNode.LLVMAMD64IdivwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode highNode_;
        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64IdivwNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            // The superclass keeps the out node; this class holds only the three operand children.
            super(out);
            this.highNode_ = high;
            this.leftNode_ = left;
            this.rightNode_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short highValue_;
            try {
                highValue_ = this.highNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // When high fails, left and right are still evaluated generically in source order,
                // so each child runs exactly once per execution.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object leftValue = this.leftNode_.executeGeneric(frameValue);
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), leftValue, rightValue);
                return;
            }
            short leftValue_;
            try {
                leftValue_ = this.leftNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                // Only the right child remains to be evaluated generically; the high value already
                // read is boxed as a Short argument.
                executeAndSpecialize(frameValue, highValue_, ex.getResult(), rightValue);
                return;
            }
            short rightValue_;
            try {
                rightValue_ = this.rightNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, highValue_, leftValue_, ex.getResult());
                return;
            }
            // Same AOT rule as the two-operand class: the interpreter drops the preset state on
            // the first real call before doOp runs.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                executeAndSpecialize(frameValue, highValue_, leftValue_, rightValue_);
                return;
            }
            // With bit 0b10 set, all three primitives go straight to doOp together with the frame.
            if ((state_0 & 0b10) != 0 /* doOp active */) {
                doOp(frameValue, highValue_, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, highValue_, leftValue_, rightValue_);
        }

        /**
         * Requires all three operands to be boxed Short. Example: high 0, left 20 and right 3 set
         * bit 0b10 and call doOp with the frame. Any mismatch, such as a right Integer, throws
         * with the three child nodes and their values.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object highValue, Object leftValue, Object rightValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* prepared for AOT */) {
                resetAOT();
                state_0 = state_0_;
            }
            if (highValue instanceof Short) {
                short highValue_ = (Short) highValue;
                if (leftValue instanceof Short) {
                    short leftValue_ = (Short) leftValue;
                    if (rightValue instanceof Short) {
                        short rightValue_ = (Short) rightValue;
                        state_0 = state_0 | 0b10 /* doOp active */;
                        // The state is stored before doOp runs, so a throwing doOp still leaves
                        // the node specialized.
                        state_0_ = state_0;
                        doOp(frameValue, highValue_, leftValue_, rightValue_);
                        return;
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.highNode_, this.leftNode_, this.rightNode_}, highValue, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Same lock requirement as the other classes' prepareForAOT.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) == 0 /* not yet prepared for AOT */) {
                state_0_ = state_0_ | 0b10 /* doOp active */;
                state_0_ = state_0_ | 0b1 /* prepared for AOT */;
            }
        }

        private void resetAOT() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            state_0_ = 0;
        }

        @NeverDefault
        public static LLVMAMD64IdivNode.LLVMAMD64IdivwNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64IdivwNodeGen(out, high, left, right);
        }

    }

    /**
     * Same structure as the 16-bit three-operand class, but it reads each child with executeI32
     * and specializes only when all three boxed values are Integer.
     */
    @GeneratedBy(LLVMAMD64IdivNode.LLVMAMD64IdivlNode.class)
    public static final class LLVMAMD64IdivlNodeGen extends LLVMAMD64IdivNode.LLVMAMD64IdivlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode highNode_;
        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64IdivlNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.highNode_ = high;
            this.leftNode_ = left;
            this.rightNode_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int highValue_;
            try {
                highValue_ = this.highNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // A failed high read sends control to the interpreter; left and right are then
                // read generically so every child still runs once.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object leftValue = this.leftNode_.executeGeneric(frameValue);
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), leftValue, rightValue);
                return;
            }
            int leftValue_;
            try {
                leftValue_ = this.leftNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, highValue_, ex.getResult(), rightValue);
                return;
            }
            int rightValue_;
            try {
                rightValue_ = this.rightNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, highValue_, leftValue_, ex.getResult());
                return;
            }
            // An AOT-prepared node is respecialized on its first interpreted run instead of
            // trusting the preset bit.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                executeAndSpecialize(frameValue, highValue_, leftValue_, rightValue_);
                return;
            }
            if ((state_0 & 0b10) != 0 /* doOp active */) {
                doOp(frameValue, highValue_, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, highValue_, leftValue_, rightValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object highValue, Object leftValue, Object rightValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* prepared for AOT */) {
                resetAOT();
                state_0 = state_0_;
            }
            // Example: Integer high 0, left 100 and right 7 select doOp. Short or Long operands do
            // not match and end in UnsupportedSpecializationException.
            if (highValue instanceof Integer) {
                int highValue_ = (Integer) highValue;
                if (leftValue instanceof Integer) {
                    int leftValue_ = (Integer) leftValue;
                    if (rightValue instanceof Integer) {
                        int rightValue_ = (Integer) rightValue;
                        state_0 = state_0 | 0b10 /* doOp active */;
                        state_0_ = state_0;
                        doOp(frameValue, highValue_, leftValue_, rightValue_);
                        return;
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.highNode_, this.leftNode_, this.rightNode_}, highValue, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Presets the doOp bit and the AOT bit together; once bit 0b1 is set, later calls are
            // ignored.
            if ((state_0_ & 0b1) == 0 /* not yet prepared for AOT */) {
                state_0_ = state_0_ | 0b10 /* doOp active */;
                state_0_ = state_0_ | 0b1 /* prepared for AOT */;
            }
        }

        private void resetAOT() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            state_0_ = 0;
        }

        @NeverDefault
        public static LLVMAMD64IdivNode.LLVMAMD64IdivlNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64IdivlNodeGen(out, high, left, right);
        }

    }

    /**
     * Reads three 64-bit operands. Unlike the other classes, it caches a BranchProfile that doOp
     * receives as a fifth argument.
     */
    @GeneratedBy(LLVMAMD64IdivNode.LLVMAMD64IdivqNode.class)
    public static final class LLVMAMD64IdivqNodeGen extends LLVMAMD64IdivNode.LLVMAMD64IdivqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode highNode_;
        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;
        /**
         * Null until the first specialization or AOT preparation creates it. The fast path treats
         * a null profile as not yet specialized, even when bit 0b10 is set.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile exceptionProfile_;
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64IdivqNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.highNode_ = high;
            this.leftNode_ = left;
            this.rightNode_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long highValue_;
            try {
                highValue_ = this.highNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object leftValue = this.leftNode_.executeGeneric(frameValue);
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), leftValue, rightValue);
                return;
            }
            long leftValue_;
            try {
                leftValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, highValue_, ex.getResult(), rightValue);
                return;
            }
            long rightValue_;
            try {
                rightValue_ = this.rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, highValue_, leftValue_, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                executeAndSpecialize(frameValue, highValue_, leftValue_, rightValue_);
                return;
            }
            if ((state_0 & 0b10) != 0 /* doOp active */) {
                // The profile is read into a local once, so the null check and the doOp call use
                // the same instance.
                BranchProfile exceptionProfile = exceptionProfile_;
                // Testing the profile as well as the state bit covers the case of seeing the bit
                // without the profile; a null profile leads to respecialization.
                if (exceptionProfile != null) {
                    doOp(frameValue, highValue_, leftValue_, rightValue_, exceptionProfile);
                    return;
                }
            }
            // Reached on the first execution or when the profile is not yet visible; both lead to
            // respecialization in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, highValue_, leftValue_, rightValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object highValue, Object leftValue, Object rightValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* prepared for AOT */) {
                resetAOT();
                state_0 = state_0_;
            }
            // Example: Long high 0, left 1000 and right 10 take this path; any Integer operand
            // fails the Long check and throws.
            if (highValue instanceof Long) {
                long highValue_ = (Long) highValue;
                if (leftValue instanceof Long) {
                    long leftValue_ = (Long) leftValue;
                    if (rightValue instanceof Long) {
                        long rightValue_ = (Long) rightValue;
                        // A new profile is built on each pass through here. requireNonNull rejects
                        // a null result, using the NeverDefault message.
                        BranchProfile exceptionProfileLocal_ = BranchProfile.create();
                        Objects.requireNonNull(exceptionProfileLocal_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The store fence makes the profile's own fields visible before its
                        // reference is stored, so another thread reading exceptionProfile_ never
                        // sees a half-built profile. The state bit is published only after the
                        // profile.
                        VarHandle.storeStoreFence();
                        exceptionProfile_ = exceptionProfileLocal_;
                        state_0 = state_0 | 0b10 /* doOp active */;
                        state_0_ = state_0;
                        // The local profile is passed instead of the field, so this call uses
                        // exactly the instance just stored.
                        doOp(frameValue, highValue_, leftValue_, rightValue_, exceptionProfileLocal_);
                        return;
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.highNode_, this.leftNode_, this.rightNode_}, highValue, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) == 0 /* not yet prepared for AOT */) {
                // doOp needs a profile even in the AOT state, so one is created and published with
                // the same fence as in executeAndSpecialize.
                BranchProfile exceptionProfileLocal_ = BranchProfile.create();
                Objects.requireNonNull(exceptionProfileLocal_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                exceptionProfile_ = exceptionProfileLocal_;
                // The stored profile is disabled for the AOT state; resetAOT later calls reset on
                // this same instance before real specialization.
                exceptionProfile_.disable();
                state_0_ = state_0_ | 0b10 /* doOp active */;
                state_0_ = state_0_ | 0b1 /* prepared for AOT */;
            }
        }

        private void resetAOT() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            state_0_ = 0;
            // resetAOT continues only when bit 0b1 is set, and prepareForAOT stores a profile
            // before setting that bit, so exceptionProfile_ is not null here.
            exceptionProfile_.reset();
        }

        /**
         * Public factory for the 64-bit class. It passes out to the superclass and the three
         * operands to the children.
         */
        @NeverDefault
        public static LLVMAMD64IdivNode.LLVMAMD64IdivqNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64IdivqNodeGen(out, high, left, right);
        }

    }

}
