/*
 * Returns the int that doOp computes from the current LLVMContext, through either executeGeneric
 * or executeI32. Both entry points take the same path. While state is zero, they leave compiled
 * code and call executeAndSpecialize, which under the node's lock caches the LLVMLanguage context
 * reference and sets the state bit. After that they read the cached reference directly. getCost
 * maps a zero state to UNINITIALIZED and any other state to MONOMORPHIC.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.sulong;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMShouldPrintStackTraceOnAbort.class)
public final class LLVMShouldPrintStackTraceOnAbortNodeGen extends LLVMShouldPrintStackTraceOnAbort {

    @CompilationFinal private volatile int state;
    @CompilationFinal private TruffleLanguage.ContextReference<LLVMContext> contextReference;

    private LLVMShouldPrintStackTraceOnAbortNodeGen() {
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateValue = state;
        LLVMContext contextReferenceGet;
        if (stateValue != 0) {
            contextReferenceGet = this.contextReference.get();
            return doOp(contextReferenceGet);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize();
    }

    @Override
    public int executeI32(VirtualFrame frameValue) {
        // Same fast path as executeGeneric, but the int result is returned unboxed.
        int stateValue = state;
        LLVMContext contextReferenceGet;
        if (stateValue != 0) {
            contextReferenceGet = this.contextReference.get();
            return doOp(contextReferenceGet);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize();
    }

    /**
     * Returns int; executeGeneric passes that value on as an Object.
     */
    private int executeAndSpecialize() {
        Lock tl = getLock();
        boolean hasLock = true;
        tl.lock();
        try {
            LLVMContext contextReferenceGet = null;
            int stateValue = state;
            {
                if (this.contextReference == null) {
                    // Only the first specializing thread does the lookup; later threads reuse the
                    // stored reference.
                    this.contextReference = super.lookupContextReference(LLVMLanguage.class);
                }
                contextReferenceGet = this.contextReference.get();
            }
            // Set after the reference is stored, so the unlocked fast path never reads a null
            // contextReference.
            state = stateValue = stateValue | 0b1;
            {
                // Unlocked before doOp, so the lock only guards the one-time setup.
                tl.unlock();
                hasLock = false;
                return doOp(contextReferenceGet);
            }
        } finally {
            // Reached still holding the lock only if the lookup or get threw before the early
            // unlock.
            if (hasLock) {
                tl.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateValue = state;
        if (stateValue == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static LLVMShouldPrintStackTraceOnAbort create() {
        return new LLVMShouldPrintStackTraceOnAbortNodeGen();
    }

}
