/*
 * Evaluates one child expression and hands its value to doIntrinsic, together with the LLVM
 * context, a to-native conversion node, the LLVM language and a binary condition profile. The
 * first execution goes through executeAndSpecialize, which holds the node lock while it looks up
 * the references, inserts the conversion node, creates the profile and sets bit 0 of state_0_. It
 * then calls doIntrinsic. Later executions see a non-zero state and call doIntrinsic directly with
 * the cached fields.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMTruffleHandleToManaged.class)
public final class LLVMTruffleHandleToManagedNodeGen extends LLVMTruffleHandleToManaged {

    private LLVMSourceLocation sourceLocation;
    private boolean statement;
    @Child private LLVMExpressionNode child_;
    /**
     * Bit 0 is set once the cached fields below are filled in, and zero means the node has not run
     * yet. Because the field is compilation-final, compiled code folds it to a constant, so
     * changing it requires invalidation.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<LLVMContext> languageContextReference_;
    @CompilerDirectives.CompilationFinal private TruffleLanguage.LanguageReference<LLVMLanguage> languageReference_;
    @Child private LLVMToNativeNode forceAddressNode_;
    @CompilerDirectives.CompilationFinal private ConditionProfile isDerefProfile_;

    private LLVMTruffleHandleToManagedNodeGen(LLVMExpressionNode child_) {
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
        // The child is evaluated before the state is checked, so its value is computed exactly
        // once and can be passed on to either path.
        Object child_executeGeneric_ = child_.executeGeneric(frameValue);
        if (state_0 != 0 /* is-active doIntrinsic(Object, LLVMContext, LLVMToNativeNode, LLVMLanguage, ConditionProfile) */) {
            return doIntrinsic(child_executeGeneric_, languageContextReference_.get(), forceAddressNode_, languageReference_.get(), isDerefProfile_);
        }
        // Compiled code built while the state was zero must be discarded before the state changes,
        // or it would keep taking this slow path.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child_executeGeneric_);
    }

    private LLVMManagedPointer executeAndSpecialize(Object child_executeGeneric__) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // The state is re-read after locking so that a concurrent specialization that already
        // finished is seen.
        int state_0 = state_0_;
        try {
            TruffleLanguage.ContextReference<LLVMContext> languageContextReference__ = languageContextReference_;
            if (languageContextReference__ == null) {
                languageContextReference_ = languageContextReference__ = super.lookupContextReference(LLVMLanguage.class);
            }
            // insert adopts the new node as a child of this one, so it becomes part of the node
            // tree.
            forceAddressNode_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
            TruffleLanguage.LanguageReference<LLVMLanguage> languageReference__ = languageReference_;
            if (languageReference__ == null) {
                languageReference_ = languageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
            }
            isDerefProfile_ = ConditionProfile.createBinaryProfile();
            // The state is published only after every cached field is assigned, so the fast path
            // never reads a null field once it sees bit 0.
            state_0 = state_0 | 0b1 /* add-active doIntrinsic(Object, LLVMContext, LLVMToNativeNode, LLVMLanguage, ConditionProfile) */;
            state_0_ = state_0;
            // The lock is released before doIntrinsic runs. Clearing hasLock stops the finally
            // block from unlocking a second time.
            lock.unlock();
            hasLock = false;
            return doIntrinsic(child_executeGeneric__, languageContextReference__.get(), forceAddressNode_, languageReference__.get(), isDerefProfile_);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // The state is zero until the first execution and one afterwards, so the node is reported
        // as either uninitialized or monomorphic.
        int state_0 = state_0_;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static LLVMTruffleHandleToManaged create(LLVMExpressionNode child) {
        return new LLVMTruffleHandleToManagedNodeGen(child);
    }

}
