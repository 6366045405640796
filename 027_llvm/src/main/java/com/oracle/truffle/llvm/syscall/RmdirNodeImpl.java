/*
 * Dispatches the rmdir node on the type of its one argument, recorded in a CompilationFinal
 * bitset. Bit 0 marks AOT preparation. Bits 1 to 3 mark the String path, LLVMPointer and raw long
 * address cases. Each execute method tests the active cases in that order. A miss invalidates
 * compiled code, and executeAndSpecialize picks the first matching case, sets its bit and runs it,
 * or throws when nothing matches.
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

@GeneratedBy(RmdirNode.class)
public final class RmdirNodeImpl extends RmdirNode implements GenerateAOT.Provider {

    /**
     * Mask 0b1110 covers the three cases. Changes are made only after leaving compiled code,
     * because the value is folded as a constant there.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;

    private RmdirNodeImpl() {
    }

    /**
     * Only arg0, the path argument, is examined; arg1 to arg5 are ignored.
     */
    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        // An interpreted call on an AOT-prepared node goes straight to executeAndSpecialize, which
        // narrows the state to this call's case.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0);
        }
        if ((state & 0b1110) != 0 /* is-active removeDirectory_by_PATH || removeDirectoryPointer_by_POINTER || removeDirectoryNative_by_NATIVE */) {
            if ((state & 0b10) != 0 /* is-active removeDirectory_by_PATH */) {
                if (arg0 instanceof String) {
                    String arg0_ = (String) arg0;
                    return removeDirectory(arg0_);
                }
            }
            if ((state & 0b100) != 0 /* is-active removeDirectoryPointer_by_POINTER */) {
                if (LLVMTypes.isPointer(arg0)) {
                    LLVMPointer arg0_ = LLVMTypes.asPointer(arg0);
                    return removeDirectoryPointer(arg0_);
                }
            }
            if ((state & 0b1000) != 0 /* is-active removeDirectoryNative_by_NATIVE */) {
                if (arg0 instanceof Long) {
                    long arg0_ = (long) arg0;
                    return removeDirectoryNative(arg0_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0);
    }

    /**
     * Same dispatch as executeGeneric, but returns a primitive long.
     */
    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0);
        }
        if ((state & 0b1110) != 0 /* is-active removeDirectory_by_PATH || removeDirectoryPointer_by_POINTER || removeDirectoryNative_by_NATIVE */) {
            if ((state & 0b10) != 0 /* is-active removeDirectory_by_PATH */) {
                if (arg0 instanceof String) {
                    String arg0_ = (String) arg0;
                    return removeDirectory(arg0_);
                }
            }
            if ((state & 0b100) != 0 /* is-active removeDirectoryPointer_by_POINTER */) {
                if (LLVMTypes.isPointer(arg0)) {
                    LLVMPointer arg0_ = LLVMTypes.asPointer(arg0);
                    return removeDirectoryPointer(arg0_);
                }
            }
            if ((state & 0b1000) != 0 /* is-active removeDirectoryNative_by_NATIVE */) {
                if (arg0 instanceof Long) {
                    long arg0_ = (long) arg0;
                    return removeDirectoryNative(arg0_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0);
    }

    /**
     * String is tested before pointer and pointer before Long, so a value that passes an earlier
     * test never reaches a later one. Bits accumulate: a node that sees a String, then a pointer,
     * ends at 0b110.
     */
    private long executeAndSpecialize(Object arg0) {
        int state = specializationState;
        if ((state & 0b1) != 0 /* AOT-prepared */) {
            this.reset();
            state = specializationState;
        }
        if (arg0 instanceof String) {
            String arg0_ = (String) arg0;
            this.specializationState = state = state | 0b10;
            return this.removeDirectory(arg0_);
        } else if (LLVMTypes.isPointer(arg0)) {
            LLVMPointer arg0_1 = LLVMTypes.asPointer(arg0);
            this.specializationState = state = state | 0b100;
            return this.removeDirectoryPointer(arg0_1);
        } else if (arg0 instanceof Long) {
            long arg0_2 = (long) arg0;
            this.specializationState = state = state | 0b1000;
            return this.removeDirectoryNative(arg0_2);
        }
        // Reached when arg0 is not a String, pointer or Long.
        throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0});
    }

    /**
     * Uses x & (x - 1) over the three case bits. For example, 0b1000 gives 0, MONOMORPHIC, and
     * 0b1010 gives 0b1000, POLYMORPHIC.
     */
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b1110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

        if ((specializationState & 0b1) != 0) {
            return;
        }
        specializationState = specializationState | 0b1111;
    }

    private void reset() {
        // Leaves recorded cases alone unless the AOT bit is set.
        if ((specializationState & 0b1) == 0) {
            return;
        }
        specializationState = 0;
    }

    public static RmdirNode create() {
        return new RmdirNodeImpl();
    }

}
