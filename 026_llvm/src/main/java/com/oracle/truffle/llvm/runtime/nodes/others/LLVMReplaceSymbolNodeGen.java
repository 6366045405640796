/*
 * Picks and caches the path for replacing an LLVMSymbol through a vtable pointer, split on
 * symbol.isAlias(). doAlias handles alias symbols and doFallback handles the rest. Bits in state_
 * record which paths are active, and execute sends a call to executeAndSpecialize whenever the bit
 * for the symbol's case is unset. Under the node lock, executeAndSpecialize looks up the LLVM
 * context reference on first use, adds the bit, then unlocks and runs the chosen handler. The
 * context reference is read only after its bit is set, so it is never null when execute uses it.
 */
package com.oracle.truffle.llvm.runtime.nodes.others;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.LLVMSymbol;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMReplaceSymbolNode.class)
public final class LLVMReplaceSymbolNodeGen extends LLVMReplaceSymbolNode {

    @CompilationFinal private int state_;
    @CompilationFinal private TruffleLanguage.ContextReference<LLVMContext> lLVMLanguageContextReference_;

    private LLVMReplaceSymbolNodeGen() {
    }

    @Override
    public void execute(LLVMPointer vtable, LLVMSymbol symbol) {
        int state_ = this.state_;
        // A zero state_ means nothing is specialized yet, so both guard tests are skipped and the
        // call goes straight to specialization.
        if (state_ != 0 /* is-active doAlias(LLVMPointer, LLVMSymbol, LLVMContext) || doFallback(LLVMPointer, LLVMSymbol, LLVMContext) */) {
            if ((state_ & 0b1) != 0 /* is-active doAlias(LLVMPointer, LLVMSymbol, LLVMContext) */ && symbol.isAlias()) {
                doAlias(vtable, symbol, lLVMLanguageContextReference_.get());
                return;
            }
            // isAlias() may be called twice per execution here, once for each guard.
            if ((state_ & 0b10) != 0 /* is-active doFallback(LLVMPointer, LLVMSymbol, LLVMContext) */ && !symbol.isAlias()) {
                doFallback(vtable, symbol, lLVMLanguageContextReference_.get());
                return;
            }
        }
        // state_ is compilation-final, so compiled code must be invalidated before a new bit is
        // added.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(vtable, symbol);
    }

    private void executeAndSpecialize(LLVMPointer vtable, LLVMSymbol symbol) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = this.state_;
            if (symbol.isAlias()) {
                if (this.lLVMLanguageContextReference_ == null) {
                    this.lLVMLanguageContextReference_ = super.lookupContextReference(LLVMLanguage.class);
                }
                this.state_ = state_ = state_ | 0b1 /* add-active doAlias(LLVMPointer, LLVMSymbol, LLVMContext) */;
                lock.unlock();
                hasLock = false;
                doAlias(vtable, symbol, lLVMLanguageContextReference_.get());
                return;
            } else {
                // This repeats the fallback guard with a fresh isAlias() call. If that call now
                // reports true, the exception is thrown while the lock is still held, and the
                // finally block releases it.
                if (!(!symbol.isAlias())) {
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, vtable, symbol);
                }
                if (this.lLVMLanguageContextReference_ == null) {
                    this.lLVMLanguageContextReference_ = super.lookupContextReference(LLVMLanguage.class);
                }
                // This bit is added only after both the guard and the context lookup succeed, so a
                // failure leaves state_ unchanged.
                this.state_ = state_ = state_ | 0b10 /* add-active doFallback(LLVMPointer, LLVMSymbol, LLVMContext) */;
                lock.unlock();
                hasLock = false;
                doFallback(vtable, symbol, lLVMLanguageContextReference_.get());
                return;
            }
        } finally {
            // The lock is released here only on a path that threw before the explicit unlock, such
            // as the exception above or a failing context lookup.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = this.state_;
        if (state_ == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // With both 0b1 and 0b10 set, state_ is 0b11; masking leaves 0b10, so the node reports
            // POLYMORPHIC.
            if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * The constructor is private, so instances are made only through this factory and always start
     * with state_ at zero.
     */
    public static LLVMReplaceSymbolNode create() {
        return new LLVMReplaceSymbolNodeGen();
    }

}
