/*
 * Returns a fixed type size, held by the superclass and read through getSize, which takes a branch
 * profile that is created on first use. Both entry points check state, and the first call, or the
 * first interpreted call after ahead-of-time preparation, goes through executeAndSpecialize. That
 * method installs the profile while holding the node lock.
 */
package com.oracle.truffle.llvm.runtime.debug.debugexpr.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(DebugExprSizeofNode.class)
public final class DebugExprSizeofNodeGen extends DebugExprSizeofNode implements GenerateAOT.Provider {

    /**
     * Bit 0 marks preparation by prepareForAOT, and bit 1 marks that the exception profile is
     * installed. The field is volatile; executeAndSpecialize writes it under the node lock while
     * the execute methods read it without the lock.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;
    /**
     * Profile handed to getSize; it stays null until executeAndSpecialize or prepareForAOT sets
     * it.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile exception;

    private DebugExprSizeofNodeGen(long typeSize) {
        super(typeSize);
    }

    @Override
    public Object executeGeneric(VirtualFrame frame) {
        int state = this.state;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize();
        }
        if ((state & 0b10) != 0) {
            return getSize(exception);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize();
    }

    @Override
    public long executeI64(VirtualFrame frame) {
        int state = this.state;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize();
        }
        if ((state & 0b10) != 0) {
            return getSize(exception);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize();
    }

    /**
     * While holding the lock, this resets any prepared state, installs a fresh profile and sets
     * bit 1. It then releases the lock before calling getSize. hasLock keeps the finally block
     * from unlocking a second time on that path, while an exception thrown before the early unlock
     * still releases the lock.
     */
    private long executeAndSpecialize() {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state & 0b1) != 0) {
                resetAOT_();
            }
            int state = this.state;
            // The new profile replaces any one set by prepareForAOT, so the disabled profile is
            // not used afterwards.
            this.exception = BranchProfile.create();
            this.state = state |= 0b10;
            lock.unlock();
            hasLock = false;
            return getSize(exception);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        if ((state & 0b10) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        if ((state & 0b1) != 0) {
            return;
        }
        // The prepared profile is disabled, and bits 0 and 1 are both set, giving state 0b11; a
        // repeated call returns early.
        this.exception = BranchProfile.create();
        this.exception.disable();
        this.state = state |= 0b11;
    }

    private void resetAOT_() {
        int state = this.state;
        if ((state & 0b1) == 0) {
            return;
        }
        // The profile is reset only if bit 1 shows one was installed, since otherwise the field
        // may still be null.
        if ((state & 0b10) != 0) {
            exception.reset();
        }
        this.state = 0;
    }

    /**
     * Passes the size straight to the superclass constructor; state starts at 0, so the first
     * execution specializes.
     */
    public static DebugExprSizeofNode create(long typeSize) {
        return new DebugExprSizeofNodeGen(typeSize);
    }
}
