/*
 * Routes a write of a symbol through a pointer to one of three doWrite overloads, chosen by
 * whether the symbol is a global, a function or an alias. Each kind already seen is recorded as a
 * bit in state. The fast path in execute tests only those recorded bits. An unseen kind drops to
 * the interpreter, and executeAndSpecialize then adds the bit under the node lock, fills the
 * context reference once and performs the write. getCost reports the cost from how many bits are
 * set.
 */
package com.oracle.truffle.llvm.runtime.nodes.others;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMAlias;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMFunction;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.LLVMSymbol;
import com.oracle.truffle.llvm.runtime.global.LLVMGlobal;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMWriteSymbolNode.class)
public final class LLVMWriteSymbolNodeGen extends LLVMWriteSymbolNode {

    /**
     * Bit set of seen symbol kinds: 0b1 global, 0b10 function, 0b100 alias. Bits are only ever
     * added here, never cleared.
     */
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * Filled on the first specialization and reused afterwards. The fast path reads it without a
     * null check because every branch stores it before setting any state bit.
     */
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<LLVMContext> contextReference;

    private LLVMWriteSymbolNodeGen() {
    }

    @Override
    public void execute(LLVMPointer ptr, LLVMSymbol symbol) {
        int state = this.state;
        // Zero means no kind has been seen yet, so every call falls through to specialization.
        if (state != 0 /* is-not global || function || alias */) {
            if ((state & 0b1) != 0 /* is-state_0 global(LLVMGlobal) */ && symbol instanceof LLVMGlobal) {
                LLVMGlobal global = (LLVMGlobal) symbol;
                doWrite(ptr, global, this.contextReference.get());
                return;
            }
            if ((state & 0b10) != 0 /* is-state_0 function(LLVMFunction) */ && symbol instanceof LLVMFunction) {
                LLVMFunction function = (LLVMFunction) symbol;
                doWrite(ptr, function, this.contextReference.get());
                return;
            }
            if ((state & 0b100) != 0 /* is-state_0 alias(LLVMAlias) */ && symbol instanceof LLVMAlias) {
                LLVMAlias alias = (LLVMAlias) symbol;
                doWrite(ptr, alias, this.contextReference.get());
                return;
            }
        }
        // Reached when state is 0 or the symbol's kind bit is missing, for example state 0b1 with
        // an LLVMFunction argument. Invalidating lets the next compilation include the newly added
        // bit.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(ptr, symbol);
    }

    private void executeAndSpecialize(LLVMPointer ptr, LLVMSymbol symbol) {
        Lock lock = getLock();
        // hasLock tells the finally block whether a release is still owed. Each branch unlocks
        // before doWrite, so the write itself runs outside the lock.
        boolean hasLock = true;
        lock.lock();
        try {
            int state = this.state;
            if (symbol instanceof LLVMGlobal) {
                LLVMGlobal global = (LLVMGlobal) symbol;
                TruffleLanguage.ContextReference<LLVMContext> contextReference_ = this.contextReference;
                if (contextReference_ == null) {
                    this.contextReference = contextReference_ = super.lookupContextReference(LLVMLanguage.class);
                }
                // Example: a global arriving at state 0b10 turns it into 0b11.
                this.state = state = state | 0b1 /* add-state_0 global(LLVMGlobal) */;
                lock.unlock();
                hasLock = false;
                doWrite(ptr, global, contextReference_.get());
                return;
            }
            if (symbol instanceof LLVMFunction) {
                LLVMFunction function = (LLVMFunction) symbol;
                TruffleLanguage.ContextReference<LLVMContext> contextReference_ = this.contextReference;
                if (contextReference_ == null) {
                    this.contextReference = contextReference_ = super.lookupContextReference(LLVMLanguage.class);
                }
                this.state = state = state | 0b10 /* add-state_0 function(LLVMFunction) */;
                lock.unlock();
                hasLock = false;
                doWrite(ptr, function, contextReference_.get());
                return;
            }
            if (symbol instanceof LLVMAlias) {
                LLVMAlias alias = (LLVMAlias) symbol;
                TruffleLanguage.ContextReference<LLVMContext> contextReference_ = this.contextReference;
                if (contextReference_ == null) {
                    this.contextReference = contextReference_ = super.lookupContextReference(LLVMLanguage.class);
                }
                this.state = state = state | 0b100 /* add-state_0 alias(LLVMAlias) */;
                lock.unlock();
                hasLock = false;
                doWrite(ptr, alias, contextReference_.get());
                return;
            }
            // Any symbol that is not a global, function or alias lands here, including null, since
            // instanceof is false for null. The finally block still releases the lock.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, ptr, symbol);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so zero means exactly one kind: 0b100
            // gives MONOMORPHIC, while 0b101 leaves 0b100 and gives POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * The new node starts with state 0 and no context reference, so its first execute always
     * specializes.
     */
    public static LLVMWriteSymbolNode create() {
        return new LLVMWriteSymbolNodeGen();
    }

}
