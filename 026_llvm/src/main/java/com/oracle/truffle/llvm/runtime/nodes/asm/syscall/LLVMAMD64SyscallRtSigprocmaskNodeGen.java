/*
 * Wraps a single doIt call for an rt_sigprocmask-style operation that takes a long, two untyped
 * values and a long from the first four of six arguments. One state bit records whether doIt is
 * active and another whether ahead-of-time preparation ran. The execute methods call doIt when its
 * bit is set and the first and fourth arguments are Long; otherwise they invalidate and
 * specialize. prepareForAOT activates doIt in advance, and the first interpreted call afterwards
 * resets the state.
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

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64SyscallRtSigprocmaskNode.class)
public final class LLVMAMD64SyscallRtSigprocmaskNodeGen extends LLVMAMD64SyscallRtSigprocmaskNode implements GenerateAOT.Provider {

    /**
     * 0b1 is the preparation flag and 0b10 marks doIt active; there is no other overload.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private LLVMAMD64SyscallRtSigprocmaskNodeGen() {
    }

    /**
     * Only the first and fourth arguments are type-checked. The second and third reach doIt as
     * plain Objects, and the fifth and sixth are ignored.
     */
    @Override
    public Object executeGeneric(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_0_ = state;
        if ((state_0_ & 0b1) != 0 /* is-active CacheState_doIt_ */ && CompilerDirectives.inInterpreter()) {
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
        }
        if ((state_0_ & 0b10) != 0 /* is-active doIt(long, Object, Object, long) */) {
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                if (arg3Value instanceof Long) {
                    long arg3Value_ = (long) arg3Value;
                    return doIt(arg0Value_, arg1Value, arg2Value, arg3Value_);
                }
            }
        }
        {
            // Taken while doIt is inactive, or when the first or fourth argument is not Long.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
        }
    }

    /**
     * Same path as executeGeneric, returning the long unboxed.
     */
    @Override
    public long executeLong(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_0_ = state;
        if ((state_0_ & 0b1) != 0 /* is-active CacheState_doIt_ */ && CompilerDirectives.inInterpreter()) {
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
        }
        if ((state_0_ & 0b10) != 0 /* is-active doIt(long, Object, Object, long) */) {
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                if (arg3Value instanceof Long) {
                    long arg3Value_ = (long) arg3Value;
                    return doIt(arg0Value_, arg1Value, arg2Value, arg3Value_);
                }
            }
        }
        {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
        }
    }

    /**
     * Throws UnsupportedSpecializationException unless the first and fourth values are Long;
     * otherwise it sets 0b10 and calls doIt. A prepared state of 0b11 is reset to 0 first and ends
     * as 0b10.
     */
    private long executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        if ((state & 0b1) != 0 /* is-active CacheState_doIt_ */) {
                resetAOT_();
        }
        int state_0_ = state;
        {
            if (!(arg0Value instanceof Long)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value);
            }
            long arg0Value_ = (long) arg0Value;
            if (!(arg3Value instanceof Long)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value);
            }
            long arg3Value_ = (long) arg3Value;
            this.state = state_0_ = state_0_ | 0b10 /* add-active doIt(long, Object, Object, long) */;
            return doIt(arg0Value_, arg1Value, arg2Value, arg3Value_);
        }
    }

    /**
     * With one overload the node is never polymorphic; the doIt bit alone decides between
     * UNINITIALIZED and MONOMORPHIC.
     */
    public NodeCost getCost() {
        int state_0_ = state;
        if ((state_0_ & 0b10) == 0 /* is-not-active doIt(long, Object, Object, long) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    /**
     * Sets both bits so compiled code calls doIt without a prior run, and returns at once if
     * already prepared. Requires the node lock whenever the node is adoptable.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0_ = state;
        if ((state_0_ & 0b1) != 0 /* is-active CacheState_doIt_ */) {
            return;
        } else {
            state_0_ = state;
            state = state_0_ = state_0_ | 0b1 /* add-active CacheState_doIt_ */;
            state = state_0_ = state_0_ | 0b10 /* add-active doIt(long, Object, Object, long) */;
        }
    }

    /**
     * Clears state only if preparation ran.
     */
    private void resetAOT_() {
        int state_0_ = state;
        if ((state_0_ & 0b1) == 0 /* is-not-active CacheState_doIt_ */) {
            return;
        } else {
            state = 0;
        }
    }

    /**
     * Factory; the constructor is private.
     */
    public static LLVMAMD64SyscallRtSigprocmaskNode create() {
        return new LLVMAMD64SyscallRtSigprocmaskNodeGen();
    }

}
