/*
 * Reads thread-local storage for AMD64 inline assembly through doGetTLS, which needs the
 * LLVMContext. The first execution takes the slow path under the node lock. There it looks up and
 * caches the context reference, sets the single state bit, and calls doGetTLS after releasing the
 * lock. Later executions read the cached reference and call doGetTLS directly.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMAMD64GetTlsNode.class)
public final class LLVMAMD64GetTlsNodeGen extends LLVMAMD64GetTlsNode {

    /**
     * Bit 0 marks doGetTLS as active, and zero means the node has not run yet. Each call reads it
     * once into a local so that all checks see one snapshot.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<LLVMContext> contextReference;

    private LLVMAMD64GetTlsNodeGen() {
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateBits = this.stateBits;
        if ((stateBits & 0b1) != 0 /* is-active doGetTLS */) {
            LLVMContext contextReferenceValue = contextReference.get();
            {
                return this.doGetTLS(contextReferenceValue);
            }
        }
        // Reached only while bit 0 is clear; the deopt invalidates compiled code built on the old
        // state before the slow path changes it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize();
    }

    private Object executeAndSpecialize() {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateBits = this.stateBits;
        try {
            LLVMContext contextReferenceValue = null;
            {
                TruffleLanguage.ContextReference<LLVMContext> contextReferenceReference = this.contextReference;
                if (contextReferenceReference == null) {
                    this.contextReference = contextReferenceReference = super.lookupContextReference(LLVMLanguage.class);
                }
                contextReferenceValue = contextReferenceReference.get();
            }
            this.stateBits = stateBits = stateBits | 0b1 /* add-active doGetTLS */;
            // The lock is released before doGetTLS runs, and hasLock is cleared so the finally
            // block does not unlock a second time.
            lock.unlock();
            hasLock = false;
            return this.doGetTLS(contextReferenceValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateBits = this.stateBits;
        if (stateBits == 0 /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateBits & (stateBits - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    public static LLVMAMD64GetTlsNode create() {
        return new LLVMAMD64GetTlsNodeGen();
    }
}
