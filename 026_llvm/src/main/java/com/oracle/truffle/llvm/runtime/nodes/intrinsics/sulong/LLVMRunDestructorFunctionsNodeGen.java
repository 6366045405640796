/*
 * Calls doOp with the current LLVMContext and returns its result. The first call, while state is
 * still zero, runs executeAndSpecialize under the node's lock to look up and cache the
 * LLVMLanguage context reference and set the state bit. Later calls read the cached reference
 * without locking. getCost reports UNINITIALIZED before that first call and MONOMORPHIC after it.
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

@GeneratedBy(LLVMRunDestructorFunctions.class)
public final class LLVMRunDestructorFunctionsNodeGen extends LLVMRunDestructorFunctions {

    /**
     * Zero until the first call finishes, then 0b1; volatile so other threads see the bit once it
     * is set.
     */
    @CompilationFinal private volatile int state;
    @CompilationFinal private TruffleLanguage.ContextReference<LLVMContext> contextReference;

    private LLVMRunDestructorFunctionsNodeGen() {
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateValue = state;
        LLVMContext contextReferenceGet;
        if (stateValue != 0) {
            contextReferenceGet = this.contextReference.get();
            return doOp(contextReferenceGet);
        }
        // Drops any compiled code so that it is recompiled with the new state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize();
    }

    private Object executeAndSpecialize() {
        Lock tl = getLock();
        boolean hasLock = true;
        tl.lock();
        try {
            LLVMContext contextReferenceGet = null;
            int stateValue = state;
            {
                if (this.contextReference == null) {
                    // Looked up once; a thread that waited on the lock finds it already cached.
                    this.contextReference = super.lookupContextReference(LLVMLanguage.class);
                }
                contextReferenceGet = this.contextReference.get();
            }
            // Written after contextReference, so any reader that sees 0b1 also sees a non-null
            // reference.
            state = stateValue = stateValue | 0b1;
            {
                // Released before doOp so the operation itself runs without holding the lock.
                tl.unlock();
                hasLock = false;
                return doOp(contextReferenceGet);
            }
        } finally {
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

    public static LLVMRunDestructorFunctions create() {
        return new LLVMRunDestructorFunctionsNodeGen();
    }

}
