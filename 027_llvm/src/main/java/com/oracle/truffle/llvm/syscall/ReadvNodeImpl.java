/*
 * Dispatches the readv node on argument types using one CompilationFinal bitset. Bit 0 marks AOT
 * preparation, bit 1 a pointer to the iovec array (readVector) and bit 2 a raw long address
 * (readVectorNative). Descriptor and vector count must be boxed Long. A miss in either execute
 * method invalidates compiled code and calls executeAndSpecialize, which records the case it
 * chooses and runs it, or throws UnsupportedSpecializationException.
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

@GeneratedBy(ReadvNode.class)
public final class ReadvNodeImpl extends ReadvNode implements GenerateAOT.Provider {

    /**
     * Mask 0b110 holds the active cases. Writes happen only on the interpreter side after
     * invalidation, because compiled code treats the value as constant.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;

    private ReadvNodeImpl() {
    }

    /**
     * arg3 to arg5 are ignored. A pointer address is tried before a Long one.
     */
    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        // While interpreting, an AOT-prepared node is first narrowed by executeAndSpecialize to
        // the one case this call uses.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0, arg1, arg2);
        }
        if ((state & 0b110) != 0 /* is-active readVector_by_POINTER || readVectorNative_by_NATIVE */) {
            if (arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                if (arg2 instanceof Long) {
                    long arg2_ = (long) arg2;
                    if ((state & 0b10) != 0 /* is-active readVector_by_POINTER */) {
                        if (LLVMTypes.isPointer(arg1)) {
                            LLVMPointer arg1_ = LLVMTypes.asPointer(arg1);
                            return readVector(arg0_, arg1_, arg2_);
                        }
                    }
                    if ((state & 0b100) != 0 /* is-active readVectorNative_by_NATIVE */) {
                        if (arg1 instanceof Long) {
                            long arg1_ = (long) arg1;
                            return readVectorNative(arg0_, arg1_, arg2_);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0, arg1, arg2);
    }

    /**
     * Same checks as executeGeneric, with the result kept as a primitive long.
     */
    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0, arg1, arg2);
        }
        if ((state & 0b110) != 0 /* is-active readVector_by_POINTER || readVectorNative_by_NATIVE */) {
            if (arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                if (arg2 instanceof Long) {
                    long arg2_ = (long) arg2;
                    if ((state & 0b10) != 0 /* is-active readVector_by_POINTER */) {
                        if (LLVMTypes.isPointer(arg1)) {
                            LLVMPointer arg1_ = LLVMTypes.asPointer(arg1);
                            return readVector(arg0_, arg1_, arg2_);
                        }
                    }
                    if ((state & 0b100) != 0 /* is-active readVectorNative_by_NATIVE */) {
                        if (arg1 instanceof Long) {
                            long arg1_ = (long) arg1;
                            return readVectorNative(arg0_, arg1_, arg2_);
                        }
                    }
                }
            }
        }
        // Reached when no active case matches, for example when the count arrives as something
        // other than Long.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0, arg1, arg2);
    }

    /**
     * Clears the AOT state before choosing, then ORs in the chosen bit. A second shape adds its
     * bit rather than replacing the first.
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
                    return this.readVector(arg0_, arg1_, arg2_);
                }
                if (arg1 instanceof Long) {
                    long arg1_ = (long) arg1;
                    this.specializationState = state = state | 0b100;
                    return this.readVectorNative(arg0_, arg1_, arg2_);
                }
            }
        }
        // Thrown when the descriptor or count is not Long, or the address is neither a pointer nor
        // a Long.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {arg0, arg1, arg2});
    }

    /**
     * No case bits means UNINITIALIZED. For a single bit such as 0b10, 0b10 & 0b01 = 0 gives
     * MONOMORPHIC. Both bits give POLYMORPHIC.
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
        // Only an AOT-prepared state is wiped; case bits gathered during normal interpretation are
        // kept.
        if ((specializationState & 0b1) == 0) {
            return;
        }
        specializationState = 0;
    }

    public static ReadvNode create() {
        return new ReadvNodeImpl();
    }

}
