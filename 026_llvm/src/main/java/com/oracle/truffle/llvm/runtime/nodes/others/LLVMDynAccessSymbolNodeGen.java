/*
 * Returns the pointer for a symbol that is passed in on each call, by calling doAccess with the
 * current LLVMContext. The cached node keeps one state bit. The first call goes through
 * executeAndSpecialize, which looks up and caches a context reference under the node lock and then
 * sets the bit. Later calls read the context through that reference directly. A shared Uncached
 * instance gives the same result without any state: it resolves the context reference when it is
 * built and is never adopted into a tree.
 */
package com.oracle.truffle.llvm.runtime.nodes.others;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.LLVMSymbol;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMDynAccessSymbolNode.class)
public final class LLVMDynAccessSymbolNodeGen extends LLVMDynAccessSymbolNode {

    /**
     * One instance is shared by every caller of getUncached.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Nonzero once the context reference has been cached; only bit 0b1 is ever set.
     */
    @CompilerDirectives.CompilationFinal
    private volatile int state_;
    @CompilerDirectives.CompilationFinal
    private TruffleLanguage.ContextReference<LLVMContext> contextReference_;

    private LLVMDynAccessSymbolNodeGen() {
    }

    @Override
    public LLVMPointer execute(LLVMSymbol symbol) {
        int state_0 = state_;
        // Any nonzero state means contextReference_ was already assigned, because
        // executeAndSpecialize sets the field before the bit.
        if (state_0 != 0 /* is-active doAccess(LLVMSymbol, LLVMContext) */) {
            TruffleLanguage.ContextReference<LLVMContext> localContextRef = contextReference_;
            LLVMContext context = localContextRef.get();
            return doAccess(symbol, context);
        }
        // The first call leaves compiled code, so that the state change can be recorded.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(symbol);
    }

    private LLVMPointer executeAndSpecialize(LLVMSymbol symbol) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_0 = state_;
        try {
            LLVMContext context = null;
            TruffleLanguage.ContextReference<LLVMContext> localContextRef = this.contextReference_;
            if (localContextRef == null) {
                this.contextReference_ = localContextRef = super.lookupContextReference(LLVMLanguage.class);
            }
            context = localContextRef.get();
            this.state_ = state_0 = state_0 | 0b1 /* add-active doAccess(LLVMSymbol, LLVMContext) */;
            // The lock is released before doAccess runs, and hasLock is cleared so the finally
            // block does not unlock a second time.
            lock.unlock();
            hasLock = false;
            return doAccess(symbol, context);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_;
        // The single path means the only possible answers are UNINITIALIZED and MONOMORPHIC.
        if (state_0 == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static LLVMDynAccessSymbolNode create() {
        return new LLVMDynAccessSymbolNodeGen();
    }

    public static LLVMDynAccessSymbolNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(LLVMDynAccessSymbolNode.class)
    private static final class Uncached extends LLVMDynAccessSymbolNode {

        private final TruffleLanguage.ContextReference<LLVMContext> contextReference = lookupContextReference(LLVMLanguage.class);

        /**
         * TruffleBoundary keeps this call out of partial evaluation. Each call reads the context
         * through the reference resolved when the instance was built.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public LLVMPointer execute(LLVMSymbol symbol) {
            LLVMContext context = contextReference.get();
            return doAccess(symbol, context);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Returning false keeps the shared instance from being inserted as a child of any node
         * tree.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }

}
