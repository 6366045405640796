/*
 * Dispatches readv to readvBuffers when the iovec array is a pointer, or to readvNative when it is
 * a raw long; fd and iovcnt must be Long. specializationState records the forms seen. The execute
 * methods take a fast path guarded by those bits; otherwise they invalidate compiled code and call
 * specialize, which sets the bit for the matching form and runs it. prepareForAOT enables both
 * forms ahead of time, and the first interpreted call afterwards resets to the forms actually
 * seen.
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
 * In specializationState, bit 1 (0b10) selects readvBuffers and bit 2 (0b100) selects readvNative;
 * the value is compilation-final, so fallback paths invalidate compiled code before it changes.
 */
@GeneratedBy(ReadvNode.class)
public final class ReadvSpecializedNode extends ReadvNode implements GenerateAOT.Provider {

    // bit 0: prepared for AOT; higher bits: active specializations
    @CompilerDirectives.CompilationFinal private int specializationState;

    private ReadvSpecializedNode() {
    }

    public Object executeGeneric(Object fdValue, Object iovValue, Object iovcntValue, Object unusedDefault0, Object unusedDefault1, Object unusedDefault2) {
        int state = specializationState;
        // After AOT preparation, interpreted calls re-specialize so the preset state is replaced
        // by what is really used.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(fdValue, iovValue, iovcntValue);
        }
        // With neither form bit set, the type checks are skipped and control goes straight to the
        // fallback.
        if ((state & 0b110) != 0 && fdValue instanceof Long) {
            long fdValue_ = (long) fdValue;
            if (iovcntValue instanceof Long) {
                long iovcntValue_ = (long) iovcntValue;
                // The pointer form is checked before the long form, matching specialize.
                if ((state & 0b10) != 0 && LLVMTypes.isPointer(iovValue)) {
                    LLVMPointer iovValue_ = LLVMTypes.asPointer(iovValue);
                    return readvBuffers(fdValue_, iovValue_, iovcntValue_);
                }
                if ((state & 0b100) != 0 && iovValue instanceof Long) {
                    long iovValue_ = (long) iovValue;
                    return readvNative(fdValue_, iovValue_, iovcntValue_);
                }
            }
        }
        // No active form matched, so compiled code is discarded before the state is widened.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(fdValue, iovValue, iovcntValue);
    }

    /**
     * Same dispatch as executeGeneric, with a primitive long result.
     */
    public long executeLong(Object fdValue, Object iovValue, Object iovcntValue, Object unusedDefault0, Object unusedDefault1, Object unusedDefault2) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(fdValue, iovValue, iovcntValue);
        }
        if ((state & 0b110) != 0 && fdValue instanceof Long) {
            long fdValue_ = (long) fdValue;
            if (iovcntValue instanceof Long) {
                long iovcntValue_ = (long) iovcntValue;
                if ((state & 0b10) != 0 && LLVMTypes.isPointer(iovValue)) {
                    LLVMPointer iovValue_ = LLVMTypes.asPointer(iovValue);
                    return readvBuffers(fdValue_, iovValue_, iovcntValue_);
                }
                if ((state & 0b100) != 0 && iovValue instanceof Long) {
                    long iovValue_ = (long) iovValue;
                    return readvNative(fdValue_, iovValue_, iovcntValue_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(fdValue, iovValue, iovcntValue);
    }

    /**
     * With state 0, a pointer iov sets 0b10; a later long iov adds 0b100, giving 0b110 with both
     * forms active. A non-Long fd or iovcnt, or an iov of neither type, raises
     * UnsupportedSpecializationException.
     */
    private long specialize(Object fdValue, Object iovValue, Object iovcntValue) {
        int state = specializationState;
        // AOT-prepared state is cleared first so only the form of this call is recorded.
        if ((state & 0b1) != 0) {
            resetState();
            state = specializationState;
        }
        if (fdValue instanceof Long) {
            long fdValue_ = (long) fdValue;
            if (iovcntValue instanceof Long) {
                long iovcntValue_ = (long) iovcntValue;
                if (LLVMTypes.isPointer(iovValue)) {
                    LLVMPointer iovValue_ = LLVMTypes.asPointer(iovValue);
                    specializationState = state | 0b10;
                    return readvBuffers(fdValue_, iovValue_, iovcntValue_);
                }
                if (iovValue instanceof Long) {
                    long iovValue_ = (long) iovValue;
                    specializationState = state | 0b100;
                    return readvNative(fdValue_, iovValue_, iovcntValue_);
                }
            }
        }
        throw new UnsupportedSpecializationException(this, null, fdValue, iovValue, iovcntValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The AST lock must be held when the node can be adopted; bit 0 makes repeat calls do
        // nothing.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((specializationState & 0b1) != 0) {
            return;
        }
        specializationState = specializationState | 0b10;
        specializationState = specializationState | 0b100;
        specializationState = specializationState | 0b1;
    }

    private void resetState() {
        // Only state left by prepareForAOT is cleared.
        if ((specializationState & 0b1) == 0) {
            return;
        }
        specializationState = 0;
    }

    public static ReadvNode create() {
        return new ReadvSpecializedNode();
    }
}
