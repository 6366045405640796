/*
 * Picks one of three PosixSyscallOperationNode handlers by the type of the first argument; the
 * second and third arguments must always be Long, and the last three of the six arguments are
 * ignored. specializationState keeps the AOT marker in bit 0 and one bit each for doString,
 * doPointer and doLong. The fast paths try the enabled handlers in that fixed order. A miss goes
 * to specialize, which tests the same order, records the first match and calls it. prepareForAOT
 * enables all three handlers at once.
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

@GeneratedBy(PosixSyscallOperationNode.class)
public final class ThreeArgSyscallNodeGen extends PosixSyscallOperationNode implements GenerateAOT.Provider {

    // bit 0: prepared for AOT; the other bits: active specializations
    @CompilerDirectives.CompilationFinal private int specializationState;

    private ThreeArgSyscallNodeGen() {
    }

    @Override
    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        // An AOT-prepared node is re-specialized in the interpreter, so its preset bits give way
        // to the types really seen.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(arg0, arg1, arg2);
        }
        // Mask 0b1110 covers the three handler bits; with none of them set, control goes straight
        // to the slow path.
        if ((state & 0b1110) != 0) {
            if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                if (arg2 instanceof Long) {
                    long arg2_ = (long) arg2;
                    // Order matters: a String first argument goes to doString before the pointer
                    // and Long checks are tried.
                    if ((state & 0b10) != 0) {
                        if (arg0 instanceof String) {
                            String arg0_ = (String) arg0;
                            return doString(arg0_, arg1_, arg2_);
                        }
                    }
                    if ((state & 0b100) != 0) {
                        if (LLVMTypes.isPointer(arg0)) {
                            LLVMPointer arg0_ = LLVMTypes.asPointer(arg0);
                            return doPointer(arg0_, arg1_, arg2_);
                        }
                    }
                    if ((state & 0b1000) != 0) {
                        if (arg0 instanceof Long) {
                            long arg0_ = (long) arg0;
                            return doLong(arg0_, arg1_, arg2_);
                        }
                    }
                }
            }
        }
        // Compiled code is invalidated before specialize adds a bit, since the state field is
        // CompilationFinal.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(arg0, arg1, arg2);
    }

    @Override
    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(arg0, arg1, arg2);
        }
        if ((state & 0b1110) != 0) {
            if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                if (arg2 instanceof Long) {
                    long arg2_ = (long) arg2;
                    if ((state & 0b10) != 0) {
                        if (arg0 instanceof String) {
                            String arg0_ = (String) arg0;
                            return doString(arg0_, arg1_, arg2_);
                        }
                    }
                    if ((state & 0b100) != 0) {
                        if (LLVMTypes.isPointer(arg0)) {
                            LLVMPointer arg0_ = LLVMTypes.asPointer(arg0);
                            return doPointer(arg0_, arg1_, arg2_);
                        }
                    }
                    if ((state & 0b1000) != 0) {
                        if (arg0 instanceof Long) {
                            long arg0_ = (long) arg0;
                            return doLong(arg0_, arg1_, arg2_);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(arg0, arg1, arg2);
    }

    /**
     * The type tests run in the same order as in the fast path, so the handler recorded for a
     * given arg0 is the one the fast path will later pick.
     */
    @SuppressWarnings("static-method")
    private long specialize(Object arg0, Object arg1, Object arg2) {
        // reset() clears only a prepared state: 0b1111 becomes 0, and the call then sets a single
        // bit, such as 0b100.
        if ((specializationState & 0b1) != 0) {
            reset();
        }
        int state = specializationState;
        if (arg1 instanceof Long) {
            long arg1_ = (long) arg1;
            if (arg2 instanceof Long) {
                long arg2_ = (long) arg2;
                if (arg0 instanceof String) {
                    String arg0_ = (String) arg0;
                    this.specializationState = state | 0b10;
                    return doString(arg0_, arg1_, arg2_);
                }
                if (LLVMTypes.isPointer(arg0)) {
                    LLVMPointer arg0_ = LLVMTypes.asPointer(arg0);
                    this.specializationState = state | 0b100;
                    return doPointer(arg0_, arg1_, arg2_);
                }
                if (arg0 instanceof Long) {
                    long arg0_ = (long) arg0;
                    this.specializationState = state | 0b1000;
                    return doLong(arg0_, arg1_, arg2_);
                }
            }
        }
        // Thrown when arg1 or arg2 is not a Long, or when arg0 is neither a String, a pointer nor
        // a Long.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, arg0, arg1, arg2);
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b1110) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // x & (x - 1) clears the lowest set bit: 0b0100 gives 0, which is MONOMORPHIC, while
        // 0b1010 gives 0b1000, which is POLYMORPHIC.
        if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0) {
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
        // 0b1111 marks preparation and enables all three handlers.
        specializationState = state | 0b1111;
    }

    private void reset() {
        if ((specializationState & 0b1) == 0) {
            return;
        }
        specializationState = 0;
    }

    public static PosixSyscallOperationNode create() {
        return new ThreeArgSyscallNodeGen();
    }

}
