/*
 * Specialization dispatch for ManagedAllocNode and its cached variant, with support for
 * ahead-of-time preparation. In specializationState, bit 0b1 marks AOT preparation and bit 0b10
 * marks executeWithProfile as active with a cached BranchProfile. A call without that state
 * deoptimizes and goes through specializeAndExecute, which creates and publishes the profile and
 * then runs the specialization. Once a node is prepared for AOT, interpreted calls re-specialize:
 * clearState drops the prepared state and resets the profile, and a fresh profile is then created.
 * The cached variant keeps no state and calls executeCached directly.
 */
package com.oracle.truffle.llvm.managed.nodes.alloc;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ManagedAllocNode.class)
public final class ManagedAllocNodeGen extends ManagedAllocNode implements GenerateAOT.Provider {

    /**
     * Bit 0b1 means prepared for AOT and bit 0b10 means executeWithProfile is active; zero means
     * nothing has been specialized yet.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;
    /**
     * Set during specialization; the fast path reads it only when bit 0b10 is set.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile profile;

    private ManagedAllocNodeGen(LLVMExpressionNode sizeNode, long elementSize, long baseOffset, LLVMStack.LLVMAllocaInstruction allocaInstruction, ManagedAllocateNode allocateNode) {
        super(sizeNode, elementSize, baseOffset, allocaInstruction, allocateNode);
    }

    @Override
    public LLVMManagedPointer executeManaged(VirtualFrame frameValue) {
        int state = specializationState;
        // In the interpreter, an AOT-prepared node leaves that mode and specializes normally.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return specializeAndExecute(frameValue);
        } else if ((state & 0b10) != 0 /* executeWithProfile active */) {
            BranchProfile profile_ = this.profile;
            // A null profile despite the active bit falls through to re-specialization.
            if (profile_ != null) {
                return executeWithProfile(frameValue, profile_);
            }
        }
        // Any path that was not specialized invalidates compiled code before specializing in the
        // interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(frameValue);
    }

    private LLVMManagedPointer specializeAndExecute(VirtualFrame frameValue) {
        int state = specializationState;
        // Leave AOT mode first, so the new profile below replaces the disabled one.
        if ((state & 0b1) != 0 /* prepared for AOT */) {
            clearState();
            state = specializationState;
        }
        BranchProfile profile_ = BranchProfile.create();
        Objects.requireNonNull(profile_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // Orders the profile's initialization before its publication, so a thread that sees the
        // field sees a complete profile.
        VarHandle.storeStoreFence();
        this.profile = profile_;
        // Setting the bit only after storing the profile lets later calls take the fast path in
        // executeManaged.
        state = state | 0b10 /* executeWithProfile active */;
        specializationState = state;
        return executeWithProfile(frameValue, profile_);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Callers must hold the AST lock whenever the node is adoptable.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        // Preparing a node a second time does nothing.
        if ((state & 0b1) != 0 /* prepared for AOT */ ) {
            return;
        }
        BranchProfile profile_ = BranchProfile.create();
        Objects.requireNonNull(profile_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.profile = profile_;
        // With the profile disabled and both bits set, compiled code goes straight to
        // executeWithProfile, while interpreted code re-specializes.
        profile.disable();
        specializationState = specializationState | 0b10;
        specializationState = specializationState | 0b1;
    }

    private void clearState() {
        int state = specializationState;
        // Only an AOT-prepared node has state to clear; otherwise the active specialization is
        // kept.
        if ((state & 0b1) == 0 /* not prepared for AOT */) {
            return;
        }
        specializationState = 0;
        // Resets the disabled AOT profile; specializeAndExecute then installs a new one.
        profile.reset();
    }

    @GeneratedBy(ManagedAllocNode.ManagedCachedAllocNode.class)
    public static final class ManagedCachedAllocNodeGen extends ManagedAllocNode.ManagedCachedAllocNode implements GenerateAOT.Provider {

        private ManagedCachedAllocNodeGen(LLVMExpressionNode offsetNode, ManagedAllocateNode.ManagedFixedAllocateNode allocateNode) {
            super(offsetNode, allocateNode);
        }

        @Override
        public LLVMManagedPointer executeManaged(VirtualFrame frameValue) {
            // There are no specializations to track, so every call runs executeCached.
            return executeCached(frameValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Nothing to prepare beyond checking the lock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static ManagedAllocNode.ManagedCachedAllocNode create(LLVMExpressionNode offsetNode, ManagedAllocateNode.ManagedFixedAllocateNode allocateNode) {
            return new ManagedCachedAllocNodeGen(offsetNode, allocateNode);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return executeManaged(frameValue);
        }

    }
    public static ManagedAllocNode create(LLVMExpressionNode sizeNode, long elementSize, long baseOffset, LLVMStack.LLVMAllocaInstruction allocaInstruction, ManagedAllocateNode allocateNode) {
        return new ManagedAllocNodeGen(sizeNode, elementSize, baseOffset, allocaInstruction, allocateNode);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        return executeManaged(frameValue);
    }

}
