/*
 * Dispatches the read node on runtime argument types and records the cases it has seen in one
 * CompilationFinal int. Bit 0 marks an AOT-prepared node, bit 1 the LLVMPointer address case
 * (readBytes) and bit 2 the raw long address case (readNative). Each entry point tries the active
 * cases in order. On a miss it drops to the interpreter, invalidating compiled code, and
 * executeAndSpecialize sets the matching bit and runs that case or throws. prepareForAOT turns on
 * every bit, and the first interpreted call clears them, so only the cases actually seen remain.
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

@GeneratedBy(ReadNode.class)
public final class ReadNodeImpl extends ReadNode implements GenerateAOT.Provider {

    /**
     * Because this is CompilationFinal, compiled code folds it to a constant, so every change is
     * preceded by invalidation on the miss paths.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;

    private ReadNodeImpl() {
    }

    /**
     * Only arg0 to arg2 (descriptor, address, size) are used. Descriptor and size must both be
     * boxed Long, or every case misses.
     */
    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        // An AOT-prepared state is not kept once the interpreter runs. The call goes to
        // executeAndSpecialize, which resets the bits and records only the case this call needs.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0, arg1, arg2);
        }
        if ((state & 0b110) != 0 /* is-active readBytes_by_POINTER || readNative_by_NATIVE */) {
            if (arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                if (arg2 instanceof Long) {
                    long arg2_ = (long) arg2;
                    if ((state & 0b10) != 0 /* is-active readBytes_by_POINTER */) {
                        if (LLVMTypes.isPointer(arg1)) {
                            LLVMPointer arg1_ = LLVMTypes.asPointer(arg1);
                            return readBytes(arg0_, arg1_, arg2_);
                        }
                    }
                    if ((state & 0b100) != 0 /* is-active readNative_by_NATIVE */) {
                        if (arg1 instanceof Long) {
                            long arg1_ = (long) arg1;
                            return readNative(arg0_, arg1_, arg2_);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0, arg1, arg2);
    }

    /**
     * Same dispatch as executeGeneric, but the result comes back as a primitive long without
     * boxing.
     */
    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0, arg1, arg2);
        }
        if ((state & 0b110) != 0 /* is-active readBytes_by_POINTER || readNative_by_NATIVE */) {
            if (arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                if (arg2 instanceof Long) {
                    long arg2_ = (long) arg2;
                    if ((state & 0b10) != 0 /* is-active readBytes_by_POINTER */) {
                        if (LLVMTypes.isPointer(arg1)) {
                            LLVMPointer arg1_ = LLVMTypes.asPointer(arg1);
                            return readBytes(arg0_, arg1_, arg2_);
                        }
                    }
                    if ((state & 0b100) != 0 /* is-active readNative_by_NATIVE */) {
                        if (arg1 instanceof Long) {
                            long arg1_ = (long) arg1;
                            return readNative(arg0_, arg1_, arg2_);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0, arg1, arg2);
    }

    @Override
    public long readBytes(long fd, Object address, long bufSize) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(fd, address, bufSize);
        }
        if ((state & 0b110) != 0 /* is-active readBytes_by_POINTER || readNative_by_NATIVE */) {
            if ((state & 0b10) != 0 /* is-active readBytes_by_POINTER */) {
                if (LLVMTypes.isPointer(address)) {
                    LLVMPointer address_ = LLVMTypes.asPointer(address);
                    return readBytes(fd, address_, bufSize);
                }
            }
            if ((state & 0b100) != 0 /* is-active readNative_by_NATIVE */) {
                if (address instanceof Long) {
                    long address_ = (long) address;
                    return readNative(fd, address_, bufSize);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fd, address, bufSize);
    }

    /**
     * Runs only in the interpreter. The pointer check comes before the Long check, so a value
     * accepted by LLVMTypes.isPointer always takes the pointer path. Bits are only added, and
     * cleared only by reset, so a node that has seen both shapes keeps state 0b110.
     */
    private long executeAndSpecialize(Object arg0, Object arg1, Object arg2) {
        int state = specializationState;
        if ((state & 0b1) != 0 /* AOT-prepared */) {
            this.reset();
            state = specializationState;
        }
        if (arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            if (arg2 instanceof Long) {
                long arg2_ = (long) arg2;
                if (LLVMTypes.isPointer(arg1)) {
                    LLVMPointer arg1_ = LLVMTypes.asPointer(arg1);
                    this.specializationState = state = state | 0b10;
                    return this.readBytes(arg0_, arg1_, arg2_);
                }
                if (arg1 instanceof Long) {
                    long arg1_ = (long) arg1;
                    this.specializationState = state = state | 0b100;
                    return this.readNative(arg0_, arg1_, arg2_);
                }
            }
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {arg0, arg1, arg2});
    }

    /**
     * Counts the case bits and ignores the AOT bit. x & (x - 1) clears the lowest set bit and is
     * zero only for a single bit. For example, 0b110 & 0b101 = 0b100, which is POLYMORPHIC.
     */
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if (((state & 0b110) & ((state & 0b110) - 1)) == 0) {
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
        specializationState = specializationState | 0b111;
    }

    private void reset() {
        // Nodes that were never AOT-prepared keep their recorded cases.
        if ((specializationState & 0b1) == 0) {
            return;
        }
        specializationState = 0;
    }

    public static ReadNode create() {
        return new ReadNodeImpl();
    }

}
