/*
 * Dispatches ioctl calls to one of IoctlNode's two specializations, depending on whether the third
 * argument is a guest pointer or a raw long. The fast paths run only the variants recorded as
 * active in specializationState. A miss invalidates compiled code and goes to
 * specializeAndExecute, which checks the types, records the chosen variant and calls it.
 * prepareForAOT marks both variants active in advance, and the first interpreted call after that
 * clears the state and learns it again from real arguments. Only arg0 to arg2 are read; arg3 to
 * arg5 are ignored.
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

@GeneratedBy(IoctlNode.class)
public final class IoctlNodeGen extends IoctlNode implements GenerateAOT.Provider {

    /**
     * Bit 0 marks AOT preparation, bit 1 the pointer variant and bit 2 the native variant. It is
     * compilation-final, so any change must come after a transfer to the interpreter.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;

    private IoctlNodeGen() {
    }

    @Override
    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        // While AOT-prepared, interpreted calls skip the fast path and go straight to
        // specializeAndExecute, which resets the state first.
        if (CompilerDirectives.inInterpreter()) {
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                return specializeAndExecute(arg0, arg1, arg2);
            }
        }
        // Both of the first two arguments must be Long for either variant to apply, so they are
        // checked once here before the third argument decides.
        if ((state & 0b110) != 0 /* is-active ioctl(long, long, LLVMPointer) || ioctlNative(long, long, long) */) {
            if (arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                if (arg1 instanceof Long) {
                    long arg1_ = (long) arg1;
                    // The pointer test comes before the Long test, so an argument accepted by
                    // LLVMTypes.isPointer always takes the pointer variant.
                    if ((state & 0b10) != 0 /* is-active ioctl(long, long, LLVMPointer) */ && LLVMTypes.isPointer(arg2)
                    ) {
                        return ioctl(arg0_, arg1_, LLVMTypes.asPointer(arg2));
                    } else if ((state & 0b100) != 0 /* is-active ioctlNative(long, long, long) */ && arg2 instanceof Long) {
                        long arg2_ = (long) arg2;
                        return ioctlNative(arg0_, arg1_, arg2_);
                    }
                }
            }
        }
        // A miss drops to the interpreter and discards compiled code, because specializeAndExecute
        // may change the compilation-final state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(arg0, arg1, arg2);
    }

    /**
     * Same dispatch as executeGeneric, but returns the primitive result without boxing.
     */
    @Override
    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter()) {
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                return specializeAndExecute(arg0, arg1, arg2);
            }
        }
        if ((state & 0b110) != 0 /* is-active ioctl(long, long, LLVMPointer) || ioctlNative(long, long, long) */) {
            if (arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                if (arg1 instanceof Long) {
                    long arg1_ = (long) arg1;
                    if ((state & 0b10) != 0 /* is-active ioctl(long, long, LLVMPointer) */ && LLVMTypes.isPointer(arg2)
                    ) {
                        return ioctl(arg0_, arg1_, LLVMTypes.asPointer(arg2));
                    } else if ((state & 0b100) != 0 /* is-active ioctlNative(long, long, long) */ && arg2 instanceof Long) {
                        long arg2_ = (long) arg2;
                        return ioctlNative(arg0_, arg1_, arg2_);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(arg0, arg1, arg2);
    }

    /**
     * Picks the first variant that matches the argument types, sets its bit and runs it. For
     * example, state 0b10 with a Long third argument becomes 0b110, and later calls of either
     * shape then stay on the fast path.
     */
    private long specializeAndExecute(Object arg0, Object arg1, Object arg2) {
        int state = specializationState;
        // Leaving AOT mode clears all bits, including the variants that prepareForAOT added
        // speculatively.
        if ((state & 0b1) != 0) {
            resetSpecialization();
            state = specializationState;
        }
        if (arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                if (LLVMTypes.isPointer(arg2)) {
                    LLVMPointer arg2_ = LLVMTypes.asPointer(arg2);
                    // The bit is recorded before the call, so it stays set even if ioctl then
                    // throws.
                    this.specializationState = state | 0b10;
                    return ioctl(arg0_, arg1_, arg2_);
                } else if (arg2 instanceof Long) {
                    long arg2_ = (long) arg2;
                    this.specializationState = state | 0b100;
                    return ioctlNative(arg0_, arg1_, arg2_);
                }
            }
        }
        // Reached when arg0 or arg1 is not a Long, or when arg2 is neither a pointer nor a Long.
        throw new UnsupportedSpecializationException(this, null, arg0, arg1, arg2);
    }

    /**
     * Marks both variants active and sets bit 0, giving 0b111. If the node is adoptable, the
     * caller must hold the AST lock.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Makes repeated preparation a no-op.
        if ((specializationState & 0b1) != 0 /* prepared for AOT */) {
            return;
        }
        specializationState |= 0b10; /* add ioctl(long, long, LLVMPointer) */
        specializationState |= 0b100; /* add ioctlNative(long, long, long) */
        specializationState |= 0b1; /* mark as prepared for AOT */
    }

    /**
     * Does nothing unless bit 0 is set, so states learned from ordinary runs are never cleared
     * here.
     */
    private void resetSpecialization() {
        if ((specializationState & 0b1) == 0 /* not prepared for AOT */) {
            return;
        }
        specializationState = 0;
    }

    public static IoctlNode create() {
        return new IoctlNodeGen();
    }

}
