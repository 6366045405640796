/*
 * Four Truffle expression nodes, one each for byte, short, int and long operands, evaluate three
 * child expressions in order: left, right, and a boolean cf input. Each then hands the values to
 * the superclass's doI8, doI16, doI32 or doI64 method. Each node keeps one state word: bit 0b10
 * marks that its single typed path is enabled, and bit 0b1 marks AOT preparation. A typed fast
 * path reads children as primitives. Any type mismatch deoptimizes and falls back to
 * executeAndSpecialize, which checks the boxed values and then either enables the path or throws
 * UnsupportedSpecializationException. prepareForAOT can set both bits before any execution, and
 * the first interpreted call then clears the AOT mark.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64AdcNode.LLVMAMD64AdcbNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64AdcNode.LLVMAMD64AdclNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64AdcNode.LLVMAMD64AdcqNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64AdcNode.LLVMAMD64AdcwNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Only a holder for the four node classes and their static create methods; it has no state of its
 * own.
 */
@GeneratedBy(LLVMAMD64AdcNode.class)
public final class LLVMAMD64AdcNodeFactory {

    /**
     * Byte-width variant: both operands are read through executeI8 and the result of doI8 is
     * returned either boxed by executeGeneric or as a primitive by executeI8.
     */
    @GeneratedBy(LLVMAMD64AdcbNode.class)
    public static final class LLVMAMD64AdcbNodeGen extends LLVMAMD64AdcbNode implements GenerateAOT.Provider {

        /**
         * Child nodes are adopted into the AST by the Truffle runtime. The three are always
         * evaluated once per call, in the order left, right, cf.
         */
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode cf_;
        /**
         * Bit 0b1 means prepared for AOT, and bit 0b10 means the doI8 path is enabled; no other
         * bits are used. Because it is compilation-final, compiled code treats it as a constant,
         * so every write on an execution path is preceded by an invalidation or happens during AOT
         * preparation.
         */
        @CompilationFinal private int state_0_;

        /**
         * flags goes straight to the superclass constructor. The three children are stored
         * unchanged, so callers must supply non-null expressions matching the byte, byte, boolean
         * shape.
         */
        private LLVMAMD64AdcbNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
            this.cf_ = cf;
        }

