/*
 * Specialization dispatch for ManagedAllocateNode's single allocate specialization, which takes a
 * long byte size and a cached BranchProfile. pointerFromAddress receives the size as an argument,
 * while executeGeneric and executeWithFrame first evaluate valueNode as a long. Each entry point
 * takes the fast path when bit 0b10 is set and the profile is present; otherwise it deoptimizes
 * and calls specializeAndExecute, which creates the profile, publishes it and sets the bit. AOT
 * preparation sets bit 0b1 and installs a disabled profile; interpreted calls clear that state
 * before specializing again.
 */
package com.oracle.truffle.llvm.managed.nodes.alloc;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ManagedAllocateNode.class)
public final class ManagedAllocateNodeGen extends ManagedAllocateNode implements GenerateAOT.Provider {

    /**
     * Gives the size for executeGeneric and executeWithFrame; pointerFromAddress does not use it,
     * and create() passes null.
     */
    @Node.Child private LLVMExpressionNode valueNode;

    /**
     * Bit 0b1 marks AOT preparation and bit 0b10 marks the allocate specialization as active.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;
    /**
     * The BranchProfile passed to allocate; it stays null until the first specialization.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile profile;

    private ManagedAllocateNodeGen(LLVMExpressionNode valueNode) {
        this.valueNode = valueNode;
    }

    @Override
    public LLVMManagedPointer pointerFromAddress(long offset) {
        int state = specializationState;
        // Interpreted calls on an AOT-prepared node re-specialize, replacing the disabled profile.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return specializeAndExecute(offset);
        } else if ((state & 0b10) != 0 /* allocate active */) {
            BranchProfile profile_ = this.profile;
            // A missing profile sends the call down the slow path.
            if (profile_ != null) {
                return allocate(offset, profile_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(offset);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = specializationState;
        long valueNodeValue_;
        try {
            valueNodeValue_ = valueNode.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            // A non-long result is passed on as is, and specializeAndExecute then rejects it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specializeAndExecute(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return specializeAndExecute(valueNodeValue_);
        } else if ((state & 0b10) != 0 /* allocate active */) {
            BranchProfile profile_ = this.profile;
            if (profile_ != null) {
                return allocate(valueNodeValue_, profile_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(valueNodeValue_);
    }

    @Override
    public LLVMManagedPointer executeWithFrame(VirtualFrame frameValue) {
        int state = specializationState;
        long valueNodeValue_;
        try {
            valueNodeValue_ = valueNode.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            // Handled the same way as in executeGeneric, but the result is typed as a managed
            // pointer.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specializeAndExecute(ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return specializeAndExecute(valueNodeValue_);
        } else if ((state & 0b10) != 0 /* allocate active */) {
            BranchProfile profile_ = this.profile;
            if (profile_ != null) {
                return allocate(valueNodeValue_, profile_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(valueNodeValue_);
    }

    /**
     * Takes Object, so both long sizes and unexpected results from valueNode arrive here.
     */
    private LLVMManagedPointer specializeAndExecute(Object valueNodeValue_) {
        int state = specializationState;
        if ((state & 0b1) != 0 /* prepared for AOT */) {
            clearState();
            state = specializationState;
        }
        // Only Long values can specialize; e.g. a Double from valueNode falls through to the
        // exception below.
        if (valueNodeValue_ instanceof Long) {
            long offset = (long) valueNodeValue_;
            BranchProfile profile_ = BranchProfile.create();
            Objects.requireNonNull(profile_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Makes the new profile fully visible before other threads can read this.profile.
            VarHandle.storeStoreFence();
            this.profile = profile_;
            state = state | 0b10 /* allocate active */;
            specializationState = state;
            return allocate(offset, profile_);
        }
        // Reports the rejected value, with valueNode as the failing child.
        throw new UnsupportedSpecializationException(this, new Node[] {
                        this.valueNode}, valueNodeValue_);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        // A repeated call leaves an existing preparation alone.
        if ((state & 0b1) != 0 /* prepared for AOT */ ) {
            return;
        }
        BranchProfile profile_ = BranchProfile.create();
        Objects.requireNonNull(profile_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.profile = profile_;
        // With the disabled profile and the active bit, compiled code calls allocate without
        // specializing again; bit 0b1 records the preparation.
        profile.disable();
        specializationState = specializationState | 0b10;
        specializationState = specializationState | 0b1;
    }

    private void clearState() {
        int state = specializationState;
        // A node that was not prepared for AOT keeps its state.
        if ((state & 0b1) == 0 /* not prepared for AOT */) {
            return;
        }
        // Zeroing the state and resetting the profile leave specializeAndExecute to install a
        // fresh profile.
        specializationState = 0;
        profile.reset();
    }

    /**
     * The value node may be null, as in create() and ManagedFixedAllocateNode, when only
     * pointerFromAddress is used.
     */
    public static ManagedAllocateNode create(LLVMExpressionNode valueNode) {
        return new ManagedAllocateNodeGen(valueNode);
    }

}
