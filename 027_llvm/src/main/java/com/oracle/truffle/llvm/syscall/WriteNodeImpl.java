/*
 * Dispatches an Open node on runtime types to doOpenPath, doOpenPointer or doOpenNative, keyed by
 * what the first argument is: a String, an LLVMPointer or a raw long. The second and third
 * arguments must always be boxed Long. One CompilationFinal int records the active cases in bits 1
 * to 3, with bit 0 for AOT preparation. A miss invalidates compiled code and calls
 * executeAndSpecialize, which adds the matching bit and runs that case or throws. create returns
 * this class typed as Open.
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

@GeneratedBy(Open.class)
public final class WriteNodeImpl extends Open implements GenerateAOT.Provider {

    /**
     * Mask 0b1110 holds the three cases. Compiled code folds this value, so every write is made
     * only after leaving compiled code.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;

    private WriteNodeImpl() {
    }

    /**
     * arg3 to arg5 are ignored. arg1 and arg2 are unboxed once before the first-argument checks.
     */
    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        // In the interpreter, an AOT-prepared node is not used as is; executeAndSpecialize first
        // cuts the state down to this call's case.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0, arg1, arg2);
        }
        // The Long checks on arg1 and arg2 sit outside all three cases, so a non-Long there misses
        // every case and falls to the slow path.
        if ((state & 0b1110) != 0 /* is-active Open_by_PATH || Open_by_POINTER || Open_by_NATIVE */) {
            if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                if (arg2 instanceof Long) {
                    long arg2_ = (long) arg2;
                    if ((state & 0b10) != 0 /* is-active Open_by_PATH */) {
                        if (arg0 instanceof String) {
                            String arg0_ = (String) arg0;
                            return doOpenPath(arg0_, arg1_, arg2_);
                        }
                    }
                    if ((state & 0b100) != 0 /* is-active Open_by_POINTER */) {
                        if (LLVMTypes.isPointer(arg0)) {
                            LLVMPointer arg0_ = LLVMTypes.asPointer(arg0);
                            return doOpenPointer(arg0_, arg1_, arg2_);
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active Open_by_NATIVE */) {
                        if (arg0 instanceof Long) {
                            long arg0_ = (long) arg0;
                            return doOpenNative(arg0_, arg1_, arg2_);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0, arg1, arg2);
    }

    /**
     * Mirrors executeGeneric but returns a primitive long.
     */
    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0, arg1, arg2);
        }
        if ((state & 0b1110) != 0 /* is-active Open_by_PATH || Open_by_POINTER || Open_by_NATIVE */) {
            if (arg1 instanceof Long) {
                long arg1_ = (long) arg1;
                if (arg2 instanceof Long) {
                    long arg2_ = (long) arg2;
                    if ((state & 0b10) != 0 /* is-active Open_by_PATH */) {
                        if (arg0 instanceof String) {
                            String arg0_ = (String) arg0;
                            return doOpenPath(arg0_, arg1_, arg2_);
                        }
                    }
                    if ((state & 0b100) != 0 /* is-active Open_by_POINTER */) {
                        if (LLVMTypes.isPointer(arg0)) {
                            LLVMPointer arg0_ = LLVMTypes.asPointer(arg0);
                            return doOpenPointer(arg0_, arg1_, arg2_);
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active Open_by_NATIVE */) {
                        if (arg0 instanceof Long) {
                            long arg0_ = (long) arg0;
                            return doOpenNative(arg0_, arg1_, arg2_);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0, arg1, arg2);
    }

    /**
     * Within the Long checks, String is tested before pointer and pointer before Long, so the
     * first matching test decides. Bits are ORed in, so two different first-argument shapes leave
     * two bits set.
     */
    private long executeAndSpecialize(Object arg0, Object arg1, Object arg2) {
        int state = specializationState;
        if ((state & 0b1) != 0 /* AOT-prepared */) {
            this.reset();
            state = specializationState;
        }
        if (arg1 instanceof Long) {
            long arg1_ = (long) arg1;
            if (arg2 instanceof Long) {
                long arg2_ = (long) arg2;
                if (arg0 instanceof String) {
                    String arg0_ = (String) arg0;
                    this.specializationState = state = state | 0b10;
                    return this.doOpenPath(arg0_, arg1_, arg2_);
                }
                if (LLVMTypes.isPointer(arg0)) {
                    LLVMPointer arg0_ = LLVMTypes.asPointer(arg0);
                    this.specializationState = state = state | 0b100;
                    return this.doOpenPointer(arg0_, arg1_, arg2_);
                }
                if (arg0 instanceof Long) {
                    long arg0_ = (long) arg0;
                    this.specializationState = state = state | 0b1000;
                    return this.doOpenNative(arg0_, arg1_, arg2_);
                }
            }
        }
        // Thrown when arg1 or arg2 is not Long, or arg0 is none of the three accepted types.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {arg0, arg1, arg2});
    }

    /**
     * Zero case bits means UNINITIALIZED. Exactly one bit, detected by x & (x - 1) == 0, means
     * MONOMORPHIC; for example, 0b100 & 0b011 = 0. Any more means POLYMORPHIC.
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
        // A state without the AOT bit keeps its recorded cases.
        if ((specializationState & 0b1) == 0) {
            return;
        }
        specializationState = 0;
    }

    public static Open create() {
        return new WriteNodeImpl();
    }

}
