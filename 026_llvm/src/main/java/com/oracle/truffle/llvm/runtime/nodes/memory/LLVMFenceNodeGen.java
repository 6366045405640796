/*
 * Runs a memory fence node by calling doOp with the current LLVMLanguage, and resolves the
 * language reference only on the first execution. The first call finds specializationState at
 * zero. It leaves compiled code, takes the node lock, looks up and caches the reference, sets the
 * state bit and then runs doOp. Later calls see the bit set and read the cached reference
 * directly. getCost reports UNINITIALIZED until that first call has happened and MONOMORPHIC after
 * it.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMFence.class)
public final class LLVMFenceNodeGen extends LLVMFence {

    private LLVMSourceLocation sourceLocation;
    private boolean statement;
    /**
     * Bit 0b1 means languageReference has been cached. Any nonzero value selects the fast path in
     * execute.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;
    @CompilerDirectives.CompilationFinal private TruffleLanguage.LanguageReference<LLVMLanguage> languageReference;

    private LLVMFenceNodeGen() {
        super();
    }

    @Override
    public LLVMSourceLocation getSourceLocation() {
        return sourceLocation;
    }

    @Override
    public void setSourceLocation(LLVMSourceLocation sourceLocation) {
        this.sourceLocation = sourceLocation;
    }

    @Override
    protected boolean isStatement() {
        return statement;
    }

    @Override
    protected void setStatement(boolean statement) {
        this.statement = statement;
    }

    @Override
    public void execute(VirtualFrame frameValue) {
        int state_0 = this.specializationState;
        if (state_0 != 0) {
            doOp((LLVMLanguage) this.languageReference.get());
            return;
        }
        // specializationState is compilation-final and is about to change, so compiled code that
        // assumed zero is invalidated before the slow path runs.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize();
    }

    private void executeAndSpecialize() {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = this.specializationState;
            TruffleLanguage.LanguageReference<LLVMLanguage> languageReference_ = this.languageReference;
            // The reference is looked up only if still null, since another thread may have cached
            // it while this one waited for the lock.
            if (languageReference_ == null) {
                this.languageReference = languageReference_ = this.lookupLanguageReference(LLVMLanguage.class);
            }
            this.specializationState = state_0 | 0b1;
            // The lock is released before doOp runs, so doOp never executes while holding it.
            // Clearing hasLock stops the finally block from unlocking a second time.
            lock.unlock();
            hasLock = false;
            doOp((LLVMLanguage) languageReference_.get());
            return;
        } finally {
            // Releases the lock only if the lookup threw before the explicit unlock was reached.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = this.specializationState;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static LLVMFence create() {
        return new LLVMFenceNodeGen();
    }

}
