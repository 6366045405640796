/*
 * Chooses between the two clock_gettime entry points of ClockGettimeNode on each call: a clock id
 * with an LLVMPointer, or a clock id with a raw long address. Both execute methods read the bits
 * in specializationState and try the cases already enabled. If none fits, they fall back to
 * specialize, which checks the argument types, records the matching case and calls it.
 * prepareForAOT presets every bit, and the first interpreted call after that clears the state and
 * starts over from the argument types that actually arrive. Only the first two of the six
 * arguments are ever read.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.CompilerDirectives;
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

@GeneratedBy(ClockGettimeNode.class)
public final class ClockGettimeNodeGen extends ClockGettimeNode implements GenerateAOT.Provider {

    // bit 0: prepared for AOT; the other bits: active specializations
    @CompilerDirectives.CompilationFinal private int specializationState;

    private ClockGettimeNodeGen() {
    }

    @Override
    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        // While the AOT bit is set, interpreted calls go straight to specialize so that reset()
        // can drop the preset bits and keep only the case that really matches.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(arg0, arg1);
        }
        // Bits 1 and 2 stand for writeTime and writeTimeToAddress; if neither is enabled, nothing
        // can match here.
        if ((state & 0b110) != 0) {
            if (arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                if ((state & 0b10) != 0) {
                    if (LLVMTypes.isPointer(arg1)) {
                        LLVMPointer arg1_ = LLVMTypes.asPointer(arg1);
                        return writeTime(arg0_, arg1_);
                    }
                }
                if ((state & 0b100) != 0) {
                    if (arg1 instanceof Long) {
                        long arg1_ = (long) arg1;
                        return writeTimeToAddress(arg0_, arg1_);
                    }
                }
            }
        }
        // No enabled case fits these arguments, so compiled code built on the current state is
        // dropped before specialize changes that state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(arg0, arg1);
    }

    @Override
    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(arg0, arg1);
        }
        if ((state & 0b110) != 0) {
            if (arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                if ((state & 0b10) != 0) {
                    if (LLVMTypes.isPointer(arg1)) {
                        LLVMPointer arg1_ = LLVMTypes.asPointer(arg1);
                        return writeTime(arg0_, arg1_);
                    }
                }
                if ((state & 0b100) != 0) {
                    if (arg1 instanceof Long) {
                        long arg1_ = (long) arg1;
                        return writeTimeToAddress(arg0_, arg1_);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(arg0, arg1);
    }

    /**
     * The pointer test runs before the Long test, so when arg1 passes LLVMTypes.isPointer the
     * pointer case is the one recorded.
     */
    @SuppressWarnings("static-method")
    private long specialize(Object arg0, Object arg1) {
        if ((specializationState & 0b1) != 0) {
            reset();
        }
        int state = specializationState;
        if (arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            if (LLVMTypes.isPointer(arg1)) {
                LLVMPointer arg1_ = LLVMTypes.asPointer(arg1);
                this.specializationState = state | 0b10;
                return writeTime(arg0_, arg1_);
            }
            if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                this.specializationState = state | 0b100;
                return writeTimeToAddress(arg0_, arg1_);
            }
        }
        // Reached when the clock id is not a Long, or the second argument is neither a pointer nor
        // a Long; no new bit is added to the state.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0, arg1);
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // x & (x - 1) is zero only for a single set bit: state 0b010 gives 0b010 & 0b001 = 0,
        // which is MONOMORPHIC, while 0b110 gives 0b110 & 0b101 = 0b100, which is POLYMORPHIC.
        if (((state & 0b110) & ((state & 0b110) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        if ((state & 0b1) != 0) {
            return;
        }
        // 0b111 sets the AOT marker and enables both cases, so compiled code needs no
        // specialization pass.
        specializationState = state | 0b111;
    }

    private void reset() {
        if ((specializationState & 0b1) == 0) {
            return;
        }
        specializationState = 0;
    }

    public static ClockGettimeNode create() {
        return new ClockGettimeNodeGen();
    }

}
