/*
 * Maps one child value to an interop type: pointers go to doGlobal with a branch profile, and any
 * other value goes to fallback. The volatile state holds bit 0 for AOT preparation, bit 1 for
 * doGlobal and bit 2 for fallback. executeGeneric runs an active path when its guard matches;
 * otherwise it deoptimizes into executeAndSpecialize. That method sets a bit under the node lock
 * and releases the lock before running the chosen path. prepareForAOT presets all bits with a
 * disabled profile, and resetAOT_ undoes this on the first interpreted run.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.typed;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMTypeIDNode.class)
public final class LLVMTypeIDNodeGen extends LLVMTypeIDNode implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode childNode_;
    @CompilationFinal private volatile int state;
    /**
     * Created when doGlobal first becomes active and passed to every doGlobal call.
     */
    @CompilationFinal private BranchProfile wrongTypeProfile;

    private LLVMTypeIDNodeGen(LLVMExpressionNode child0) {
        this.childNode_ = child0;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_ = state;
        Object childObject_ = this.childNode_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && ((state_ & 0b1)) != 0 /* is-active AOT-prepared */) {
            return executeAndSpecialize(childObject_);
        }
        if ((state_ & 0b10) != 0 /* is-active doGlobal(LLVMPointer, BranchProfile) */ && LLVMTypes.isPointer(childObject_)) {
            LLVMPointer child0Pointer = LLVMTypes.asPointer(childObject_);
            return doGlobal(child0Pointer, this.wrongTypeProfile);
        }
        if ((state_ & 0b100) != 0 /* is-active fallback(Object) */ && fallbackGuard_(state_, childObject_)) {
            return fallback(childObject_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childObject_);
    }

    private LLVMInteropType executeAndSpecialize(Object childObject) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                this.resetAOT_();
            }
            int state_ = this.state;
            if (LLVMTypes.isPointer(childObject)) {
                LLVMPointer child0Pointer = LLVMTypes.asPointer(childObject);
                // The profile is written before the volatile state write below, so a thread that
                // reads the doGlobal bit also sees the profile.
                this.wrongTypeProfile = BranchProfile.create();
                this.state = state_ = state_ | 0b10 /* add-active doGlobal(LLVMPointer, BranchProfile) */;
                // The lock is released before the path runs, so doGlobal and fallback run without
                // holding it. Clearing hasLock tells the finally block not to unlock a second
                // time.
                lock.unlock();
                hasLock = false;
                return doGlobal(child0Pointer, this.wrongTypeProfile);
            }
            {
                // Every non-pointer ends up here, so no input value is rejected by this node.
                this.state = state_ = state_ | 0b100 /* add-active fallback(Object) */;
                lock.unlock();
                hasLock = false;
                return fallback(childObject);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = state;
        if ((state_ & 0b110) == 0 /* is-not-active doGlobal(LLVMPointer, BranchProfile) || fallback(Object) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Zero after clearing the lowest bit means only one of doGlobal and fallback is
            // active.
            if (((state_ & 0b110) & ((state_ & 0b110) - 1)) == 0 /* is-single-active doGlobal(LLVMPointer, BranchProfile) || fallback(Object) */) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_ = this.state;
        if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
            return;
        }
        // A disabled profile is installed so doGlobal has one in AOT-prepared code; resetAOT_
        // resets it before normal profiling begins.
        this.wrongTypeProfile = BranchProfile.create();
        this.wrongTypeProfile.disable();
        this.state = state_ = state_ | 0b111 /* add-active AOT-prepared | doGlobal(LLVMPointer, BranchProfile) | fallback(Object) */;
    }

    private void resetAOT_() {
        int state_ = this.state;
        if ((state_ & 0b1) == 0 /* is-not-active AOT-prepared */) {
            return;
        }
        if ((state_ & 0b10) != 0 /* is-active doGlobal(LLVMPointer, BranchProfile) */) {
            // The profile is only touched when the doGlobal bit is set, which is when it has been
            // created.
            this.wrongTypeProfile.reset();
        }
        this.state = 0;
    }

    /**
     * With doGlobal active, a pointer would already have been taken by doGlobal, so any value
     * reaching this check passes; otherwise only non-pointers pass. Example: with state 0b100, a
     * pointer input fails the guard, and the slow path adds doGlobal, giving 0b110.
     */
    private static boolean fallbackGuard_(int state, Object childObject) {
        if ((state & 0b10) != 0 /* is-active doGlobal(LLVMPointer, BranchProfile) */) {
            return true;
        } else if (!(LLVMTypes.isPointer(childObject))) {
            return true;
        }
        return false;
    }

    public static LLVMTypeIDNode create(LLVMExpressionNode child0) {
        return new LLVMTypeIDNodeGen(child0);
    }

}
