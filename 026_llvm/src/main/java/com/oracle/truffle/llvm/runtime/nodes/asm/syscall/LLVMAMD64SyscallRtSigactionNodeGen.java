/*
 * Dispatches an rt_sigaction-style call to one of two doI64 overloads, using only the first three
 * of six arguments: a long plus two pointers, or three longs. One int state records which
 * overloads are active and whether ahead-of-time preparation ran. The execute methods call a
 * matching active overload directly; otherwise they invalidate and call executeAndSpecialize,
 * which chooses by argument types, sets the bit and runs the call. prepareForAOT sets all bits,
 * and resetAOT_ clears them on the first interpreted call afterwards.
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
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64SyscallRtSigactionNode.class)
public final class LLVMAMD64SyscallRtSigactionNodeGen extends LLVMAMD64SyscallRtSigactionNode implements GenerateAOT.Provider {

    /**
     * 0b1 is the preparation flag, 0b10 the pointer overload, 0b100 the all-long overload.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private LLVMAMD64SyscallRtSigactionNodeGen() {
    }

    /**
     * Arguments 3 to 5 are never read. The first argument must be Long for either overload. The
     * pointer pair is tried first; if the second or third value is not a pointer, the all-long
     * overload is tried next.
     */
    @Override
    public Object executeGeneric(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_0_ = state;
        if ((state_0_ & 0b1) != 0 /* is-active CacheState_doI64_ */ && CompilerDirectives.inInterpreter()) {
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }
        if ((state_0_ & 0b110) != 0 /* is-active doI64(long, LLVMPointer, LLVMPointer) || doI64(long, long, long) */) {
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                // Both the second and third values must be pointers. If only the second is,
                // control moves to the long check below instead of failing.
                if ((state_0_ & 0b10) != 0 /* is-active doI64(long, LLVMPointer, LLVMPointer) */ && LLVMTypes.isPointer(arg1Value)) {
                    LLVMPointer arg1Value_ = LLVMTypes.asPointer(arg1Value);
                    if (LLVMTypes.isPointer(arg2Value)) {
                        LLVMPointer arg2Value_ = LLVMTypes.asPointer(arg2Value);
                        return doI64(arg0Value_, arg1Value_, arg2Value_);
                    }
                }
                if ((state_0_ & 0b100) != 0 /* is-active doI64(long, long, long) */ && arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    if (arg2Value instanceof Long) {
                        long arg2Value_ = (long) arg2Value;
                        return doI64(arg0Value_, arg1Value_, arg2Value_);
                    }
                }
            }
        }
        {
            // Reached when no active overload matched, including every call made while state is 0.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }
    }

    /**
     * Same dispatch as executeGeneric, returning the unboxed long.
     */
    @Override
    public long executeLong(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_0_ = state;
        if ((state_0_ & 0b1) != 0 /* is-active CacheState_doI64_ */ && CompilerDirectives.inInterpreter()) {
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }
        if ((state_0_ & 0b110) != 0 /* is-active doI64(long, LLVMPointer, LLVMPointer) || doI64(long, long, long) */) {
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                if ((state_0_ & 0b10) != 0 /* is-active doI64(long, LLVMPointer, LLVMPointer) */ && LLVMTypes.isPointer(arg1Value)) {
                    LLVMPointer arg1Value_ = LLVMTypes.asPointer(arg1Value);
                    if (LLVMTypes.isPointer(arg2Value)) {
                        LLVMPointer arg2Value_ = LLVMTypes.asPointer(arg2Value);
                        return doI64(arg0Value_, arg1Value_, arg2Value_);
                    }
                }
                if ((state_0_ & 0b100) != 0 /* is-active doI64(long, long, long) */ && arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    if (arg2Value instanceof Long) {
                        long arg2Value_ = (long) arg2Value;
                        return doI64(arg0Value_, arg1Value_, arg2Value_);
                    }
                }
            }
        }
        {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }
    }

    /**
     * Receives only the three arguments the overloads use. Example: (5L, pointer, pointer) sets
     * 0b10. A later call whose second and third values are Long but not pointers fails the fast
     * path, lands here and adds 0b100, giving state 0b110 and POLYMORPHIC cost. A non-Long first
     * argument throws at once.
     */
    private long executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
        if ((state & 0b1) != 0 /* is-active CacheState_doI64_ */) {
                resetAOT_();
        }
        int state_0_ = state;
        {
            if (!(arg0Value instanceof Long)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, arg0Value, arg1Value, arg2Value);
            }
            long arg0Value_ = (long) arg0Value;
            // Mixed inputs, such as a pointer second value with a non-pointer third, skip this
            // block. They must then pass both Long checks below or the call throws.
            if (LLVMTypes.isPointer(arg1Value)) {
                LLVMPointer arg1Value_ = LLVMTypes.asPointer(arg1Value);
                if (LLVMTypes.isPointer(arg2Value)) {
                    LLVMPointer arg2Value_ = LLVMTypes.asPointer(arg2Value);
                    this.state = state_0_ = state_0_ | 0b10 /* add-active doI64(long, LLVMPointer, LLVMPointer) */;
                    return doI64(arg0Value_, arg1Value_, arg2Value_);
                }
            }
            if (!(arg1Value instanceof Long)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, arg0Value, arg1Value, arg2Value);
            }
            long arg1Value_ = (long) arg1Value;
            if (!(arg2Value instanceof Long)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, arg0Value, arg1Value, arg2Value);
            }
            long arg2Value_ = (long) arg2Value;
            this.state = state_0_ = state_0_ | 0b100 /* add-active doI64(long, long, long) */;
            return doI64(arg0Value_, arg1Value_, arg2Value_);
        }
    }

    /**
     * Only the two overload bits count: none gives UNINITIALIZED, one gives MONOMORPHIC, both give
     * POLYMORPHIC.
     */
    public NodeCost getCost() {
        int state_0_ = state;
        if ((state_0_ & 0b110) == 0 /* is-not-active doI64(long, LLVMPointer, LLVMPointer) || doI64(long, long, long) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0_ & 0b110 & ((state_0_ & 0b110) - 1)) == 0 /* is-single-active doI64(long, LLVMPointer, LLVMPointer) || doI64(long, long, long) */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Activates both overloads before any execution; a repeat call does nothing while the flag is
     * set. The lock must be held whenever the node is adoptable.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0_ = state;
        if ((state_0_ & 0b1) != 0 /* is-active CacheState_doI64_ */) {
            return;
        } else {
            state_0_ = state;
            state = state_0_ = state_0_ | 0b1 /* add-active CacheState_doI64_ */;
            state = state_0_ = state_0_ | 0b110 /* add-active doI64(long, LLVMPointer, LLVMPointer) || doI64(long, long, long) */;
        }
    }

    /**
     * Resets state to 0 only if preparation ran, discarding its blanket activation.
     */
    private void resetAOT_() {
        int state_0_ = state;
        if ((state_0_ & 0b1) == 0 /* is-not-active CacheState_doI64_ */) {
            return;
        } else {
            state = 0;
        }
    }

    /**
     * The only way to build the node; it starts with no overload active.
     */
    public static LLVMAMD64SyscallRtSigactionNode create() {
        return new LLVMAMD64SyscallRtSigactionNodeGen();
    }

}
