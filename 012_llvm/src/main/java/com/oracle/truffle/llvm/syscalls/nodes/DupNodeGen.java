/*
 * Dispatches dup calls to dupFd using only arg0 and caches in specState whether the Long case has
 * been selected. Each execute method runs dupFd directly when that bit is set and arg0 is a Long.
 * Otherwise it invalidates compiled code and calls specializeAndExecute to set the bit.
 * prepareForAOT presets the bit together with an AOT flag that the first interpreted call clears.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.RootNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(DupNode.class)
public final class DupNodeGen extends DupNode implements GenerateAOT.Provider {

    /**
     * Bit 0b1 is the AOT flag and bit 0b10 means dupFd was chosen; state 0 turns into 0b10 on the
     * first Long call.
     */
    @CompilerDirectives.CompilationFinal private int specState;

    private DupNodeGen() {
    }

    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state_0 = specState;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            return specializeAndExecute(arg0);
        } else if ((state_0 & 0b10) != 0 /* is-state_0 dupFd(long) */ && arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            return dupFd(arg0_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(arg0);
    }

    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state_0 = specState;
        // In the interpreter an AOT-prepared node re-specializes before any fast path, so the
        // preset bits are replaced by ones derived from real arguments.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            return specializeAndExecute(arg0);
        } else if ((state_0 & 0b10) != 0 /* is-state_0 dupFd(long) */ && arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            return dupFd(arg0_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(arg0);
    }

    private long specializeAndExecute(Object arg0) {
        int state_0 = specState;
        if ((state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            resetSpecialization();
            state_0 = specState;
        }
        if (arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            this.specState = state_0 | 0b10;
            return dupFd(arg0_);
        }
        throw new UnsupportedSpecializationException(this, null, arg0);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // When the node can be adopted, the AST lock must be held by this thread; a second call
        // returns at once because the AOT flag is already set.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((specState & 0b1) != 0) {
            return;
        }
        specState |= 0b10;
        specState |= 0b1; // AOT-prepared
    }

    private void resetSpecialization() {
        if ((specState & 0b1) == 0) {
            return;
        }
        specState = 0;
    }

    public static DupNode create() {
        return new DupNodeGen();
    }

}
