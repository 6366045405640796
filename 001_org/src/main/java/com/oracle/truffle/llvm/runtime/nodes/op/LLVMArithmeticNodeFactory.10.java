/*
 * Specializing execute nodes for three managed-pointer operations (sub, and, xor), each keeping an
 * int bitset in state_0_: bit 0 marks AOT preparation and the higher bits record which
 * specializations have been activated. Each execute method tests those bits and dispatches
 * straight to the matching do-method. If no bit matches, it deoptimizes and calls
 * executeAndSpecialize, which chooses a case from the operand types or from value predicates, sets
 * its bit, and runs it. prepareForAOT activates every case ahead of time. The next interpreter run
 * then calls resetAOT_, which clears the state so profiling starts over.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMArithmeticNode.class)
public final class LLVMArithmeticNodeFactory {

    /**
     * Handles two operand orders: pointer with long (doLeft, bit 0b10) and long with pointer
     * (doRight, bit 0b100, using a class profile).
     */
    @GeneratedBy(LLVMArithmeticNode.ManagedSubNode.class)
    static final class ManagedSubNodeGen extends LLVMArithmeticNode.ManagedSubNode implements GenerateAOT.Provider {

        /**
         * Bitset of activated cases; for example 0b10 = 2 after only doLeft, 0b110 = 6 after both,
         * and 0b111 = 7 once AOT-prepared. Being CompilationFinal, compiled code treats it as a
         * constant, so every change must go through invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Published only after a store-store fence, and before the doRight bit is set, so a reader
         * that sees the bit and a non-null value sees an initialized profile.
         */
        @CompilerDirectives.CompilationFinal private ValueProfile right_type_;

        private ManagedSubNodeGen() {
        }

        @Override
        Object execute(LLVMManagedPointer leftOperand, long rightOperand) {
            int state_0 = this.state_0_;
            // In the interpreter, AOT-prepared state is dropped at the first real call so that
            // actual profiling can start; compiled AOT code skips this test and uses the
            // pre-activated cases.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(leftOperand, rightOperand);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doLeft(LLVMManagedPointer, long) */) {
                return doLeft(leftOperand, rightOperand);
            }
            // No active case fits, so compiled code is invalidated before the state is changed;
            // otherwise the compiled code would keep the stale constant state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftOperand, rightOperand);
        }

        @Override
        Object execute(long leftOperand, LLVMManagedPointer rightOperand) {
            int state_0 = this.state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(leftOperand, rightOperand);
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 doRight(long, LLVMManagedPointer, ValueProfile) */) {
                ValueProfile type__ = this.right_type_;
                // A null profile means the publication has not been seen yet, so execution falls
                // back to the slow path instead of passing null to doRight.
                if (type__ != null) {
                    return doRight(leftOperand, rightOperand, type__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftOperand, rightOperand);
        }

        /**
         * Takes Object operands so that both execute overloads can share one slow path; the
         * operand types alone select the case.
         */
        private LLVMManagedPointer executeAndSpecialize(Object leftOperand, Object rightOperand) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            // Pointer on the left with a long on the right picks doLeft; the reverse order is
            // checked next, and any other combination throws.
            if (LLVMTypes.isManagedPointer(leftOperand)) {
                LLVMManagedPointer leftOperand_ = LLVMTypes.asManagedPointer(leftOperand);
                if ((rightOperand instanceof Long)) {
                    long rightOperand_ = (long) rightOperand;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doLeft(LLVMManagedPointer, long) */;
                    return doLeft(leftOperand_, rightOperand_);
                }
            }
            if ((leftOperand instanceof Long)) {
                long leftOperand_1 = (long) leftOperand;
                if (LLVMTypes.isManagedPointer(rightOperand)) {
                    LLVMManagedPointer rightOperand_1 = LLVMTypes.asManagedPointer(rightOperand);
                    ValueProfile type__ = ValueProfile.createClassProfile();
                    Objects.requireNonNull((type__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the profile's own writes before the field store, so threads reading
                    // right_type_ never see a half-built profile.
                    VarHandle.storeStoreFence();
                    this.right_type_ = type__;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 doRight(long, LLVMManagedPointer, ValueProfile) */;
                    return doRight(leftOperand_1, rightOperand_1, type__);
                }
            }
            // Reached only when neither operand order matches, for example when both operands are
            // longs.
            throw new UnsupportedSpecializationException(this, null, leftOperand, rightOperand);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // State is changed here without any invalidation, so callers must hold the AST lock
            // whenever the node is adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            this.state_0_ = this.state_0_ | 0b10 /* add-state_0 doLeft(LLVMManagedPointer, long) */;
            ValueProfile type__ = ValueProfile.createClassProfile();
            Objects.requireNonNull((type__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.right_type_ = type__;
            // A disabled profile stays generic, so the pre-activated doRight does not depend on a
            // receiver class observed during preparation.
            this.right_type_.disable();
            this.state_0_ = this.state_0_ | 0b100 /* add-state_0 doRight(long, LLVMManagedPointer, ValueProfile) */;
            // The prepared bit is set last, after all case bits and the profile are in place.
            this.state_0_ = state_0 = this.state_0_ | 0b1 /* set-aot-prepared */;
        }

        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            // Clears every case bit together with the prepared bit; the next specialization then
            // starts from 0 and adds only the bits it actually needs.
            this.state_0_ = state_0 = 0;
            // Returns the disabled profile to its initial state so it can record real classes
            // again.
            this.right_type_.reset();
        }

        @NeverDefault
        public static LLVMArithmeticNode.ManagedSubNode create() {
            return new ManagedSubNodeGen();
        }

    }

    /**
     * Chooses between doAlign and doMask per call, depending on whether highBitsSet or
     * highBitsClear holds for the long value.
     */
    @GeneratedBy(LLVMArithmeticNode.ManagedAndNode.class)
    static final class ManagedAndNodeGen extends LLVMArithmeticNode.ManagedAndNode implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private ManagedAndNodeGen() {
        }

        @Override
        Object execute(LLVMManagedPointer pointer, long value) {
            int state_0 = this.state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(pointer, value);
            }
            // A cheap combined test of both case bits comes first, before the value predicates are
            // evaluated.
            if ((state_0 & 0b110) != 0 /* is-state_0 doAlign(LLVMManagedPointer, long) || doMask(LLVMManagedPointer, long) */) {
                // doAlign is tested before doMask, matching the order in executeAndSpecialize, so
                // a value that satisfies both predicates always takes doAlign.
                if ((state_0 & 0b10) != 0 /* is-state_0 doAlign(LLVMManagedPointer, long) */ && highBitsSet(value)) {
                    return doAlign(pointer, value);
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 doMask(LLVMManagedPointer, long) */ && highBitsClear(value)) {
                    return doMask(pointer, value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointer, value);
        }

        @Override
        long executeLong(LLVMManagedPointer pointer, long value) throws UnexpectedResultException {
            int state_0 = this.state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(pointer, value));
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 doMask(LLVMManagedPointer, long) */ && highBitsClear(value)) {
                return doMask(pointer, value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // expectLong turns the Object result into a long and throws UnexpectedResultException
            // when the result is not a long, so the caller can move to the Object-returning
            // execute.
            return LLVMTypesGen.expectLong(executeAndSpecialize(pointer, value));
        }

        private Object executeAndSpecialize(LLVMManagedPointer pointer, long value) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            // Each call activates only the case whose predicate holds for this value; the other
            // bit stays clear until a value of that kind shows up.
            if (highBitsSet(value)) {
                this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doAlign(LLVMManagedPointer, long) */;
                return doAlign(pointer, value);
            }
            if (highBitsClear(value)) {
                this.state_0_ = state_0 = state_0 | 0b100 /* add-state_0 doMask(LLVMManagedPointer, long) */;
                return doMask(pointer, value);
            }
            // Reached only when neither predicate holds for the value.
            throw new UnsupportedSpecializationException(this, null, pointer, value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            // Both cases are activated up front; the value predicates still pick between them at
            // run time.
            this.state_0_ = this.state_0_ | 0b10 /* add-state_0 doAlign(LLVMManagedPointer, long) */;
            this.state_0_ = this.state_0_ | 0b100 /* add-state_0 doMask(LLVMManagedPointer, long) */;
            this.state_0_ = state_0 = this.state_0_ | 0b1 /* set-aot-prepared */;
        }

        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            // This node has no cached profile, so a reset only needs to clear the state bits.
            this.state_0_ = state_0 = 0;
        }

        @NeverDefault
        public static LLVMArithmeticNode.ManagedAndNode create() {
            return new ManagedAndNodeGen();
        }

    }

    /**
     * A single case, doXor, with a class profile; its slow path never throws.
     */
    @GeneratedBy(LLVMArithmeticNode.ManagedXorNode.class)
    static final class ManagedXorNodeGen extends LLVMArithmeticNode.ManagedXorNode implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Set once per specialization, ahead of bit 0b10, and guarded by the same fence as
         * right_type_ in ManagedSubNodeGen.
         */
        @CompilerDirectives.CompilationFinal private ValueProfile type_;

        private ManagedXorNodeGen() {
        }

        @Override
        Object execute(LLVMManagedPointer pointer, long value) {
            int state_0 = this.state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(pointer, value);
            }
            // When bit 0b10 is set and the profile is visible, doXor runs directly; a null profile
            // falls back to the slow path.
            if ((state_0 & 0b10) != 0 /* is-state_0 doXor(LLVMManagedPointer, long, ValueProfile) */) {
                ValueProfile type__ = this.type_;
                if (type__ != null) {
                    return doXor(pointer, value, type__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointer, value);
        }

        private LLVMManagedPointer executeAndSpecialize(LLVMManagedPointer pointer, long value) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            // A new profile is created on every slow-path call, so the previous one, and whatever
            // it had recorded, is replaced.
            ValueProfile type__ = ValueProfile.createClassProfile();
            Objects.requireNonNull((type__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.type_ = type__;
            this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doXor(LLVMManagedPointer, long, ValueProfile) */;
            return doXor(pointer, value, type__);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            ValueProfile type__ = ValueProfile.createClassProfile();
            Objects.requireNonNull((type__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.type_ = type__;
            // Disabled for AOT so the compiled case stays generic over receiver classes until
            // resetAOT_ re-enables profiling.
            this.type_.disable();
            this.state_0_ = this.state_0_ | 0b10 /* add-state_0 doXor(LLVMManagedPointer, long, ValueProfile) */;
            this.state_0_ = state_0 = this.state_0_ | 0b1 /* set-aot-prepared */;
        }

        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            this.state_0_ = state_0 = 0;
            // Re-arms the profile after the prepared state is cleared; the next slow-path call
            // replaces it anyway.
            this.type_.reset();
        }

        /**
         * The only way to construct this node, since the constructor is private.
         */
        @NeverDefault
        public static LLVMArithmeticNode.ManagedXorNode create() {
            return new ManagedXorNodeGen();
        }

    }
}
