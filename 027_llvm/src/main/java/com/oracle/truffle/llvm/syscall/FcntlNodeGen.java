/*
 * Specializing implementation of FcntlNode that chooses between the long and the native-pointer
 * form of the third argument at run time. The state int uses bit 0 for AOT preparation, bit 1 for
 * the doFcntl case and bit 2 for the doFcntlNative case. Both execute methods test the active bits
 * and argument types and call the matching case. On a miss they invalidate compiled code and go
 * through executeAndSpecialize, which sets the bit for the case that fits and calls it.
 * prepareForAOT enables both cases up front, and the first interpreted call afterwards clears the
 * state through reset and respecializes.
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
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(FcntlNode.class)
public final class FcntlNodeGen extends FcntlNode implements GenerateAOT.Provider {

    /**
     * Zero means uninitialized. Being CompilationFinal, compiled code treats it as a constant, so
     * every change is preceded by invalidation or happens in the interpreter.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private FcntlNodeGen() {
    }

    @Override
    public Object executeGeneric(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state = this.state;
        // An AOT-prepared node leaves this path on its first interpreted call so reset can replace
        // the preset bits with those the real arguments need.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }
        // Mask 0b110 asks whether either case is active. Only the first three of the six arguments
        // are inspected.
        if ((state & 0b110) != 0) {
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    if ((state & 0b10) != 0) {
                        if (arg2Value instanceof Long) {
                            long arg2Value_ = (long) arg2Value;
                            return doFcntl(arg0Value_, arg1Value_, arg2Value_);
                        }
                    }
                    if ((state & 0b100) != 0) {
                        if (LLVMTypes.isNativePointer(arg2Value)) {
                            LLVMNativePointer arg2Value_ = LLVMTypes.asNativePointer(arg2Value);
                            return doFcntlNative(arg0Value_, arg1Value_, arg2Value_);
                        }
                    }
                }
            }
        }
        // No active case matched the argument types. Compiled code is invalidated before the state
        // changes so it is recompiled with the new bits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    /**
     * Same dispatch as executeGeneric, returning a primitive long without boxing.
     */
    @Override
    public long executeLong(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state = this.state;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }
        if ((state & 0b110) != 0) {
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    if ((state & 0b10) != 0) {
                        if (arg2Value instanceof Long) {
                            long arg2Value_ = (long) arg2Value;
                            return doFcntl(arg0Value_, arg1Value_, arg2Value_);
                        }
                    }
                    if ((state & 0b100) != 0) {
                        if (LLVMTypes.isNativePointer(arg2Value)) {
                            LLVMNativePointer arg2Value_ = LLVMTypes.asNativePointer(arg2Value);
                            return doFcntlNative(arg0Value_, arg1Value_, arg2Value_);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    /**
     * Types are tested in order, so a Long third argument always picks doFcntl and only a non-Long
     * native pointer picks doFcntlNative. Bits are only ORed here, so a node that saw both forms
     * keeps both. This path inserts no child nodes and takes no lock.
     */
    private long executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
        if ((state & 0b1) != 0) {
            reset();
        }
        int state = this.state;
        int oldState = state;
        if (arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                if (arg2Value instanceof Long) {
                    long arg2Value_ = (long) arg2Value;
                    // The bit is set before the call, so if doFcntl throws for an unsupported
                    // command the node stays specialized.
                    this.state = state = oldState | 0b10; /* Activate state: 1 */
                    return doFcntl(arg0Value_, arg1Value_, arg2Value_);
                } else if (LLVMTypes.isNativePointer(arg2Value)) {
                    LLVMNativePointer arg2Value_ = LLVMTypes.asNativePointer(arg2Value);
                    this.state = state = oldState | 0b100; /* Activate state: 2 */
                    return doFcntlNative(arg0Value_, arg1Value_, arg2Value_);
                }
            }
        }
        // Reached when fd or cmd is not a Long, or when the third argument is neither a Long nor a
        // native pointer.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value});
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        if ((state & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b110 & ((state & 0b110) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // When the node can be adopted, the AST lock must already be held by the caller.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int oldState = state;
        if ((oldState & 0b1) != 0) {
            /* already prepared */
            return;
        }
        // Both cases are enabled because no argument types are known ahead of time. Bit 0 makes
        // later calls return early and marks the state for reset.
        oldState |= 0b110;
        int newState = oldState | 0b1;
        this.state = newState;
    }

    /**
     * Acts only on an AOT-prepared state, clearing every bit so executeAndSpecialize starts from
     * an uninitialized node.
     */
    private void reset() {
        int oldState = state;
        if ((oldState & 0b1) == 0) {
            return;
        }
        int newState = 0b0;
        state = newState;
    }

    public static FcntlNode create() {
        return new FcntlNodeGen();
    }

}
