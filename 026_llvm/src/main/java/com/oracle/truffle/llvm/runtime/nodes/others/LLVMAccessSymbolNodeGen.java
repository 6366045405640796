/*
 * Returns the pointer for one fixed symbol by picking one of two access paths and remembering the
 * choice in state_. While the single-context assumption is valid, the node caches a context
 * reference and that assumption, and calls accessSingleContext. Otherwise it calls
 * accessMultiContext with the frame. executeGeneric dispatches on the state bits. Unset bits, or
 * an invalidated assumption, send control to executeAndSpecialize, which sets a bit under the node
 * lock. getCost derives its report from those bits.
 */
package com.oracle.truffle.llvm.runtime.nodes.others;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.LLVMSymbol;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMAccessSymbolNode.class)
public final class LLVMAccessSymbolNodeGen extends LLVMAccessSymbolNode {

    /**
     * Bit 0b1 marks the single-context path as active and bit 0b10 the multi-context path; 0 means
     * no call has chosen a path yet. Writes happen under the lock, and the field is volatile so
     * other threads see them.
     */
    @CompilerDirectives.CompilationFinal
    private volatile int state_;
    /**
     * Looked up once, on the first single-context choice, and reused after that.
     */
    @CompilerDirectives.CompilationFinal
    private TruffleLanguage.ContextReference<LLVMContext> contextReference_;
    /**
     * The assumption that held when the single-context path was chosen; every call through that
     * path checks it again.
     */
    @CompilerDirectives.CompilationFinal
    private Assumption singleContextAssumption_;

    private LLVMAccessSymbolNodeGen(LLVMSymbol symbol) {
        super(symbol);
    }

    @Override
    public LLVMPointer executeGeneric(VirtualFrame frameValue) {
        int state_0 = state_;
        if ((state_0 & 0b1) != 0 /* is-active AccessSingleContext(LLVMContext) */) {
            // Once the assumption is invalid, clearing bit 0b1 sends this call through
            // executeAndSpecialize, which reads the current assumption. For example, state 0b1
            // becomes 0b0, then 0b10 if the assumption is still invalid.
            if (!Assumption.isValidAssumption(singleContextAssumption_)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                removeAccessSingleContext();
                return executeAndSpecialize(frameValue);
            } else {
                TruffleLanguage.ContextReference<LLVMContext> localContextRef = contextReference_;
                LLVMContext __localContext = localContextRef.get();
                return accessSingleContext(__localContext);
            }
        }
        if ((state_0 & 0b10) != 0 /* is-active AccessMultiContext() */) {
            return accessMultiContext(frameValue);
        }
        // No bit is set, so this is the first execution and a path must be chosen.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue);
    }

    private LLVMPointer executeAndSpecialize(VirtualFrame frameValue) {
        // The lock serializes state changes. hasLock tells the finally block whether the lock is
        // still held, because the lock is released before the access method runs.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_0 = state_;
        try {
            LLVMContext __localContext = null;
            // The assumption is read fresh here rather than from singleContextAssumption_, which
            // may hold an invalidated one.
            Assumption __singleContextAssumption = LLVMNode.singleContextAssumption();
            if (Assumption.isValidAssumption(__singleContextAssumption)) {
                TruffleLanguage.ContextReference<LLVMContext> localContextRef = this.contextReference_;
                if (localContextRef == null) {
                    this.contextReference_ = localContextRef = super.lookupContextReference(LLVMLanguage.class);
                }
                __localContext = localContextRef.get();
                this.singleContextAssumption_ = __singleContextAssumption;
                // The state and cached fields are written before the lock is released, so a thread
                // that sees the bit also finds them set.
                this.state_ = state_0 = state_0 | 0b1 /* add-active AccessSingleContext(LLVMContext) */;
                lock.unlock();
                hasLock = false;
                return accessSingleContext(__localContext);
            } else {
                this.state_ = state_0 = state_0 | 0b10 /* add-active AccessMultiContext() */;
                lock.unlock();
                hasLock = false;
                return accessMultiContext(frameValue);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_;
        // Exactly one set bit counts as monomorphic, since x & (x - 1) clears the lowest bit. For
        // example, 0b10 & 0b01 = 0, but 0b11 & 0b10 = 0b10, which gives POLYMORPHIC.
        if (state_0 == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    void removeAccessSingleContext() {
        Lock lock = getLock();
        lock.lock();
        try {
            // The mask clears only bit 0b1 and keeps 0b10 if it is set.
            this.state_ = this.state_ & 0xfffffffe;
        } finally {
            lock.unlock();
        }
    }

    public static LLVMAccessSymbolNode create(LLVMSymbol symbol) {
        return new LLVMAccessSymbolNodeGen(symbol);
    }

}