        /**
         * Returns Object, so the byte from doI8 or executeAndSpecialize is autoboxed to Byte here.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so that every check below in this call sees the same snapshot
            // of the state word.
            int state_0 = state_0_;
            byte leftValue_;
            try {
                // Typed execution avoids boxing. A child that cannot produce a byte throws
                // UnexpectedResultException carrying the value it actually computed.
                leftValue_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Deoptimizes compiled code and invalidates it, so that the later recompilation
                // sees the state written by executeAndSpecialize; in the interpreter this has no
                // effect.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The right and cf children have not run yet, so they are evaluated generically
                // here. This keeps each child executing exactly once per call, even on the
                // fallback path, and so preserves their side effects.
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object cfValue = this.cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue, cfValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object cfValue = this.cf_.executeGeneric(frameValue);
                // Left has already been evaluated and is reused as its byte value; only cf still
                // needs evaluating.
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult(), cfValue);
            }
            boolean cfValue_;
            try {
                cfValue_ = this.cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // All three children have run at this point, so the mismatching cf value from the
                // exception goes straight to specialization.
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, ex.getResult());
            }
            // In the interpreter, a node that was only AOT-prepared routes its first call through
            // executeAndSpecialize. That call clears the AOT mark, for example turning 0b11 into
            // 0b10. Compiled code skips this test and uses the 0b10 path directly.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
            }
            // Fast path: once bit 0b10 is set, for example state 0b10 or 0b11, the typed values go
            // straight to doI8.
            if ((state_0 & 0b10) != 0 /* is-active doI8(byte, byte, boolean) */) {
                return doI8(frameValue, leftValue_, rightValue_, cfValue_);
            }
            // Reached only while bit 0b10 is clear, that is, on the first execution of a fresh
            // node with state 0.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
        }

        /**
         * Same evaluation sequence as executeGeneric, but it returns the primitive byte for
         * parents that request an I8 result.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            byte leftValue_;
            try {
                leftValue_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object cfValue = this.cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue, cfValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object cfValue = this.cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult(), cfValue);
            }
            boolean cfValue_;
            try {
                cfValue_ = this.cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(byte, byte, boolean) */) {
                return doI8(frameValue, leftValue_, rightValue_, cfValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
        }

        /**
         * Slow path: it takes possibly boxed values, enables the doI8 path if all three have the
         * expected types, and runs it. Otherwise it throws. Callers have already invalidated
         * compiled code where needed.
         */
        private byte executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue, Object cfValue) {
            int state_0 = state_0_;
            // An AOT-prepared node drops its prepared state on first interpreted use. The local
            // copy is then reloaded because resetAOT_ has just rewritten the field.
            if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                this.resetAOT_();
                state_0 = state_0_;
            }
            // All three checks must pass. For example, Byte, Byte and Boolean qualify, while a
            // Short on the left falls through to the exception with no state change.
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    if (cfValue instanceof Boolean) {
                        boolean cfValue_ = (boolean) cfValue;
                        // Writes the field and the local together. From state 0 this gives 0b10,
                        // and after an AOT reset it also gives 0b10, so later calls take the fast
                        // path.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI8(byte, byte, boolean) */;
                        return doI8(frameValue, leftValue_, rightValue_, cfValue_);
                    }
                }
            }
            // Reports this node, its three children and the offending values. No state bit is set,
            // so a later call with suitable types can still specialize.
            throw new UnsupportedSpecializationException(this, new Node[]{this.left_, this.right_, this.cf_}, leftValue, rightValue, cfValue);
        }

        /**
         * Enables the only typed path ahead of time, so AOT-compiled code can run doI8 without
         * ever having executed in the interpreter.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted into a tree, the caller must hold the tree's lock; the
            // cast relies on getLock returning a ReentrantLock.
            assert !isAdoptable() || ((ReentrantLock) super.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Idempotent: a second call on an already prepared node leaves the state unchanged.
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            // Sets the path bit before the AOT mark. From 0 the state becomes 0b10 and then 0b11.
            this.state_0_ = state_0_ = state_0_ | 0b10 /* add-active doI8(byte, byte, boolean) */;
            state_0_ = state_0_ | 0b1 /* add-active AOT-prepared */;
        }

        /**
         * Undoes AOT preparation the first time the node runs in the interpreter; it does nothing
         * if the node was never prepared.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            // Clears both bits, including 0b10. The caller executeAndSpecialize re-enables 0b10
            // right away when the value types match.
            state_0_ = 0;
        }

        /**
         * Public entry point used instead of the private constructor; it always returns a new node
         * typed as the byte base class.
         */
        @NeverDefault
        public static LLVMAMD64AdcbNode create(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            return new LLVMAMD64AdcbNodeGen(flags, left, right, cf);
        }

    }
    /**
     * Short-width counterpart of the byte node: the same state bits and flow, with operands read
     * through executeI16 and dispatched to doI16.
     */
    @GeneratedBy(LLVMAMD64AdcwNode.class)
    public static final class LLVMAMD64AdcwNodeGen extends LLVMAMD64AdcwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode cf_;
        /**
         * Bit 0b1 marks AOT preparation and bit 0b10 enables doI16. It is compilation-final, so
         * changes during execution go through an invalidation first.
         */
        @CompilationFinal private int state_0_;

        private LLVMAMD64AdcwNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
            this.cf_ = cf;
        }

        /**
         * Boxes the short result as Short. Otherwise it follows the same left, right, cf sequence
         * as executeI16 below.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short leftValue_;
            try {
                // If left yields a non-short value, for example an Integer, the remaining two
                // children are run generically and all three go to executeAndSpecialize.
                leftValue_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object cfValue = this.cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue, cfValue);
            }
            short rightValue_;
            try {
                rightValue_ = this.right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object cfValue = this.cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult(), cfValue);
            }
            boolean cfValue_;
            try {
                cfValue_ = this.cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, ex.getResult());
            }
            // With state 0b11 in the interpreter, the call is diverted so that the AOT mark is
            // cleared before the typed path is used.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI16(short, short, boolean) */) {
                return doI16(frameValue, leftValue_, rightValue_, cfValue_);
            }
            // Only a node whose 0b10 bit is clear gets here; specialization then sets it for later
            // calls.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
        }

        /**
         * Primitive-returning entry used by parents that ask for a 16-bit result; the steps mirror
         * executeGeneric exactly.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short leftValue_;
            try {
                leftValue_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object cfValue = this.cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue, cfValue);
            }
            short rightValue_;
            try {
                rightValue_ = this.right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object cfValue = this.cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult(), cfValue);
            }
            boolean cfValue_;
            try {
                cfValue_ = this.cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI16(short, short, boolean) */) {
                return doI16(frameValue, leftValue_, rightValue_, cfValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
        }

        /**
         * Enables doI16 only when left and right are boxed Short and cf is Boolean. Any other
         * combination throws and leaves the state untouched.
         */
        private short executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue, Object cfValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                this.resetAOT_();
                state_0 = state_0_;
            }
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    if (cfValue instanceof Boolean) {
                        boolean cfValue_ = (boolean) cfValue;
                        // For example, state 0 becomes 0b10, and the next executeI16 call goes
                        // straight to doI16.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI16(short, short, boolean) */;
                        return doI16(frameValue, leftValue_, rightValue_, cfValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.left_, this.right_, this.cf_}, leftValue, rightValue, cfValue);
        }

        /**
         * Requires the AST lock if the node is adoptable. After it runs, the state is 0b11 and
         * repeated calls return early.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) super.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            this.state_0_ = state_0_ = state_0_ | 0b10 /* add-active doI16(short, short, boolean) */;
            state_0_ = state_0_ | 0b1 /* add-active AOT-prepared */;
        }

        /**
         * Resets the state to 0 only if the AOT bit is set. An unprepared node keeps whatever path
         * bit it already has.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Factory method returning a fresh 16-bit node that wraps the given children.
         */
        @NeverDefault
        public static LLVMAMD64AdcwNode create(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            return new LLVMAMD64AdcwNodeGen(flags, left, right, cf);
        }

    }
    /**
     * 32-bit variant: operands come from executeI32 and go to doI32, with the same two-bit state
     * word as the other widths.
     */
    @GeneratedBy(LLVMAMD64AdclNode.class)
    public static final class LLVMAMD64AdclNodeGen extends LLVMAMD64AdclNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode cf_;
        /**
         * Bit 0b10 enables doI32 and bit 0b1 marks AOT preparation; 0b11 therefore means prepared
         * but not yet run in the interpreter.
         */
        @CompilationFinal private int state_0_;

        private LLVMAMD64AdclNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
            this.cf_ = cf;
        }

        /**
         * The int result of doI32 or executeAndSpecialize is boxed to Integer on return.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int leftValue_;
            try {
                // A child producing a different type throws UnexpectedResultException, which leads
                // to deoptimization and the generic slow path.
                leftValue_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object cfValue = this.cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue, cfValue);
            }
            int rightValue_;
            try {
                rightValue_ = this.right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Right mismatched after left succeeded: only cf is still pending, and it is run
                // generically before specializing.
                Object cfValue = this.cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult(), cfValue);
            }
            boolean cfValue_;
            try {
                cfValue_ = this.cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, ex.getResult());
            }
            // The AOT test applies only in the interpreter, so compiled code built from a prepared
            // node keeps calling doI32 through the 0b10 bit.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI32(int, int, boolean) */) {
                return doI32(frameValue, leftValue_, rightValue_, cfValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
        }

        /**
         * Same flow as executeGeneric but without boxing the int result.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int leftValue_;
            try {
                leftValue_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object cfValue = this.cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue, cfValue);
            }
            int rightValue_;
            try {
                rightValue_ = this.right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object cfValue = this.cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult(), cfValue);
            }
            boolean cfValue_;
            try {
                cfValue_ = this.cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI32(int, int, boolean) */) {
                return doI32(frameValue, leftValue_, rightValue_, cfValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
        }

        /**
         * Reloading state after resetAOT_ matters: without it, the stale local 0b11 would be
         * written back and the AOT mark would survive.
         */
        private int executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue, Object cfValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                this.resetAOT_();
                state_0 = state_0_;
            }
            // Requires Integer, Integer and Boolean. A Long operand, for example, ends in
            // UnsupportedSpecializationException.
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    if (cfValue instanceof Boolean) {
                        boolean cfValue_ = (boolean) cfValue;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI32(int, int, boolean) */;
                        return doI32(frameValue, leftValue_, rightValue_, cfValue_);
                    }
                }
            }
            // The node array and the values let the exception report which children produced the
            // unsupported combination.
            throw new UnsupportedSpecializationException(this, new Node[]{this.left_, this.right_, this.cf_}, leftValue, rightValue, cfValue);
        }

        /**
         * Marks the doI32 path active ahead of time; the lock assertion guards concurrent tree
         * changes during preparation.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) super.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            this.state_0_ = state_0_ = state_0_ | 0b10 /* add-active doI32(int, int, boolean) */;
            state_0_ = state_0_ | 0b1 /* add-active AOT-prepared */;
        }

        /**
         * Called only from executeAndSpecialize. Clearing to 0 means the path bit must be set
         * again there, which happens when the types match.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Creates the 32-bit node; flags is forwarded to the base-class constructor.
         */
        @NeverDefault
        public static LLVMAMD64AdclNode create(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            return new LLVMAMD64AdclNodeGen(flags, left, right, cf);
        }

    }
    /**
     * 64-bit variant using executeI64 and doI64; it is otherwise identical in structure to the
     * byte, short and int nodes.
     */
    @GeneratedBy(LLVMAMD64AdcqNode.class)
    public static final class LLVMAMD64AdcqNodeGen extends LLVMAMD64AdcqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @Child private LLVMExpressionNode cf_;
        /**
         * Same layout as the other widths: 0b1 marks AOT preparation and 0b10 enables doI64.
         */
        @CompilationFinal private int state_0_;

        private LLVMAMD64AdcqNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
            this.cf_ = cf;
        }

        /**
         * Boxes the long result to Long; the generic path exists for parents that need an Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long leftValue_;
            try {
                // The typed read avoids boxing on the fast path. A mismatch hands the computed
                // value over through the exception.
                leftValue_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object cfValue = this.cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue, cfValue);
            }
            long rightValue_;
            try {
                rightValue_ = this.right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object cfValue = this.cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult(), cfValue);
            }
            boolean cfValue_;
            try {
                cfValue_ = this.cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // All children are done, so the cf value that failed to read as a boolean is
                // passed straight to specialization, where a non-Boolean throws.
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, ex.getResult());
            }
            // The first interpreted call on an AOT-prepared node, state 0b11, is routed through
            // the slow path once; afterwards the state is 0b10.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(long, long, boolean) */) {
                return doI64(frameValue, leftValue_, rightValue_, cfValue_);
            }
            // Fresh nodes start at 0 and take this branch once; compiled code reaching here is
            // invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
        }

        /**
         * Primitive 64-bit entry; it evaluates the children in the same order and with the same
         * fallbacks as executeGeneric.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long leftValue_;
            try {
                leftValue_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                Object cfValue = this.cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue, cfValue);
            }
            long rightValue_;
            try {
                rightValue_ = this.right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object cfValue = this.cf_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult(), cfValue);
            }
            boolean cfValue_;
            try {
                cfValue_ = this.cf_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(long, long, boolean) */) {
                return doI64(frameValue, leftValue_, rightValue_, cfValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_, cfValue_);
        }

        /**
         * Checks for Long, Long and Boolean. It sets bit 0b10 and runs doI64, or throws if any
         * value has another type.
         */
        private long executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue, Object cfValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT-prepared */) {
                this.resetAOT_();
                state_0 = state_0_;
            }
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    if (cfValue instanceof Boolean) {
                        boolean cfValue_ = (boolean) cfValue;
                        // After this write, the state is 0b10 whether the node started at 0 or was
                        // reset from an AOT-prepared 0b11.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI64(long, long, boolean) */;
                        return doI64(frameValue, leftValue_, rightValue_, cfValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.left_, this.right_, this.cf_}, leftValue, rightValue, cfValue);
        }

        /**
         * Same AOT preparation as the other widths: the state becomes 0b11 unless it was already
         * prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) super.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            this.state_0_ = state_0_ = state_0_ | 0b10 /* add-active doI64(long, long, boolean) */;
            state_0_ = state_0_ | 0b1 /* add-active AOT-prepared */;
        }

        /**
         * Leaves non-prepared nodes alone; for prepared ones it clears both bits so specialization
         * starts again from 0.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Static constructor for the 64-bit node, returned as its base type.
         */
        @NeverDefault
        public static LLVMAMD64AdcqNode create(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right, LLVMExpressionNode cf) {
            return new LLVMAMD64AdcqNodeGen(flags, left, right, cf);
        }

    }
}
