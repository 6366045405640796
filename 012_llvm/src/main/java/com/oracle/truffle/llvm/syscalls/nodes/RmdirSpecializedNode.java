/*
 * Dispatches rmdir to rmdirPath, rmdirPointer or rmdirNative, depending on whether the single path
 * argument is a String, a pointer or a Long; the five trailing arguments are ignored.
 * specializationState keeps one bit per form seen. The execute methods test these bits in that
 * order on a fast path; otherwise they invalidate compiled code and call specialize, which sets
 * the matching bit and runs the form. prepareForAOT enables all three forms, and the first
 * interpreted call afterwards resets to the form really used.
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
 * In specializationState, bits 0b10, 0b100 and 0b1000 select the String, pointer and long forms
 * respectively.
 */
@GeneratedBy(RmdirNode.class)
public final class RmdirSpecializedNode extends RmdirNode implements GenerateAOT.Provider {

    // bit 0: prepared for AOT; higher bits: active specializations
    @CompilerDirectives.CompilationFinal private int specializationState;

    private RmdirSpecializedNode() {
    }

    public Object executeGeneric(Object pathValue, Object unusedDefault0, Object unusedDefault1, Object unusedDefault2, Object unusedDefault3, Object unusedDefault4) {
        int state = specializationState;
        // After AOT preparation, interpreted calls go through specialize, which drops the preset
        // bits.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(pathValue);
        }
        // The 0b1110 mask covers all three form bits; with none set, control goes straight to the
        // fallback.
        if ((state & 0b1110) != 0) {
            if ((state & 0b10) != 0 && pathValue instanceof String) {
                String pathValue_ = (String) pathValue;
                return rmdirPath(pathValue_);
            }
            if ((state & 0b100) != 0 && LLVMTypes.isPointer(pathValue)) {
                LLVMPointer pathValue_ = LLVMTypes.asPointer(pathValue);
                return rmdirPointer(pathValue_);
            }
            if ((state & 0b1000) != 0 && pathValue instanceof Long) {
                long pathValue_ = (long) pathValue;
                return rmdirNative(pathValue_);
            }
        }
        // No active form matched, so compiled code is discarded before specialize changes the
        // compilation-final state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(pathValue);
    }

    /**
     * Same dispatch as executeGeneric, with a primitive long result.
     */
    public long executeLong(Object pathValue, Object unusedDefault0, Object unusedDefault1, Object unusedDefault2, Object unusedDefault3, Object unusedDefault4) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(pathValue);
        }
        if ((state & 0b1110) != 0) {
            if ((state & 0b10) != 0 && pathValue instanceof String) {
                String pathValue_ = (String) pathValue;
                return rmdirPath(pathValue_);
            }
            if ((state & 0b100) != 0 && LLVMTypes.isPointer(pathValue)) {
                LLVMPointer pathValue_ = LLVMTypes.asPointer(pathValue);
                return rmdirPointer(pathValue_);
            }
            if ((state & 0b1000) != 0 && pathValue instanceof Long) {
                long pathValue_ = (long) pathValue;
                return rmdirNative(pathValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(pathValue);
    }

    /**
     * Forms are tried in the order String, pointer, long, adding one bit each time; for example, a
     * String followed by a long address leaves state 0b1010. Any other type raises
     * UnsupportedSpecializationException.
     */
    private long specialize(Object pathValue) {
        int state = specializationState;
        // AOT-prepared state is cleared first so only the form of this call is kept.
        if ((state & 0b1) != 0) {
            resetState();
            state = specializationState;
        }
        if (pathValue instanceof String) {
            String pathValue_ = (String) pathValue;
            specializationState = state | 0b10;
            return rmdirPath(pathValue_);
        }
        if (LLVMTypes.isPointer(pathValue)) {
            LLVMPointer pathValue_ = LLVMTypes.asPointer(pathValue);
            specializationState = state | 0b100;
            return rmdirPointer(pathValue_);
        }
        if (pathValue instanceof Long) {
            long pathValue_ = (long) pathValue;
            specializationState = state | 0b1000;
            return rmdirNative(pathValue_);
        }
        throw new UnsupportedSpecializationException(this, null, pathValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The AST lock must be held when the node can be adopted; bit 0 makes repeat calls return
        // early.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((specializationState & 0b1) != 0) {
            return;
        }
        specializationState = specializationState | 0b10;
        specializationState = specializationState | 0b100;
        specializationState = specializationState | 0b1000;
        // Bit 0 is set after all three form bits.
        specializationState = specializationState | 0b1;
    }

    private void resetState() {
        if ((specializationState & 0b1) == 0) {
            return;
        }
        specializationState = 0;
    }

    public static RmdirNode create() {
        return new RmdirSpecializedNode();
    }
}
