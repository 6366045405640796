/*
 * Dispatches a file-descriptor read to the ReadNode overload taking an LLVMPointer buffer or the
 * one taking a raw long address, chosen by the runtime type of the buffer argument.
 * specializationState records which forms have been seen. The execute methods and read take a fast
 * path guarded by those bits; otherwise they invalidate compiled code and call specialize, which
 * sets the bit for the matching form and performs the read. prepareForAOT sets every bit ahead of
 * time, and the first interpreted call afterwards clears that state so only forms really seen stay
 * active.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

/**
 * In specializationState, bit 1 (0b10) enables the pointer-buffer form and bit 2 (0b100) the
 * long-address form; the value is compilation-final, so the fallback paths invalidate compiled
 * code before changing it.
 */
@GeneratedBy(ReadNode.class)
public final class FdReadSpecializedNode extends ReadNode implements GenerateAOT.Provider {

    // bit 0: prepared for AOT; higher bits: active specializations
    @CompilerDirectives.CompilationFinal private int specializationState;

    private FdReadSpecializedNode() {
    }

    public Object executeGeneric(Object fdValue, Object addressOrBufferValue, Object countValue, Object unusedDefault0, Object unusedDefault1, Object unusedDefault2) {
        int state = specializationState;
        // After prepareForAOT, interpreted calls go straight to specialize so the preset state is
        // replaced by the forms really used, while compiled code keeps every bit and uses the fast
        // path.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(fdValue, addressOrBufferValue, countValue);
        }
        // The 0b110 test skips the type checks when no form is active yet; fd and count must both
        // be Long for either form.
        if ((state & 0b110) != 0 && fdValue instanceof Long) {
            long fdValue_ = (long) fdValue;
            if (countValue instanceof Long) {
                long countValue_ = (long) countValue;
                // The pointer form is tried before the long form, the same order specialize uses.
                if ((state & 0b10) != 0 && LLVMTypes.isPointer(addressOrBufferValue)) {
                    LLVMPointer addressOrBufferValue_ = LLVMTypes.asPointer(addressOrBufferValue);
                    return read(fdValue_, addressOrBufferValue_, countValue_);
                }
                if ((state & 0b100) != 0 && addressOrBufferValue instanceof Long) {
                    long addressOrBufferValue_ = (long) addressOrBufferValue;
                    return read(fdValue_, addressOrBufferValue_, countValue_);
                }
            }
        }
        // Reached when no active form matches; since the state is compilation-final, compiled code
        // is discarded before specialize changes it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(fdValue, addressOrBufferValue, countValue);
    }

    /**
     * Same dispatch as executeGeneric, but returning the primitive long.
     */
    public long executeLong(Object fdValue, Object addressOrBufferValue, Object countValue, Object unusedDefault0, Object unusedDefault1, Object unusedDefault2) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(fdValue, addressOrBufferValue, countValue);
        }
        if ((state & 0b110) != 0 && fdValue instanceof Long) {
            long fdValue_ = (long) fdValue;
            if (countValue instanceof Long) {
                long countValue_ = (long) countValue;
                if ((state & 0b10) != 0 && LLVMTypes.isPointer(addressOrBufferValue)) {
                    LLVMPointer addressOrBufferValue_ = LLVMTypes.asPointer(addressOrBufferValue);
                    return read(fdValue_, addressOrBufferValue_, countValue_);
                }
                if ((state & 0b100) != 0 && addressOrBufferValue instanceof Long) {
                    long addressOrBufferValue_ = (long) addressOrBufferValue;
                    return read(fdValue_, addressOrBufferValue_, countValue_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(fdValue, addressOrBufferValue, countValue);
    }

    /**
     * Entry for callers that already hold fd and count as longs, so only the buffer argument is
     * type-checked here.
     */
    @Override
    public long read(long f0, Object f1, long f2) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(f0, f1, f2);
        }
        if ((state & 0b110) != 0) {
            if ((state & 0b10) != 0 && LLVMTypes.isPointer(f1)) {
                LLVMPointer f1_ = LLVMTypes.asPointer(f1);
                return read(f0, f1_, f2);
            }
            if ((state & 0b100) != 0 && f1 instanceof Long) {
                long f1_ = (long) f1;
                return read(f0, f1_, f2);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(f0, f1, f2);
    }

    /**
     * Picks the form from the arguments, records its bit and performs the read. For example, a
     * pointer buffer with state 0 leaves state 0b10, and a later long address adds 0b100, giving
     * 0b110. Arguments matching neither form, such as a non-Long fd, raise
     * UnsupportedSpecializationException.
     */
    private long specialize(Object fdValue, Object addressOrBufferValue, Object countValue) {
        int state = specializationState;
        // If AOT preparation left bit 0 set, all bits are cleared first so the preset all-forms
        // state is not kept.
        if ((state & 0b1) != 0) {
            resetState();
            state = specializationState;
        }
        if (fdValue instanceof Long) {
            long fdValue_ = (long) fdValue;
            if (countValue instanceof Long) {
                long countValue_ = (long) countValue;
                if (LLVMTypes.isPointer(addressOrBufferValue)) {
                    LLVMPointer addressOrBufferValue_ = LLVMTypes.asPointer(addressOrBufferValue);
                    specializationState = state | 0b10;
                    return read(fdValue_, addressOrBufferValue_, countValue_);
                }
                if (addressOrBufferValue instanceof Long) {
                    long addressOrBufferValue_ = (long) addressOrBufferValue;
                    specializationState = state | 0b100;
                    return read(fdValue_, addressOrBufferValue_, countValue_);
                }
            }
        }
        throw new UnsupportedSpecializationException(this, null, fdValue, addressOrBufferValue, countValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Callers must hold the AST lock when the node can be adopted; a repeat call returns early
        // because bit 0 is already set.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((specializationState & 0b1) != 0) {
            return;
        }
        specializationState = specializationState | 0b10;
        specializationState = specializationState | 0b100;
        // Bit 0 is set last, after both forms are enabled.
        specializationState = specializationState | 0b1;
    }

    private void resetState() {
        // Only AOT-prepared state is cleared; otherwise the recorded forms are left alone.
        if ((specializationState & 0b1) == 0) {
            return;
        }
        specializationState = 0;
    }

    public static ReadNode create() {
        return new FdReadSpecializedNode();
    }
}
