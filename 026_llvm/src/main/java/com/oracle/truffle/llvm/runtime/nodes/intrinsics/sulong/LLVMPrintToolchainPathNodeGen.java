/*
 * Specialized node for the print-toolchain-path intrinsic. Once the node is initialized,
 * executeGeneric calls doOp directly; before that, it drops to the interpreter and calls
 * executeAndSpecialize. That method caches the context reference and sets the state bit under the
 * node's lock. getCost reports the same state bit.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.sulong;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMPrintToolchainPath.class)
public final class LLVMPrintToolchainPathNodeGen extends LLVMPrintToolchainPath {

    private LLVMSourceLocation sourceLocation;

    private boolean statement;

    private LLVMPrintToolchainPathNodeGen() {
    }

    public LLVMSourceLocation getSourceLocation() {
        return this.sourceLocation;
    }

    public void setSourceLocation(LLVMSourceLocation sourceLocation) {
        this.sourceLocation = sourceLocation;
    }

    protected boolean isStatement() {
        return this.statement;
    }

    protected void setStatement(boolean statement) {
        this.statement = statement;
    }

    /**
     * Zero means uninitialized; bit 0b1 is set once the single doOp specialization has been
     * activated.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<LLVMContext> contextReference;

    public Object executeGeneric(VirtualFrame frameValue) {
        int stateBits_ = this.stateBits;
        if (stateBits_ != 0) {
            return doOp((LLVMContext) this.contextReference.get());
        } else {
            // Invalidates any compiled code before the first specialization so it is recompiled
            // with the new state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize();
        }
    }

    private LLVMNativePointer executeAndSpecialize() {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateBits = this.stateBits;
        try {
            TruffleLanguage.ContextReference<LLVMContext> contextReference_ = this.contextReference;
            // The context reference is looked up only on the first call and reused afterwards.
            if (contextReference_ == null) {
                this.contextReference = contextReference_ = super.lookupContextReference(LLVMLanguage.class);
            }
            this.stateBits = stateBits = stateBits | 0b1;
            // The lock is released before doOp runs so printing never happens while it is held;
            // clearing hasLock stops the finally block from unlocking a second time.
            lock.unlock();
            hasLock = false;
            return doOp((LLVMContext) contextReference_.get());
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    public NodeCost getCost() {
        int stateBits = this.stateBits;
        if (stateBits == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static LLVMPrintToolchainPath create() {
        return new LLVMPrintToolchainPathNodeGen();
    }

}
