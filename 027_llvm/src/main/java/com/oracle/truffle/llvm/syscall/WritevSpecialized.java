/*
 * Truffle DSL node for WritevNode that dispatches the writev call on the type of its vector
 * argument: an LLVMPointer goes to writevVectors and a raw Long address goes to writevNative.
 * specializationState records the cases seen so far. Both execute methods take the cached fast
 * path and otherwise invalidate compiled code and call executeAndSpecialize, which sets the
 * matching bit before the call. The node holds no children of its own, so specializing only
 * updates bits.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(WritevNode.class)
public final class WritevSpecialized extends WritevNode implements GenerateAOT.Provider {

    // bit 0: prepared for AOT; bits 1-2: active specializations (pointer, native)
    @CompilationFinal private int specializationState;

    /**
     * Instances are obtained only through create().
     */
    private WritevSpecialized() {
    }

    @Override
    public Object executeGeneric(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state = specializationState;
        // Bits left by prepareForAOT are discarded on the first interpreted call, and
        // specialization starts over from the real arguments.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }
        // Mask 0b110 tests for any active case. Both cases need fd (arg0) and the iovec count
        // (arg2) as Long.
        if ((state & 0b110) != 0 && arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            if (arg2Value instanceof Long) {
                long arg2Value_ = (long) arg2Value;
                // The pointer form is checked before the Long form, matching executeAndSpecialize.
                if ((state & 0b10) != 0 && LLVMTypes.isPointer(arg1Value)) {
                    return writevVectors(arg0Value_, LLVMTypes.asPointer(arg1Value), arg2Value_);
                }
                if ((state & 0b100) != 0 && arg1Value instanceof Long) {
                    return writevNative(arg0Value_, (long) arg1Value, arg2Value_);
                }
            }
        }
        // No active case fits, so compiled code is invalidated before the state can gain a bit.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    /**
     * Same dispatch as executeGeneric, but the result is returned as a primitive long.
     */
    @Override
    public long executeLong(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }
        if ((state & 0b110) != 0 && arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            if (arg2Value instanceof Long) {
                long arg2Value_ = (long) arg2Value;
                if ((state & 0b10) != 0 && LLVMTypes.isPointer(arg1Value)) {
                    return writevVectors(arg0Value_, LLVMTypes.asPointer(arg1Value), arg2Value_);
                }
                if ((state & 0b100) != 0 && arg1Value instanceof Long) {
                    return writevNative(arg0Value_, (long) arg1Value, arg2Value_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    /**
     * Tries the pointer case first and then the Long case, setting the bit of the first match
     * before calling it. For example, (1L, 4096L, 2L) sets 0b100 and writes two iovec entries
     * starting at address 4096.
     */
    private long executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
        // Clears AOT-prepared bits, so only the cases actually seen stay active.
        if ((this.specializationState & 0b1) != 0) {
            resetState();
        }
        int state = this.specializationState;
        if (arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            if (arg2Value instanceof Long) {
                long arg2Value_ = (long) arg2Value;
                if (LLVMTypes.isPointer(arg1Value)) {
                    LLVMPointer arg1Value_ = LLVMTypes.asPointer(arg1Value);
                    this.specializationState = state = state | 0b10;
                    return writevVectors(arg0Value_, arg1Value_, arg2Value_);
                }
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    this.specializationState = state = state | 0b100;
                    return writevNative(arg0Value_, arg1Value_, arg2Value_);
                }
            }
        }
        // Thrown when fd or count is not a Long, or when the vector argument is neither a pointer
        // nor a Long.
        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, arg0Value, arg1Value, arg2Value);
    }

    /**
     * Bit 0 is ignored. One case bit gives MONOMORPHIC, both give POLYMORPHIC, and none gives
     * UNINITIALIZED.
     */
    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & 0b110 & (state & 0b110) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The node lock must be held whenever the node can be adopted.
        assert !(isAdoptable()) || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        if ((state & 0b1) != 0) {
            return;
        }
        // With no children to prepare, this only sets bit 0 and both case bits. A second call
        // returns early above.
        this.specializationState = state = state | 0b111;
    }

    /**
     * Zeroes every bit, but only when bit 0 is set.
     */
    private void resetState() {
        int state = specializationState;
        if ((state & 0b1) == 0) {
            return;
        }
        this.specializationState = 0;
    }

    public static WritevNode create() {
        return new WritevSpecialized();
    }
}
