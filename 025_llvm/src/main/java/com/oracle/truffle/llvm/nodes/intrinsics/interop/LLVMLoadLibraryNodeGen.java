/*
 * Runs the single child on each execution and passes its value, the context and a string-reading
 * node to doIntrinsic. The first execution sees state_ at zero and goes through
 * executeAndSpecialize. Under the node's lock it caches the context reference, inserts the
 * LLVMReadStringNode and sets the single state bit. Later executions skip straight to doIntrinsic
 * using those stored fields, so they depend on the first call having filled them in.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMLoadLibrary.class)
public final class LLVMLoadLibraryNodeGen extends LLVMLoadLibrary {

    @Node.Child private LLVMExpressionNode child;
    @CompilerDirectives.CompilationFinal private int state_;
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<LLVMContext> contextReference;
    @Node.Child private LLVMReadStringNode readId_;

    private LLVMLoadLibraryNodeGen(LLVMExpressionNode child) {
        this.child = child;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        Object child0Value = child.executeGeneric(frameValue);
        // A nonzero state means contextReference and readId_ have already been set by
        // executeAndSpecialize.
        if (state != 0) {
            return doIntrinsic(child0Value, this.contextReference.get(), this.readId_);
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value);
        }
    }

    private Object executeAndSpecialize(Object child0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            TruffleLanguage.ContextReference<LLVMContext> contextReferenceInstance = this.contextReference;
            // The context reference is looked up only once and then reused; the local copy is used
            // for the call below.
            if (contextReferenceInstance == null) {
                this.contextReference = contextReferenceInstance = super.lookupContextReference(LLVMLanguage.class);
            }
            // insert adopts the new node as a child of this node before it is stored in the field
            // and used.
            this.readId_ = super.insert((createReadString()));
            state_ = state = state | 0b1 /* add-state_0 doIntrinsic(Object, LLVMContext, LLVMReadStringNode) */;
            // The lock is released before doIntrinsic runs, so the library registration does not
            // happen while the lock is held; clearing hasLock keeps the finally block from
            // unlocking a second time.
            lock.unlock();
            hasLock = false;
            return doIntrinsic(child0Value, contextReferenceInstance.get(), this.readId_);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * With only one specialization, any nonzero state counts as monomorphic.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static LLVMLoadLibrary create(LLVMExpressionNode child) {
        return new LLVMLoadLibraryNodeGen(child);
    }

}
