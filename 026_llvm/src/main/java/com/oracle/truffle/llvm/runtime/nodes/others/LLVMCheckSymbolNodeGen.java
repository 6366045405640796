/*
 * Picks and caches the path for checking an LLVMSymbol. execute reads the bits in state_ and calls
 * doCheckAlias for an LLVMAlias whose isAlias() is true, or doCheck for any other symbol. When the
 * needed bit is not yet set, it leaves compiled code and calls executeAndSpecialize. That method
 * takes the node lock, looks up the LLVM context reference once, adds the bit, and unlocks before
 * running the check.
 */
package com.oracle.truffle.llvm.runtime.nodes.others;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMAlias;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.LLVMSymbol;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMCheckSymbolNode.class)
public final class LLVMCheckSymbolNodeGen extends LLVMCheckSymbolNode {

    /**
     * Bit 0b1 marks doCheckAlias active and bit 0b10 marks doCheck active; both can be set, and
     * bits are only ever added, never cleared.
     */
    @CompilationFinal private int state_;
    @CompilationFinal private TruffleLanguage.ContextReference<LLVMContext> lLVMLanguageContextReference_;

    private LLVMCheckSymbolNodeGen() {
    }

    @Override
    public boolean execute(LLVMSymbol symbol) {
        int state_ = this.state_;
        // An LLVMAlias whose isAlias() is false skips this branch and needs bit 0b10 to avoid
        // respecializing.
        if ((state_ & 0b1) != 0 /* is-active doCheckAlias(LLVMAlias, LLVMContext) */) {
            if (symbol instanceof LLVMAlias) {
                LLVMAlias symbol_ = (LLVMAlias) symbol;
                if (symbol_.isAlias()) {
                    return doCheckAlias(symbol_, lLVMLanguageContextReference_.get());
                }
            }
        }
        if ((state_ & 0b10) != 0 /* is-active doCheck(LLVMSymbol, LLVMContext) */) {
            return doCheck(symbol, lLVMLanguageContextReference_.get());
        }
        // Compiled code treats state_ as a constant, so it must be invalidated before
        // executeAndSpecialize adds a bit.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(symbol);
    }

    private boolean executeAndSpecialize(LLVMSymbol symbol) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = this.state_;
            if (symbol instanceof LLVMAlias) {
                LLVMAlias symbol_ = (LLVMAlias) symbol;
                if (symbol_.isAlias()) {
                    if (this.lLVMLanguageContextReference_ == null) {
                        this.lLVMLanguageContextReference_ = super.lookupContextReference(LLVMLanguage.class);
                    }
                    // The lock is released before the check runs; clearing hasLock stops the
                    // finally block from unlocking a second time.
                    this.state_ = state_ = state_ | 0b1 /* add-active doCheckAlias(LLVMAlias, LLVMContext) */;
                    lock.unlock();
                    hasLock = false;
                    return doCheckAlias(symbol_, lLVMLanguageContextReference_.get());
                }
            }
            // Every symbol that reaches this point goes to doCheck, including an LLVMAlias that
            // reports isAlias() as false.
            if (this.lLVMLanguageContextReference_ == null) {
                this.lLVMLanguageContextReference_ = super.lookupContextReference(LLVMLanguage.class);
            }
            this.state_ = state_ = state_ | 0b10 /* add-active doCheck(LLVMSymbol, LLVMContext) */;
            lock.unlock();
            hasLock = false;
            return doCheck(symbol, lLVMLanguageContextReference_.get());
        } finally {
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
            // Subtracting one and masking clears the lowest set bit, so zero means exactly one
            // path is active: 0b10 & 0b01 is 0 (MONOMORPHIC), while 0b11 & 0b10 is 0b10
            // (POLYMORPHIC).
            if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static LLVMCheckSymbolNode create() {
        return new LLVMCheckSymbolNodeGen();
    }

}
