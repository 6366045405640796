/*
 * Dispatches lchown calls to LChownNode's three specializations, chosen by the type of the path
 * argument: a String, a guest pointer or a raw long. The uid and gid arguments must both be Long
 * in every case. specializationState records which variants have been seen, and the fast paths in
 * executeGeneric and executeLong try only those. A miss falls back to specializeAndExecute, which
 * invalidates compiled code, records the matching variant and runs it. prepareForAOT turns on
 * every variant ahead of time, and the first interpreted call afterwards clears that and learns
 * again. arg3 to arg5 are never read.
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

@GeneratedBy(LChownNode.class)
public final class LChownNodeGen extends LChownNode implements GenerateAOT.Provider {

    /**
     * Bit 0 marks AOT preparation, bit 1 String, bit 2 pointer and bit 3 raw long. It is
     * compilation-final, so it only changes after a transfer to the interpreter.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;

    private LChownNodeGen() {
    }

    @Override
    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        // An AOT-prepared node, while interpreted, always goes through specializeAndExecute, which
        // first resets the state to 0.
        if (CompilerDirectives.inInterpreter()) {
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                return specializeAndExecute(arg0, arg1, arg2);
            }
        }
        // Mask 0b1110 covers the three variant bits; with none set, the call goes straight to
        // specialization.
        if ((state & 0b1110) != 0 /* is-active lchown(String, long, long) || lchownPointer(LLVMPointer, long, long) || lchownNative(long, long, long) */) {
            if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                if (arg2 instanceof Long) {
                    long arg2_ = (long) arg2;
                    // The path is tested as String, then pointer, then Long, the same order
                    // specializeAndExecute uses, and only against variants whose bit is set.
                    if ((state & 0b10) != 0 /* is-active lchown(String, long, long) */ && arg0 instanceof String) {
                        String arg0_ = (String) arg0;
                        return lchown(arg0_, arg1_, arg2_);
                    } else if ((state & 0b100) != 0 /* is-active lchownPointer(LLVMPointer, long, long) */ && LLVMTypes.isPointer(arg0)
                    ) {
                        return lchownPointer(LLVMTypes.asPointer(arg0), arg1_, arg2_);
                    } else if ((state & 0b1000) != 0 /* is-active lchownNative(long, long, long) */ && arg0 instanceof Long) {
                        long arg0_ = (long) arg0;
                        return lchownNative(arg0_, arg1_, arg2_);
                    }
                }
            }
        }
        // Compiled code is discarded before specializing, because adding a bit changes
        // compilation-final state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(arg0, arg1, arg2);
    }

    /**
     * Same dispatch as executeGeneric, returning the primitive long without boxing.
     */
    @Override
    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter()) {
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                return specializeAndExecute(arg0, arg1, arg2);
            }
        }
        if ((state & 0b1110) != 0 /* is-active lchown(String, long, long) || lchownPointer(LLVMPointer, long, long) || lchownNative(long, long, long) */) {
            if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                if (arg2 instanceof Long) {
                    long arg2_ = (long) arg2;
                    if ((state & 0b10) != 0 /* is-active lchown(String, long, long) */ && arg0 instanceof String) {
                        String arg0_ = (String) arg0;
                        return lchown(arg0_, arg1_, arg2_);
                    } else if ((state & 0b100) != 0 /* is-active lchownPointer(LLVMPointer, long, long) */ && LLVMTypes.isPointer(arg0)
                    ) {
                        return lchownPointer(LLVMTypes.asPointer(arg0), arg1_, arg2_);
                    } else if ((state & 0b1000) != 0 /* is-active lchownNative(long, long, long) */ && arg0 instanceof Long) {
                        long arg0_ = (long) arg0;
                        return lchownNative(arg0_, arg1_, arg2_);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(arg0, arg1, arg2);
    }

    /**
     * Records and runs the first variant that matches. For example, from state 0 a call with a
     * Long path sets 0b1000; a later String call misses the fast path and raises the state to
     * 0b1010.
     */
    private long specializeAndExecute(Object arg0, Object arg1, Object arg2) {
        int state = specializationState;
        // Leaving AOT mode clears the variant bits that were set without ever seeing real
        // arguments.
        if ((state & 0b1) != 0) {
            resetSpecialization();
            state = specializationState;
        }
        if (arg1 instanceof Long) {
            long arg1_ = (long) arg1;
            if (arg2 instanceof Long) {
                long arg2_ = (long) arg2;
                if (arg0 instanceof String) {
                    String arg0_ = (String) arg0;
                    // The bit is set before the call, so a path failure inside lchown leaves the
                    // variant recorded.
                    this.specializationState = state | 0b10;
                    return lchown(arg0_, arg1_, arg2_);
                } else if (LLVMTypes.isPointer(arg0)) {
                    LLVMPointer arg0_1 = LLVMTypes.asPointer(arg0);
                    this.specializationState = state | 0b100;
                    return lchownPointer(arg0_1, arg1_, arg2_);
                } else if (arg0 instanceof Long) {
                    long arg0_2 = (long) arg0;
                    this.specializationState = state | 0b1000;
                    return lchownNative(arg0_2, arg1_, arg2_);
                }
            }
        }
        // Thrown when uid or gid is not a Long, or when the path is neither String, pointer nor
        // Long.
        throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2);
    }

    /**
     * Sets all three variant bits plus bit 0, giving 0b1111. An adoptable node must be called with
     * its AST lock held.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Repeated preparation returns without changing anything.
        if ((specializationState & 0b1) != 0 /* prepared for AOT */) {
            return;
        }
        specializationState |= 0b10; /* add lchown(String, long, long) */
        specializationState |= 0b100; /* add lchownPointer(LLVMPointer, long, long) */
        specializationState |= 0b1000; /* add lchownNative(long, long, long) */
        specializationState |= 0b1; /* mark as prepared for AOT */
    }

    /**
     * Only an AOT-prepared state is cleared; learned states are kept.
     */
    private void resetSpecialization() {
        if ((specializationState & 0b1) == 0 /* not prepared for AOT */) {
            return;
        }
        specializationState = 0;
    }

    public static LChownNode create() {
        return new LChownNodeGen();
    }

}
