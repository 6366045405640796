/*
 * Dispatches a six-argument mmap-style call to one of two doOp overloads, chosen by the runtime
 * type of the first argument; the other five must be boxed longs. One int state holds a bit per
 * activated overload plus a flag set by ahead-of-time preparation. Both execute methods run a
 * matching active overload directly; otherwise they drop to the interpreter and call
 * executeAndSpecialize, which checks types, sets the bit and runs the call. prepareForAOT turns
 * all bits on in advance, and the first interpreted call afterwards clears them through resetAOT_
 * so the node re-specializes from real values.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm.syscall;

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

@GeneratedBy(LLVMAMD64SyscallMmapNode.class)
public final class LLVMAMD64SyscallMmapNodeGen extends LLVMAMD64SyscallMmapNode implements GenerateAOT.Provider {

    /**
     * Bit field: 0b1 is the preparation flag, 0b10 the LLVMNativePointer first-argument overload,
     * 0b100 the long first-argument overload. Bits are only added, except in resetAOT_, which sets
     * the field to zero. CompilationFinal lets compiled code treat the current value as a
     * constant, so the fallback path invalidates compiled code before executeAndSpecialize changes
     * it.
     */
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * Private; instances come only from create().
     */
    private LLVMAMD64SyscallMmapNodeGen() {
    }

    /**
     * Returns the same long as executeLong, boxed as Object. Arguments 1 to 5 must all be Long
     * before the first argument picks an overload. The native-pointer overload is tried before the
     * long one, in the same order executeAndSpecialize activates them.
     */
    @Override
    public Object executeGeneric(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_0_ = state;
        // After prepareForAOT all bits are set. An interpreted call therefore goes to
        // executeAndSpecialize, which clears them so that only the overloads the actual arguments
        // need stay active. Compiled code skips this branch and keeps the prepared bits.
        if ((state_0_ & 0b1) != 0 /* is-active CacheState_doOp_ */ && CompilerDirectives.inInterpreter()) {
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
        }
        // Entered only if at least one overload is active; with state 0 every call falls to the
        // slow path below.
        if ((state_0_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, long, long, long, long, long) || doOp(long, long, long, long, long, long) */) {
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
                                // Both the overload bit and the value's type must match. A
                                // native-pointer first argument with only 0b100 set falls through
                                // to the long check and then to respecialization.
                                if ((state_0_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, long, long, long, long, long) */ && LLVMTypes.isNativePointer(arg0Value)) {
                                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                                    return doOp(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_);
                                }
                                if ((state_0_ & 0b100) != 0 /* is-active doOp(long, long, long, long, long, long) */ && arg0Value instanceof Long) {
                                    long arg0Value_ = (long) arg0Value;
                                    return doOp(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_);
                                }
                            }
                        }
                    }
                }
            }
        }
        {
            // No active overload accepted these values, so compiled code is discarded before state
            // changes and the call is redone in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
        }
    }

    /**
     * Same dispatch as executeGeneric, returning the primitive long.
     */
    @Override
    public long executeLong(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_0_ = state;
        if ((state_0_ & 0b1) != 0 /* is-active CacheState_doOp_ */ && CompilerDirectives.inInterpreter()) {
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
        }
        if ((state_0_ & 0b110) != 0 /* is-active doOp(LLVMNativePointer, long, long, long, long, long) || doOp(long, long, long, long, long, long) */) {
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
                                if ((state_0_ & 0b10) != 0 /* is-active doOp(LLVMNativePointer, long, long, long, long, long) */ && LLVMTypes.isNativePointer(arg0Value)) {
                                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                                    return doOp(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_);
                                }
                                if ((state_0_ & 0b100) != 0 /* is-active doOp(long, long, long, long, long, long) */ && arg0Value instanceof Long) {
                                    long arg0Value_ = (long) arg0Value;
                                    return doOp(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_);
                                }
                            }
                        }
                    }
                }
            }
        }
        {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
        }
    }

    /**
     * Slow path. If the preparation flag is set, state is first reset to zero. It then checks that
     * arguments 1 to 5 are Long, picks the first-argument overload, records its bit and runs it.
     * Example: state 0b111 from prepareForAOT with a Long first argument becomes 0, then 0b100. A
     * non-Long among arguments 1 to 5, or a first argument that is neither a native pointer nor
     * Long, throws UnsupportedSpecializationException without adding a bit.
     */
    private long executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        if ((state & 0b1) != 0 /* is-active CacheState_doOp_ */) {
                resetAOT_();
        }
        int state_0_ = state;
        {
            if (!(arg1Value instanceof Long)) {
                // The node array has one null entry per argument; the exception carries the values
                // themselves.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
            }
            long arg1Value_ = (long) arg1Value;
            if (!(arg2Value instanceof Long)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
            }
            long arg2Value_ = (long) arg2Value;
            if (!(arg3Value instanceof Long)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
            }
            long arg3Value_ = (long) arg3Value;
            if (!(arg4Value instanceof Long)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
            }
            long arg4Value_ = (long) arg4Value;
            if (!(arg5Value instanceof Long)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
            }
            long arg5Value_ = (long) arg5Value;
            // Checked before Long, so a value that passes both tests selects the native-pointer
            // overload.
            if (LLVMTypes.isNativePointer(arg0Value)) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                this.state = state_0_ = state_0_ | 0b10 /* add-active doOp(LLVMNativePointer, long, long, long, long, long) */;
                return doOp(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_);
            }
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                this.state = state_0_ = state_0_ | 0b100 /* add-active doOp(long, long, long, long, long, long) */;
                return doOp(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
        }
    }

    /**
     * Counts only bits 0b110 and ignores the preparation flag. x & (x - 1) clears the lowest set
     * bit, so the result is zero exactly when one bit is set. For 0b010, 0b010 & 0b001 = 0 gives
     * MONOMORPHIC; for 0b110, 0b110 & 0b101 = 0b100 gives POLYMORPHIC.
     */
    public NodeCost getCost() {
        int state_0_ = state;
        if ((state_0_ & 0b110) == 0 /* is-not-active doOp(LLVMNativePointer, long, long, long, long, long) || doOp(long, long, long, long, long, long) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0_ & 0b110 & ((state_0_ & 0b110) - 1)) == 0 /* is-single-active doOp(LLVMNativePointer, long, long, long, long, long) || doOp(long, long, long, long, long, long) */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Sets the preparation flag and both overloads so compiled code covers either first-argument
     * type without a prior run. A repeat call does nothing while the flag is set. The assertion
     * requires the node's lock whenever the node is adoptable.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0_ = state;
        if ((state_0_ & 0b1) != 0 /* is-active CacheState_doOp_ */) {
            return;
        } else {
            state_0_ = state;
            state = state_0_ = state_0_ | 0b1 /* add-active CacheState_doOp_ */;
            state = state_0_ = state_0_ | 0b110 /* add-active doOp(LLVMNativePointer, long, long, long, long, long) || doOp(long, long, long, long, long, long) */;
        }
    }

    /**
     * Clears every bit, including overloads activated before preparation, but only when the
     * preparation flag is set.
     */
    private void resetAOT_() {
        int state_0_ = state;
        if ((state_0_ & 0b1) == 0 /* is-not-active CacheState_doOp_ */) {
            return;
        } else {
            state = 0;
        }
    }

    /**
     * Factory in place of the private constructor; the node starts with state 0, so its first
     * execution specializes.
     */
    public static LLVMAMD64SyscallMmapNode create() {
        return new LLVMAMD64SyscallMmapNodeGen();
    }

}
