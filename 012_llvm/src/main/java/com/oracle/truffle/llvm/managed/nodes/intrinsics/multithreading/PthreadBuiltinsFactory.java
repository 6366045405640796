/*
 * Truffle DSL nodes that evaluate two child expressions and dispatch to PthreadEqual.equal or
 * PthreadCreate.startThread. Each node keeps a compilation-final bit set in state_0_: bit 0b1
 * marks AOT preparation and bit 0b10 marks the single specialization as active. An execute call
 * reads the bits, takes the fast path when 0b10 is set and the argument types match, and otherwise
 * deoptimizes and calls specialize. Specialize type-checks, sets 0b10 and calls the builtin, or
 * throws UnsupportedSpecializationException. prepareForAOT presets both bits, and the first
 * interpreted call afterwards resets and specializes again.
 */
package com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.syscalls.nodes.PosixFileContext;
import com.oracle.truffle.llvm.runtime.ContextExtension;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(PthreadBuiltins.class)
public final class PthreadBuiltinsFactory {

    /**
     * Equality node expecting both children to yield longs through executeI64.
     */
    @GeneratedBy(PthreadBuiltins.PthreadEqual.class)
    public static final class PthreadEqualNodeGen extends PthreadBuiltins.PthreadEqual implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0b1 means AOT-prepared and bit 0b10 means equal(long, long) is active; zero means
         * nothing is specialized yet.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private PthreadEqualNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            long leftValue_;
            try {
                leftValue_ = (long) left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The left child produced a non-long; the right child is still evaluated,
                // generically, so both operands reach specialize and each child runs exactly once.
                Object rightValue = this.right_.executeGeneric(frameValue);
                return specialize(ex.getResult(), rightValue);
            }
            long rightValue_;
            try {
                rightValue_ = (long) right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Left is already a long, so only the right child's unexpected value goes to
                // specialize boxed.
                return specialize(leftValue_, ex.getResult());
            }
            // Only the interpreter honours the AOT bit: the first interpreted run goes through
            // specialize, which clears the preset state, while compiled code goes straight to the
            // active-bit check.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return specialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active equal(long, long) */) {
                return equal(leftValue_, rightValue_);
            }
            // With no active bit, compiled code is invalidated before specialize changes the
            // state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specialize(leftValue_, rightValue_);
        }

        /**
         * Same path as executeGeneric, but the builtin's int comes back unboxed.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            long leftValue_;
            try {
                leftValue_ = (long) left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                return specialize(ex.getResult(), rightValue);
            }
            long rightValue_;
            try {
                rightValue_ = (long) right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return specialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active equal(long, long) */) {
                return equal(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specialize(leftValue_, rightValue_);
        }

        private int specialize(Object leftValue, Object rightValue) {
            int state_0 = this.state_0_;
            // A preset AOT state is wiped first, so after prepareForAOT (state 0b11) the first
            // call drops to 0 and then sets 0b10.
            if ((state_0 & 0b1) != 0) {
                reset();
                state_0 = this.state_0_;
            }
            // Only Long operands are accepted; an Integer left value, for example, falls through
            // to the exception even if it is numerically equal.
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active equal(long, long) */;
                    return equal(leftValue_, rightValue_);
                }
            }
            // Lists both child nodes and the offending values for the error report.
            throw new UnsupportedSpecializationException(this, new Node[]{this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Asserts that the AST lock is held when the node can be adopted; nodes that cannot be
            // adopted skip the check.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Already prepared, so a second call changes nothing.
            if ((this.state_0_ & 0b1) != 0) {
                return;
            }
            int state_0 = this.state_0_;
            // Activates equal ahead of time without operand values, and bit 0b1 records that this
            // activation came from preparation.
            this.state_0_ = state_0 = state_0 | 0b10 /* add-active equal(long, long) */;
            this.state_0_ = state_0 = state_0 | 0b1 /* add AOT-prepared */;
        }

        private void reset() {
            // Only an AOT-prepared state is cleared; state gained from real calls is kept.
            if ((this.state_0_ & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        public static PthreadBuiltins.PthreadEqual create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new PthreadEqualNodeGen(left, right);
        }
    }

    /**
     * Creation node taking two pointer-typed children and, once specialized, caching the
     * PosixFileContext key in a data object.
     */
    @GeneratedBy(PthreadBuiltins.PthreadCreate.class)
    public static final class PthreadCreateNodeGen extends PthreadBuiltins.PthreadCreate implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Holds the context key; it is published only after its slot_ is written, and the fast
         * paths require it to be non-null.
         */
        @CompilerDirectives.CompilationFinal private PthreadCreate_startThread_Data cache;

        private PthreadCreateNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            // Both children are evaluated generically before any state check, so each runs once
            // per execution whatever path follows.
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return specialize(leftValue_, rightValue_);
            }
            // The fast path needs the active bit, both values convertible to LLVMPointer, and a
            // published cache; any miss falls through to deoptimization.
            if ((state_0 & 0b10) != 0 /* is-active startThread(LLVMPointer, LLVMPointer, Key<PosixFileContext>) */ && LLVMTypes.isPointer(leftValue_)) {
                LLVMPointer leftValue_1_ = LLVMTypes.asPointer(leftValue_);
                if (LLVMTypes.isPointer(rightValue_)) {
                    LLVMPointer rightValue_1_ = LLVMTypes.asPointer(rightValue_);
                    // The cache is read once into a local so the null check and the call see the
                    // same object.
                    PthreadCreate_startThread_Data s0_ = this.cache;
                    if (s0_ != null) {
                        return startThread(leftValue_1_, rightValue_1_, s0_.slot_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specialize(leftValue_, rightValue_);
        }

        /**
         * Mirrors executeGeneric but returns the builtin's int directly.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object leftValue_ = this.left_.executeGeneric(frameValue);
            Object rightValue_ = this.right_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return specialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active startThread(LLVMPointer, LLVMPointer, Key<PosixFileContext>) */ && LLVMTypes.isPointer(leftValue_)) {
                LLVMPointer leftValue_1_ = LLVMTypes.asPointer(leftValue_);
                if (LLVMTypes.isPointer(rightValue_)) {
                    LLVMPointer rightValue_1_ = LLVMTypes.asPointer(rightValue_);
                    PthreadCreate_startThread_Data s0_ = this.cache;
                    if (s0_ != null) {
                        return startThread(leftValue_1_, rightValue_1_, s0_.slot_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specialize(leftValue_, rightValue_);
        }

        private int specialize(Object leftValue, Object rightValue) {
            int state_0 = this.state_0_;
            // A preset AOT state is cleared first, dropping both the bits and the cached key
            // before fresh specialization.
            if ((state_0 & 0b1) != 0) {
                reset();
                state_0 = this.state_0_;
            }
            if (LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                if (LLVMTypes.isPointer(rightValue)) {
                    LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                    // A new data object is built on each specialize call, replacing any previous
                    // one.
                    PthreadCreate_startThread_Data s0_ = new PthreadCreate_startThread_Data();
                    s0_.slot_ = PosixFileContext.getKey();
                    // The store-store fence orders the write of slot_ before the publication of
                    // cache, so a thread that reads a non-null cache also sees the key set.
                    VarHandle.storeStoreFence();
                    this.cache = s0_;
                    // The active bit is set after the cache is published, matching the order in
                    // which the fast path checks them.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active startThread(LLVMPointer, LLVMPointer, Key<PosixFileContext>) */;
                    return startThread(leftValue_, rightValue_, s0_.slot_);
                }
            }
            // Reached when either value is not convertible to LLVMPointer; both child nodes and
            // values go into the report.
            throw new UnsupportedSpecializationException(this, new Node[]{this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0) {
                return;
            }
            // Builds the cache ahead of time with the same fence-then-publish order as specialize.
            PthreadCreate_startThread_Data s0_ = new PthreadCreate_startThread_Data();
            s0_.slot_ = PosixFileContext.getKey();
            VarHandle.storeStoreFence();
            this.cache = s0_;
            int state_0 = this.state_0_;
            this.state_0_ = state_0 = state_0 | 0b10 /* add-active startThread(LLVMPointer, LLVMPointer, Key<PosixFileContext>) */;
            this.state_0_ = state_0 = state_0 | 0b1 /* add AOT-prepared */;
        }

        private void reset() {
            if ((this.state_0_ & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
            // Clearing cache together with the state makes the next specialize rebuild the key
            // holder.
            this.cache = null;
        }

        public static PthreadBuiltins.PthreadCreate create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new PthreadCreateNodeGen(left, right);
        }

        @DenyReplace
        @GeneratedBy(PthreadBuiltins.PthreadCreate.class)
        private static final class PthreadCreate_startThread_Data implements DSLSupport.SpecializationDataNode {

            /**
             * Written once before the object is published through cache.
             */
            @CompilerDirectives.CompilationFinal ContextExtension.Key<PosixFileContext> slot_;

            PthreadCreate_startThread_Data() {
            }
        }
    }
}
