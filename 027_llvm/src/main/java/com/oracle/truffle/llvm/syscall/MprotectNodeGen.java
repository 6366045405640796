/*
 * Runs Mprotect.doMprotect once the first argument passes LLVMTypes.isPointer and the other five
 * are Long. One bit in state_0_ marks that handler active and bit 0 marks ahead-of-time
 * preparation. Both execute methods share the same fast check and fall back to
 * executeAndSpecialize, which sets the bit and calls the handler. There is no child node, so no
 * lock is taken and the state field is not volatile.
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

@GeneratedBy(Mprotect.class)
public final class MprotectNodeGen extends Mprotect implements GenerateAOT.Provider {

    /**
     * Bit 0 marks ahead-of-time preparation and bit 1 enables doMprotect; compiled code treats the
     * value as a constant until it is invalidated.
     */
    private @CompilerDirectives.CompilationFinal int state_0_;

    private MprotectNodeGen() {
    }

    public Object executeGeneric(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_0 = state_0_;
        // After prepareForAOT, an interpreted call ignores the preset bits and respecializes on
        // the actual arguments.
        if (CompilerDirectives.inInterpreter() /* ONLY_IF_UNCACHED */ && ((state_0 & 0b1)) != 0 /* is-active initialized(boolean) */) {
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
        }
        if ((state_0 & 0b10) != 0 /* is-active doMprotect(LLVMPointer, long, long, long, long, long) */) {
            // LLVMTypes.asPointer converts the accepted value to an LLVMPointer before the five
            // long unboxings.
            if (LLVMTypes.isPointer(arg0Value)) {
                LLVMPointer arg0Value_ = (LLVMPointer) LLVMTypes.asPointer(arg0Value);
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    if (arg2Value instanceof Long) {
                        long arg2Value_ = (long) arg2Value;
                        if (arg3Value instanceof Long) {
                            long arg3Value_ = (long) arg3Value;
                            if (arg4Value instanceof Long) {
                                long arg4Value_ = (long) arg4Value;
                                if (arg5Value instanceof Long) {
                                    long arg5Value_ = (long) arg5Value;
                                    return doMprotect(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any argument of the wrong type reaches here; compiled code is invalidated before the
        // slow path runs.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
    }

    /**
     * Same checks as executeGeneric, but the long result is returned unboxed; unlike
     * MmapNodeGen.executeLong it declares no UnexpectedResultException, since executeAndSpecialize
     * here returns long.
     */
    public long executeLong(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() /* ONLY_IF_UNCACHED */ && ((state_0 & 0b1)) != 0 /* is-active initialized(boolean) */) {
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
        }
        if ((state_0 & 0b10) != 0 /* is-active doMprotect(LLVMPointer, long, long, long, long, long) */) {
            if (LLVMTypes.isPointer(arg0Value)) {
                LLVMPointer arg0Value_ = (LLVMPointer) LLVMTypes.asPointer(arg0Value);
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    if (arg2Value instanceof Long) {
                        long arg2Value_ = (long) arg2Value;
                        if (arg3Value instanceof Long) {
                            long arg3Value_ = (long) arg3Value;
                            if (arg4Value instanceof Long) {
                                long arg4Value_ = (long) arg4Value;
                                if (arg5Value instanceof Long) {
                                    long arg5Value_ = (long) arg5Value;
                                    return doMprotect(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_);
                                }
                            }
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
    }

    /**
     * Slow path, run without a lock: clears a preset state, sets bit 1 when the first argument is
     * a pointer and the rest are Long, then calls doMprotect. For example, a pointer with five
     * Long values sets state 0b10 and returns 0.
     */
    private long executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        if ((state_0_ & 0b1) != 0 /* is-active initialized(boolean) */) {
            reset();
        }
        int state_0 = state_0_;
        if (LLVMTypes.isPointer(arg0Value)) {
            LLVMPointer arg0Value_ = (LLVMPointer) LLVMTypes.asPointer(arg0Value);
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                if (arg2Value instanceof Long) {
                    long arg2Value_ = (long) arg2Value;
                    if (arg3Value instanceof Long) {
                        long arg3Value_ = (long) arg3Value;
                        if (arg4Value instanceof Long) {
                            long arg4Value_ = (long) arg4Value;
                            if (arg5Value instanceof Long) {
                                long arg5Value_ = (long) arg5Value;
                                this.state_0_ = state_0 = state_0 | 0b10 /* add-active doMprotect(LLVMPointer, long, long, long, long, long) */;
                                return doMprotect(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_);
                            }
                        }
                    }
                }
            }
        }
        // Any non-pointer first argument or non-Long later argument ends here; there is no guard,
        // so the all-matching case never throws.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
    }

    /**
     * With one handler the node is either UNINITIALIZED, while bit 1 is clear, or MONOMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b10) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    /**
     * Marks the node as prepared with doMprotect already active; there is no child, so nothing
     * else needs preparing. Returns early when bit 0 is already set.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active initialized(boolean) */) {
            return;
        }
        this.state_0_ = state_0 | 0b11 /* add-active initialized(boolean), doMprotect(LLVMPointer, long, long, long, long, long) */;
    }

    /**
     * Drops both bits, but only when the state came from prepareForAOT.
     */
    private void reset() {
        if ((this.state_0_ & 0b1) == 0 /* is-not-active initialized(boolean) */) {
            return;
        }
        this.state_0_ = 0;
    }

    /**
     * Factory for a node in the UNINITIALIZED state.
     */
    public static Mprotect create() {
        return new MprotectNodeGen();
    }
}
