/*
 * Dispatches fchown calls to fchownFd from arg0, arg1 and arg2, keeping in specState whether the
 * three-Long case has been selected. Each execute method runs fchownFd directly when the bit is
 * set and all three arguments are Long. Any other case invalidates compiled code and goes through
 * specializeAndExecute. prepareForAOT presets the bit plus an AOT flag, cleared by the first
 * interpreted call.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.RootNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(FchownNode.class)
public final class FchownNodeGen extends FchownNode implements GenerateAOT.Provider {

    /**
     * Bit 0b1 is the AOT flag and bit 0b10 marks fchownFd as chosen; a first call with three Longs
     * moves it from 0 to 0b10.
     */
    @CompilerDirectives.CompilationFinal private int specState;

    private FchownNodeGen() {
    }

    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state_0 = specState;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            return specializeAndExecute(arg0, arg1, arg2);
        } else if ((state_0 & 0b10) != 0 /* is-state_0 fchownFd(long, long, long) */ && arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                // Each argument is checked in turn; a non-Long at any position falls out of the
                // nested checks to the slow path.
                if (arg2 instanceof Long) {
                    long arg2_ = (long) arg2;
                    return fchownFd(arg0_, arg1_, arg2_);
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
        } else if ((state_0 & 0b10) != 0 /* is-state_0 fchownFd(long, long, long) */ && arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                if (arg2 instanceof Long) {
                    long arg2_ = (long) arg2;
                    return fchownFd(arg0_, arg1_, arg2_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(arg0, arg1, arg2);
    }

    private long specializeAndExecute(Object arg0, Object arg1, Object arg2) {
        int state_0 = specState;
        // Clearing an AOT-prepared state first keeps the bits tied to real argument types: 0b11 is
        // reset to 0 and then set to 0b10.
        if ((state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            resetSpecialization();
            state_0 = specState;
        }
        if (arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                if (arg2 instanceof Long) {
                    long arg2_ = (long) arg2;
                    this.specState = state_0 | 0b10;
                    return fchownFd(arg0_, arg1_, arg2_);
                }
            }
        }
        // All three arguments are reported when any of them is not a Long.
        throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // When the node can be adopted, this thread must hold the AST lock; repeat calls return
        // early once the AOT flag is set.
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

    public static FchownNode create() {
        return new FchownNodeGen();
    }

}
