/*
 * Evaluates one child and converts a managed-pointer result through doIntrinsic with the LLVM
 * context, producing a native pointer. On first use, executeAndSpecialize holds the node lock
 * while it fills in the context reference and sets bit 0 of state_0_. A value that is not a
 * managed pointer raises UnsupportedSpecializationException naming the child node and the value.
 * Once specialized, execution checks the state bit and the value type, and calls doIntrinsic
 * directly.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMTruffleManagedToHandle.class)
public final class LLVMTruffleManagedToHandleNodeGen extends LLVMTruffleManagedToHandle {

    private LLVMSourceLocation sourceLocation;
    private boolean statement;
    @Child private LLVMExpressionNode child_;
    /**
     * Bit 0 is set after the context reference is cached, and zero means the node has not run yet.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<LLVMContext> languageContextReference_;

    private LLVMTruffleManagedToHandleNodeGen(LLVMExpressionNode child_) {
        this.child_ = child_;
    }

    @Override
    public LLVMSourceLocation getSourceLocation() {
        return sourceLocation;
    }

    @Override
    public void setSourceLocation(LLVMSourceLocation sl) {
        this.sourceLocation = sl;
    }

    @Override
    protected boolean isStatement() {
        return statement;
    }

    @Override
    protected void setStatement(boolean b) {
        this.statement = b;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object child_executeGeneric_ = child_.executeGeneric(frameValue);
        // Both the state bit and the value type are tested. A non-managed value reaching an
        // already specialized node therefore falls to executeAndSpecialize, where it leads to the
        // exception.
        if (state_0 != 0 /* is-active doIntrinsic(LLVMManagedPointer, LLVMContext) */ && LLVMTypes.isManagedPointer(child_executeGeneric_)) {
            LLVMManagedPointer child_executeGeneric__managed = (LLVMManagedPointer) LLVMTypes.asManagedPointer(child_executeGeneric_);
            return doIntrinsic(child_executeGeneric__managed, languageContextReference_.get());
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child_executeGeneric_);
    }

    private LLVMNativePointer executeAndSpecialize(Object child_executeGeneric__) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // The state is re-read under the lock so that a concurrent specialization is observed.
        int state_0 = state_0_;
        try {
            if (LLVMTypes.isManagedPointer(child_executeGeneric__)) {
                LLVMManagedPointer child_executeGeneric__managed = (LLVMManagedPointer) LLVMTypes.asManagedPointer(child_executeGeneric__);
                TruffleLanguage.ContextReference<LLVMContext> languageContextReference__ = languageContextReference_;
                if (languageContextReference__ == null) {
                    languageContextReference_ = languageContextReference__ = super.lookupContextReference(LLVMLanguage.class);
                }
                // The bit is published only after the context reference is stored, so the fast
                // path always finds it non-null.
                state_0 = state_0 | 0b1 /* add-active doIntrinsic(LLVMManagedPointer, LLVMContext) */;
                state_0_ = state_0;
                lock.unlock();
                hasLock = false;
                return doIntrinsic(child_executeGeneric__managed, languageContextReference__.get());
            }
            // hasLock is still true here, so the finally block releases the lock as the exception
            // propagates.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child_}, child_executeGeneric__);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // Only one case exists, so any non-zero state is reported as monomorphic.
        int state_0 = state_0_;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static LLVMTruffleManagedToHandle create(LLVMExpressionNode child) {
        return new LLVMTruffleManagedToHandleNodeGen(child);
    }

}
