/*
 * Dispatches a two-argument specialization of SysCallSpecialization, calling doPointer when arg1
 * is an LLVM pointer and doLong when it is a Long, with arg0 always a Long. specState keeps one
 * bit per case so both can be active, and the fast path in each execute method tests the pointer
 * case first. On a miss, compiled code is invalidated and specializeAndExecute adds the bit for
 * the argument shape seen. prepareForAOT enables both cases plus an AOT flag that the first
 * interpreted call clears.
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

@GeneratedBy(SysCallSpecialization.class)
public final class LongOrPointerNodeGen extends SysCallSpecialization implements GenerateAOT.Provider {

    /**
     * Bit 0b1 is the AOT flag, 0b10 enables doPointer and 0b100 enables doLong; a Long call
     * followed by a pointer call gives 0b110.
     */
    @CompilerDirectives.CompilationFinal private int specState;

    private LongOrPointerNodeGen() {
    }

    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state_0 = specState;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            return specializeAndExecute(arg0, arg1);
        } else if ((state_0 & 0b110) != 0 /* is-state_0 doPointer(long, LLVMPointer) || doLong(long, long) */ && arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            // The pointer test runs before the Long test, so a value passing LLVMTypes.isPointer
            // goes to doPointer even when doLong is also active.
            if ((state_0 & 0b10) != 0 /* is-state_0 doPointer(long, LLVMPointer) */ && LLVMTypes.isPointer(arg1)) {
                LLVMPointer arg1_ = LLVMTypes.asPointer(arg1);
                return doPointer(arg0_, arg1_);
            } else if ((state_0 & 0b100) != 0 /* is-state_0 doLong(long, long) */ && arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                return doLong(arg0_, arg1_);
            }
        }
        // Control falls here when arg0 is not a Long or arg1 matches no active case, for example a
        // Long arg1 while only 0b10 is set.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(arg0, arg1);
    }

    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state_0 = specState;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            return specializeAndExecute(arg0, arg1);
        } else if ((state_0 & 0b110) != 0 /* is-state_0 doPointer(long, LLVMPointer) || doLong(long, long) */ && arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            if ((state_0 & 0b10) != 0 /* is-state_0 doPointer(long, LLVMPointer) */ && LLVMTypes.isPointer(arg1)) {
                LLVMPointer arg1_ = LLVMTypes.asPointer(arg1);
                return doPointer(arg0_, arg1_);
            } else if ((state_0 & 0b100) != 0 /* is-state_0 doLong(long, long) */ && arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                return doLong(arg0_, arg1_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(arg0, arg1);
    }

    private long specializeAndExecute(Object arg0, Object arg1) {
        int state_0 = specState;
        if ((state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            resetSpecialization();
            state_0 = specState;
        }
        if (arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            // The order matches the fast path, so the chosen bit agrees with the method later used
            // for the same value.
            if (LLVMTypes.isPointer(arg1)) {
                LLVMPointer arg1_ = LLVMTypes.asPointer(arg1);
                this.specState = state_0 | 0b10;
                return doPointer(arg0_, arg1_);
            } else if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                this.specState = state_0 | 0b100;
                return doLong(arg0_, arg1_);
            }
        }
        // A non-Long arg0, or an arg1 that is neither a pointer nor a Long, cannot be handled.
        throw new UnsupportedSpecializationException(this, null, arg0, arg1);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((specState & 0b1) != 0) {
            return;
        }
        // Presetting both bits gives 0b111 after the flag is added; a repeat call returns early.
        specState |= 0b10;
        specState |= 0b100;
        specState |= 0b1; // AOT-prepared
    }

    private void resetSpecialization() {
        if ((specState & 0b1) == 0) {
            return;
        }
        specState = 0;
    }

    public static SysCallSpecialization create() {
        return new LongOrPointerNodeGen();
    }

}
