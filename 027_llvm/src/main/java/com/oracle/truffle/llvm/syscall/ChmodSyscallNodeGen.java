/*
 * Runs ChmodSyscallNode's three specializations behind a bit set that records which argument
 * shapes have been seen. The first argument may be a String path, an LLVM pointer or a long
 * address; the second is a Long mode, and the last four arguments are unused. Fast paths test only
 * active bits, while an unseen shape invalidates compiled code and goes to specializeAndExecute,
 * which adds its bit. AOT preparation turns on every bit at once, and the first interpreted call
 * then clears them so profiling restarts from real inputs.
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

@GeneratedBy(ChmodSyscallNode.class)
public final class ChmodSyscallNodeGen extends ChmodSyscallNode implements GenerateAOT.Provider {

    // bit 0: prepared for AOT; bits 1-3: chmodPath, chmodPointer, chmodNative active
    @CompilerDirectives.CompilationFinal private int specializationState;

    private ChmodSyscallNodeGen() {
    }

    @Override
    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        // In the interpreter a prepared node always re-profiles; compiled code never takes this
        // branch.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return specializeAndExecute(arg0, arg1);
        }
        // A mode that is not a Long fails this guard whatever arg0 is, and ends in
        // specializeAndExecute, which throws.
        if ((state & 0b1110) != 0 /* chmodPath || chmodPointer || chmodNative active */ && arg1 instanceof Long) {
            long arg1_ = (long) arg1;
            if ((state & 0b10) != 0 /* chmodPath active */ && arg0 instanceof String) {
                String arg0_ = (String) arg0;
                return chmodPath(arg0_, arg1_);
            }
            if ((state & 0b100) != 0 /* chmodPointer active */ && LLVMTypes.isPointer(arg0)) {
                LLVMPointer arg0_ = LLVMTypes.asPointer(arg0);
                return chmodPointer(arg0_, arg1_);
            }
            // A long address reaches chmodNative, which wraps it and runs chmodPointer and then
            // chmodPath, yet only the chmodNative bit is set for it.
            if ((state & 0b1000) != 0 /* chmodNative active */ && arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                return chmodNative(arg0_, arg1_);
            }
        }
        // Invalidate first, so no compiled code keeps running on the narrower state while it is
        // widened.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(arg0, arg1);
    }

    @Override
    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        // Same guards and order as executeGeneric; the two must change together.
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return specializeAndExecute(arg0, arg1);
        }
        if ((state & 0b1110) != 0 /* chmodPath || chmodPointer || chmodNative active */ && arg1 instanceof Long) {
            long arg1_ = (long) arg1;
            if ((state & 0b10) != 0 /* chmodPath active */ && arg0 instanceof String) {
                String arg0_ = (String) arg0;
                return chmodPath(arg0_, arg1_);
            }
            if ((state & 0b100) != 0 /* chmodPointer active */ && LLVMTypes.isPointer(arg0)) {
                LLVMPointer arg0_ = LLVMTypes.asPointer(arg0);
                return chmodPointer(arg0_, arg1_);
            }
            if ((state & 0b1000) != 0 /* chmodNative active */ && arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                return chmodNative(arg0_, arg1_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(arg0, arg1);
    }

    /**
     * Example: after AOT preparation the state is 0b1111, and a call with a pointer and mode 5L
     * resets it to 0, matches the pointer test and leaves 0b100.
     */
    private long specializeAndExecute(Object arg0, Object arg1) {
        int state = specializationState;
        if ((state & 0x1) != 0) {
            reset();
        }
        state = specializationState;
        if (arg1 instanceof Long) {
            long arg1_ = (long) arg1;
            // String is tested before the pointer check, so a String argument never selects
            // chmodPointer.
            if (arg0 instanceof String) {
                String arg0_ = (String) arg0;
                this.specializationState = state | 0b10 /* add-active chmodPath */;
                return chmodPath(arg0_, arg1_);
            }
            if (LLVMTypes.isPointer(arg0)) {
                LLVMPointer arg0_ = LLVMTypes.asPointer(arg0);
                this.specializationState = state | 0b100 /* add-active chmodPointer */;
                return chmodPointer(arg0_, arg1_);
            }
            if (arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                this.specializationState = state | 0b1000 /* add-active chmodNative */;
                return chmodNative(arg0_, arg1_);
            }
        }
        // No bit is set before throwing, so the same arguments fail again on the next call.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0, arg1);
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b1110) == 0 /* no specialization active */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // at most one specialization active
            if ((state & 0xe & (state & 0xe) - 0x1) == 0 || (state & 0xe & (state & 0xe) - 0x1) == 0 || (state & 0xe & (state & 0xe) - 0x1) == 0) {
                // State 0b1010 gives x = 0b1010 and x & (x - 1) = 0b1000, which is nonzero, so it
                // is POLYMORPHIC; any single bit such as 0b10 gives 0 and reaches this line.
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        if ((state & 0b1) != 0 /* already prepared for AOT */) {
            return;
        }
        // From state 0 the result is 0b1111, and bits already learned stay set because they are
        // or-ed in.
        int newState = state | 0b1 /* prepared for AOT */ | 0b10 /* add-active chmodPath */ | 0b100 /* add-active chmodPointer */ | 0b1000 /* add-active chmodNative */;
        specializationState = newState;
    }

    private void reset() {
        // Bits learned without AOT preparation are never cleared here.
        if ((specializationState & 0b1) == 0 /* not prepared for AOT */) {
            return;
        }
        this.specializationState = 0;
    }

    public static ChmodSyscallNode create() {
        // Returns a new node typed as ChmodSyscallNode, starting with state 0.
        return new ChmodSyscallNodeGen();
    }

}
