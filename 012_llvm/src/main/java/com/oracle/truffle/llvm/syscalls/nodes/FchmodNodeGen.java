/*
 * Dispatches fchmod calls to fchmodFd from arg0 and arg1, with specState tracking whether the
 * long-long case is active. The fast path in each execute method needs that bit and two Long
 * arguments. On a miss it drops compiled code and lets specializeAndExecute set the bit and call
 * fchmodFd. prepareForAOT marks the bit ahead of time with an AOT flag, which the first
 * interpreted call removes through resetSpecialization.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.RootNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(FchmodNode.class)
public final class FchmodNodeGen extends FchmodNode implements GenerateAOT.Provider {

    /**
     * Bit 0b1 is the AOT flag and bit 0b10 selects fchmodFd; after prepareForAOT it holds 0b11.
     */
    @CompilerDirectives.CompilationFinal private int specState;

    private FchmodNodeGen() {
    }

    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state_0 = specState;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            return specializeAndExecute(arg0, arg1);
        } else if ((state_0 & 0b10) != 0 /* is-state_0 fchmodFd(long, long) */ && arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                return fchmodFd(arg0_, arg1_);
            }
        }
        // Reached with the bit unset or a non-Long argument, so compiled code is invalidated
        // before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(arg0, arg1);
    }

    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state_0 = specState;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            return specializeAndExecute(arg0, arg1);
        } else if ((state_0 & 0b10) != 0 /* is-state_0 fchmodFd(long, long) */ && arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                return fchmodFd(arg0_, arg1_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(arg0, arg1);
    }

    private long specializeAndExecute(Object arg0, Object arg1) {
        int state_0 = specState;
        // Only an AOT-prepared state is reset; 0b11 becomes 0 and then 0b10 once two Longs arrive.
        if ((state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            resetSpecialization();
            state_0 = specState;
        }
        if (arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                this.specState = state_0 | 0b10;
                return fchmodFd(arg0_, arg1_);
            }
        }
        // Any non-Long argument ends here with both values reported.
        throw new UnsupportedSpecializationException(this, null, arg0, arg1);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((specState & 0b1) != 0) {
            return;
        }
        specState |= 0b10;
        specState |= 0b1; // AOT-prepared
    }

    private void resetSpecialization() {
        // Without the AOT flag there is nothing to undo, so an ordinary specialized state is kept.
        if ((specState & 0b1) == 0) {
            return;
        }
        specState = 0;
    }

    public static FchmodNode create() {
        return new FchmodNodeGen();
    }

}
