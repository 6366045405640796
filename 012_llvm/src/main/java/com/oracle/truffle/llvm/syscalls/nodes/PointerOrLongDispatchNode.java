/*
 * Dispatches an LstatNode call on the runtime types of its first two arguments to one of three
 * methods: lstat for a String pathname with a pointer stat, lstatPointer when both are pointers,
 * and lstatNative when both are boxed Longs. Each case has its own bit in state_ (0b10, 0b100,
 * 0b1000), set by executeAndSpecialize the first time its types are seen, and the execute methods
 * try only the enabled cases before returning to the interpreter. Bit 0b1 marks ahead-of-time
 * preparation, which enables every case at once until the first interpreted call resets it.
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

@GeneratedBy(LstatNode.class)
public final class PointerOrLongDispatchNode extends LstatNode implements GenerateAOT.Provider {

    /**
     * Example: a String-pathname call followed by a call with two Longs leaves 0b1010, so both of
     * those paths run inline and a pointer pathname still triggers respecialization.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private PointerOrLongDispatchNode() {
    }

    /**
     * Only pathname and stat are read; the other four arguments are ignored.
     */
    @Override
    public Object executeGeneric(Object pathname, Object stat, Object ignored2, Object ignored3, Object ignored4, Object ignored5) {
        int state = state_;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(pathname, stat);
        }
        if ((state & 0b1110) != 0) {
            // Both pointer-stat cases share one isPointer check on stat, made before pathname is
            // tested.
            if ((state & 0b110) != 0) {
                if (LLVMTypes.isPointer(stat)) {
                    LLVMPointer statLLVM = LLVMTypes.asPointer(stat);
                    // The String case is tried first, so a pathname it accepts never reaches
                    // lstatPointer.
                    if ((state & 0b10) != 0 && pathname instanceof String) {
                        String pathname_ = (String) pathname;
                        return lstat(pathname_, statLLVM);
                    }
                    if ((state & 0b100) != 0 && LLVMTypes.isPointer(pathname)) {
                        LLVMPointer pathnameLLVM = LLVMTypes.asPointer(pathname);
                        return lstatPointer(pathnameLLVM, statLLVM);
                    }
                }
            }
            // Tested only after both pointer-stat cases, and needs both values boxed as Long.
            if ((state & 0b1000) != 0 && pathname instanceof Long) {
                long pathname_ = (long) pathname;
                if (stat instanceof Long) {
                    long stat_ = (long) stat;
                    return lstatNative(pathname_, stat_);
                }
            }
        }
        // Any other combination, or one whose bit is still clear, lands here after compiled code
        // is invalidated.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(pathname, stat);
    }

    /**
     * Mirrors executeGeneric; every case yields a long here, so results are returned without
     * conversion.
     */
    @Override
    public long executeLong(Object pathname, Object stat, Object ignored2, Object ignored3, Object ignored4, Object ignored5) {
        int state = state_;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(pathname, stat);
        }
        if ((state & 0b1110) != 0) {
            if ((state & 0b110) != 0) {
                if (LLVMTypes.isPointer(stat)) {
                    LLVMPointer statLLVM = LLVMTypes.asPointer(stat);
                    if ((state & 0b10) != 0 && pathname instanceof String) {
                        String pathname_ = (String) pathname;
                        return lstat(pathname_, statLLVM);
                    }
                    if ((state & 0b100) != 0 && LLVMTypes.isPointer(pathname)) {
                        LLVMPointer pathnameLLVM = LLVMTypes.asPointer(pathname);
                        return lstatPointer(pathnameLLVM, statLLVM);
                    }
                }
            }
            if ((state & 0b1000) != 0 && pathname instanceof Long) {
                long pathname_ = (long) pathname;
                if (stat instanceof Long) {
                    long stat_ = (long) stat;
                    return lstatNative(pathname_, stat_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(pathname, stat);
    }

    private long executeAndSpecialize(Object pathname, Object stat) {
        int state = state_;
        // Clearing a prepared state first makes the recorded bits reflect only run-time types.
        if ((state & 0b1) != 0) {
            resetSpecialization();
            state = state_;
        }
        if (LLVMTypes.isPointer(stat)) {
            LLVMPointer statLLVM = LLVMTypes.asPointer(stat);
            if (pathname instanceof String) {
                String pathname_ = (String) pathname;
                // The bit is stored before the call, so the case stays recorded even if lstat then
                // throws.
                state_ = state = state | 0b10;
                return lstat(pathname_, statLLVM);
            }
            if (LLVMTypes.isPointer(pathname)) {
                LLVMPointer pathnameLLVM = LLVMTypes.asPointer(pathname);
                state_ = state = state | 0b100;
                return lstatPointer(pathnameLLVM, statLLVM);
            }
        }
        if (pathname instanceof Long) {
            long pathname_ = (long) pathname;
            if (stat instanceof Long) {
                long stat_ = (long) stat;
                state_ = state = state | 0b1000;
                return lstatNative(pathname_, stat_);
            }
        }
        // Reached for any type combination none of the three cases accepts; there is no fallback.
        throw new UnsupportedSpecializationException(this, null, pathname, stat);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Must run under the AST lock whenever the node can be adopted; a node already prepared
        // returns early.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

        int state = state_;
        if ((state & 0b1) != 0) {
            return;
        }
        // All three cases are enabled, so compiled code can handle any of them without returning
        // to the interpreter.
        state_ = state = state | 0b10;
        state_ = state = state | 0b100;
        state_ = state = state | 0b1000;
        state_ = state = state | 0b1;
    }

    /**
     * Clears only a state carrying the preparation bit; a state built at run time is kept.
     */
    private void resetSpecialization() {
        int state = state_;
        if ((state & 0b1) == 0) {
            return;
        }
        state_ = 0;
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static LstatNode create() {
        return new PointerOrLongDispatchNode();
    }

}
