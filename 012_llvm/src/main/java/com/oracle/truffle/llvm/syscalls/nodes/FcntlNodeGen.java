/*
 * Dispatches fcntl calls to fcntlCommand when arg2 is a Long and to fcntlNative when it is a
 * native pointer, using only arg0 to arg2. specState holds one bit per specialization, so both may
 * be active at once, and each execute method tries them in that order on its fast path. A miss
 * invalidates compiled code and calls specializeAndExecute, which adds the matching bit.
 * prepareForAOT presets both bits plus an AOT flag that the first interpreted call clears.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(FcntlNode.class)
public final class FcntlNodeGen extends FcntlNode implements GenerateAOT.Provider {

    /**
     * Bit 0b1 is the AOT flag, 0b10 selects fcntlCommand and 0b100 selects fcntlNative; a Long
     * call followed by a pointer call leaves 0b110.
     */
    @CompilerDirectives.CompilationFinal private int specState;

    private FcntlNodeGen() {
    }

    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state_0 = specState;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            return specializeAndExecute(arg0, arg1, arg2);
        } else if ((state_0 & 0b110) != 0 /* is-state_0 fcntlCommand(long, long, long) || fcntlNative(long, long, LLVMNativePointer) */ && arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                if ((state_0 & 0b10) != 0 /* is-state_0 fcntlCommand(long, long, long) */ && arg2 instanceof Long) {
                    long arg2_ = (long) arg2;
                    return fcntlCommand(arg0_, arg1_, arg2_);
                } else if ((state_0 & 0b100) != 0 /* is-state_0 fcntlNative(long, long, LLVMNativePointer) */ && LLVMTypes.isNativePointer(arg2)) {
                    LLVMNativePointer arg2_ = LLVMTypes.asNativePointer(arg2);
                    return fcntlNative(arg0_, arg1_, arg2_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(arg0, arg1, arg2);
    }

    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state_0 = specState;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            return specializeAndExecute(arg0, arg1, arg2);
        } else if ((state_0 & 0b110) != 0 /* is-state_0 fcntlCommand(long, long, long) || fcntlNative(long, long, LLVMNativePointer) */ && arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                if ((state_0 & 0b10) != 0 /* is-state_0 fcntlCommand(long, long, long) */ && arg2 instanceof Long) {
                    long arg2_ = (long) arg2;
                    return fcntlCommand(arg0_, arg1_, arg2_);
                } else if ((state_0 & 0b100) != 0 /* is-state_0 fcntlNative(long, long, LLVMNativePointer) */ && LLVMTypes.isNativePointer(arg2)) {
                    LLVMNativePointer arg2_ = LLVMTypes.asNativePointer(arg2);
                    return fcntlNative(arg0_, arg1_, arg2_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(arg0, arg1, arg2);
    }

    private long specializeAndExecute(Object arg0, Object arg1, Object arg2) {
        int state_0 = specState;
        if ((state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            resetSpecialization();
            state_0 = specState;
        }
        // Bits are added with OR, so earlier selections remain; a Long arg2 is checked before the
        // native-pointer test and so always takes fcntlCommand.
        if (arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                if (arg2 instanceof Long) {
                    long arg2_ = (long) arg2;
                    this.specState = state_0 | 0b10;
                    return fcntlCommand(arg0_, arg1_, arg2_);
                } else if (LLVMTypes.isNativePointer(arg2)) {
                    LLVMNativePointer arg2_ = LLVMTypes.asNativePointer(arg2);
                    this.specState = state_0 | 0b100;
                    return fcntlNative(arg0_, arg1_, arg2_);
                }
            }
        }
        // Reached when arg0 or arg1 is not a Long, or when arg2 is neither a Long nor a native
        // pointer.
        throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((specState & 0b1) != 0) {
            return;
        }
        // Both specializations are enabled ahead of time, giving 0b111 once the flag is added; the
        // first interpreted call then resets it to 0.
        specState |= 0b10;
        specState |= 0b100;
        specState |= 0b1; // AOT-prepared
    }

    private void resetSpecialization() {
        if ((specState & 0b1) == 0) {
            // Only the AOT flag triggers a reset, so ordinary accumulated bits such as 0b110
            // survive.
            return;
        }
        specState = 0;
    }

    public static FcntlNode create() {
        return new FcntlNodeGen();
    }

}
