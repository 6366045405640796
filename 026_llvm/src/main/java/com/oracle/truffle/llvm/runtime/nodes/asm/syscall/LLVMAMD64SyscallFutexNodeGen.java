/*
 * Routes a six-argument futex call to one of two `doI64` overloads inherited from
 * `LLVMAMD64SyscallFutexNode`, chosen by the runtime types of the arguments. Arguments 1, 2 and 5
 * must be `Long` for either overload; arguments 0, 3 and 4 must be all native pointers or all
 * `Long`. `execute` dispatches using the overloads already recorded in `state`. On a miss it
 * leaves compiled code and calls `executeAndSpecialize`, which records the matching overload and
 * calls it. `getCost` reports how many overloads have been recorded.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm.syscall;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

@GeneratedBy(LLVMAMD64SyscallFutexNode.class)
public final class LLVMAMD64SyscallFutexNodeGen extends LLVMAMD64SyscallFutexNode {

    /**
     * Bit `0b1` marks the native-pointer overload as seen and `0b10` the all-`long` overload.
     * Compiled code treats this field as a constant, so every change must come after invalidation.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private LLVMAMD64SyscallFutexNodeGen() {
    }

    @Override
    public long execute(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_ = this.state;
        // The fast path runs only once some overload is recorded. Arguments 1, 2 and 5 are checked
        // once up front because both overloads need them as `long`.
        if (state_ != 0 /* is-active doI64(LLVMNativePointer, long, long, LLVMNativePointer, LLVMNativePointer, long) || doI64(long, long, long, long, long, long) */ && arg1Value instanceof Long) {
            long arg1Value_ = (long) arg1Value;
            if (arg2Value instanceof Long) {
                long arg2Value_ = (long) arg2Value;
                if (arg5Value instanceof Long) {
                    long arg5Value_ = (long) arg5Value;
                    // A partial match falls through to the `long` check, for example argument 0 a
                    // pointer but argument 3 not. Only a full match returns here.
                    if ((state_ & 0b1) != 0 /* is-active doI64(LLVMNativePointer, long, long, LLVMNativePointer, LLVMNativePointer, long) */ && LLVMTypes.isNativePointer(arg0Value)) {
                        LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                        if (LLVMTypes.isNativePointer(arg3Value)) {
                            LLVMNativePointer arg3Value_ = LLVMTypes.asNativePointer(arg3Value);
                            if (LLVMTypes.isNativePointer(arg4Value)) {
                                LLVMNativePointer arg4Value_ = LLVMTypes.asNativePointer(arg4Value);
                                return doI64(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_);
                            }
                        }
                    }
                    if ((state_ & 0b10) != 0 /* is-active doI64(long, long, long, long, long, long) */ && arg0Value instanceof Long) {
                        long arg0Value_ = (long) arg0Value;
                        if (arg3Value instanceof Long) {
                            long arg3Value_ = (long) arg3Value;
                            if (arg4Value instanceof Long) {
                                long arg4Value_ = (long) arg4Value;
                                return doI64(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_);
                            }
                        }
                    }
                }
            }
        }
        // Invalidation must come first because the write to `state` below would otherwise leave
        // compiled code relying on the old constant value.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
    }

    private long executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_ = this.state;
        if (arg1Value instanceof Long) {
            long arg1Value_ = (long) arg1Value;
            if (arg2Value instanceof Long) {
                long arg2Value_ = (long) arg2Value;
                if (arg5Value instanceof Long) {
                    long arg5Value_ = (long) arg5Value;
                    // The pointer overload is tested before the all-`long` one, so it wins
                    // whenever both tests would pass.
                    if (LLVMTypes.isNativePointer(arg0Value)) {
                        LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                        if (LLVMTypes.isNativePointer(arg3Value)) {
                            LLVMNativePointer arg3Value_ = LLVMTypes.asNativePointer(arg3Value);
                            if (LLVMTypes.isNativePointer(arg4Value)) {
                                LLVMNativePointer arg4Value_ = LLVMTypes.asNativePointer(arg4Value);
                                // Bits are only ever OR-ed in, never cleared, so a recorded
                                // overload stays on the fast path for the life of the node.
                                this.state = state_ = state_ | 0b1 /* add-active doI64(LLVMNativePointer, long, long, LLVMNativePointer, LLVMNativePointer, long) */;
                                return doI64(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_);
                            }
                        }
                    }
                    if (arg0Value instanceof Long) {
                        long arg0Value_ = (long) arg0Value;
                        if (arg3Value instanceof Long) {
                            long arg3Value_ = (long) arg3Value;
                            if (arg4Value instanceof Long) {
                                long arg4Value_ = (long) arg4Value;
                                this.state = state_ = state_ | 0b10 /* add-active doI64(long, long, long, long, long, long) */;
                                return doI64(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_);
                            }
                        }
                    }
                }
            }
        }
        // Reached when the argument kinds are mixed, for example argument 0 a pointer and argument
        // 3 a `Long`, or when any of arguments 1, 2 or 5 is not a `Long`. No child nodes exist, so
        // the node array holds nulls.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value});
    }

    @Override
    public NodeCost getCost() {
        int state_ = this.state;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // `x & (x - 1)` clears the lowest set bit, so it is zero only when exactly one bit is
            // set. For example, `0b10 & 0b01 = 0` gives MONOMORPHIC, while `0b11 & 0b10 = 0b10`
            // gives POLYMORPHIC.
            if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * The constructor is private, so this factory is the only way to build a node, and each node
     * starts with `state` 0 (UNINITIALIZED).
     */
    public static LLVMAMD64SyscallFutexNode create() {
        return new LLVMAMD64SyscallFutexNodeGen();
    }

}
