/*
 * Dispatches lseek calls to LseekNode's single specialization, which needs arg0 to arg2 all to be
 * Long; arg3 to arg5 are ignored. specializationState tracks whether that variant has been seen
 * and whether the node was prepared for AOT. A fast-path miss invalidates compiled code and goes
 * through specializeAndExecute, which records the variant and calls lseek, or throws when a type
 * does not match.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.RootNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LseekNode.class)
public final class LseekNodeGen extends LseekNode implements GenerateAOT.Provider {

    /**
     * Bit 0 marks AOT preparation and bit 1 the lseek variant; it is compilation-final, so it
     * changes only in the interpreter.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;

    private LseekNodeGen() {
    }

    @Override
    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        // While AOT-prepared, interpreted calls bypass the fast path so that specializeAndExecute
        // can clear the state first.
        if (CompilerDirectives.inInterpreter()) {
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                return specializeAndExecute(arg0, arg1, arg2);
            }
        }
        // The fast path applies only once bit 1 is set and all three arguments are boxed Longs.
        if ((state & 0b10) != 0 /* is-active lseek(long, long, long) */) {
            if (arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                if (arg1 instanceof Long) {
                    long arg1_ = (long) arg1;
                    if (arg2 instanceof Long) {
                        long arg2_ = (long) arg2;
                        return lseek(arg0_, arg1_, arg2_);
                    }
                }
            }
        }
        // Any miss, including a first call with state 0, drops compiled code before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(arg0, arg1, arg2);
    }

    /**
     * Same checks as executeGeneric, returning the primitive long without boxing.
     */
    @Override
    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter()) {
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                return specializeAndExecute(arg0, arg1, arg2);
            }
        }
        if ((state & 0b10) != 0 /* is-active lseek(long, long, long) */) {
            if (arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                if (arg1 instanceof Long) {
                    long arg1_ = (long) arg1;
                    if (arg2 instanceof Long) {
                        long arg2_ = (long) arg2;
                        return lseek(arg0_, arg1_, arg2_);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(arg0, arg1, arg2);
    }

    /**
     * For example, the first call with three Longs moves the state from 0 to 0b10, and later calls
     * stay on the fast path.
     */
    private long specializeAndExecute(Object arg0, Object arg1, Object arg2) {
        int state = specializationState;
        // A prepared state of 0b11 is cleared to 0 before the variant is recorded again from real
        // arguments.
        if ((state & 0b1) != 0) {
            resetSpecialization();
            state = specializationState;
        }
        if (arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                if (arg2 instanceof Long) {
                    long arg2_ = (long) arg2;
                    this.specializationState = state | 0b10;
                    return lseek(arg0_, arg1_, arg2_);
                }
            }
        }
        // Thrown when any of the three arguments is not a Long.
        throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2);
    }

    /**
     * Sets the variant bit and bit 0, giving 0b11; an adoptable node needs its AST lock held.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((specializationState & 0b1) != 0 /* prepared for AOT */) {
            return;
        }
        specializationState |= 0b10; /* add lseek(long, long, long) */
        specializationState |= 0b1; /* mark as prepared for AOT */
    }

    /**
     * Clears the state only when bit 0 is set.
     */
    private void resetSpecialization() {
        if ((specializationState & 0b1) == 0 /* not prepared for AOT */) {
            return;
        }
        specializationState = 0;
    }

    public static LseekNode create() {
        return new LseekNodeGen();
    }

}
